/*
 * Places a camera 1000 units above the origin looking at it, lets UpVectorComputer set the up
 * vector and checks that the vector's length is 1.
 */
package com.luciad.internal.lucy.addons.g4j;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.opengl.TLcdGLCamera;
import org.junit.jupiter.api.Test;

/**
 * The up vector of a cartesian camera is a unit vector, also for a camera looking straight down.
 */
class UpVectorComputerTest {

  @Test
  void cameraLookingStraightDownGetsAUnitUpVector() {
    TLcdGLCamera camera = new TLcdGLCamera();
    // The eye sits straight above the reference point on the z axis, so the view direction runs
    // parallel to z, which is the case under test.
    camera.setEyePoint(0, 0, 1000);
    camera.setReferencePoint(0, 0, 0);

    new UpVectorComputer().computeUpVector(camera);

    ILcdPoint up = camera.getUpVector();
    assertEquals(1.0, Math.sqrt(up.getX() * up.getX() + up.getY() * up.getY() + up.getZ() * up.getZ()), 1e-9);
  }
}
