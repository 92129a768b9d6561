package com.luciad.view.lightspeed.print;

import com.luciad.util.StatusEvent;
import com.luciad.util.ILcdStatusListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.lang.ref.WeakReference;

/**
 * Will listen to the status changes of the layers of a view. Used internally from {@link LayerStatusRenderer}
 * to operate.
 */
class LayerStatusListener implements ILcdStatusListener<ILspLayer> {

  private int status;
  private double value;
  private boolean inactive;
  /**
   * Weak, so registration on the layer does not keep the renderer alive. The listener removes
   * itself on the first event after the renderer is gone.
   */
  private WeakReference<LayerStatusRenderer> ownerRef;

  LayerStatusListener(LayerStatusRenderer renderer) {
    ownerRef = new WeakReference<>(renderer);
  }

  /**
   * Returns the last status id.
   * @return the last status id.
   */
  public int getStatus() {
    return status;
  }

  /**
   * Returns the progress value.
   * @return the progress value.
   */
  public synchronized double getValue() {
    return this.value;
  }

  /**
   * Returns <code>true</code> if the object is inactive, <code>false</code> otherwise.
   * @return <code>true</code> if the object is inactive, <code>false</code> otherwise.
   */
  public synchronized boolean isInactive() {
    return this.inactive;
  }

  @Override
  public void statusChanged(StatusEvent<ILspLayer> aEvent) {
    final LayerStatusRenderer ren = ownerRef .get();
    // The previous values are kept so a refresh is only requested when the status, value or active
    // flag actually changed.
    double svalue= value;
    int sstatus= status;
    boolean isinactive= inactive;
    value = aEvent.getValue();
    status = aEvent.getID();
    // The stored flag is the negation of the event's active state.
    inactive= !aEvent.isActive();
    if (ren!=null){
      if (svalue != value || sstatus != status || isinactive != inactive) {
        ren.refreshLayer((ILcdLayer) aEvent.getSource());
      }
    } else {
      ((ILspLayer) aEvent.getSource()).removeStatusListener(this);
    }
  }

}
