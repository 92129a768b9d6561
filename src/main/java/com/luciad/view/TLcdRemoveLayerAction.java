package com.luciad.view;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.event.ActionEvent;

/**
 * This action removes a layer from a layered bean.
 */
public class TLcdRemoveLayerAction extends ALcdAction implements ILcdAction {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdRemoveLayerAction.class.getName());

  // input
  private ILcdLayered layered;
  private ILcdLayer layer;

  /**
   * Constructs an empty action.
   */
  public TLcdRemoveLayerAction() {
  }

  /**
   * Constructs an action that removes the given layer bean from the given layered bean.
   * @param aLayered the given layered bean
   * @param aLayer the layer bean to remove
   */
  public TLcdRemoveLayerAction(ILcdLayered aLayered, ILcdLayer aLayer) {
    layer = aLayer;
    layered = aLayered;
    setName("RemoveLayer");
    setShortDescription("Remove layer");
    setLongDescription("Remove layer");
  }

  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * @param aLayer the layer to remove
   */
  public void setLayer(ILcdLayer aLayer) {
    layer = aLayer;
  }


  public ILcdLayer getLayer() {
    return layer;
  }

  /**
   * @param aLayered the layered bean 
   */
  public void setLayered(ILcdLayered aLayered) {
    layered = aLayered;
  }

  public ILcdLayered getLayered() {
    return layered;
  }

  /**
   * Executes the action: removes the layer.
   */
  public void actionPerformed(ActionEvent ae) {

    if (layer == null) {
      throw new NullPointerException("An ILcdLayer must be set");
    }
    if (layered == null) {
      throw new NullPointerException("An ILcdLayered must be set");
    }
    layered.removeLayer(layer);
    if (sLogger.isTraceEnabled()) {
      sLogger.debug("actionPerformed DONE");
    }
  }
}
