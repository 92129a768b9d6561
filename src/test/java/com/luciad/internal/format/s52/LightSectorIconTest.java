/*
 * Builds a light sector icon whose outline stroke and color are both null and checks that clone
 * returns a separate object that is still equal to the original.
 */
package com.luciad.internal.format.s52;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import java.awt.BasicStroke;
import java.awt.Color;
import org.junit.jupiter.api.Test;

/**
 * A light sector drawn without outline, as the conditional symbology builds it for lights of
 * restricted visibility, can be cloned.
 */
class LightSectorIconTest {

  @Test
  void aSectorWithoutOutlineIsCloned() {
    LightSectorIcon.Builder builder = new LightSectorIcon.Builder();
    builder.setDisplayScale(1);
    builder.setAngles(350, 370);
    builder.setLineStroke(new BasicStroke(1));
    builder.setLineColor(Color.BLACK);
    builder.setArcStroke(new BasicStroke(1));
    builder.setArcColor(Color.BLACK);
    // Both outline values are null, so clone and equals have to handle an icon without any
    // outline.
    builder.setOutlineStroke(null);
    builder.setOutlineColor(null);
    LightSectorIcon icon = builder.build();

    Object clone = icon.clone();
    assertNotSame(icon, clone);
    // assertEquals compares through equals, so every field of the two distinct icons, including
    // the null ones, must match.
    assertEquals(icon, clone);
  }
}
