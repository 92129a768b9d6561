package com.luciad.text;

import com.luciad.internal.text.TLinISO19103MeasureFormat;
import com.luciad.internal.text.ILcdSHPEditableMeasureList;
import com.luciad.internal.text.ShpFeatureFile;
import com.luciad.util.ILcdFormatter;
import com.luciad.util.ILcdParser;
import com.luciad.util.TLcdAltitudeUnit;
import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.util.iso19103.TLcdISO19103Measure;

import java.io.Serializable;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * <p>Allows formatting and parsing altitude values in various units, most notably
 * flight level. </p>
 * <p>The format operates on double values expressed in a specific "program unit".
 * This "program unit" identifies the units in which altitude values are
 * passed to the format. In addition, one can set a "display unit", which is the
 * unit in which the formatted string is expressed. For example, one can use
 * this format to format altitude values expressed in metre into feet.</p>
 *
 * <p>The format allows one to choose between all units defined by
 * <code>TLcdAltitudeUnit</code>, including flight level.</p>
 */
public class TLcdAltitudeFormat
    extends java.text.Format
    implements ILcdFormatter, ILcdParser, Serializable {

  /**
   * Field constant used to construct a FieldPosition object. Indicates that a result of
   * <code>format</code> is a number.
   */
  public static final int NUMBER_FIELD = 1;

  /**
   * Field constant used to construct a FieldPosition object. Indicates that a result of
   * <code>format</code> is a unit.
   */
  public static final int UNIT_FIELD = 2;

  /**
   * Shared by all instances; it is used only with field 0, which is neither NUMBER_FIELD nor
   * UNIT_FIELD.
   */
  private static final FieldPosition defaultFieldPosition = new FieldPosition(0);

  private TLcdAltitudeUnit programUnit = TLcdAltitudeUnit.METRE;
  private TLcdAltitudeUnit displayUnit = TLcdAltitudeUnit.METRE;
  private boolean addUnitShortName = true;
  private String naNString = "Unknown";

  /**
   * Created lazily on the first format or parse call; until then the setters only store their
   * values, which createFormats copies in through configureFormat.
   */
  private ILcdSHPEditableMeasureList formats;

  private int fractionDigits = 2;

  /**
   * <p>Specifies alignment for the unit short name, relative to the formatted number. </p>
   * <p>Alignment.LEFT produces: <code> FL 010 </code> while
   * Alignment.RIGHT produces: <code> 5500 m </code>.</p>
   */
  public static class Alignment {

    /**
     * Constructs an Alignment from a string.
     */
    private Alignment(String aName) {
      fName = aName;
    }

    public String toString() {
      return fName;
    }

    /** Internal Representation */
    private final String fName;

    /**
     * Aligns the unit to the left of the formatted number.
     */
    public static final Alignment LEFT = new Alignment("left");

    /**
     * Aligns the unit to the right of the formatted number.
     */
    public static final Alignment RIGHT = new Alignment("right");
  }

  private Alignment unitAlignment = Alignment.RIGHT;

  /**
   * Constructs a new TLcdAltitudeFormat with program and display unit set to the default unit.
   */
  public TLcdAltitudeFormat() {
  }

  /**
   * Constructs a new TLcdAltitudeFormat with display unit set to the given unit and program unit to the default unit.
   */
  public TLcdAltitudeFormat(TLcdAltitudeUnit aDisplayUnit) {
    // Runs before formats exist, so it only stores the unit and sets the alignment.
    this();
    setDisplayUnit(aDisplayUnit);
  }

  /**
   * Constructs a new TLcdAltitudeFormat with specified program and display unit.
   */
  public TLcdAltitudeFormat(TLcdAltitudeUnit aProgramUnit, TLcdAltitudeUnit aDisplayUnit) {
    this(aDisplayUnit);
    setProgramUnit(aProgramUnit);
  }

  /**
   * Returns the program unit of this format.
   */
  public TLcdAltitudeUnit getProgramUnit() {
    return programUnit;
  }

  /**
   * Sets the program unit of this format.
   */
  public void setProgramUnit(TLcdAltitudeUnit aProgramUnit) {
    programUnit = aProgramUnit;

    // Existing wrappers convert from the program unit, so each must be told the new one.
    if (formats != null) {
      Iterator<Format> formatIterator = formats.iterator();
      while (formatIterator.hasNext()) {
        ShpFeatureFile wrapper = (ShpFeatureFile) formatIterator.next();
        wrapper.setProgramUnit(aProgramUnit);
      }
    }
  }

  /**
   * Returns the display unit of this format.
   */
  public TLcdAltitudeUnit getDisplayUnit() {
    return displayUnit;
  }

  /**
   * Sets the display unit for this format.
   */
  public void setDisplayUnit(TLcdAltitudeUnit aDisplayUnit) {
    displayUnit = aDisplayUnit;

    if (formats != null) {
      Iterator<Format> formatIterator = formats.iterator();
      boolean formatFound = false;

      // The search stops at the first format whose unit name and symbol both match the display
      // unit.
      while (formatIterator.hasNext() && !formatFound) {
        ShpFeatureFile wrapper = (ShpFeatureFile) formatIterator.next();
        TLinISO19103MeasureFormat delegateFormat = (TLinISO19103MeasureFormat) wrapper.getDelegateFormat();

        if (aDisplayUnit.getUOMName().equals(delegateFormat.getUOM().getUOMName()) &&
            aDisplayUnit.getUOMSymbol().equals(delegateFormat.getUOM().getUOMSymbol())) {
          // Adding an existing wrapper again is how the list is told which format is used for the
          // new display unit.
          formats.add(wrapper);
          formatFound = true;
        }
      }

      // if no TLcdAltitudeUnit was found with correct name and symbol then we create it.
      if (!formatFound) {
        // Units not found in the list get a new format configured with the current settings.
        TLinISO19103MeasureFormat measureFormat = new TLinISO19103MeasureFormat(aDisplayUnit, false);
        configureFormat(measureFormat);
        formats.add(new ShpFeatureFile(measureFormat, programUnit));
      }
    }

    // Choosing the display unit resets the alignment: left for flight level, right otherwise,
    // overriding any earlier setUnitAlignment call.
    setUnitAlignment(alignmentFor(aDisplayUnit));
  }

  private Alignment alignmentFor(TLcdAltitudeUnit aAltitudeUnit) {
    if (aAltitudeUnit == TLcdAltitudeUnit.FLIGHT_LEVEL) {
      return Alignment.LEFT;
    } else {
      return Alignment.RIGHT;
    }
  }

  /**
   * Indicates whether the unit short name is added to formatted string.
   */
  public boolean isAddUnitShortName() {
    return addUnitShortName;
  }

  /**
   * Sets whether the unit short name is added to formatted string.
   */
  public void setAddUnitShortName(boolean aAddUnitShortName) {
    addUnitShortName = aAddUnitShortName;

    if (formats != null) {
      Iterator<Format> formatIterator = formats.iterator();
      while (formatIterator.hasNext()) {
        ShpFeatureFile wrapper = (ShpFeatureFile) formatIterator.next();
        TLinISO19103MeasureFormat delegateFormat = (TLinISO19103MeasureFormat) wrapper.getDelegateFormat();
        delegateFormat.setAddUOMName(aAddUnitShortName);
      }
    }
  }

  /**
   * Returns the current Alignment.
   */
  public Alignment getUnitAlignment() {
    return unitAlignment;
  }

  /**
   * Sets the Alignment for the unit short name.
   */
  public void setUnitAlignment(Alignment aUnitAlignment) {
    unitAlignment = aUnitAlignment;

    if (formats != null) {
      // Only the active format is realigned; the other formats keep their alignment.
      ShpFeatureFile activeFormat = (ShpFeatureFile) formats.getActiveFormat();
      TLinISO19103MeasureFormat delegateFormat = (TLinISO19103MeasureFormat) activeFormat.getDelegateFormat();

      delegateFormat.setLeftAligned(aUnitAlignment == Alignment.LEFT);
    }
  }

  /**
   * Returns the fraction digit count for formatting.
   */
  public int getFractionDigits() {
    return fractionDigits;
  }

  /**
   * Sets the fraction digit count for formatting.
   */
  public void setFractionDigits(int aFractionDigitCount) {
    // The same value is used as both minimum and maximum, so the digit count is fixed.
    fractionDigits = aFractionDigitCount;

    if (formats != null) {
      Iterator<Format> formatIterator = formats.iterator();
      while (formatIterator.hasNext()) {
        ShpFeatureFile wrapper = (ShpFeatureFile) formatIterator.next();
        TLinISO19103MeasureFormat delegateFormat = (TLinISO19103MeasureFormat) wrapper.getDelegateFormat();
        delegateFormat.setMinimumFractionDigits(aFractionDigitCount);
        delegateFormat.setMaximumFractionDigits(aFractionDigitCount);
      }
    }
  }

  /**
   * Returns what NaN is formatted to.
   */
  public String getNaNString() {
    return naNString;
  }

  /**
   * Sets what NaN is formatted to.
   */
  public void setNaNString(String aNaNString) {
    naNString = aNaNString;

    if (formats != null) {
      Iterator<Format> formatIterator = formats.iterator();
      while (formatIterator.hasNext()) {
        ShpFeatureFile wrapper = (ShpFeatureFile) formatIterator.next();
        TLinISO19103MeasureFormat delegateFormat = (TLinISO19103MeasureFormat) wrapper.getDelegateFormat();
        delegateFormat.setNaNString(aNaNString);
      }
    }
  }

  /**
   * Builds one format per known altitude unit, each aligned by alignmentFor, then reselects the
   * display unit so it becomes active and keeps the current unit alignment.
   */
  private void createFormats() {
    TLcdAltitudeUnit[] altitudeUnits = TLcdAltitudeUnit.getAllAltitudeUnits();
    List<Format> formatlist = new Vector<Format>();

    for (TLcdAltitudeUnit unit : altitudeUnits) {
      TLinISO19103MeasureFormat measureFormat = new TLinISO19103MeasureFormat(unit, alignmentFor(unit) == Alignment.LEFT);
      configureFormat(measureFormat);
      formatlist.add(new ShpFeatureFile(measureFormat, programUnit));
    }
    formats = new ILcdSHPEditableMeasureList(formatlist);
    Alignment alignment = unitAlignment;
    setDisplayUnit(getDisplayUnit());
    setUnitAlignment(alignment);
  }

  /**
   * Grouping is turned off, so large values print without thousands separators.
   */
  private void configureFormat(TLinISO19103MeasureFormat aMeasureFormat) {
    aMeasureFormat.setAddUOMName(addUnitShortName);
    aMeasureFormat.setGroupingUsed(false);
    aMeasureFormat.setMaximumFractionDigits(fractionDigits);
    aMeasureFormat.setMinimumFractionDigits(fractionDigits);
    aMeasureFormat.setNaNString(naNString);
  }

  public StringBuffer format(Object aObject, StringBuffer aStringBufferToAppendTo, FieldPosition aFieldPosition) {
    if (!(aObject instanceof Number)) {
      // Only Numbers are accepted.
      throw new IllegalArgumentException("TLcdSpeedFormat: format[" + aObject + "]: not a Number");
    }
    // Formats are built here on first use.
    if (formats == null) {
      createFormats();
    }
    // The value is tagged with the program unit; the active format converts it to the display
    // unit.
    aObject = new TLcdISO19103Measure(((Number) aObject).doubleValue(), programUnit);
    FieldPosition pos = aFieldPosition;
    // The public field constants are mapped onto new FieldPosition objects so the delegate does
    // not change the caller's; their indices are copied back afterwards.
    if (aFieldPosition.getField() == NUMBER_FIELD) {
      pos = new FieldPosition(1);
    } else if (aFieldPosition.getField() == UNIT_FIELD) {
      pos = new FieldPosition(2);
    }
    StringBuffer result = formats.format(aObject, aStringBufferToAppendTo, pos);
    aFieldPosition.setBeginIndex(pos.getBeginIndex());
    aFieldPosition.setEndIndex(pos.getEndIndex());
    return result;
  }

  public Object parse(String aString) throws IllegalArgumentException {
    try {
      return parseObject(aString);
    } catch (ParseException e) {
      throw new IllegalArgumentException(e);
    }
  }

  public Object parseObject(String aString, ParsePosition aParsePosition) {
    if (formats == null) {
      createFormats();
    }

    Object o = formats.parseObject(aString, aParsePosition);

    if (o instanceof ILcdISO19103Measure) {
      ILcdISO19103Measure measure = (ILcdISO19103Measure) o;

      // A parsed measure is reduced to its plain value.
      return measure.getValue();
    }

    return o;
  }

  /**
   * Formats an altitude value into a string in the current display unit.
   */
  public String formatAltitude(double aAltitude) {
    return formatAltitude(aAltitude, new StringBuffer(), defaultFieldPosition).toString();
  }

  /**
   * Formats an altitude value into the specified string buffer, in the current display unit.
   */
  public StringBuffer formatAltitude(double aAltitude, StringBuffer aToAppendToSFCT) {
    return formatAltitude(aAltitude, aToAppendToSFCT, defaultFieldPosition);
  }

  /**
   * Formats an altitude value into the specified string buffer, in the current display unit.
   */
  public StringBuffer formatAltitude(double aAltitude, StringBuffer aToAppendToSFCT, FieldPosition aFieldPosition) {
    return format(aAltitude, aToAppendToSFCT, aFieldPosition);
  }

  /**
   * Parses an altitude from the given String, in the current display unit.
   *
   * @throws ParseException if can't parse the string.
   */
  public double parseAltitude(String aAltitudeString) throws ParseException {

    return parseAltitude(aAltitudeString, new ParsePosition(0));
  }

  /**
   * Parses an altitude from the given String, starting at position <code>aParsePosition</code>.
   * If successful, <code>aParsePosition</code> is update to the index after the end of
   * the altitude value, in the current display unit.
   * <p>
   * If the parsing operation fails, a ParseException is thrown and the state of <code>aParsePosition</code>
   * is not defined.
   *
   * @throws ParseException if and only if the parse operation failed.
   *
   */
  public double parseAltitude(String aAltitudeString, ParsePosition aParsePosition) throws ParseException {
    // An empty string fails at once with error offset 0, before formats are built.
    if (aAltitudeString.length() == 0) {
      throw new ParseException("An empty string cannot be converted to an altitude", 0);
    }
    Object o = parseObject(aAltitudeString, aParsePosition);
    if (o instanceof Number) {
      return ((Number) o).doubleValue();
    }
    // Any non-numeric result, including null from a failed parse, becomes a ParseException at the
    // error index the parse reported.
    throw new ParseException("The altitude could not be parsed", aParsePosition.getErrorIndex());
  }

  /**
   * Returns a clone of this object. This copy contains the same information as the original.
   */
  public Object clone() {
    // super.clone copies every field, so the unit and alignment assignments below only restate
    // them.
    TLcdAltitudeFormat clone = (TLcdAltitudeFormat) super.clone();

    //The formats are cloned so that the clone does not share them with the original.
    clone.programUnit = programUnit;
    clone.displayUnit = displayUnit;
    // When formats were never built, the clone builds its own on first use.
    if (formats != null) {
      clone.formats = (ILcdSHPEditableMeasureList) formats.clone();
    }
    clone.unitAlignment = unitAlignment;

    return clone;
  }
}
