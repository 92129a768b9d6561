/*
 * Formats lon/lat points as BNG text and parses BNG text into points, at one of four fixed
 * resolutions from metres to kilometres. Each shared instance gets a resolution index from its
 * private constructor. appendPoint turns that index into a precision argument for
 * TLcdBNGUtil.lonLat2Bng, and getPattern looks up a label for it in PATTERNS through getFormat().
 * Parsing hands the whole string to TLcdBNGUtil.bng2LonLat. The static allFormats array starts as
 * the four built-in instances and can be replaced through setAllFormats.
 */
package com.luciad.internal.lucy.text;

import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.map.TLcdBNGUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.FieldPosition;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * Point format that formats lon/lat points as BNG values and parses BNG values into points.
 *
 */
public class BngPointFormat extends PointFormat implements Serializable {

  /**
   * Resolution indices; each one is also the position of its label in PATTERNS.
   */
  private static final int METERS = 0;
  private static final int DECAMETERS = 1;
  private static final int HECTOMETERS = 2;
  private static final int KILOMETERS = 3;

  private static final String[] PATTERNS = new String[]{
      "BNG m",
      "BNG dam",
      "BNG hm",
      "BNG km"
      };

  public static final BngPointFormat METER_FORMAT      = new BngPointFormat(METERS);
  public static final BngPointFormat DECAMETER_FORMAT  = new BngPointFormat(DECAMETERS);
  public static final BngPointFormat HECTOMETER_FORMAT = new BngPointFormat(HECTOMETERS);
  public static final BngPointFormat KILOMETER_FORMAT  = new BngPointFormat(KILOMETERS);

  private static final BngPointFormat[] DEFAULT_FORMATS = new BngPointFormat[]{
      METER_FORMAT,
      DECAMETER_FORMAT,
      HECTOMETER_FORMAT,
      KILOMETER_FORMAT
  };
  /**
   * Starts as the same array object as DEFAULT_FORMATS. setAllFormats swaps the reference without
   * copying and getAllFormats returns the array directly, so changes to its elements are seen by
   * every caller.
   */
  private static BngPointFormat[] allFormats = DEFAULT_FORMATS;

  private BngPointFormat(int aType) {
    pointType = aType;
  }

  /**
   * Returns the point format for the given pattern.
   *
   * @param aPattern The pattern to look up
   *
   * @return the point format for the given pattern, or <code>null</code> if there is none.
   */
  public static BngPointFormat findByPattern(String aPattern) {
    // Only the four built-in instances are searched, not allFormats, so formats installed through
    // setAllFormats are not found here; an unmatched or null pattern yields null.
    for (int i = 0; i < DEFAULT_FORMATS.length; i++) {
      BngPointFormat format = DEFAULT_FORMATS[i];
      if (format.getPattern().equals(aPattern)) {
        return format;
      }
    }
    return null;
  }

  @Override
  public String getPattern() {
    return PATTERNS[ getFormat() ];
  }

  /**
   * Being transient, this field is neither written by Java serialization nor reinitialized by this
   * initializer when reading, so readObject below recreates it after the default fields are
   * restored.
   */
  private transient TLcdBNGUtil bngUtil = new TLcdBNGUtil();

  private void readObject(ObjectInputStream aIn) throws IOException, ClassNotFoundException {
    aIn.defaultReadObject();
    bngUtil = new TLcdBNGUtil();
  }

   /**
    * Formats an ILcdPoint to BNG.
    */
  @Override
  public StringBuffer format(Object aObject, StringBuffer aStringBuffer, FieldPosition aFieldPosition) {
    if (aObject instanceof ILcdPoint) {
      ILcdPoint pt = (ILcdPoint) aObject;
      appendPoint(pt, aStringBuffer);
      return aStringBuffer;
    }
    else {
      throw new IllegalArgumentException("TLcyLonLatPointFormat: format: object[" + aObject + "] is not a ILcdPoint");
    }
  }

  public String formatPoint(ILcdPoint aPt) {
    StringBuffer buffer = new StringBuffer();
    appendPoint(aPt, buffer);
    return buffer.toString();
  }

  public void appendPoint(ILcdPoint aPt, StringBuffer aBuffer) {
    try {
      // The second argument to lonLat2Bng drops by one with each tenfold coarser unit, from 5 for
      // metres down to 2 for kilometres.
      if ( pointType == METERS) {
        aBuffer.append(bngUtil.lonLat2Bng(aPt, 5, true));
      }
      else if ( pointType == DECAMETERS) {
        aBuffer.append(bngUtil.lonLat2Bng(aPt, 4, true));
      }
      else if ( pointType == HECTOMETERS) {
        aBuffer.append(bngUtil.lonLat2Bng(aPt, 3, true));
      }
      else if ( pointType == KILOMETERS) {
        aBuffer.append(bngUtil.lonLat2Bng(aPt, 2, true));
      }
      else{
        throw new RuntimeException("Couldn't find the format of the point");
      }
    }
    catch (TLcdOutOfBoundsException ex) {
      aBuffer.append(TLcyLang.getString("Not applicable"));
    }
  }

  @Override
  public void parseInto(String aString, ParsePosition aParsePosition, ILcd2DEditablePoint aEditablePoint) throws ParseException {
    // Failure handling is left to bng2LonLat; afterwards the whole string is marked as consumed by
    // moving the parse index to its end.
    bngUtil.bng2LonLat(aString, aEditablePoint);
    aParsePosition.setIndex(aString.length());
  }

  /**
   * Returns all available point formats.
   */
  public static BngPointFormat[] getAllFormats() {
    return allFormats;
  }

  /**
   * Sets all available point formats.
   */
  public static void setAllFormats(BngPointFormat[] aAllFormats) {
    allFormats = aAllFormats;
  }

}
