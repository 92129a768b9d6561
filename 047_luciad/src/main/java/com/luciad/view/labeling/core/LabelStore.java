/*
 * Turns label boxes and label placements into Placement records, the form that
 * AbstractPlacementCache uses for its conflict lookups. Shapes are converted as LabelBox and
 * objects as LabelPlacement.
 */
package com.luciad.view.labeling.core;

import com.luciad.internal.view.overlap.AbstractPlacementCache;
import com.luciad.internal.view.overlap.Placement;

/**
 * Buffers all the labels and boxes for conflict lookup, converting them to internal placements.
 *
 */
class LabelStore extends AbstractPlacementCache{

  protected Placement toInternalLabel(LabelPlacement aPlacement) {
    Placement l = new Placement();
    l.fX = aPlacement.getX();
    l.fY = aPlacement.getY();
    l.width = aPlacement.getWidth();
    l.height = aPlacement.getHeight();
    l.fRotation = aPlacement.getRotation();
    // Uses the placement's own sine and cosine, which it computes on first request and keeps until
    // the rotation changes.
    l.sine = aPlacement.getSinRotation();
    l.cosine = aPlacement.getCosRotation();
    return l;
  }

  protected Placement toInternalBox(LabelBox aPlacement) {
    Placement l = new Placement();
    l.fX = aPlacement.getX();
    l.fY = aPlacement.getY();
    l.width = aPlacement.getWidth();
    l.height = aPlacement.getHeight();
    l.fRotation = aPlacement.getRotation();
    // LabelBox keeps no trigonometry, so sine and cosine are worked out again on every conversion.
    l.sine = Math.sin(l.fRotation);
    l.cosine = Math.cos(l.fRotation);
    return l;
  }

  public LabelStore copyStore() {
    // The cast only works if the base copy returns an instance of this class.
    return (LabelStore) super.copy();
  }

  @Override
  protected Placement toShapePlacement(Object shape) {
    // Passing any shape that is not a LabelBox throws ClassCastException at this cast.
    return toInternalBox((LabelBox) shape);
  }

  @Override
  protected Placement toObjectPlacement(Object object) {
    return toInternalLabel((LabelPlacement) object);
  }

  @Override
  public AbstractPlacementCache copy() {
    // Sends the copy through copyStore so callers always get a LabelStore back.
    return copyStore();
  }

  @Override
  public Object clone() {
    return copyStore();
  }

}
