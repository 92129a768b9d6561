/*
 * Decides whether one object is draped by running its layer's regular-body styler on that object
 * alone and scanning the styles it yields. A layer that is not interactive paintable, a missing
 * styler or no collected styles all count as not draped. Every call resets the one shared
 * TLspContext for the given layer and view.
 */
package com.luciad.view.lightspeed.editor.snapping;

import com.luciad.internal.view.lightspeed.style.TLinSingleObjectStyleCollector;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.util.Collections;
import java.util.List;

/**
 * Tells whether an object is painted draped on the terrain: its layer's body styler gives it a
 * style whose elevation mode is {@link ILspWorldElevationStyle.ElevationMode#ON_TERRAIN}.
 */
class DrapeChecker {

  /**
   * Reused across calls and reset in each one, so it only holds the layer and view of the latest
   * call.
   */
  private final TLspContext context = new TLspContext();

  /**
   * @param aObject the object
   * @param aLayer  the layer that paints the object
   * @param aView   the view
   * @return whether the object is painted on the terrain
   */
  boolean isDraped(Object aObject, ILspLayer aLayer, ILspView aView) {
    if (!(aLayer instanceof ILspInteractivePaintableLayer)) {
      return false;
    }
    ILspStyler styler = ((ILspInteractivePaintableLayer) aLayer).getStyler(TLspPaintRepresentationState.REGULAR_BODY);
    if (styler == null) {
      return false;
    }
    // The reset must happen before styling, so the styler sees this call's layer and view.
    context.resetFor(aLayer, aView);
    List<Object> objects = Collections.singletonList(aObject);
    TLinSingleObjectStyleCollector collector = new TLinSingleObjectStyleCollector(objects);
    styler.style(objects, collector, context);
    List<ALspStyle> styles = collector.getCollectedStyles();
    // No collected styles means nothing says the object lies on terrain.
    if (styles == null) {
      return false;
    }
    // One matching style is enough. The loop returns at the first ON_TERRAIN elevation style,
    // whatever comes after it.
    for (ALspStyle style : styles) {
      if (style instanceof ILspWorldElevationStyle &&
          ((ILspWorldElevationStyle) style).getElevationMode() == ILspWorldElevationStyle.ElevationMode.ON_TERRAIN) {
        return true;
      }
    }
    return false;
  }
}
