/*
 * Wraps a TLcdXYText label with a tile id and a primitive id packed into one int by PrimitiveIds.
 * getId returns the packed int and the other two getters decode it on each call.
 */
package com.luciad.internal.format.vpf.model.primitive;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYText;

class TextPrimitive extends TLcdXYText implements VpfPrimitive {

  private int packedId;

  /**
   * Takes the anchor as a point object; the next constructor takes it as separate x and y values
   * and packs the ids the same way.
   */
  public TextPrimitive(int aTileId, int aPrimitiveId, String aTextString, ILcd2DEditablePoint aLocation, double aCharacterWidth, double aCharacterHeight, int aHorizontalAlignment, int aVerticalAlignment, double aRotAngle) {
    super(aTextString, aLocation, aCharacterWidth, aCharacterHeight, aHorizontalAlignment, aVerticalAlignment, aRotAngle);
    packedId = PrimitiveIds.toGlobalId(aTileId, aPrimitiveId);
  }

  public TextPrimitive(int aTileId, int aPrimitiveId, String aTextString, double aX, double aY, double aCharacterWidth, double aCharacterHeight, int aHorizontalAlignment, int aVerticalAlignment, double aRotAngle) {
    super(aTextString, aX, aY, aCharacterWidth, aCharacterHeight, aHorizontalAlignment, aVerticalAlignment, aRotAngle);
    packedId = PrimitiveIds.toGlobalId(aTileId, aPrimitiveId);
  }

  @Override
  public int getTileId() {
    return PrimitiveIds.tileIdOf(packedId);
  }

  @Override
  public int getPrimitiveId() {
    return PrimitiveIds.primitiveIdOf(packedId);
  }

  @Override
  public int getId() {
    return packedId;
  }
}
