/*
 * A world reference that has no bounds and answers per-axis unit-of-measure queries by searching
 * that axis's unit set for an entry whose measure type matches the requested code. Equality and
 * hash code depend only on the three sets.
 */
package com.luciad.internal.reference;

import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCode;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.ILcdXYZWorldReference;

import java.util.HashSet;
import java.util.Set;

public final class UnitOfMeasureWorldReference implements ILcdXYWorldReference, ILcdXYZWorldReference {

  /**
   * One set per axis; lookups scan them linearly rather than keying by measure type.
   */
  private Set<ILcdISO19103UnitOfMeasure> xUnits = new HashSet<ILcdISO19103UnitOfMeasure>();
  private Set<ILcdISO19103UnitOfMeasure> yUnits = new HashSet<ILcdISO19103UnitOfMeasure>();
  private Set<ILcdISO19103UnitOfMeasure> zUnits = new HashSet<ILcdISO19103UnitOfMeasure>();

  public ILcdISO19103UnitOfMeasure getUnitOfMeasureX(TLcdISO19103MeasureTypeCode aMeasureTypeCode) {
    return findUnitOfMeasure(xUnits, aMeasureTypeCode);
  }

  public ILcdISO19103UnitOfMeasure getUnitOfMeasureY(TLcdISO19103MeasureTypeCode aMeasureTypeCode) {
    return findUnitOfMeasure(yUnits, aMeasureTypeCode);
  }

  public ILcdISO19103UnitOfMeasure getUnitOfMeasureZ(TLcdISO19103MeasureTypeCode aMeasureTypeCode) {
    return findUnitOfMeasure(zUnits, aMeasureTypeCode);
  }

  /**
   * Returns the first match in HashSet iteration order, so if two units share a measure type,
   * which one is returned is unspecified. A null code gives null, null entries are skipped, and
   * codes are compared by identity.
   */
  private static ILcdISO19103UnitOfMeasure findUnitOfMeasure(Set<ILcdISO19103UnitOfMeasure> aMeasures, TLcdISO19103MeasureTypeCode aMeasureTypeCode) {
    if (aMeasureTypeCode == null) {
      return null;
    }

    for (ILcdISO19103UnitOfMeasure measure : aMeasures) {
      if (measure != null && aMeasureTypeCode == measure.getMeasureType()) {
        return measure;
      }
    }
    return null;
  }

  public boolean isBoundsAvailable() {
    return false;
  }

  /**
   * Returns the same instance, so a "clone" shares the unit sets with the original.
   */
  public Object clone() {
    return this;
  }

  public ILcd2DEditableBounds get2DEditableBounds() {
    // Always throws, matching isBoundsAvailable returning false; callers must check that first.
    throw new UnsupportedOperationException("get2DEditableBounds should not be called when isBoundsAvailable returns false");
  }

  public boolean equals(Object aO) {
    if (this == aO) return true;
    if (aO == null || getClass() != aO.getClass()) return false;

    UnitOfMeasureWorldReference that = (UnitOfMeasureWorldReference) aO;

    if (!xUnits.equals(that.xUnits)) return false;
    if (!yUnits.equals(that.yUnits)) return false;
    if (!zUnits.equals(that.zUnits)) return false;

    return true;
  }

  public int hashCode() {
    int result = xUnits.hashCode();
    result = 31 * result + yUnits.hashCode();
    result = 31 * result + zUnits.hashCode();
    return result;
  }
}
