/*
 * Binds the five view fields of an InstaAlertDialog to views found by id in a source, casting each
 * to its typed text view or button, and clears the same fields again in reset.
 */
package ae.selriria.utils;

import ae.selriria.R;

import android.view.View;

import butterknife.ButterKnife;

public class InstaAlertDialog$$ViewInjector {
  /**
   * Every lookup is required: the quoted field name is the description used if the id is not found
   * in source, and a view of the wrong type fails at its cast.
   */
  public static void inject(ButterKnife.Finder finder, final ae.selriria.utils.InstaAlertDialog target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_message, "field 'txtMessage'");
    target.txtMessage = (ae.selriria.utils.TypeFacedTextView) view;
    view = finder.findRequiredView(source, R.id.btnPositive, "field 'btnPositive'");
    target.btnPositive = (ae.selriria.utils.TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.btnNegative, "field 'btnNegative'");
    target.btnNegative = (ae.selriria.utils.TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.btnCancel, "field 'btnCancel'");
    target.btnCancel = (ae.selriria.utils.TypeFacedButton) view;
    view = finder.findRequiredView(source, R.id.txt_title, "field 'txtTitle'");
    target.txtTitle = (ae.selriria.utils.TypeFacedTextView) view;
  }

  public static void reset(ae.selriria.utils.InstaAlertDialog target) {
    target.txtMessage = null;
    target.btnPositive = null;
    target.btnNegative = null;
    target.btnCancel = null;
    target.txtTitle = null;
  }
}
