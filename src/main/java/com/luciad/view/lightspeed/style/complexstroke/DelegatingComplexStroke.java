/*
 * Wraps another complex stroke and forwards every overridden query, the shader code generation,
 * painting and the derivation of halo or scaled variants to it, so subclasses only override the
 * parts they change. Because withHalo and scaled return whatever the wrapped stroke produces, a
 * derived stroke loses this wrapper unless a subclass overrides those methods too. Equality and
 * hashing depend only on the exact runtime class and the wrapped stroke.
 */
package com.luciad.view.lightspeed.style.complexstroke;

import com.luciad.internal.view.lightspeed.style.complexstroke.StrokeParameter;
import com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.List;
import java.util.Set;

/**
 * Complex stroke that forwards all of its behaviour to a wrapped stroke.
 */
class DelegatingComplexStroke extends ALspComplexStroke {

  /**
   * Set once in the constructor. equals and hashCode accept a null value here, but every
   * forwarding method dereferences it, so those calls would throw NullPointerException on a null
   * wrapped stroke.
   */
  private final ALspComplexStroke wrapped;

  /**
   * Stores the given stroke as is; subclasses such as FilledTriangleComplexStroke build the stroke
   * first and pass it in through super.
   */
  protected DelegatingComplexStroke(ALspComplexStroke aStroke) {
    wrapped = aStroke;
  }

  public ALspComplexStroke getWrapped() {
    return wrapped;
  }

  @Override
  double getLength(double aScaleFactor) {
    return wrapped.getLength(aScaleFactor);
  }

  @Override
  double getRelativeLength(double aScaleFactor) {
    return wrapped.getRelativeLength(aScaleFactor);
  }

  @Override
  double getLeftExtent(double aScaleFactor) {
    return wrapped.getLeftExtent(aScaleFactor);
  }

  @Override
  double getRightExtent(double aScaleFactor) {
    return wrapped.getRightExtent(aScaleFactor);
  }

  @Override
  double getMaxExtent(double aScaleFactor) {
    return wrapped.getMaxExtent(aScaleFactor);
  }

  @Override
  public double getMinExtent(double aScaleFactor) {
    return wrapped.getMinExtent(aScaleFactor);
  }

  @Override
  boolean hasRegularAdjustment(boolean aEntireStroke) {
    return wrapped.hasRegularAdjustment(aEntireStroke);
  }

  @Override
  boolean needsAdjustment() {
    return wrapped.needsAdjustment();
  }

  @Override
  boolean hasFallbackAdjustment(boolean aEntireStroke) {
    return wrapped.hasFallbackAdjustment(aEntireStroke);
  }

  @Override
  boolean hasNestedAdjustment(boolean aIncludeChildren) {
    return wrapped.hasNestedAdjustment(aIncludeChildren);
  }

  @Override
  boolean supportsFilling() {
    return wrapped.supportsFilling();
  }

  @Override
  boolean supportsHalo() {
    return wrapped.supportsHalo();
  }

  @Override
  boolean isIconable() {
    return wrapped.isIconable();
  }

  @Override
  void paint(Graphics2D aGraphics) {
    wrapped.paint(aGraphics);
  }

  @Override
  boolean appendCode(List<String> aSourceSFCT, TLinComplexStrokeUtil.AppendArguments aAppendArguments, int aDepth, TLinComplexStrokeUtil.ResultMode aResultMode,
                             double aFixedOffsetLeft, double aRelativeOffsetLeft, double aFixedOffsetRight, double aRelativeOffsetRight,
                             boolean aRegularSetToFalse, boolean aFallbackSetToFalse, boolean aFallbackSetToFalseRegular,
                             boolean aAvailableAdjusted, boolean aAvailableRegularAdjusted, boolean aOmitWasChecked) {
    // All arguments, including aDepth, pass through unchanged, so the wrapped stroke's shader code
    // is emitted at the same nesting level as this stroke and its boolean result becomes this
    // stroke's result.
    return wrapped.appendCode(aSourceSFCT,
                                      aAppendArguments, aDepth, aResultMode,
                                      aFixedOffsetLeft, aRelativeOffsetLeft,
                                      aFixedOffsetRight, aRelativeOffsetRight,
                                      aRegularSetToFalse, aFallbackSetToFalse, aFallbackSetToFalseRegular,
                                      aAvailableAdjusted, aAvailableRegularAdjusted, aOmitWasChecked);
  }

  @Override
  ALspComplexStroke withHalo(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    // The result is the wrapped stroke's own halo variant, not a new DelegatingComplexStroke, so
    // any state a subclass adds is dropped unless the subclass overrides this method.
    return wrapped.withHalo(aSizeFactor, aHaloThickness, aHaloColor);
  }

  @Override
  ALspComplexStroke scaled(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    return wrapped.scaled(aSizeFactor, aHaloThickness, aHaloColor);
  }

  @Override
  void collectTextureTypes(Set<StrokeParameter> aTextureTypesToAdd) {
    wrapped.collectTextureTypes(aTextureTypesToAdd);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // The getClass comparison makes two different subclasses unequal even when they wrap equal
    // strokes; subclasses that call super.equals inherit this exact-class check.
    if (o == null || getClass() != o.getClass()) return false;

    DelegatingComplexStroke that = (DelegatingComplexStroke) o;

    if (wrapped != null ? !wrapped.equals(that.wrapped) : that.wrapped != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Matches equals by hashing only the wrapped stroke, with 0 for null.
    return wrapped != null ? wrapped.hashCode() : 0;
  }
}
