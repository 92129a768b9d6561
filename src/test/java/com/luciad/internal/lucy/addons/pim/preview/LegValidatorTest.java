/*
 * Checks that LegValidator rejects a course-to-altitude leg that has a course but no altitude.
 */
package com.luciad.internal.lucy.addons.pim.preview;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class LegValidatorTest {

  @Test
  void courseToAltitudeWithoutAltitudeIsInvalid() {
    ProcedureLeg leg = new ProcedureLeg();
    leg.setType(LegType.COURSE_TO_ALTITUDE);
    leg.setCourse(90);

    assertFalse(LegValidator.isLegValid(leg));
  }
}
