package com.luciad.lucy.map;

import com.luciad.internal.lucy.map.LayerPanelFactory;
import com.luciad.util.SelectionListener;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.Enumeration;

/**
 * Layer control support for GXY views: provides the layers of a view and registers
 * selection listeners on it.
 */
class LayerControlAdapter extends LayerPanelFactory {
  final TLcyMapLayerControlFactory factory;

  LayerControlAdapter(TLcyMapLayerControlFactory _factory) {
    super();
    factory = _factory;
  }

  /**
   * Returns the layers of the given view, or <code>null</code> if there is no view.
   */
  public Enumeration<ILcdGXYLayer> getLayers(ILcdGXYView aView) {
    // A null view yields a null enumeration, not an empty one.
    if (aView != null) {
      Enumeration enumeration = aView.layers();
      // Elements are cast to GXYLayer one by one as the caller reads them.
      return new LayerEnumeration(this, enumeration);
    }
    return null;
  }

  /**
   * Registers the given selection listener on the view.
   */
  public void registerSelectionListener(ILcdGXYView aView, SelectionListener aListener) {
    aView.addSelectionListener(aListener);
  }

  @Override
  public Enumeration getSelectableLayers(com.luciad.view.ILcdView aSelectableView) {
    // The view is assumed to be a GXYView; other views fail the cast.
    return getLayers((ILcdGXYView) aSelectableView);
  }

  @Override
  public void addSelectionListener(com.luciad.view.ILcdView aSelectableView, SelectionListener aListener) {
    // The view is assumed to be a GXYView; other views fail the cast.
    registerSelectionListener((ILcdGXYView) aSelectableView, aListener);
  }

}
