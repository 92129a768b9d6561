/*
 * Timer task that looks for the view and layer showing the filter's model. Each run hands an
 * S57ViewAttachTask to r.invokeAndWait, and that task calls findView.
 */
package com.luciad.lucy.addons.s57.realtime;

import com.luciad.gui.r;
import com.luciad.lucy.map.e_2;
import com.luciad.model.ILcdModel;
import com.luciad.view.A;
import com.luciad.view.ILcdLayer;
import com.luciad.view.u;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.TimerTask;

class S57FindViewTask
    extends TimerTask {

  final S57DateRangeFilter filter;

  S57FindViewTask(S57DateRangeFilter filter) {
    this.filter = filter;
  }

  final void findView() {

    List<e_2> keys = filter.lucyEnv.cuN().eLu();
    ILcdModel model = filter.modelRef.get();

    for (e_2 key : keys) {
      A view = key.cJa();
      if (view instanceof u) {
        u layered = (u) view;
        for (int i = 0; i < layered.ji(); i++) {
          // Matches by model identity. The first matching layer in the first view wins, and the
          // filter keeps both the layer and the view only weakly.
          if (layered.bs(i).getModel() == model) {
            filter.layer = new WeakReference<ILcdLayer>(layered.bs(i));
            filter.view = new WeakReference<>(view);
            return;
          }
        }
      }
    }
  }

  @Override
  public void run() {
    r.invokeAndWait(new S57ViewAttachTask(this));
  }

}
