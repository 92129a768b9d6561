package com.luciad.view.gxy.editor;

import com.luciad.shape.ILcdArcBand;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * <code>Format</code> for the radii of an <code>ArcBand<code>.
 */
class RadiusFormat extends Format {

  /**
   * Constant used to specify that the minimum radius should be used.
   */
  public static final int MIN_RADIUS_MODE = 0;

  /**
   * Constant used to specify that the maximum radius should be used.
   */
  public static final int MAX_RADIUS_MODE = 1;

  private int mode = MIN_RADIUS_MODE;


  RadiusFormat(int aMode) {
    mode = aMode;
  }

  @Override
  public Object parseObject(String aString, ParsePosition aParsePosition) {
    return null;
  }

  @Override
  public StringBuffer format(Object aObject, StringBuffer aStringBuffer, FieldPosition aFieldPosition) {
    ILcdArcBand arcband = (ILcdArcBand) aObject;
    String buffer = "";
    int radius = 0;
    // Any mode other than MIN_RADIUS_MODE uses the maximum radius.
    if (mode == MIN_RADIUS_MODE) {
      radius = (int) arcband.getMinRadius();
    } else {
      radius = (int) arcband.getMaxRadius();
    }

    // Above 10000 m the value is shown in whole kilometres by integer division, e.g. 12345 gives
    // "12Km"; exactly 10000 stays "10000m".
    if (radius > 10000) {
      buffer += (radius / 1000) + "Km";
    } else {
      buffer += radius + "m";
    }
    if (mode == MIN_RADIUS_MODE) {
      aStringBuffer.append("MinRadius[");
    } else {
      aStringBuffer.append("MaxRadius[");
    }
    aStringBuffer.append(buffer);
    aStringBuffer.append("]");
    return aStringBuffer;
  }
}
