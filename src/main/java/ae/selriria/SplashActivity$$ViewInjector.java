/*
 * Binds the splash activity's single injected view: inject finds the required image view by id in
 * the source and casts it into the field, and reset clears it.
 */
package ae.selriria;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

public class SplashActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ae.selriria.SplashActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.splashIcons, "field 'mSplashIcons'");
    target.mSplashIcons = (ImageView)view;
  }

  public static void reset(ae.selriria.SplashActivity target) {
    target.mSplashIcons = null;
  }
}
