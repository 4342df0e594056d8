/*
 * Sends login requests for a driver account, by username and password or through a social media
 * token, and on success stores the session in App and notifies a LoginCompleted listener. start
 * keeps the context in a static field shared by every instance, eventOn sets the listener, and
 * each validate call then checks input and connectivity, shows progress, posts a JSON body with
 * Ion and handles the User reply in a callback. The listener is called without a null check when a
 * reply arrives, so eventOn must come first; on a failed request or empty reply only a toast is
 * shown and the listener is not called.
 */
package ae.selriria.utils;

import ae.selriria.App;
import ae.selriria.R;
import ae.selriria.models.User;

import android.content.Context;

import com.facebook.login.LoginManager;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

public class LoginHelper {

    /**
     * Static, so each call to start replaces the context used by every LoginHelper, including
     * callbacks still pending.
     */
    private static Context context;
    private LoginCompleted LoginCompletedListener;

    public static LoginHelper start(Context _context) {
        context = _context;
        return new LoginHelper();
    }

    public LoginHelper eventOn(LoginCompleted listener) {
        LoginCompletedListener = listener;
        return this;
    }

    /**
     * Returns the Ion future only when a request is sent; blank input, no connection or a missing
     * context give null after a toast.
     */
    public Future<User> validateUser(final String user, final String pass, boolean showProgress) {
        if (context == null) {
            App.Toast("Internal error found");
            return null;
        }

        if (!user.trim().isEmpty() && !pass.trim().isEmpty()) {

            if (!App.isOnline(context))
                App.Toast(context.getString(R.string.check_internet_conn_msg));
            else {
                if (showProgress)
                    App.showProgressDialog(1, context, context.getString(R.string.please_wait_label));

                final JsonObject params = new JsonObject();
                params.addProperty("username", user);
                // The password is sent encrypted with Hashing.Encrypt under a key from
                // Hashing.GetHashKey on the hash_key string, while App.setPassword later stores
                // the plain password.
                params.addProperty("password",
                        Hashing.Encrypt(Hashing.GetHashKey(context.getString(R.string.hash_key)), pass));
                params.addProperty("companyUno", GConvert.ToInt(context.getString(R.string.company_uno)));
                params.addProperty("mobilePushRegistrationId", App.getRegId());
                params.addProperty("mobileTypeUno", 1);
                params.addProperty("languageUno", GConvert.ToInt(context.getString(R.string.language_uno)));

                return Ion.with(context).load(App.getBase_url() + "ValidateCustomerDriverHashed").setJsonObjectBody(params)
                        .as(User.class).setCallback(new FutureCallback<User>() {
                    @Override
                    public void onCompleted(Exception e, User result) {

                        // Runs on every completion, success or not, so progress shown above is
                        // closed; it is also called when showProgress was false.
                        App.showProgressDialog(0, context, "");

                        if (e == null && result != null) {
                            GenUtils.Log("vehicleWithAvailability", result.toString());

                            if (result.Status) {

                                App.setIsLogged(true);
                                App.setUserName(user);
                                App.setUser(result);
                                App.setPassword(pass, context);

                                LoginCompletedListener.onSuccess(result);
                            } else {
                                LoginCompletedListener.onFailed(result);
                                App.Toast(result.errorMsg);
                            }
                        } else
                            App.Toast(context.getString(R.string.error_conn));
                    }
                });

            }
        } else
            App.Toast(context.getString(R.string.email_password_empty));
        return null;
    }

    public void validateUserWithSocialSignIn(final String user, int socialMediaType, String socialMediaAccessToken,
                                             final String socialMediaId, boolean showProgress) {

        if (context == null) {
            App.Toast("Internal error found");
            return;
        }

        // Logs out of the Facebook LoginManager session before any check, so this happens even
        // when the input is rejected.
        LoginManager.getInstance().logOut();

        if (user.trim().isEmpty() || socialMediaAccessToken.trim().isEmpty()) {
            App.Toast(context.getString(R.string.internal_error));
        } else if (!App.isOnline(context)) {
            App.Toast(context.getString(R.string.check_internet_conn_msg));
        } else {
            if (showProgress)
                App.showProgressDialog(1, context, context.getString(R.string.please_wait_label));

            JsonObject params = new JsonObject();
            params.addProperty("loginSource", socialMediaType);
            params.addProperty("socialMediaAccessToken", socialMediaAccessToken);
            params.addProperty("socialMediaId", socialMediaId);
            params.addProperty("username", user);
            // companyUno is sent as the raw string here, while validateUser converts it with
            // GConvert.ToInt.
            params.addProperty("companyUno", context.getString(R.string.company_uno));
            params.addProperty("mobilePushRegistrationId", App.getRegId());
            params.addProperty("mobileTypeUno", 1);
            params.addProperty("languageUno", GConvert.ToInt(context.getString(R.string.language_uno)));

            // Shown again unconditionally, so progress appears even when showProgress is false.
            App.showProgressDialog(1, context, context.getString(R.string.please_wait_label));
            Ion.with(context).load(App.getBase_url() + "ValidateSocialMediaCustomerDriver").setJsonObjectBody(params)
                    .as(User.class).setCallback(new FutureCallback<User>() {
                @Override
                public void onCompleted(Exception e, User result) {

                    App.showProgressDialog(0, context, "");

                    if (e == null && result != null) {
                        if (result.Status) {
                            App.setIsLogged(true);
                            App.setUserName(user);
                            App.setUser(result);
                            // A non-empty UserPassword from the reply is decrypted with the same
                            // hash_key key and stored as the password; when empty, no password is
                            // stored.
                            if (!result.UserPassword.isEmpty()) {
                                byte[] key = Hashing.GetHashKey(context.getString(R.string.hash_key));
                                App.setPassword(Hashing.Decrypt(key, result.UserPassword), context);
                            }

                            LoginCompletedListener.onSuccess(result);
                        } else {
                            // Here the error toast comes before onFailed, the reverse of
                            // validateUser.
                            App.Toast(result.errorMsg);
                            LoginCompletedListener.onFailed(result);
                        }
                    } else
                        App.Toast(context.getString(R.string.error_conn));
                }
            });
        }
    }

    public interface LoginCompleted {
        void onSuccess(User result);

        void onFailed(User result);
    }
}
