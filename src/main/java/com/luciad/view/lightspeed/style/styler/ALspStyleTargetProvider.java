package com.luciad.view.lightspeed.style.styler;

import com.luciad.model.ILcdModelReference;
import com.luciad.view.lightspeed.TLspContext;

import java.util.List;

/**
 * Gives, for an object, the geometries (style targets) that a style is painted on, in place of the
 * object itself: for example the end point of a line, or a buffer around a point.
 */
public abstract class ALspStyleTargetProvider {

  /**
   * Adds the geometries to paint for the given object to the result list.
   */
  public abstract void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT);

  /**
   * Adds the geometries that an editor changes for the given object to the result list. By
   * default these are the style targets.
   */
  public void getEditTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
    getStyleTargetsSFCT(aObject, aContext, aResultSFCT);
  }

  /**
   * The reference the style targets are expressed in. By default the reference of the model of the
   * context's layer.
   */
  public ILcdModelReference getStyleTargetReference(TLspContext aContext) {
    return aContext.getModelReference();
  }
}
