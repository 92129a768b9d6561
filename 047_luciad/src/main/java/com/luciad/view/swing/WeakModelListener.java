package com.luciad.view.swing;

import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;
import com.luciad.util.ChangeEvent2;

import java.lang.ref.WeakReference;

/*package*/ class WeakModelListener implements ModelChangeListener {

  private WeakReference<ModelBalloonTarget> viewRef;
  private WeakReference<ILcdModel> modelRef;

  WeakModelListener(ModelBalloonTarget designator, ILcdModel model) {
    viewRef = new WeakReference<ModelBalloonTarget>(designator);
    modelRef = new WeakReference<ILcdModel>(model);
  }

  @Override
  public void modelChanged(TLcdModelChangedEvent event) {
    ModelBalloonTarget view = viewRef.get();
    // The target was collected: unregister from the model, if it still exists, on this first later
    // event.
    if (view == null) {
      ILcdModel model = modelRef.get();
      if (model != null) {
        model.removeModelListener(this);
      }
    } else {
      Object modelElement = view.getObject();
      int changeType = event.retrieveChange(modelElement);
      // Only change types 1, 2 and 3 for the target's own object fire an event on the target;
      // other values are ignored.
      if (changeType == 2 ||
          changeType == 1 ||
          changeType == 3) {
        view.fireEvent(new ChangeEvent2(view));
      }
    }
  }
}
