package com.luciad.internal.ogc.sld.composite;

import com.luciad.ogc.filter.evaluator.QueryAccessor;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.TLspLabelPlacement;

/**
 * Base class for geometry based style targets that carry a painter style.
 */
public abstract class AbstractGeometryStyle extends StyleTargets {

  private TLspLabelPlacement painterStyle;

  /**
   * The key identifies one target by this style, the index and the accessor instance. See
   * TargetKey for what counts as equal.
   */
  Object createKey(Object aObject, QueryAccessor aQueryAccessor, int aIndex) {
    return new TargetKey(this, aObject, aIndex, aQueryAccessor);
  }

  /**
   * Indicates whether a painter style is set.
   *
   * @return true if a painter style is set.
   */
  public boolean hasPainterStyle() {
    // A null passed to setPainterStyle reads as no painter style.
    return painterStyle != null;
  }

  /**
   * Returns the painter style.
   *
   * @return the painter style, or <code>null</code>.
   */
  public TLspLabelPlacement getPainterStyle() {
    return painterStyle;
  }

  /**
   * Computes the painter style for the given domain object.
   *
   * @param aObject the domain object.
   */
  public abstract TLspLabelPlacement computePainterStyle(Object aObject, TLspContext aLayer);

  /**
   * Sets the painter style.
   *
   * @param aPainterStyle the painter style.
   */
  protected void setPainterStyle(TLspLabelPlacement aPainterStyle) {
    painterStyle = aPainterStyle;
  }


  /**
   * Always geometry based unless a subclass overrides this.
   */
  @Override
  public boolean isGeometryBased() {
    return true;
  }
}
