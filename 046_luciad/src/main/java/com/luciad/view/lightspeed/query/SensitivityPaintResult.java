/*
 * Query built either from an object, representation, view point and sensitivity, or from a label
 * ID that supplies the object and representation. Both touched overloads store a copy of the given
 * hit through recordTouch, replacing any earlier one, so the last reported hit is kept. isTouched
 * and getResult report whether any hit was recorded. getTouchResult gives the hit itself, or null
 * until one arrives.
 */
package com.luciad.view.lightspeed.query;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.labeling.options.LabelOptions;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.ShapedLayer;
import com.luciad.view.lightspeed.layer.ShapeStyledLayer;
import com.luciad.view.lightspeed.layer.TouchHit;

/**
 * Query that checks whether an object or a label is touched at a view point, within a sensitivity.
 */
public class SensitivityPaintResult extends QueryBase {

  private final Object object;
  private final TLspLabelID label;
  private final TLspPaintRepresentation representation;
  private final ILcdPoint viewPoint;
  private final double sensitivity;
  private final LabelOptions options;
  private TouchHit touchResult;

  /**
   * Checks all four arguments. A sensitivity of -1 or NaN throws NullPointerException, while 0 is
   * accepted. Label and options stay null on this path.
   */
  public SensitivityPaintResult(Object object, TLspPaintRepresentation representation, ILcdPoint viewPoint, double sensitivity) {
    if (object == null) {
      throw new NullPointerException("Object is null");
    }
    if (representation == null) {
      throw new NullPointerException("TLspPaintRepresentation is null");
    }
    if (viewPoint == null) {
      throw new NullPointerException("View point is null");
    }
    if (!(sensitivity >= 0)) {
      throw new NullPointerException("Sensitivity is not positive: " + sensitivity);
    }
    this.object = object;
    this.representation = representation;
    this.viewPoint = viewPoint;
    this.sensitivity = sensitivity;

    this.label = null;
    this.options = null;
  }

  public SensitivityPaintResult(TLspLabelID label, ILcdPoint viewPoint, double sensitivity) {
    this(label, viewPoint, sensitivity, null);
  }

  /**
   * options may be null, and the overload without it passes null.
   */
  public SensitivityPaintResult(TLspLabelID label, ILcdPoint viewPoint, double sensitivity, LabelOptions options) {
    if (label == null) {
      throw new NullPointerException("TLspLabelID is null");
    }
    if (viewPoint == null) {
      throw new NullPointerException("View point is null");
    }
    if (!(sensitivity >= 0)) {
      throw new NullPointerException("Sensitivity is not positive: " + sensitivity);
    }
    // The domain object and representation come from the label and are not null-checked here.
    this.object = label.getDomainObject();
    this.label = label;
    this.options = options;
    this.representation = label.getRepresentation();
    this.viewPoint = viewPoint;
    this.sensitivity = sensitivity;
  }

  public Object getObject() {
    return object;
  }

  public TLspLabelID getLabel() {
    return label;
  }

  public LabelOptions getOptions() {
    return options;
  }

  public TLspPaintRepresentation getRepresentation() {
    return representation;
  }

  public ILcdPoint getViewPoint() {
    return viewPoint;
  }

  public double getSensitivity() {
    return sensitivity;
  }

  /**
   * Boxes the result of hasTouchResult, so it is never null, and getResult returns this same
   * value.
   */
  public Boolean isTouched() {
    return hasTouchResult();
  }

  public boolean touched(ShapeStyledLayer layer) {
    return recordTouch(layer);
  }

  public boolean touched(ShapedLayer layer) {
    return recordTouch(layer);
  }

  private boolean recordTouch(TouchHit hit) {
    // Each call overwrites the previous hit: hits A then B leave only the copy of B, whereas
    // ShapeTouchCollector keeps both.
    touchResult = hit.copy();
    // Returns true on every call, regardless of whether an earlier hit was recorded.
    return true;
  }

  public boolean hasTouchResult() {
    return touchResult != null;
  }

  public TouchHit getTouchResult() {
    return touchResult;
  }

  @Override
  public Object getResult() {
    return isTouched();
  }
}
