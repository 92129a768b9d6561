/*
 * Query that gathers a copy of each painted object handed to its visit methods, for a view area
 * given either as bounds or as the bounds of a single view point. Both visit overloads go through
 * one private collect step, which creates the list on first use and always returns true. getResult
 * returns an empty list until the first visit, and the live list after that.
 */
package com.luciad.view.lightspeed.query;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.lightspeed.layer.BoundedLayer;
import com.luciad.view.lightspeed.layer.ExtentLayer;
import com.luciad.view.lightspeed.layer.PaintedObject;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Query that collects the painted objects reported for the given view bounds.
 */
public class BoundsPaintCollector extends QueryBase<Collection<PaintedObject>> {

  private final TLspPaintRepresentationState paintState;
  private final ILcdBounds viewBounds;
  private final double sensitivity;
  private ArrayList<PaintedObject> collected;

  public BoundsPaintCollector(TLspPaintRepresentationState paintState, ILcdPoint viewPoint, double sensitivity) {
    // A null viewPoint throws NullPointerException from getBounds before any of the other
    // constructor's checks run.
    this(paintState, viewPoint.getBounds(), sensitivity);
  }

  public BoundsPaintCollector(TLspPaintRepresentationState paintState, ILcdBounds viewBounds, double sensitivity) {
    if (paintState == null) {
      throw new NullPointerException("TLspPaintRepresentationState is null");
    }
    // The negated test also rejects NaN: for -1 or NaN, sensitivity >= 0 is false and a
    // NullPointerException is thrown, while 0 passes. viewBounds is not checked.
    if (!(sensitivity >= 0)) {
      throw new NullPointerException("Sensitivity is not positive: " + sensitivity);
    }

    this.paintState = paintState;
    this.viewBounds = viewBounds;
    this.sensitivity = sensitivity;
  }

  public TLspPaintRepresentationState getPaintRepresentationState() {
    return paintState;
  }

  public ILcdBounds getViewBounds() {
    return viewBounds;
  }

  public double getSensitivity() {
    return sensitivity;
  }

  @Override
  public Collection<PaintedObject> getResult() {
    // The empty list is a shared immutable one, so callers must not add to the result before
    // anything is collected.
    return collected == null ? Collections.<PaintedObject>emptyList() : collected;
  }

  public boolean visit(ExtentLayer layer) {
    return collect(layer);
  }

  public boolean visit(BoundedLayer layer) {
    return collect(layer);
  }

  private boolean collect(PaintedObject candidate) {
    if (collected == null) {
      this.collected = new ArrayList<>();
    }
    collected.add(candidate.copy());
    // Returns true on every call, unlike LabelPaintResult, which returns false after keeping its
    // first candidate.
    return true;
  }
}
