/*
 * Holds one drawer menu entry, its text and an integer icon, both set by the constructor.
 */
package ae.selriria.models;

public class DrawerMenu {

	public String menuText;
	public int icon;
	
	public DrawerMenu(String text, int _icon) {
		this.menuText = text;
		this.icon = _icon;
	}
}
