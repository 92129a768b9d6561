package com.luciad.internal.ogc.sld.composite;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.Collections;
import java.util.List;

/**
 * Defines the targets a style is applied to, optionally as an explicit list of shapes.
 */
public abstract class StyleTargets {

  /**
   * Returns the styling targets for the given object.
   *
   * @param aObject the domain object.
   * @param aLayer  the view.
   * @return the styling targets for the given object.
   */
  public abstract List<? extends ALspStyle> getTargets(Object aObject, TLspContext aLayer);

  /**
   * Indicates whether the style target contains an explicit list of target shapes.
   *
   * @return <code>true</code> if the target contains a fixed list of target shapes.
   */
  public boolean hasExplicitShapes() {
    // Targets that hold a fixed shape list override this together with getShapes.
    return false;
  }

  /**
   * Returns the list of target shapes; empty by default.
   *
   * @return the list of target shapes.
   */
  public List<? extends ALspStyle> getShapes() {
    // Returns an empty list, not null, so callers can iterate without a check.
    return Collections.emptyList();
  }

  /**
   * Indicates whether the target is geometry based.
   *
   * @return whether the target is geometry based.
   */
  public abstract boolean isGeometryBased();

}
