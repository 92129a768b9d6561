package com.luciad.lucy.addons.drawing.format;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * <p/>
 * This class exposes the basic properties (drawing layer) for GXY views.
 */
public class TLcyDrawingSettings extends ALcyDrawingSettings<ILcdGXYView, ILcdGXYLayer> {

  /**
   * Creates a <code>TLcyDrawingSettings</code> instance.
   *
   * @param aLucyEnv             the Lucy environment
   */
  public TLcyDrawingSettings(ILcyLucyEnv aLucyEnv) {
    // Binds the generic settings to GXY views and layers; adds no behaviour.
    super(aLucyEnv);
  }
}
