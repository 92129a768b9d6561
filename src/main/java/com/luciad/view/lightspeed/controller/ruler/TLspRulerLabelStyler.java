/*
 * Configures a customizable styler with three default styles passed at construction: a distance
 * format style, a segment label content style, and a text style of white text on a black halo.
 * Each of them can be replaced later.
 */
package com.luciad.view.lightspeed.controller.ruler;

import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyler;

import java.awt.Color;

/**
 * The label styler of a ruler: the total length of a measurement
 * ({@link TLspRulerDistanceFormatStyle}), the azimuths of its segments
 * ({@link TLspRulerSegmentLabelContentStyle}) and a white text with a black halo. The styles can be
 * replaced through {@link #getStyles()} (the formats follow the application settings that way).
 */
public class TLspRulerLabelStyler extends TLspCustomizableStyler {

  public TLspRulerLabelStyler() {
    super(TLspRulerDistanceFormatStyle.newBuilder().build(),
          TLspRulerSegmentLabelContentStyle.newBuilder().build(),
          TLspTextStyle.newBuilder().textColor(Color.WHITE).haloColor(Color.BLACK).build());
  }
}
