/*
 * Owns one label stamp for its whole life and forwards the filled flag and the background color to
 * it. isFilled reads the flag back from the stamp, so this class keeps no copy of it that could
 * fall out of step.
 */
package com.luciad.ais.symbology.icao;

import com.luciad.internal.ais.symbology.icao.TLinICAOAirspaceDetailedLabelStamp;

import java.awt.Color;

/**
 * The detailed ICAO label of airspaces: the label stamp it paints with, whose background is filled
 * when set so.
 */
public class TLcdICAOAirspaceDetailedLabelPainter {

  private final TLinICAOAirspaceDetailedLabelStamp fLabelStamp = new TLinICAOAirspaceDetailedLabelStamp();

  public boolean isFilled() {
    return fLabelStamp.isFilled();
  }

  public void setFilled(boolean aFilled) {
    fLabelStamp.setFilled(aFilled);
  }

  public void setBackground(Color aBackground) {
    fLabelStamp.setBackground(aBackground);
  }
}
