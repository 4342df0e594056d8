package ae.selriria.models;

/**
 * Server reply to the ForgotPassword request; UserId is used to change the password afterwards.
 */
public class ForgotPassword {
    /**
     * Field names are spelled as in the reply, so renaming one breaks its match.
     */
    public boolean Status;
    public String ErrorMessage;
    public int UserId;
}
