/*
 * Starts the sampler at 0 over 0 to 60 and drains it forward with nextPoint and then backward with
 * previousPoint, counting every point it yields.
 */
package com.luciad.internal.transform;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.shape.shape3D.TLcdXYZPoint;

import org.junit.jupiter.api.Test;

class AngularCurveSamplerTest {

  @Test
  void bothDirectionsTogetherSampleEveryStep() {
    AngularCurveSampler sampler = new AngularCurveSampler();
    sampler.start(0, new double[]{0, 60});
    TLcdXYZPoint point = new TLcdXYZPoint();
    int count = 0;
    while (sampler.nextPoint(point)) {
      count++;
    }
    while (sampler.previousPoint(point)) {
      count++;
    }
    // Each of 0 to 60 counted once across both loops gives 61, so no sample may be lost or
    // repeated where the two directions meet.
    assertEquals(61, count);
  }
}
