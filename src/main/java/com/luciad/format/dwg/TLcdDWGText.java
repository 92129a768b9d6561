/*
 * Ties a text to its DWG layer and drawing properties and reports type 1; the decoder builds it
 * from TEXT and MTEXT entities.
 */
package com.luciad.format.dwg;

import com.luciad.shape.ILcdText;
import com.luciad.shape.shape2D.TLcdXYText;

/**
 * A DWG text: its string from its insertion point, as high as its height.
 */
public class TLcdDWGText extends TLcdXYText implements ILcdDWGShape {

  private final TLcdDWGLayer fLayer;
  private final TLcdDWGEntityProperties fProperties;

  public TLcdDWGText(TLcdDWGLayer aLayer, TLcdDWGEntityProperties aProperties, String aText, double aX, double aY, double aHeight) {
    // Width is taken as 0.6 of the height, anchored at the bottom left, unrotated; a height of 2.5
    // gives a width of 1.5.
    super(aText, aX, aY, aHeight * 0.6, aHeight, ILcdText.ALIGNMENT_LEFT, ILcdText.ALIGNMENT_BOTTOM, 0);
    fLayer = aLayer;
    fProperties = aProperties;
  }

  @Override
  public short getDWGType() {
    return 1;
  }

  @Override
  public TLcdDWGLayer getDWGLayer() {
    return fLayer;
  }

  @Override
  public TLcdDWGEntityProperties getEntityProperties() {
    return fProperties;
  }
}
