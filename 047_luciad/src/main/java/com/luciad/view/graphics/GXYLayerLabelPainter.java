package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYLayer;
import java.awt.Graphics;

/**
 * Deprecated. Kept only for existing callers.
 */
@Deprecated
public interface GXYLayerLabelPainter {

  /**
   * Distinct single-bit values, so both can be set at once (value 3).
   */
  public final static int FLAG_ONE = 1;
  public final static int FLAG_TWO = 2;

  /**
   * Paints (a part of) the labels of the given GXYLayer.
   *
   * @param aGraphics  the Graphics instance to paint the label with.
   * @param aLayer     the GXYLayer for which to paint the labels
   * @param aView      the GXYView
   * @param aHint      a hint to tell the GXYLayerLabelPainter what it is supposed to paint
   */
  void paintPart(Graphics aGraphics, ILcdGXYLayer aLayer, ILcdGXYView aView, int aHint) throws CloneNotSupportedException;

  /**
   * Public clone so copies can be made through the interface.
   */
  Object clone();
}
