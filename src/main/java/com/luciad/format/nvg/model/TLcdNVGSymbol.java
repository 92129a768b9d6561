package com.luciad.format.nvg.model;

import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bShape;

/**
 * An NVG point element with a MIL-STD 2525 symbol: a lon/lat point that carries the symbol code
 * (SIDC) and standard of its {@code symbol} attribute, so the MIL-STD 2525 painters paint it as a
 * point symbol (its point list is the point itself). The element's label is the symbol's unique
 * designation.
 */
public class TLcdNVGSymbol extends TLcdLonLatPoint implements ILcdMS2525bShape {

  private final String fCode;
  private final ELcdMS2525Standard fStandard;
  private final String fLabel;

  public TLcdNVGSymbol(double aLon, double aLat, String aCode, ELcdMS2525Standard aStandard, String aLabel) {
    super(aLon, aLat);
    fCode = aCode;
    fStandard = aStandard;
    fLabel = aLabel;
  }

  @Override
  public String getMS2525Code() {
    return fCode;
  }

  @Override
  public ELcdMS2525Standard getMS2525Standard() {
    return fStandard;
  }

  @Override
  public boolean isLine() {
    return false;
  }

  @Override
  public ILcdPointList getPointList() {
    return new TLcd2DEditablePointList(new ILcd2DEditablePoint[]{this}, false);
  }

  @Override
  public double getWidth() {
    return 0;
  }

  @Override
  public int getTextModifierCount() {
    return fLabel == null ? 0 : 1;
  }

  @Override
  public String getTextModifierKey(int aIndex) {
    return sUniqueDesignation;
  }

  @Override
  public String getTextModifierKeyDisplayName(String aModifierCode) {
    return aModifierCode;
  }

  @Override
  public String getTextModifierValue(String aModifierCode) {
    return sUniqueDesignation.equals(aModifierCode) ? fLabel : null;
  }

  @Override
  public String getTextModifierValue(int aModifierIndex) {
    return fLabel;
  }

  @Override
  public String toString() {
    return fLabel == null ? fCode : fLabel;
  }
}
