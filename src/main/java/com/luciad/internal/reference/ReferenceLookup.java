/*
 * Holds three sets of units and looks a unit up in one set by measure type. The units are copied
 * from the given collections at construction, so later changes to those collections have no
 * effect. It also acts as a BoundsSource that never has bounds. Equality and hash code depend only
 * on the contents of the three sets.
 */
package com.luciad.internal.reference;

import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCode;
import com.luciad.view.BoundsSource;
import com.luciad.view.ViewMarker;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds three sets of units and looks them up by measure type.
 */
public final class ReferenceLookup implements BoundsSource, ViewMarker {

  /**
   * Primary, secondary and tertiary units, each searched separately. Duplicates collapse according
   * to the units' own equals.
   */
  private final Set<ILcdISO19103UnitOfMeasure> primaryReferences = new HashSet<ILcdISO19103UnitOfMeasure>();
  private final Set<ILcdISO19103UnitOfMeasure> secondaryReferences = new HashSet<ILcdISO19103UnitOfMeasure>();
  private final Set<ILcdISO19103UnitOfMeasure> tertiaryReferences = new HashSet<ILcdISO19103UnitOfMeasure>();

  public ReferenceLookup(Collection<ILcdISO19103UnitOfMeasure> aPrimaryReferences, Collection<ILcdISO19103UnitOfMeasure> aSecondaryReferences) {
    // The two-argument form leaves the tertiary set empty, so findTertiaryReference then always
    // returns null.
    this(aPrimaryReferences, aSecondaryReferences, Collections.<ILcdISO19103UnitOfMeasure>emptySet());
  }

  public ReferenceLookup(Collection<ILcdISO19103UnitOfMeasure> aPrimaryReferences, Collection<ILcdISO19103UnitOfMeasure> aSecondaryReferences, Collection<ILcdISO19103UnitOfMeasure> aTertiaryReferences) {
    primaryReferences.addAll(aPrimaryReferences);
    secondaryReferences.addAll(aSecondaryReferences);
    tertiaryReferences.addAll(aTertiaryReferences);
  }

  /**
   * @return a primary reference with the given measure type, or null if none exists.
   */
  public ILcdISO19103UnitOfMeasure findPrimaryReference(TLcdISO19103MeasureTypeCode aMeasureType) {
    return findByKey(primaryReferences, aMeasureType);
  }

  /**
   * @return a secondary reference with the given measure type, or null if none exists.
   */
  public ILcdISO19103UnitOfMeasure findSecondaryReference(TLcdISO19103MeasureTypeCode aMeasureType) {
    return findByKey(secondaryReferences, aMeasureType);
  }

  /**
   * @return a tertiary reference with the given measure type, or null if none exists.
   */
  public ILcdISO19103UnitOfMeasure findTertiaryReference(TLcdISO19103MeasureTypeCode aMeasureType) {
    return findByKey(tertiaryReferences, aMeasureType);
  }

  private static ILcdISO19103UnitOfMeasure findByKey(Set<ILcdISO19103UnitOfMeasure> aSourceSet, TLcdISO19103MeasureTypeCode aMeasureType) {
    // A null measure type matches nothing.
    if (aMeasureType == null) {
      return null;
    }

    // The sets are HashSets, so if several units share a measure type, which one is returned
    // depends on hash iteration order. Null entries are skipped.
    for (ILcdISO19103UnitOfMeasure ref : aSourceSet) {
      // Measure types are compared by identity, not with equals.
      if (ref != null && aMeasureType == ref.getMeasureType()) {
        return ref;
      }
    }

    return null;
  }

  @Override
  public boolean isBoundsAvailable() {
    // Callers must check this before asking for bounds, because get2DEditableBounds always throws.
    return false;
  }

  @Override
  public Object clone() {
    return this;
  }

  @Override
  public ILcd2DEditableBounds get2DEditableBounds() {
    throw new UnsupportedOperationException("get2DEditableBounds should not be called when isBoundsAvailable returns false");
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;

    ReferenceLookup that = (ReferenceLookup) obj;

    // Two lookups are equal only when all three sets hold equal units at the same level.
    if (!primaryReferences.equals(that.primaryReferences)) return false;
    if (!secondaryReferences.equals(that.secondaryReferences)) return false;
    return tertiaryReferences.equals(that.tertiaryReferences);
  }

  @Override
  public int hashCode() {
    // Combines the three set hashes with the usual factor of 31, in the same order as equals, so
    // equal lookups get equal hashes.
    int result = primaryReferences.hashCode();
    result = 31 * result + secondaryReferences.hashCode();
    result = 31 * result + tertiaryReferences.hashCode();
    return result;
  }
}
