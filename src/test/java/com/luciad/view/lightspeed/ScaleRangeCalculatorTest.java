/*
 * Checks that a scale range whose lower end equals a scale the calculator samples counts as
 * visible. A 3D view transformation on a proxy view looks past the earth, so the sampled view
 * points fall back to the horizon. The test repeats that sampling for the top-left corner by hand,
 * turns it into a scale, and passes that scale as the start of an open-ended range.
 */
package com.luciad.view.lightspeed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;

import com.luciad.internal.view.TLinIntersectionUtil;
import com.luciad.internal.view.lightspeed.camera.ViewLookAtState;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import org.junit.jupiter.api.Test;

/**
 * A scale range that starts exactly at a sampled scale is visible.
 */
class ScaleRangeCalculatorTest {

  @Test
  void rangeStartingAtSampledScaleIsVisible() {
    // The proxy view answers false to every boolean method and null to every other call, which is
    // all the transformation needs from it here.
    ILspView view = (ILspView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ILspView.class},
                                                      (aProxy, aMethod, aArgs) -> aMethod.getReturnType() == boolean.class ? false : null);
    TLspViewXYZWorldTransformation3D v2w = new TLspViewXYZWorldTransformation3D(view);
    v2w.setSize(100, 100);
    // Looking past the earth: every sample falls back to a point on the horizon.
    v2w.lookAt(new TLcdXYZPoint(2e7, 0, 0), 1000, 0, 90, 0);
    // The context supplies only the transformation above, a geocentric world reference and a
    // geodetic model reference; the calculator reads what it needs through these three methods.
    TLspContext context = new TLspContext() {
      @Override
      public ALspViewXYZWorldTransformation getViewXYZWorldTransformation() {
        return v2w;
      }

      @Override
      public ILcdXYZWorldReference getXYZWorldReference() {
        return new TLcdGeocentricReference();
      }

      @Override
      public ILcdModelReference getModelReference() {
        return new TLcdGeodeticReference();
      }
    };

    // The sample of the top-left view corner.
    TLcdXYZPoint horizon = new TLcdXYZPoint();
    // View point (0, 0) is the top-left corner of the 100 by 100 view.
    v2w.viewPoint2WorldSFCT(new TLcdXYZPoint(0, 0, 0.5), horizon);
    // The world point is replaced by its projection onto the horizon seen from the eye, using the
    // radius given here.
    TLinIntersectionUtil.moveToHorizon(v2w.getEyePoint(), 6.3711E06, horizon);
    // The view scale at the horizon point, for a 100-pixel view and the current field of view,
    // divided by the feature scale gives the scale the calculator samples for that corner.
    double sampledScale = ViewLookAtState.computeViewScale(horizon, v2w.getEyePoint(), v2w.getFieldOfView(), 100) /
                          v2w.getFeatureScale();

    // The range runs from exactly that sample up to Double.MAX_VALUE, so only an inclusive lower
    // bound makes it visible.
    assertTrue(new ScaleRangeCalculator().isScaleRangeVisible(context, sampledScale, Double.MAX_VALUE));
  }
}
