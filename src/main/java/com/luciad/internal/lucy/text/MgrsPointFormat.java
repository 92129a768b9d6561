package com.luciad.internal.lucy.text;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.text.mgrs.TLcdMGRSFormat;

import java.io.Serializable;
import java.text.FieldPosition;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * This is a container with a list of MGRS formats.
 */
public class MgrsPointFormat extends PointFormat implements Serializable {

  /**
   * The ellipsoid used by all MGRS formats below.
   */
  private static final ILcdEllipsoid ELLIPSOID = new TLcdEllipsoid();

  /**
   * Creates an MGRS format.
   */
  public static final MgrsPointFormat METERS = new MgrsPointFormat(ELLIPSOID, 5);

  /**
   * Creates an MGRS format
   */
  public static final MgrsPointFormat DECAMETERS = new MgrsPointFormat(ELLIPSOID, 4);

  /**
   * Creates an MGRS format.
   */
  public static final MgrsPointFormat HECTOMETERS = new MgrsPointFormat(ELLIPSOID, 3);

  /**
   * Creates an MGRS format.
   */
  public static final MgrsPointFormat KILOMETERS = new MgrsPointFormat(ELLIPSOID, 2);

  /**
   * Indexed by getFormat(), in the same order as the pointType values set in the constructor: 5
   * digits gives 0, "UTM m", and 2 digits gives 3, "UTM km".
   */
  private static final String[] PATTERNS = new String[]{
      "UTM m", "UTM dam", "UTM hm", "UTM km"
  };

  /**
   * Must stay below the four instances. Static fields initialise in order, so placing it higher
   * would fill it with nulls.
   */
  private static final MgrsPointFormat[] FORMATS = new MgrsPointFormat[]{
      METERS,
      DECAMETERS,
      HECTOMETERS,
      KILOMETERS
  };

  /** The actual point format parser class. */
  private TLcdMGRSFormat mgrsFormat;

  /**
   * Constructs an MGRS point format for the given ellipsoid and number of digits.
   */
  private MgrsPointFormat(ILcdEllipsoid aEllipsoid, int aNumberOfDigits) {
    // All four instances share the one ELLIPSOID defined above.
    mgrsFormat = new TLcdMGRSFormat(aEllipsoid);
    mgrsFormat.setNumberOfDigits(aNumberOfDigits);
    // A space separates both the coordinates and the zone, so parsing expects the same spacing
    // that format produces.
    mgrsFormat.setCoordinateSeparator(' ');
    mgrsFormat.setZoneSeparator(' ');
    // Maps the digit count to an index into PATTERNS: 5 - 5 = 0 for meters, 5 - 4 = 1 for
    // decameters, 5 - 2 = 3 for kilometers. A digit count above 5 or below 2 gives an index
    // outside PATTERNS.
    pointType = 5 - aNumberOfDigits;
  }

  /**
   * Returns the MGRS point format for the given pattern.
   *
   * @param aPattern a pattern.
   * @return an MGRS format, or null if no format has the given pattern.
   */
  public static MgrsPointFormat forPattern(String aPattern) {
    // The match is exact and case-sensitive. A null or unknown pattern returns null.
    for (MgrsPointFormat format : FORMATS) {
      if (format.getPattern().equals(aPattern)) {
        return format;
      }
    }
    return null;
  }

  @Override
  public void parseInto(String aPointString, ParsePosition aParsePosition,
                        ILcd2DEditablePoint aPointSFCT) throws ParseException {
    Object parsed_object = mgrsFormat.parseObject(aPointString, aParsePosition);
    // Anything other than an ILcdPoint, null included, is treated as a failure. In that case
    // aPointSFCT keeps its old value.
    if (!(parsed_object instanceof ILcdPoint)) {
      throw new ParseException("Could not parse String : " + aPointString,
                               aParsePosition.getErrorIndex());
    }
    ILcdPoint parsed_point = (ILcdPoint) parsed_object;
    aPointSFCT.move2D(parsed_point);
  }

  /**
   * Returns the pattern of this format.
   *
   * @return the pattern of this format.
   */
  @Override
  public String getPattern() {
    return PATTERNS[getFormat()];
  }

  @Override
  public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
    // The object is passed straight to TLcdMGRSFormat with no type check here, so any rejection of
    // non-point input happens there.
    return mgrsFormat.format(obj, toAppendTo, pos);
  }

}
