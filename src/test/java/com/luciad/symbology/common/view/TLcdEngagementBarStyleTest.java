/*
 * Checks that a built engagement bar style keeps its own fill colours. Changing the builder
 * afterwards leaves the style's TARGET fill colour at the default, red.
 */
package com.luciad.symbology.common.view;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class TLcdEngagementBarStyleTest {

  @Test
  void builtStyleKeepsItsFillColorWhenTheBuilderChangesLater() {
    TLcdEngagementBarStyle.Builder builder = TLcdEngagementBarStyle.newBuilder();
    TLcdEngagementBarStyle style = builder.build();
    builder.targetDesignationFillColor( TLcdEngagementBarStyle.TargetDesignation.TARGET, Color.BLUE );
    assertEquals( Color.RED, style.getTargetDesignationFillColor( TLcdEngagementBarStyle.TargetDesignation.TARGET ) );
  }
}
