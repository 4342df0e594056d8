/*
 * Pairs an image's name with its path, both set through the constructor.
 */
package ae.selriria.models;

public class ImageAttach {
	public String ImageName;
	public String ImagePath;
	
	public ImageAttach(String _ImageName, String _ImagePath) {
		ImageName = _ImageName;
		ImagePath = _ImagePath;
	}
}
