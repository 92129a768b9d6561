/*
 * Turns each style target of a delegate provider into an extruded shape spanning the minimum to
 * maximum heights computed for the domain object. With no delegate, the domain object itself is
 * the base target. The height functions receive the original object, not the base target, so every
 * target of one object gets the same heights.
 */
package com.luciad.internal.ogc.sld.composite;

import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import com.luciad.internal.ogc.filter.support.GeometryAccess;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ShapeUtil;
import com.luciad.shape.shape3d.ExtrudedShape;
import com.luciad.view.lightspeed.TLspContext;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

class ExtrudedShapeTargets extends ALspStyleTargetProvider {

  private final ALspStyleTargetProvider delegate;
  private final Function<Object, Double> minHeight;
  private final Function<Object, Double> maxHeight;

  public ExtrudedShapeTargets(ALspStyleTargetProvider delegate, Function<Object, Double> minHeight, Function<Object, Double> maxHeight) {
    // A null delegate falls back to the shared identity provider.
    this.delegate = delegate != null ? delegate : IdentityTargets.INSTANCE;
    this.minHeight = minHeight;
    this.maxHeight = maxHeight;
  }

  @Override
  public void getStyleTargetsSFCT(Object object, TLspContext layerViewRef, List<Object> targets) {
    List<Object> baseTargets = new ArrayList<>();
    // The delegate fills a private list, so only extruded shapes reach the caller's list.
    delegate.getStyleTargetsSFCT(object, layerViewRef, baseTargets);

    for (Object baseTarget : baseTargets) {
      ILcdShape base = ShapeUtil.fromDomainObject(GeometryAccess.getGeometry(baseTarget));
      if (base != null) {
        double min = minHeight.apply(object);
        double max = maxHeight.apply(object);
        targets.add(new ExtrudedShape(base, min, max));
      } else {
        // A base target without shape geometry aborts the call, but extruded shapes already added
        // for earlier targets stay in the caller's list.
        throw new IllegalArgumentException("No extruded shape can be created for " + baseTarget.getClass());
      }
    }
  }
}
