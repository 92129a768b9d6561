package com.luciad.internal.lucy.text;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.internal.samples.common.text.GridPointFormat;
import com.luciad.text.TLcdAltitudeFormat;
import com.luciad.text.TLcdDistanceFormat;
import com.luciad.transformation.ILcdModelModelTransformation;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdAltitudeUnit;
import com.luciad.util.TLcdDistanceUnit;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * The ModelPointFormat creates a formatter that reads a text and parses it into longitude latitude point,
 * grid point and <code>Z</code> coordinate
 *
 * @see LonLatFormats LonLatFormats
 */
public class ModelPointFormat extends Format {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ModelPointFormat.class.getName());

  public static final ModelPointFormat instance = new ModelPointFormat();
  private static final String unknownText = "?";
  /**
   * This default geodetic reference is used when no model reference is given to this format.
   * The reference is the default {@link TLcdGeodeticReference}.
   */
  private static final ILcdModelReference defaultGeodeticReference = new TLcdGeodeticReference(new TLcdGeodeticDatum());

  // fields that add extra functions on top of the point format
  private Format lonLatPointFormat = LonLatFormats.DEFAULT;
  private Format altitudeFormat = new TLcdAltitudeFormat(TLcdAltitudeUnit.METRE);

  private GridPointFormat gridPointFormat = new GridPointFormat();
  private TLcdDistanceFormat distanceFormat = new TLcdDistanceFormat(TLcdDistanceUnit.METRE_UNIT);
  private DecimalFormat decimalFormat = new DecimalFormat();

  private ILcdModelModelTransformation modelTransformation;

  private ILcdModelReference displayReference;
  private ILcdModelReference defaultProgramReference = defaultGeodeticReference;

  /**
   * The no-argument constructor uses TLcdGeoReference2GeoReference, so points are only transformed
   * once a display reference is set.
   */
  public ModelPointFormat() {
    this(TLcdGeoReference2GeoReference.class);
  }

  /**
   * A class that cannot be instantiated or cast is logged and leaves the previous transformation
   * in place; a null class clears it, which turns transformation off.
   */
  public ModelPointFormat(Class aModelModelTransformationClass) {
    setModelModelTransformationClass(aModelModelTransformationClass);
    init();
  }

  /**
   * init() runs twice on this path, which is harmless because it only sets fixed values on
   * decimalFormat.
   */
  public ModelPointFormat(ILcdModelReference aViewReference) {
    this();
    setDisplayReference(aViewReference);
    init();
  }

  /**
   * The fallback distance format prints exactly two fraction digits with no grouping, for example
   * 1234.5 becomes "1234.50".
   */
  private void init() {
    decimalFormat.setMinimumFractionDigits(2);
    decimalFormat.setMaximumFractionDigits(2);
    decimalFormat.setGroupingUsed(false);
  }

  /**
   * Sets the transformation class that is responsible for converting
   * program model coordinates into user model coordinates. The default
   * constructor uses TLcdGeoReference2GeoReference.
   *
   * @param aModelModelTransformationClass the transformation class.
   */
  public synchronized void setModelModelTransformationClass(Class aModelModelTransformationClass) {
    // The new transformation receives the current display reference right away, so swapping the
    // class later keeps the destination that was already set.
    try {
      modelTransformation = (ILcdModelModelTransformation) aModelModelTransformationClass.newInstance();
      if (displayReference != null) {
        modelTransformation.setDestinationReference(displayReference);
      }
    } catch (InstantiationException e) {
      sLogger.error("Could not instantiate a " + aModelModelTransformationClass.getName()
                    + " as a model to model transformation. Instantiation exception:" + e.getMessage() + ".");
    } catch (IllegalAccessException e) {
      sLogger.error("Could not instantiate a " + aModelModelTransformationClass.getName()
                    + " as a model to model transformation. Illegal access exception:" + e.getMessage() + ".");
    } catch (ClassCastException e) {
      sLogger.error("Could not instantiate a " + aModelModelTransformationClass.getName()
                    + " as a model to model transformation. The class does not implement ILcdModelModelTransformation:" + e.getMessage() + ".");
    } catch (NullPointerException e) {
      // A null class reaches here through newInstance on null, and the format then copies points
      // unchanged.
      modelTransformation = null;
    }
  }

  /**
   * Return the view model reference.
   * @return the view model reference.
   */
  public synchronized ILcdModelReference getDisplayReference() {
    return displayReference;
  }

  /**
   * Sets the view model reference to the specified model reference.
   * @param aViewReference a model reference.
   */
  public synchronized void setDisplayReference(ILcdModelReference aViewReference) {
    // A null display reference is stored but not pushed to the transformation; isTransforming()
    // then returns false, so points pass through untransformed.
    displayReference = aViewReference;
    if (modelTransformation != null && displayReference != null) {
      modelTransformation.setDestinationReference(displayReference);
    }

    // For a grid display reference the distance format is chosen once here, and pointFormatFor
    // will not reselect it while a display reference is set.
    if (displayReference instanceof ILcdGridReference) {
      gridPointFormat.setDistanceFormat(selectDistanceFormat((ILcdGridReference) displayReference));
    }
  }

  /**
   * Return the model reference the method #parseObject(String, ParsePosition) will assume to use by default when no reference is specified for its input.
   * @return the default model reference.
   */
  public ILcdModelReference getDefaultProgramReference() {
    return defaultProgramReference;
  }

  /**
   * Set the model reference the method #parseObject(String, ParsePosition) will assume to use by default when no reference is specified for its input.
   * @param aDefaultProgramModelReference the default model reference.
   */
  public void setDefaultProgramReference(ILcdModelReference aDefaultProgramModelReference) {
    defaultProgramReference = aDefaultProgramModelReference;
  }

  /**
   * Picks the distance unit whose metre factor exactly equals the grid's unit of measure, for
   * example 1.0 for metres. Matching uses ==, so a factor that differs slightly falls back to the
   * plain two-decimal format.
   */
  private Format selectDistanceFormat(ILcdGridReference aGridReference) {
    double unit_of_measure = aGridReference.getUnitOfMeasure();
    TLcdDistanceUnit[] distance_units = TLcdDistanceUnit.getAllDistanceUnits();
    for (int index = 0; index < distance_units.length; index++) {
      TLcdDistanceUnit distance_unit = distance_units[index];
      if (distance_unit != null && distance_unit.getToMetreFactor() == unit_of_measure) {
        // The shared distanceFormat is modified in place, so user and program unit are the same
        // and no unit conversion happens.
        distanceFormat.setUserUnit(distance_unit);
        distanceFormat.setProgramUnit(distance_unit);
        return distanceFormat;
      }
    }

    return decimalFormat;
  }

  /**
   * Return the format used to convert longitude latitude points into a String.
   * @return the longitude latitude format.
   */
  public Format getLonLatPointFormat() {
    return lonLatPointFormat;
  }

  /**
   * Set the format to use for converting longitude latitude points to strings and vice versa.
   * @param aLonLatPointFormat the new longitude latitude format.
   */
  public void setLonLatPointFormat(Format aLonLatPointFormat) {
    lonLatPointFormat = aLonLatPointFormat;
  }

  /**
   * Return the format used to convert altitudes to a String.
   * @return the altitude format.
   */
  public Format getAltitudeFormat() {
    return altitudeFormat;
  }

  /**
   * Set the format to use for converting altitude values to Strings and vice versa.
   * @param aAltitudeFormat the new altitude format.
   */
  public void setAltitudeFormat(Format aAltitudeFormat) {
    altitudeFormat = aAltitudeFormat;
  }

  // Implementations of Format's abstract methods.
  public StringBuffer format(Object anObject,
                             StringBuffer aResult,
                             FieldPosition aFieldPos) {
    // Formatting through the Format API always assumes the point is in the default program
    // reference.
    if (anObject instanceof ILcdPoint) {
      formatPointTo((ILcdPoint) anObject, defaultProgramReference, aFieldPos, aResult);
    } else {
      throw new IllegalArgumentException("Object to format must be a ILcdPoint");
    }
    return aResult;
  }

  /**
   * Converts a model point into a String in the user-defined format.
   *
   * @param aPoint the model point that is going to be converted to a String.
   * @param aModelReference the model reference of <code>aPoint</code>
   * @return a String representing <code>aPoint</code> in the user-defined format.
   */
  public String formatPoint(ILcdPoint aPoint, ILcdModelReference aModelReference) {
    StringBuffer point_buffer = new StringBuffer();
    formatPointTo(aPoint, aModelReference, new FieldPosition(0), point_buffer);
    return point_buffer.toString();
  }

  /**
   * Appends a String representation of a model point to an existing StringBuffer.
   *
   * @param aPoint the model point that is going to be converted to a String.
   * @param aModelReference the model reference of <code>aPoint</code>
   * @param aResultPos on input: an alignment field, if desired; on output: the
   * offsets of the alignment field
   */
  public void formatPointTo(ILcdPoint aPoint, ILcdModelReference aModelReference, FieldPosition aResultPos, StringBuffer aResultBuf) {
    formatPointAndZTo(aPoint, aModelReference, aResultPos, aResultBuf, null, null);
  }

  /**
   * Appends a String representation of a model point to an existing StringBuffer.
   *
   * @param aPoint the model point that is going to be converted to a String.
   * @param aModelReference the model reference of <code>aPoint</code>
   * @param aPointResultPos on input: an alignment field, if desired; on output: the
   * offsets of the alignment field
   */
  public void formatPointAndZTo(ILcdPoint aPoint, ILcdModelReference aModelReference,
                                FieldPosition aPointResultPos, StringBuffer aPointResultBuf,
                                FieldPosition aZResultPos, StringBuffer aZResultBuf) {
    // When a transformation fails, every requested buffer gets "?" instead of an exception.
    try {
      ILcdPoint converted_point = toDisplayPoint(aPoint, aModelReference);

      // There is a point in the program model
      if (aPointResultBuf != null) {
        pointFormatFor(aModelReference).format(converted_point, aPointResultBuf, aPointResultPos);
      }
      if (aZResultBuf != null) {
        altitudeFormat.format(converted_point.getZ(), aZResultBuf, aZResultPos);
      }
    } catch (TLcdOutOfBoundsException e) {
      if (aPointResultBuf != null) {
        aPointResultBuf.append(unknownText);
      }
      if (aZResultBuf != null) {
        aZResultBuf.append(unknownText);
      }
    }
  }

  /**
   * This method returns a String representation of the <code>Z</code> coordinate of a model point
   * in the user-defined format.
   * @param aPoint the model point for which to return the <code>Z</code> coordinate in a String.
   * @param aModelReference the model reference of <code>aPoint</code>
   * @return a String representing the <code>Z</code> coordinate of <code>aPoint</code> in the user-defined format.
   */
  public String formatZ(ILcdPoint aPoint, ILcdModelReference aModelReference) {
    StringBuffer z_buffer = new StringBuffer();
    formatZTo(aPoint, aModelReference, new FieldPosition(0), z_buffer);
    return z_buffer.toString();
  }

  /**
   * Appends a String representation of the <code>Z</code> coordinate of a model point to an existing StringBuffer.
   *
   * @param aPoint the model point for which to return the <code>Z</code> coordinate in a String.
   * @param aModelReference the model reference of <code>aPoint</code>
   * @param aResultPos on input: an alignment field, if desired; on output: the
   * offsets of the alignment field
   */
  public void formatZTo(ILcdPoint aPoint, ILcdModelReference aModelReference, FieldPosition aResultPos, StringBuffer aResultBuf) {
    formatPointAndZTo(aPoint, aModelReference, null, null, aResultPos, aResultBuf);
  }

  // Implementations of Format's abstract methods.
  public Object parseObject(String aText,
                            ParsePosition aPointStatus) {
    // Format's contract reports failure as a null result with the index unchanged, so any
    // ParseException is turned into that.
    int start_index = aPointStatus.getIndex();
    Object parsed_object = null;
    try {
      parsed_object = parsePointAt(aText, defaultProgramReference, aPointStatus);
    } catch (ParseException exception) {
      aPointStatus.setIndex(start_index);
    }
    return parsed_object;
  }

  /**
   * Converts the String that represents a point in the user-defined format
   * to the corresponding point.
   * @param aText The String representing a point.
   * @param aModelReference the model reference of the point returned by this method
   * @return a model point expressed in <code>aModelReference</code>.
   * @throws java.text.ParseException if the given string cannot be parsed as a valid point.
   */
  public ILcdPoint parsePoint(String aText, ILcdModelReference aModelReference) throws ParseException {
    ParsePosition point_status = new ParsePosition(0);
    ILcdPoint point = parsePointAt(aText, aModelReference, point_status);
    // An index still at 0 after parsing means nothing was consumed, which counts as failure.
    if (point_status.getIndex() == 0) {
      throw new ParseException("TLcyPointFormat.parsePoint(String, ILcdModelReference) failed", point_status.getErrorIndex());
    }
    return point;    
  }

  /**
   * Converts the String that represents a point at the specific position and returns the given point in the given reference.
   *
   * @param aText The String representing a point.
   * @param aModelReference the model reference of the point returned by this method
   * @param aPointStatus a ParsePosition object specifying where to start (<code>getIndex</code>)
   * parsing the point string. On exit, this object is updated in case of error (<code>getErrorIndex</code>)
   * @return a model point expressed in <code>aModelReference</code>.
   */
  public ILcdPoint parsePointAt(String aText, ILcdModelReference aModelReference, ParsePosition aPointStatus) throws ParseException {
    ILcd3DEditablePoint point3D = new TLcdXYZPoint();
    parsePointInto(aText, aModelReference, aPointStatus, point3D);
    return point3D;
  }

  /**
   * Converts the String that represents a point at the specific position and stores the given point in the given reference.
   *
   * @param aText The String representing a point.
   * @param aModelReference the model reference of <code>aModelPoint</code>
   * @param aPointStatus a ParsePosition object specifying where to start (<code>getIndex</code>)
   * parsing the point string. On exit, this object is updated in case of error (<code>getErrorIndex</code>)
   * @param aModelPoint a model point where the result will be stored. This point must not be <code>null</code>. This method will move it.
   */
  public void parsePointInto(String aText, ILcdModelReference aModelReference,
                             ParsePosition aPointStatus,
                             ILcd3DEditablePoint aModelPoint) throws ParseException {
    parsePointAndZ(aText, null, aModelReference, aPointStatus, null, aModelPoint);
  }

  /**
   * Converts the String that represents a point at the specific position and stores the given <code>Z</code> coordinate in the given point,
   * specified in the given reference.
   *
   * @param aPointText The String representing a point.
   * @param aZText The String representing a <code>Z</code> coordinate.
   * @param aModelReference the model reference of <code>aModelPoint</code>
   * @param aPointStatus a ParsePosition object specifying where to start (<code>getIndex</code>)
   * parsing the point string. On exit, this object is updated in case of error (<code>getErrorIndex</code>)
   * @param aZStatus a ParsePosition object specifying where to start (<code>getIndex</code>)
   * parsing the Z coordinate string. On exit, this object is updated in case of error (<code>getErrorIndex</code>)
   * @param aModelPoint a model point where the result will be stored. This point must not be <code>null</code>. This method will move it.
   */
  public void parsePointWithZInto(String aPointText, String aZText, ILcdModelReference aModelReference,
                                  ParsePosition aPointStatus, ParsePosition aZStatus,
                                  ILcd3DEditablePoint aModelPoint) throws ParseException {
    parsePointAndZ(aPointText, aZText, aModelReference, aPointStatus, aZStatus, aModelPoint);
  }

  /**
   * A Z string is parsed only when both aZText and aZStatus are non-null; otherwise Z comes from
   * the parsed point text alone. The point and Z are both parsed before anything is converted, so
   * a Z error leaves aModelPoint3D untouched.
   */
  private void parsePointAndZ(String aPointText, String aZText,
                              ILcdModelReference aModelReference,
                              ParsePosition aPointStatus, ParsePosition aZStatus,
                              ILcd3DEditablePoint aModelPoint3D) throws ParseException {
    int point_start_index = aPointStatus.getIndex();
    int z_start_index = 0;
    if (aZText != null && aZStatus != null) {
      z_start_index = aZStatus.getIndex();
    }
    ILcdPoint view_point = (ILcdPoint) pointFormatFor(aModelReference).parseObject(aPointText, aPointStatus);

    if (view_point == null) {
      // Reset the position and report the error.
      aPointStatus.setIndex(point_start_index);
      throw new ParseException("Could not parse point", aPointStatus.getErrorIndex());
    }

    Number z_number = null;
    if (aZText != null && aZStatus != null) {
      z_number = (Number) altitudeFormat.parseObject(aZText, aZStatus);
      if (z_number == null) {
        aZStatus.setIndex(z_start_index);
        throw new ParseException("Could not parse z", aZStatus.getErrorIndex());
      }
    }
    
    // Parse was successful, we transform the view co-ordinates to the program's co-ordinates
    try {
      if (aZText != null && aZStatus != null) {
        ILcd3DEditablePoint view_point_3d;
        // The parsed point is reused when it can already be edited in 3D; otherwise it is copied,
        // so the parser's result is never required to be editable.
        if (view_point instanceof ILcd3DEditablePoint) {
          view_point_3d = (ILcd3DEditablePoint) view_point;
        } else {
          view_point_3d = view_point.cloneAs3DEditablePoint();
        }
        view_point_3d.move3D(view_point.getX(), view_point.getY(), z_number.doubleValue());
        toModelPoint(view_point_3d, aModelReference, aModelPoint3D);
      } else {
        toModelPoint(view_point, aModelReference, aModelPoint3D);
      }
    } catch (TLcdOutOfBoundsException e) {
      aPointStatus.setIndex(point_start_index);
      // The error offset is the start of the point text, because conversion failure concerns the
      // whole point rather than one character.
      throw new ParseException("Could not convert point[" + view_point + "] in reference[" + getDisplayReference() + "] to reference[" + aModelReference + "]", point_start_index);
    }
  }

  /**
   * Converts a String into a <code>Z</code> coordinate for the specified model coordinates in the user-defined format.
   * @param aZText The string that is going to be converted to a <code>Z</code> coordinate.
   * @param aX an X coordinate expressed in <code>aModelReference</code>.
   * @param aY an Y coordinate expressed in <code>aModelReference</code>.
   * @param aModelReference the model reference of <code>aX</code> and <code>aY</code>
   * @return the <code>Z</code> coordinate expressed in <code>aModelReference</code>.
   * @throws java.text.ParseException if the given string cannot be parsed as a valid <code>Z</code> coordinate.
   */
  public double parseZ(String aZText,
                       double aX, double aY, ILcdModelReference aModelReference) throws ParseException {
    TLcdXYZPoint model_point = new TLcdXYZPoint();
    model_point.move2D(aX, aY);    
    parseZInto(aZText, aModelReference, new ParsePosition(0), model_point);
    return model_point.getZ();
  }

  /**
   * Converts a String that represents a <code>Z</code> coordinate in the user-defined format and stores the <code>Z</code> coordinate in a 3D point
   * expressed in the specified reference.
   * @param aZText The string that is going to be converted to a <code>Z</code> coordinate.
   * @param aModelReference the model reference of <code>aModelPoint</code>
   * @param aZStatus a ParsePosition object specifying where to start (<code>getIndex</code>)
   * parsing the Z coordinate string. On exit, this object is updated in case of error (<code>getErrorIndex</code>)
   * @param aModelPoint3D a 3D point expressed in <code>aModelReference</code>. This point must not be <code>null</code>.
   * This method will move its <code>Z</code> coordinate.
   */
  public void parseZInto(String aZText, ILcdModelReference aModelReference,
                         ParsePosition aZStatus,
                         ILcd3DEditablePoint aModelPoint3D) throws ParseException {
    int z_start_index = aZStatus.getIndex();
    Number z_number = (Number) altitudeFormat.parseObject(aZText, aZStatus);
    if (z_number == null) {
      aZStatus.setIndex(z_start_index);
      throw new ParseException("Could not parse z", aZStatus.getErrorIndex());
    }

    // Parse was successful, we set the Z in view co-ordinates and transform back to the program's co-ordinates
    try {
      // Z is given in display coordinates, so the model point is taken to the display, has its Z
      // replaced, and is brought back. Its X and Y may change slightly on that round trip.
      ILcd3DEditablePoint view_point = toDisplayPoint(aModelPoint3D, aModelReference);
      view_point.move3D(view_point.getX(), view_point.getY(), z_number.doubleValue());
      toModelPoint(view_point, aModelReference, aModelPoint3D);
    } catch (TLcdOutOfBoundsException e) {
      aZStatus.setIndex(z_start_index);
      throw new ParseException("Could not convert point[" + aModelPoint3D.getX() + ", " + aModelPoint3D.getY() + ", " + z_number.doubleValue() + "] between references [" + aModelReference + "] and [" + getDisplayReference() + "]", z_start_index);
    }
  }

  /**
   * Returns the display reference if it is set. Otherwise, returns the given model reference,
   * or the default program reference if the given model reference is <code>null</code>.
   * @param aModelReference a model reference.
   * @return the resolved model reference.
   */
  private ILcdModelReference resolveReference(ILcdModelReference aModelReference) {
    // Precedence is display reference, then the given reference, then the default program
    // reference.
    ILcdModelReference displayModelReference = getDisplayReference();
    if (displayModelReference != null) {
      return displayModelReference;} else if (aModelReference != null) {
      return aModelReference;
    } else // both are null
    {
      return defaultProgramReference;
    }
  }

  private Format pointFormatFor(ILcdModelReference aModelReference) {
    ILcdModelReference reference = resolveReference(aModelReference);

    // Any reference that is not geodetic is cast to ILcdGridReference, so another reference type
    // here causes a ClassCastException.
    if (reference instanceof ILcdGeodeticReference) {
      return lonLatPointFormat;
    } else {
      // Without a display reference the grid distance format follows each call's reference, which
      // mutates shared state and is not synchronized.
      if (displayReference == null) {
        gridPointFormat.setDistanceFormat(selectDistanceFormat((ILcdGridReference) reference));
      }
      return gridPointFormat;
    }
  }

  private boolean isTransforming() {
    return modelTransformation != null && getDisplayReference() != null;
  }

  /**
   * These methods are synchronized because the one shared transformation gets its source reference
   * reset on every call.
   */
  private synchronized ILcd3DEditablePoint toDisplayPoint(ILcdPoint aPoint, ILcdModelReference aModelReference) throws TLcdOutOfBoundsException {
    ILcd3DEditablePoint view_point = new TLcdXYZPoint();
    if (isTransforming()) {
      // A null model reference is taken as the default program reference, which matches
      // resolveReference.
      modelTransformation.setSourceReference(aModelReference != null ? aModelReference : defaultProgramReference);
      // we transform the program's co-ordinates to the view's co-ordinates
      modelTransformation.sourcePoint2destinationSFCT(aPoint, view_point);
    } else {
      view_point.move3D(aPoint);
    }
    return view_point;
  }

  private synchronized void toModelPoint(ILcdPoint aViewPoint,
                                         ILcdModelReference aModelReference,
                                         ILcd3DEditablePoint aModelPoint3D) throws TLcdOutOfBoundsException {
    if (isTransforming()) {
      modelTransformation.setSourceReference(aModelReference != null ? aModelReference : defaultProgramReference);
      modelTransformation.destinationPoint2sourceSFCT(aViewPoint, aModelPoint3D);
    } else {
      aModelPoint3D.move3D(aViewPoint);
    }
  }
}
