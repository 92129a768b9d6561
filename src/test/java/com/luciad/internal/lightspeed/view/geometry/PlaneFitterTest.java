/*
 * Builds paths from x, y, z triples, fits a plane through them and checks the coefficients: none
 * for collinear points, and exact slopes and offset for a small triangle far from the origin.
 */
package com.luciad.internal.lightspeed.view.geometry;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.internal.lightspeed.view.geometry.generalpath.PathBuffer;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import org.hiranabe.vecmath.Vector3d;
import org.junit.jupiter.api.Test;

/**
 * Fitting z = a*x + b*y + c through points in projected metres, hundreds of kilometres from the
 * origin.
 */
class PlaneFitterTest {

  /**
   * The first triple starts the path, and each later triple extends it.
   */
  private static Vector3d fit(double... aXYZ) {
    PathBuffer path = new PathBuffer();
    path.moveTo(aXYZ[0], aXYZ[1], aXYZ[2]);
    for (int i = 3; i < aXYZ.length; i += 3) {
      path.lineTo(aXYZ[i], aXYZ[i + 1], aXYZ[i + 2]);
    }
    PlaneFitter fitter = new PlaneFitter(new TLcdXYZBounds());
    fitter.buildContours(path, false);
    return fitter.getPlane();
  }

  @Test
  void pointsOnOneLineGiveNoPlane() {
    // Every step adds (12.5, 25, 1), so the four points are collinear and the expected result is
    // the zero vector.
    Vector3d plane = fit(512345.5, 4812345.25, 10, 512358, 4812370.25, 11, 512370.5, 4812395.25, 12, 512383, 4812420.25, 13);
    assertEquals(new Vector3d(), plane);
  }

  @Test
  void smallTriangleFarFromTheOriginGivesItsPlane() {
    // z rises 10 per 1000 m in x and 20 per 1000 m in y, so a = 0.01, b = 0.02 and c = 10 - 5000 -
    // 10000 = -14990.
    Vector3d plane = fit(500000, 500000, 10, 501000, 500000, 20, 500000, 501000, 30);
    assertEquals(0.01, plane.x, 1e-9);
    assertEquals(0.02, plane.y, 1e-9);
    // The offset is large, so it gets a looser tolerance than the slopes.
    assertEquals(10 - 0.01 * 500000 - 0.02 * 500000, plane.z, 1e-3);
  }
}
