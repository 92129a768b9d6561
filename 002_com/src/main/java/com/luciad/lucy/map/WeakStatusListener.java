package com.luciad.lucy.map;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyLucyEnvListener;
import com.luciad.lucy.LucyEvent;
import com.luciad.lucy.util.EnvException;
import com.luciad.view.gxy.ILcdGXYView;

import java.lang.ref.WeakReference;

/**
 * Listens to status changes of the Lucy environment while only weakly referencing the view.
 */
class WeakStatusListener implements ILcyLucyEnvListener {

  /**
   * Weak so that this listener does not keep a discarded view reachable. Once it is collected,
   * events are ignored.
   */
  private final WeakReference<ILcdGXYView> viewRef;

  public WeakStatusListener(ILcdGXYView aView) {
    viewRef = new WeakReference<>(aView);
  }

  @Override
  public void lucyEnvStatusChanged(LucyEvent aEvent) throws EnvException {
    ILcdGXYView view = viewRef.get();
    // Only events with ID 5 trigger the reset, and only while the view is still reachable.
    if (view != null && aEvent.getID() == 5) {
      // Runs the task now or schedules it for later
      TLcdAWTUtil.invokeNowOrLater(new ResetLayersTask(this, view));
    }
  }
}
