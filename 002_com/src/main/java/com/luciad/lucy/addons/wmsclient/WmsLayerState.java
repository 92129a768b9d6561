/*
 * Style item for one WMS layer: it keeps the layer and passes the layer's property changes on to
 * its own change listeners, through a WmsLayerPropertyListener registered at construction.
 */
package com.luciad.lucy.addons.wmsclient;

import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ChangeSupport;
import com.luciad.view.ILcdLayer;

class WmsLayerState implements ILcyLayerStyle {

  ChangeSupport changeSupport;
  private final ILcdLayer layer;
  final WmsClientFormat format;

  public WmsLayerState(WmsClientFormat aFormat, ILcdLayer aLayer) {
    format = aFormat;
    changeSupport = new ChangeSupport();
    this.layer = aLayer;

    // attach change listener to the layer
    this.layer.addPropertyChangeListener(new WmsLayerPropertyListener(this, aFormat));
  }

  /**
   * Returns the layer for which this style was created.
   */
  public ILcdLayer getLayer() {
    return layer;
  }

  @Override
  public void addChangeListener(ILcdChangeListener aListener) {
    changeSupport.addChangeListener(aListener);
  }

  @Override
  public void removeChangeListener(ILcdChangeListener aListener) {
    changeSupport.removeChangeListener(aListener);
  }

  @Override
  public Object clone() {
    try {
      // The copy shares the layer and format but gets a fresh ChangeSupport, so the original's
      // listeners are not carried over. No new property listener is added to the layer, so layer
      // changes still fire on the original's support.
      WmsLayerState result = (WmsLayerState) super.clone();
      result.changeSupport = new ChangeSupport();
      return result;
    } catch (CloneNotSupportedException ex) {
      // A CloneNotSupportedException is rethrown unchecked.
      throw new RuntimeException(ex);
    }
  }

}
