/*
 * Sets up a 3D view transformation looking at the origin from distance 1000, then adds a
 * constraint that forces the distance to 500. No camera call follows, so a distance of 500 can
 * only come from adding the constraint, which applies it to the current camera.
 */
package com.luciad.view.lightspeed.camera;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;

import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.ILspView;

import org.junit.jupiter.api.Test;

/**
 * Adding a constraint re-applies the current camera through the constraints.
 */
class TLspViewXYZWorldTransformation3DTest {

  @Test
  void addedConstraintIsEnforcedOnCurrentCamera() {
    ILspView view = (ILspView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ILspView.class},
                                                      (aProxy, aMethod, aArgs) -> aMethod.getReturnType() == boolean.class ? false : null);
    TLspViewXYZWorldTransformation3D v2w = new TLspViewXYZWorldTransformation3D(view);
    v2w.setSize(100, 100);
    v2w.lookAt(new TLcdXYZPoint(0, 0, 0), 1000, 0, -45, 0);

    v2w.addConstraint(new ALspCameraConstraint<TLspViewXYZWorldTransformation3D>() {
      @Override
      public void constrain(TLspViewXYZWorldTransformation3D aSource, TLspViewXYZWorldTransformation3D aTarget) {
        // The constraint keeps the target's reference point, yaw, pitch and roll, and changes only
        // the distance.
        aTarget.lookAt(aTarget.getReferencePoint(), 500, aTarget.getYaw(), aTarget.getPitch(), aTarget.getRoll());
      }
    });

    // Without reapplying the constraint when it is added, the distance would still be the 1000 set
    // earlier.
    assertEquals(500, v2w.getDistance(), 1e-6);
  }
}
