package com.luciad.view;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.BaseAction;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.event.ActionEvent;

/**
 * The <code>RemoveLayerAction</code> class is responsible for removing a given layer
 * from a given layered.
 */
public class RemoveLayerAction extends BaseAction implements ILcdAction {

  /**
   * Static, so setTraceOn on any instance replaces the logger for all instances.
   */
  private static Logger sLogger = LoggerFactory.getLogger(RemoveLayerAction.class.getName());

  private ILcdLayered layered;
  private ILcdLayer layer;

  /**
   * Leaves layer and layered null. Both must be set before actionPerformed, or it throws.
   */
  public RemoveLayerAction() {
    super();
  }
  /**
   * Create an action to remove the specified layer from the layered.
   * Set the tooltips to "Remove layer".
   *
   * @param layered the layered from which the layer must be removed.
   *            If <code>layered</code> equals null,
   *            an exception is thrown when performing the action.
   * @param layer The layer to remove.
   */
  public RemoveLayerAction(ILcdLayered layered,
                           ILcdLayer layer) {
    // Neither argument is checked here; nulls are reported only when the action runs.
    this.layer = layer;
    this.layered = layered;
    this.setName("RemoveLayer");
    this.setShortDescription("Remove layer");
    this.setLongDescription("Remove layer");
  }

  @Override
  public void setTraceOn(boolean on) {
    sLogger = LogConfig.withTracedObject(sLogger, this, on);
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Sets the layer to remove.
   */
  public void setLayer(ILcdLayer layer) {
    // No check here; a null layer fails only in actionPerformed.
    this.layer = layer;
  }

  /**
   * Returns the layer being removed.
   *
   * @return The layer being removed.
   */
  public ILcdLayer getLayer() {
    return layer;
  }

  /**
   * Set the layered from where the layer must be removed.
   *
   * @param layered   the layered from where the layer must be removed.
   */
  public void setLayered(ILcdLayered layered) {
    this.layered = layered;
  }

  /**
   * Returns the layered from which to remove the layer.
   *
   * @return The layered from which to remove the layer.
   */
  public ILcdLayered getLayered() {
    return layered;
  }

  /**
   * Removes the specified layer from its layered.
   *
   * @param evt the associated event (not used).
   */
  @Override
  public void actionPerformed(ActionEvent evt) {
    // Both checks run before anything is removed, so a failing call leaves the layered unchanged.
    if (layer == null) {
      throw new NullPointerException("An ILcdLayer must be set");
    }
    if (layered == null) {
      throw new NullPointerException("An ILcdLayered must be set");
    }
    // Any exception from removeLayer propagates, and the trace message is logged only after a
    // successful removal.
    layered.removeLayer(layer);
    if (sLogger.isTraceEnabled()) {
      sLogger.debug("actionPerformed DONE");
    }
  }


}
