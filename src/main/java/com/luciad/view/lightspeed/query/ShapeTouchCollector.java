/*
 * Query that collects a copy of every touch hit reported through its two touched overloads, for
 * view bounds given directly or taken from a single view point. Unlike SensitivityPaintResult, it
 * keeps every hit in arrival order rather than only the last. Each touched call returns true. The
 * constructor rejects a null paint state and a negative or NaN sensitivity with
 * NullPointerException, and leaves the bounds unchecked.
 */
package com.luciad.view.lightspeed.query;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.lightspeed.layer.PaintRepresentationState;
import com.luciad.view.lightspeed.layer.ShapedLayer;
import com.luciad.view.lightspeed.layer.ShapeStyledLayer;
import com.luciad.view.lightspeed.layer.TouchHit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Query that collects the touch hits reported for the given view bounds.
 */
public class ShapeTouchCollector extends QueryBase<Collection<TouchHit>> {

  private final PaintRepresentationState paintState;
  private final ILcdBounds viewBounds;
  private final double sensitivity;
  private ArrayList<TouchHit> touchedShapes;

  public ShapeTouchCollector(PaintRepresentationState paintState, ILcdPoint viewPoint, double sensitivity) {
    // A null viewPoint throws NullPointerException from getBounds before the other constructor's
    // checks run.
    this(paintState, viewPoint.getBounds(), sensitivity);
  }

  public ShapeTouchCollector(PaintRepresentationState paintState, ILcdBounds viewBounds, double sensitivity) {
    if (paintState == null) {
      throw new NullPointerException("PaintRepresentationState is null");
    }
    if (!(sensitivity >= 0)) {
      throw new NullPointerException("Sensitivity is not positive: " + sensitivity);
    }

    this.paintState = paintState;
    this.viewBounds = viewBounds;
    this.sensitivity = sensitivity;
  }

  public PaintRepresentationState getPaintRepresentationState() {
    return paintState;
  }

  public ILcdBounds getViewBounds() {
    return viewBounds;
  }

  public double getSensitivity() {
    return sensitivity;
  }

  @Override
  public Collection<TouchHit> getResult() {
    // The list is only created once a touch is recorded
    return touchedShapes == null ? Collections.<TouchHit>emptyList() : touchedShapes;
  }

  public boolean touched(ShapeStyledLayer layer) {
    return collect(layer);
  }

  public boolean touched(ShapedLayer layer) {
    return collect(layer);
  }

  private boolean collect(TouchHit hit) {
    if (touchedShapes == null) {
      this.touchedShapes = new ArrayList<>();
    }
    // No duplicate check: the same hit reported twice yields two entries.
    touchedShapes.add(hit.copy());
    return true;
  }
}
