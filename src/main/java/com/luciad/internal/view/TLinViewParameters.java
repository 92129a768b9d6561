/*
 * Holds a set of view settings in final fields: transformation, world reference, scale, pixel
 * size, layer filter, selection, and eye and reference points. Instances are created only through
 * newBuilder(), whose setters may be called in any order and chained; build() copies the builder's
 * current values into a new instance. equals and hashCode give these settings value semantics over
 * the same eight fields.
 */
package com.luciad.internal.view;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdFilter;

import java.util.Collection;

public final class TLinViewParameters {

  private final Object viewWorldTransformation;
  private final Object worldReference;
  private final double scale;
  private final int viewWidth;
  private final int viewHeight;
  private final ILcdFilter layerFilter;
  /**
   * The collection is kept by reference, so later changes to it by the caller show up in this
   * object and in its equals and hashCode results.
   */
  private final Collection<?> selection;
  private final ILcdPoint eyePoint;
  private final ILcdPoint referencePoint;

  /**
   * Private so that Builder.build() is the only way to create an instance.
   */
  private TLinViewParameters(Object aViewWorldTransformation, Object aWorldReference, double aScale, int aViewWidth, int aViewHeight, ILcdFilter aLayerFilter, Collection<?> aSelection, ILcdPoint aEyePoint, ILcdPoint aReferencePoint) {
    viewWorldTransformation = aViewWorldTransformation;
    worldReference = aWorldReference;
    scale = aScale;
    viewWidth = aViewWidth;
    viewHeight = aViewHeight;
    layerFilter = aLayerFilter;
    selection = aSelection;
    eyePoint = aEyePoint;
    referencePoint = aReferencePoint;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Fields left unset keep Java defaults: null references, a scale of 0.0, and a width and height
   * of 0. A builder may be reused, and each build() takes a snapshot of the current values, so
   * later setter calls do not change instances already built.
   */
  public static class Builder {

    private Object viewWorldTransformation;
    private Object worldReference;
    private double scale;
    private int viewWidth;
    private int viewHeight;
    private ILcdFilter layerFilter;
    private Collection<?> selection;
    private ILcdPoint eyePoint;
    private ILcdPoint referencePoint;

    public Builder viewWorldTransformation(Object aViewWorldTransformation) {
      this.viewWorldTransformation = aViewWorldTransformation;
      return this;
    }

    public Builder worldReference(Object aWorldReference) {
      this.worldReference = aWorldReference;
      return this;
    }

    public Builder scale(double aScale) {
      this.scale = aScale;
      return this;
    }

    public Builder viewWidth(int aViewWidth) {
      this.viewWidth = aViewWidth;
      return this;
    }

    public Builder viewHeight(int aViewHeight) {
      this.viewHeight = aViewHeight;
      return this;
    }

    public Builder layerFilter(ILcdFilter aLayerFilter) {
      this.layerFilter = aLayerFilter;
      return this;
    }

    public Builder selection(Collection<?> aSelection) {
      this.selection = aSelection;
      return this;
    }

    public Builder eyePoint(ILcdPoint aEyePoint) {
      this.eyePoint = aEyePoint;
      return this;
    }

    public Builder referencePoint(ILcdPoint aReferencePoint) {
      this.referencePoint = aReferencePoint;
      return this;
    }

    public TLinViewParameters build() {
      return new TLinViewParameters(viewWorldTransformation, worldReference, scale, viewWidth, viewHeight, layerFilter, selection, eyePoint, referencePoint);
    }

  }

  public Object getViewWorldTransformation() {
    return viewWorldTransformation;
  }

  public Object getWorldReference() {
    return worldReference;
  }

  public double getScale() {
    return scale;
  }

  public int getViewWidth() {
    return viewWidth;
  }

  public int getViewHeight() {
    return viewHeight;
  }

  public ILcdFilter getLayerFilter() {
    return layerFilter;
  }

  public Collection<?> getSelection() {
    return selection;
  }

  public ILcdPoint getEyePoint() {
    return eyePoint;
  }

  public ILcdPoint getReferencePoint() {
    return referencePoint;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    TLinViewParameters that = (TLinViewParameters) o;

    // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0. This matches the
    // doubleToLongBits bits used in hashCode, so equal objects always hash alike.
    if (Double.compare(that.scale, scale) != 0) {
      return false;
    }
    if (viewWidth != that.viewWidth) {
      return false;
    }
    if (viewHeight != that.viewHeight) {
      return false;
    }
    // viewWorldTransformation is never compared here or hashed below. Two instances that differ
    // only in that field are therefore equal.
    if (worldReference != null ? !worldReference.equals(that.worldReference) : that.worldReference != null) {
      return false;
    }
    if (layerFilter != null ? !layerFilter.equals(that.layerFilter) : that.layerFilter != null) {
      return false;
    }
    if (selection != null ? !selection.equals(that.selection) : that.selection != null) {
      return false;
    }
    if (eyePoint != null ? !eyePoint.equals(that.eyePoint) : that.eyePoint != null) {
      return false;
    }
    return referencePoint != null ? referencePoint.equals(that.referencePoint) : that.referencePoint == null;
  }

  @Override
  public int hashCode() {
    // Null fields contribute 0, and each step multiplies by 31 before adding the next field, so
    // the order of fields affects the hash.
    int result = worldReference != null ? worldReference.hashCode() : 0;
    long temp = Double.doubleToLongBits(scale);
    // Folds the 64 bits of scale into an int by XOR-ing the high and low halves. For example, 1.0
    // has bits 0x3FF0000000000000, which gives 0x3FF00000.
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + viewWidth;
    result = 31 * result + viewHeight;
    result = 31 * result + (layerFilter != null ? layerFilter.hashCode() : 0);
    result = 31 * result + (selection != null ? selection.hashCode() : 0);
    result = 31 * result + (eyePoint != null ? eyePoint.hashCode() : 0);
    result = 31 * result + (referencePoint != null ? referencePoint.hashCode() : 0);
    return result;
  }
}
