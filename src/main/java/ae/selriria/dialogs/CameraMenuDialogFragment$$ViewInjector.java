/*
 * Copies the two choice views from the inflated layout into the fragment's fields, and reset
 * clears them again. The fragment calls reset from onDestroyView.
 */
package ae.selriria.dialogs;

import ae.selriria.R;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

public class CameraMenuDialogFragment$$ViewInjector {
  /**
   * Binds both choices. A missing btnCamera or btnGallery id makes findRequiredView throw.
   */
  public static void inject(ButterKnife.Finder finder, final ae.selriria.dialogs.CameraMenuDialogFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnCamera, "field 'btnCamera'");
    target.btnCamera = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.btnGallery, "field 'btnGallery'");
    target.btnGallery = (LinearLayout) view;
  }

  /**
   * After this the fields stay null until the next inject, so the old views can be freed while the
   * fragment lives on.
   */
  public static void reset(ae.selriria.dialogs.CameraMenuDialogFragment target) {
    target.btnCamera = null;
    target.btnGallery = null;
  }
}
