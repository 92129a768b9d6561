/*
 * Says, for each object, which geometries a style is painted on instead of the object, and which
 * geometries an editor works on. Subclasses must give the style targets. The edit targets, the
 * target kinds and the targets' reference have defaults that subclasses may override.
 */
package com.luciad.view.lightspeed.style.styler;

import com.luciad.model.ILcdModelReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.composite.StyleTargetType;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Gives, for an object, the geometries (style targets) that a style is painted on, in place of the
 * object itself: for example the end point of a line, or a buffer around a point.
 */
public abstract class ALspStyleTargetProvider {

  /**
   * Built once and unmodifiable, so every provider can share it and no caller can change it.
   */
  private static final Set<StyleTargetType> ALL_TARGET_TYPES = Collections.unmodifiableSet(EnumSet.allOf(StyleTargetType.class));

  /**
   * The kinds of targets this provider gives. By default all of them.
   */
  public Set<StyleTargetType> getStyleTargetTypes() {
    return ALL_TARGET_TYPES;
  }

  /**
   * Adds the geometries to paint for the given object to the result list.
   */
  public abstract void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT);

  /**
   * Adds the geometries that an editor changes for the given object to the result list. By
   * default these are the style targets.
   */
  public void getEditTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
    // By default an editor changes exactly the geometries that are painted.
    getStyleTargetsSFCT(aObject, aContext, aResultSFCT);
  }

  /**
   * The reference the style targets are expressed in. By default the reference of the model of the
   * context's layer.
   */
  public ILcdModelReference getStyleTargetReference(TLspContext aContext) {
    // Assumes the targets are in the same reference as the model; a provider that makes geometry
    // in another reference should override this.
    return aContext.getModelReference();
  }
}
