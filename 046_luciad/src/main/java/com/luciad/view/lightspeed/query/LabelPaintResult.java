/*
 * Query keyed either by a domain object plus representation, or by a label ID from which the
 * object and representation are read, optionally with a paint state and label options. Both visit
 * overloads go through updateResult, which keeps a copy of the first candidate only and returns
 * false every time. getResult returns that copy, or null when nothing was visited. The raw
 * QueryBase makes getResult return Object.
 */
package com.luciad.view.lightspeed.query;

import com.luciad.view.lightspeed.labeling.options.LabelOptions;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.layer.BoundedLayer;
import com.luciad.view.lightspeed.layer.ExtentLayer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.PaintedObject;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;

/**
 * Query that keeps the first painted object reported for an object or a label.
 */
public class LabelPaintResult extends QueryBase {

  private final Object object;
  private final TLspLabelID label;
  private final TLspPaintRepresentation representation;
  private final TLspPaintState paintState;
  private final LabelOptions options;
  private PaintedObject paintedObject;

  /**
   * Object and representation must be non-null. Label, paint state and options stay null on this
   * path.
   */
  public LabelPaintResult(Object object, TLspPaintRepresentation representation) {
    if (object == null) {
      throw new NullPointerException("Object is null");
    }
    if (representation == null) {
      throw new NullPointerException("TLspPaintRepresentation is null");
    }
    this.object = object;
    this.label = null;
    this.representation = representation;
    this.paintState = null;
    this.options = null;
  }

  public LabelPaintResult(TLspLabelID label) {
    // Cast picks the (TLspLabelID, TLspPaintState) overload and keeps the call from being ambiguous.
    this(label, (TLspPaintState) null);
  }

  public LabelPaintResult(TLspLabelID label, TLspPaintState paintState) {
    this(label, paintState, null);
  }

  /**
   * Only label is checked. paintState and options may be null, and the object and representation
   * come from the label's getters without a null check.
   */
  public LabelPaintResult(TLspLabelID label, TLspPaintState paintState, LabelOptions options) {
    if (label == null) {
      throw new NullPointerException("TLspLabelID is null");
    }
    this.object = label.getDomainObject();
    this.label = label;
    this.representation = label.getRepresentation();
    this.paintState = paintState;
    this.options = options;
  }

  public Object getObject() {
    return object;
  }

  public TLspLabelID getLabel() {
    return label;
  }

  public TLspPaintRepresentation getRepresentation() {
    return representation;
  }

  public TLspPaintState getPaintState() {
    return paintState;
  }

  public LabelOptions getOptions() {
    return options;
  }

  public PaintedObject getPaintedObject() {
    return paintedObject;
  }

  /**
   * Only collects the first result
   */
  public boolean visit(ExtentLayer layer) {
    return updateResult(layer);
  }

  /**
   * Only collects the first result
   */
  public boolean visit(BoundedLayer layer) {
    return updateResult(layer);
  }

  private boolean updateResult(PaintedObject candidate) {
    // First one wins: if candidates A then B are visited, the copy of A is kept and B is ignored.
    if (paintedObject == null) {
      paintedObject = candidate.copy();
    }
    // Returns false on every call, including the call that stores the result.
    return false;
  }

  @Override
  public Object getResult() {
    return getPaintedObject();
  }
}
