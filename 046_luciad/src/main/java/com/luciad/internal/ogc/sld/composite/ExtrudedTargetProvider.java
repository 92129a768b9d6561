/*
 * For each target produced by the identity target provider, unwraps it, converts it to a shape,
 * and adds a 3D point at that shape's focus point, raised by the z offset computed from the styled
 * object. A target that yields no shape throws IllegalArgumentException, which ends the whole
 * call.
 */
package com.luciad.internal.ogc.sld.composite;

import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import com.luciad.internal.ogc.filter.value.ValueUnwrapper;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ShapeFactory;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.view.lightspeed.TLspContext;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Targets the focus point of each base target, moved up by the offset computed for the styled object.
 */
class ExtrudedTargetProvider extends ALspStyleTargetProvider {
  /**
   * Always IdentityTargets.INSTANCE, assigned in the constructor; it supplies the base targets
   * that get lifted.
   */
  private final ALspStyleTargetProvider delegate;
  private final Function<Object, Double> zOffsetFunction;

  public ExtrudedTargetProvider(Function<Object, Double> aZOffsetFunction) {
    delegate = IdentityTargets.INSTANCE;
    zOffsetFunction = aZOffsetFunction;
  }

  @Override
  public void getStyleTargetsSFCT(Object object, TLspContext aLayer, List<Object> styleTargets) {
    // Base targets are gathered into a local list so that only the translated points reach the
    // caller's list.
    List<Object> baseTargets = new ArrayList<>();
    delegate.getStyleTargetsSFCT(object, aLayer, baseTargets);
    for (Object baseTarget : baseTargets) {
      Object unwrappedTarget = ValueUnwrapper.unwrap(baseTarget);
      ILcdShape shape = ShapeFactory.fromDomainObject(unwrappedTarget);
      if (shape != null) {
        ILcd3DEditablePoint movableShape = shape.getFocusPoint().cloneAs3DEditablePoint();
        // The offset is computed from the styled object, not the base target, so every point
        // emitted for one object rises by the same amount; the function is applied once per base
        // target.
        movableShape.translate3D(0, 0, zOffsetFunction.apply(object));
        styleTargets.add(movableShape);
      } else {
        throw new IllegalArgumentException("No extruded shape can be created for " + baseTarget.getClass());
      }
    }
  }

}
