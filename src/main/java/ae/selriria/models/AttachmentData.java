/*
 * Holds an attachment's file extension and file content as two public strings.
 */
package ae.selriria.models;

public class AttachmentData {

    public String FileExtension;
    public String AttachmentFile;
}
