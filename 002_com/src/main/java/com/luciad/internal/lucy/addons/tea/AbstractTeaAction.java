/*
 * Drives a TEA layer from a Swing action whose name switches between "Update" and "Cancel". The
 * layer is looked up in the shared properties under getLayerKey(). A key listener re-links the
 * action when that value changes, moving the action's status listener from the old layer to the
 * new one on the layer's asynchronous paint thread. Starting an update copies the action's
 * prefixed properties into the layer and refreshes it. Status events from the layer's worker
 * switch the action into cancel mode and back, and a press while in cancel mode cancels the
 * running worker.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.StatusListener;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.awt.event.ActionEvent;

public abstract class AbstractTeaAction extends TeaLayerAction {

  private static Logger sLogger = LoggerFactory.getLogger(AbstractTeaAction.class.getName());

  ALcyProperties properties;

  StatusListener statusListener;

  /**
   * True while a worker reports itself running; only SetCancelRunnable and ResetToUpdateRunnable
   * change it.
   */
  boolean cancelMode = false;

  protected AbstractTeaAction(ILcyLucyEnv env, ALcyProperties properties) {
    super(env);
    putValue("Name", Language.getString("Update"));
    this.statusListener = new ActionStatusListener(this);
    this.properties = properties;
    ActionLinkedLayerListener layerListener = new ActionLinkedLayerListener(this);
    this.properties.addPropertyChangeListener(this.getLayerKey(), layerListener);
    // Attaches whatever layer is already stored under the key, because the listener added above
    // reacts only to later changes.
    this.attachLayer((ILcdGXYLayer) this.properties.get(this.getLayerKey(), null,
                                                          ILcdGXYLayer.class));
    this.updateEnabled();
  }

  public abstract String getPropertyPrefix();

  public abstract String getLayerKey();

  public abstract ILcdGXYLayer getDefaultLayer();

  public ALcyProperties getProperties() {
    return properties;
  }

  public void actionPerformed(final ActionEvent e) {
    if (this.canExecute()) {
      // A null event always starts an update, even in cancel mode, so only a real event can
      // cancel.
      if (this.cancelMode && e != null) {
        cancelUpdate();
      } else {
        startUpdate();
      }
    }
  }

  public void setLayer(ILcyMapComponent layer) {
    super.setLayer(layer);
    if (layer != null) {
      this.updateEnabled();
    } else {
      this.setEnabled(false);
    }
  }

  protected boolean isEnabledInternal() {
    return canExecute();
  }

  public boolean canExecute() {
    // Falls back to getDefaultLayer() when nothing is stored, so the action can be enabled before
    // a layer is linked. It also needs a map component set through setLayer.
    ILcdGXYLayer layer = (ILcdGXYLayer) properties.get(this.getLayerKey(), this.getDefaultLayer(), Object.class);
    return layer != null && this.getLayer() != null;
  }

  protected void updateEnabled() {
    this.setEnabled(this.isEnabledInternal());
  }

  /**
   * Hands the change to TLcdAWTUtil.invokeNowOrLater, so the name and cancelMode change on the AWT
   * event thread whatever thread the status event came from.
   */
  final void setUpdateMode() {
    TLcdAWTUtil.invokeNowOrLater(new ResetToUpdateRunnable(this));
  }

  final void setCancelMode() {
    TLcdAWTUtil.invokeNowOrLater(new SetCancelRunnable(this));
  }

  /**
   * Does nothing for null; otherwise registers statusListener on the layer's own asynchronous
   * paint thread without waiting.
   */
  final void attachLayer(ILcdGXYLayer linkedLayer) {
    if (linkedLayer != null) {
      this.getLucyEnv().getMapManager().getAsynchronousPaintFacade().execute(linkedLayer,
                                                                   new AttachStatusListenerTask(this));
    }
  }

  final void detachLayer(ILcdGXYLayer linkedLayer) {
    if (linkedLayer != null) {
      this.getLucyEnv().getMapManager().getAsynchronousPaintFacade().execute(linkedLayer,
                                                                   new DetachStatusListenerTask(this));
    }
  }

  public ILcdGXYLayer startUpdate() {
    // No default layer is used here; with nothing stored the call logs at debug level and returns
    // null.
    ILcdGXYLayer layer = (ILcdGXYLayer) properties.get(this.getLayerKey(), null, Object.class);
    if (layer == null) {
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("No layer was linked to the action.");
      }
      return null;
    }
    try {
      // Blocks until ApplyLayerPropertiesTask has run on the layer's paint thread. If interrupted,
      // the interrupt flag is restored and the layer is still returned.
      this.getLucyEnv().getMapManager().getAsynchronousPaintFacade().executeAndWait(layer, new ApplyLayerPropertiesTask(this));
    } catch (InterruptedException e1) {
      Thread.currentThread().interrupt();
    }

    return layer;
  }

  public ILcdGXYLayer cancelUpdate() {
    ILcdGXYLayer layer = (ILcdGXYLayer) properties.get(this.getLayerKey(), null, Object.class);
    if (layer == null) {
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("No layer was linked to the action.");
      }
      return null;
    }
    try {
      // Blocks until CancelWorkerTask has cancelled the layer's worker and waited for it.
      this.getLucyEnv().getMapManager().getAsynchronousPaintFacade().executeAndWait(layer, new CancelWorkerTask(this));
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    return layer;
  }

}
