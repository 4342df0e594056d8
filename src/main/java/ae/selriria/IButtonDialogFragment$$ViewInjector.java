/*
 * Binds the infoList ListView of an IButtonDialogFragment from a source view and nulls it on
 * reset. inject throws if the id is absent.
 */
package ae.selriria;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

public class IButtonDialogFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final IButtonDialogFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.noReservationBtn, "field 'infoList'");
    target.infoList = (ListView) view;
  }

  public static void reset(IButtonDialogFragment target) {
    target.infoList = null;
  }
}
