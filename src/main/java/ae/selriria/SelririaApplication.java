package ae.selriria;

import android.app.Application;

/**
 * Named in the manifest; hands the application context to the static App holder.
 */
public class SelririaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any activity, service or receiver is created, so App is ready for them.
        App.init(this);
    }
}
