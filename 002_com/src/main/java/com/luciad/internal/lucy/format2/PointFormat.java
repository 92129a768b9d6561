package com.luciad.internal.lucy.format2;

import com.luciad.format.AltitudeFormat;
import com.luciad.format.DistanceFormat;
import com.luciad.format.LonLatPointFormat;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.internal.samples.common.format.XYPointFormat;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3d.Editable3DPoint;
import com.luciad.shape.shape3d.XYZPoint;
import com.luciad.transformation.DefaultModelModelTransformation;
import com.luciad.transformation.ModelModelTransformation;
import com.luciad.util.AltitudeUnit;
import com.luciad.util.DistanceUnit;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * To format points.
 */
public class PointFormat extends java.text.Format {

  /**
   * Logger for failures to create the transformation in setModelModelTransformationClass.
   */
  private static Logger sLogger = LoggerFactory.getLogger(PointFormat.class.getName());

  private static final String NO_VALUE_TEXT = "?";
  /**
   * Fallback display reference when neither a model reference nor a call-site reference is given.
   */
  private static final ILcdModelReference GEODETIC_REFERENCE = new TLcdGeodeticReference(new GeodeticDatum());
  /**
   * The default PointFormat without a model reference (will work in the default reference).
   */
  public static final PointFormat DEFAULT = new PointFormat();

  /**
   * Geo references use this format; all other references use distanceFormat.
   */
  private Format latLonFormat = new LonLatPointFormat("lat(+DMS2), lon(+DMS2)");
  private Format zFormat = new AltitudeFormat(AltitudeUnit.METER);
  private XYPointFormat distanceFormat = new XYPointFormat();
  private DistanceFormat unitFormat = new DistanceFormat(DistanceUnit.METRE);
  private DecimalFormat fallbackFormat = new DecimalFormat();

  private ModelModelTransformation modelTransformation;
  private ILcdModelReference modelReference;
  private ILcdModelReference defaultReference = GEODETIC_REFERENCE;

  /**
   * Creates a PointFormat based on a {@link DefaultModelModelTransformation}.
   */
  public PointFormat() {
    // Uses DefaultModelModelTransformation, so points are transformed whenever a model reference
    // is set.
    this(DefaultModelModelTransformation.class);
  }

  /**
   * It parses and formats models points relatively to the given model reference.
   *
   * @param aModelReference the model reference
   */
  public PointFormat(ILcdModelReference aModelReference) {
    this();
    // This must run after this(), so the transformation already exists and receives the model
    // reference as its source. init() has already run; it only sets fixed options, so running it
    // again changes nothing.
    setModelReference(aModelReference);
    this.init();
  }

  /**
   * Creates a PointFormat with the given model to reference transformation.
   * @param aTransformationClass the class that implements the transformation.
   */
  public PointFormat(Class aTransformationClass) {
    setModelModelTransformationClass(aTransformationClass);
    this.init();
  }

  /**
   * The fallback shows two decimals without grouping. For example, 1234.5 becomes "1234.50".
   */
  private void init() {
    fallbackFormat.setMinimumFractionDigits(2);
    fallbackFormat.setMaximumFractionDigits(2);
    fallbackFormat.setGroupingUsed(false);
  }

  /**
   * Set the model to model transformation.
   *
   * @param aTransformationClass The model to model transformation class, for example {@link DefaultModelModelTransformation}
   */
  public synchronized void setModelModelTransformationClass(Class aTransformationClass) {
    // newInstance needs an accessible no-argument constructor. On the first three failures the
    // error is logged and modelTransformation keeps its previous value. During construction that
    // value is null, so points are then copied without transformation.
    try {
      modelTransformation = (ModelModelTransformation) aTransformationClass.newInstance();

      // A transformation created after setModelReference still needs the model reference as its
      // source.
      if (modelReference != null) {
        modelTransformation.setSourceReference(modelReference);
      }
    } catch (InstantiationException e) {
      sLogger.error("Could not instantiate a " + aTransformationClass.getName() + " as a model to model transformation. Instantiation exception:" + e.getMessage() + ".");
    } catch (IllegalAccessException e) {
      sLogger.error("Could not instantiate a " + aTransformationClass.getName() + " as a model to model transformation. Illegal access exception:" + e.getMessage() + ".");
    } catch (ClassCastException e) {
      sLogger.error("Could not instantiate a " + aTransformationClass.getName() + " as a model to model transformation. The class does not implement ILcdModelModelTransformation:" + e.getMessage() + ".");
    } catch (NullPointerException e) {
      // No transformation class given: work without a transformation.
      modelTransformation = null;
    }
  }

  /**
   * Returns the model reference this PointFormat works with.
   * @return the ILcdModelReference this PointFormat works with.
   */
  public synchronized ILcdModelReference getModelReference() {
    return modelReference;
  }

  /**
   * Sets the model reference that will be used by this PointFormat.
   * @param aModelReference the model reference that will be used by this PointFormat.
   */
  public synchronized void setModelReference(ILcdModelReference aModelReference) {
    // A grid reference fixes distanceFormat here, once. A null or geo reference leaves
    // distanceFormat as it was.
    modelReference = aModelReference;
    if (modelTransformation != null && modelReference != null) {
      modelTransformation.setSourceReference(modelReference);
    }
    if (aModelReference instanceof ILcdGridReference) {
      distanceFormat.setDistanceFormat(createDistanceFormat((ILcdGridReference) aModelReference));
    }
  }

  /**
   * Get the default reference that will be used if no model reference is set.
   * @return Returns the default ILcdModelReference.
   */
  public ILcdModelReference getDefaultReference() {
    return defaultReference;
  }

  /**
   * Sets the default reference that will be used if no model reference is set.
   * @param aDefaultReference The default ILcdModelReference to use.
   */
  public void setDefaultReference(ILcdModelReference aDefaultReference) {
    defaultReference = aDefaultReference;
  }

  /**
   * Creates a distance format as a function of the model reference.
   * @param aModelReference The model reference.
   * @return The created format.
   */
  private Format createDistanceFormat(ILcdGridReference aModelReference) {
    // The unit must match the reference factor exactly. For example, a factor of 1.0 matches
    // METER. Any other factor, including a small rounding difference, falls back to plain
    // two-decimal numbers.
    double r = aModelReference.getUnitToMeterFactor();
    DistanceUnit[] units = DistanceUnit.getRegisteredUnits();
    for (int i = 0; i < units.length; i++) {
      // skip possibly null entries.
      DistanceUnit unit = units[i];
      if (unit == null) {
        continue;
      }

      if (unit.getToMeterFactor() == r) {
        // Display and model unit are the same, so values appear in the grid's own unit without
        // conversion.
        unitFormat.setDisplayUnit(unit);
        unitFormat.setModelUnit(unit);
        // Returns the shared unitFormat instance, so a later match changes the unit of the format
        // already in use.
        return unitFormat;
      }
    }

    return fallbackFormat;
  }

  /**
   * Gets the format for the latitude/longitude coordinates when a {@link GeoReference} is set.
   * @return the format for the latitude/longitude coordinates.
   */
  public Format getLatLonFormat() {
    return latLonFormat;
  }

  /**
   * Sets the format for the latitude/longitude coordinates when a {@link GeoReference} is set.
   * @param aLatLonFormat the format for the latitude/longitude coordinates.
   */
  public void setLatLonFormat(Format aLatLonFormat) {
    latLonFormat = aLatLonFormat;
  }

  /**
   * Gets the format for a z coordinate.
   * @return the format for a z coordinate.
   */
  public Format getZFormat() {
    return zFormat;
  }

  /** Sets the format for a z coordinate.
   * @param aZFormat the format for a z coordinate.
   */
  public void setZFormat(Format aZFormat) {
    zFormat = aZFormat;
  }

  /**
   * Formats an object into a format string and appends the string to a StringBuffer.
   *
   * @param anObject the object to format
   * @param toAppendTo where the text is to be appended
   * @param aPos on input: an alignment field, if desired. On output: the offsets of the alignment field.
   * @return the StringBuffer passed in as toAppendTo
   *
   * @throws IllegalArgumentException if anObject is not an ILcdPoint.
   */
  @Override
  public StringBuffer format(Object anObject, StringBuffer toAppendTo, FieldPosition aPos) {
    // Formats into defaultReference, not into the model reference.
    if (anObject instanceof ILcdPoint) {
      formatPoint((ILcdPoint) anObject, defaultReference, aPos, toAppendTo);
      return toAppendTo;
    } else {
      throw new IllegalArgumentException("Object to format must be a ILcdPoint");
    }
  }

  /**
   * Returns a string representation of the given point's x and y coordinate in the given reference.
   * @param aPoint the point that should be formatted to a String.
   * @param aReference the reference to use.
   * @return a textual representation of the given point's x and y in the given referene.
   */
  public String formatPointToString(ILcdPoint aPoint, ILcdModelReference aReference) {
    StringBuffer buffer = new StringBuffer();
    formatPoint(aPoint, aReference, new FieldPosition(0), buffer);
    return buffer.toString();
  }

  /**
   * Formats the given point between the given references and appends the resulting string to the endText.
   * @param aPoint the point that should be formatted.
   * @param aReference the reference that should be used to display the point.  If null the default reference will be used.
   * @param aFieldPos the field position.
   * @param endText the text to which the string should be added.
   */
  public void formatPoint(ILcdPoint aPoint, ILcdModelReference aReference, FieldPosition aFieldPos, StringBuffer endText) {
    formatPointWithZ(aPoint, aReference, aFieldPos, endText, null, null);
  }

  /**
   * Formats the x and y and/or the z of the given point in the given reference.
   * If the point cannot be transformed, "?" is appended instead.
   * @param aPoint the point that should be formatted.
   * @param aReference the reference to use.
   * @param aPos String position for the point.
   * @param aPointText The buffer for the point, or null.
   * @param aZPos The position for z.
   * @param aZText The buffer for z, or null.
   */
  public void formatPointWithZ(ILcdPoint aPoint, ILcdModelReference aReference, FieldPosition aPos, StringBuffer aPointText, FieldPosition aZPos, StringBuffer aZText) {
    // The point is transformed once for both buffers. A null buffer skips its part. If the point
    // cannot be transformed, "?" goes into every non-null buffer instead.
    try {
      ILcdPoint iPoint = transformFromModel(aPoint, aReference);

      if (aPointText != null) {
        selectFormat(aReference).format(iPoint, aPointText, aPos);
      }

      if (aZText != null) {
        zFormat.format(Double.valueOf(iPoint.getZ()), aZText, aZPos);
      }
    } catch (TLcdOutOfBoundsException e) {
      if (aPointText != null) {
        aPointText.append(NO_VALUE_TEXT);
      }
      if (aZText != null) {
        aZText.append(NO_VALUE_TEXT);
      }
    }
  }

  /**
   * Returns a string representation of the given point's z coordinate in the given reference, without the x and y.
   * @param aPoint the point that should be formatted to a String.
   * @param aReference the reference to use.
   * @return a textual representation of the given point's z in the given referene.
   */
  public String formatZToString(ILcdPoint aPoint, ILcdModelReference aReference) {
    StringBuffer buffer = new StringBuffer();
    formatZ(aPoint, aReference, new FieldPosition(0), buffer);
    return buffer.toString();

  }

  /**
   * Only the z will be formatted, not the x and y.
   *
   * @param aPoint the point whose z should be formatted.
   * @param aReference the reference to use.
   * @param aFieldPos String position for the z.
   * @param aZText The buffer for the z.
   */
  public void formatZ(ILcdPoint aPoint, ILcdModelReference aReference, FieldPosition aFieldPos, StringBuffer aZText) {
    formatPointWithZ(aPoint, aReference, null, null, aFieldPos, aZText);
  }

  /**
   * Gets an object from a text.
   *
   * @param text the text to parse.
   * @param position where parsing is to begin.
   *
   * @return the parsed object, or null if there was no parsable object at the given position.
   */
  @Override
  public Object parseObject(String text, ParsePosition position) {
    // Follows the Format contract: on failure the index is restored and null is returned instead
    // of throwing.
    int startIndex = position.getIndex();
    try {
      return parsePointAt(text, defaultReference, position);
    } catch (ParseException e) {
      position.setIndex(startIndex);
      return null;
    }
  }

  /**
   * Parses a point from a text, presuming that it is represented in the given reference
   * @param aText the text that should be parsed.
   * @param aReference the reference to use as the represenation reference.
   * @return the parsed point in the model reference.
   * @throws java.text.ParseException if the text cannot be parsed.
   */
  public ILcdPoint parsePoint(String aText, ILcdModelReference aReference) throws ParseException {
    ParsePosition pos = new ParsePosition(0);
    ILcdPoint p = parsePointAt(aText, aReference, pos);
    // A parse that consumed no characters counts as failure even when parsePointAt returned
    // normally.
    if (pos.getIndex() == 0) {
      throw new ParseException("TLcyPointFormat.parsePoint(String, ILcdModelReference) failed", pos.getErrorIndex());
    }

    return p;
  }

  /**
   * Parses a point from a text, presuming that it is represented in the given reference
   * @param aText the text that should be parsed.
   * @param aPos where parsing is to begin and output the position where parsing error occured, if relevant
   * @param aReference the reference to use as the representation reference.
   * @return the parsed point in the model reference.
   */
  public ILcdPoint parsePointAt(String aText, ILcdModelReference aReference, ParsePosition aPos) throws ParseException {
    XYZPoint modelPoint = new XYZPoint();

    parsePointInto(aText, aReference, aPos, modelPoint);

    return modelPoint;
  }

  /**
   * Parses a point from a text, presuming that it is represented in the given reference. The given
   * model point will be filled with the formatted point.
   *
   * @param aText the text that should be parsed.
   * @param aPos where parsing is to begin and output the position where parsing error occured, if relevant
   * @param aReference the reference to use as the representation reference.
   * @param aModelPoint the point to be filled.
   *
   * @throws java.text.ParseException if the text cannot be parsed.
   */
  public void parsePointInto(String aText, ILcdModelReference aReference, ParsePosition aPos, Editable3DPoint aModelPoint) throws ParseException {
    parsePointWithZ(aText, null, aReference, aPos, null, aModelPoint);
  }

  /**
   * Parses a point from a text, presuming that it is represented in the given reference. The given
   * model point will be filled with the formatted point.
   *
   * @param aText the text that should be parsed.
   * @param aPos where parsing is to begin and output the position where parsing error occured, if relevant
   * @param aReference the reference to use as the representation reference.
   * @param aModelPoint the point to be filled.
   *
   * @throws java.text.ParseException if the text cannot be parsed.
   */
  public void parsePointWithZInto(String aText, String aZText, ILcdModelReference aReference, ParsePosition aPos, ParsePosition aZPos,
                                  Editable3DPoint aModelPoint) throws ParseException {
    parsePointWithZ(aText, aZText, aReference, aPos, aZPos, aModelPoint);
  }

  private void parsePointWithZ(String aText, String aZText, ILcdModelReference aReference, ParsePosition aPos, ParsePosition aZPos,
                               Editable3DPoint aModelPoint) throws ParseException {
    // Start indices are kept so both positions can be reset on failure. The error index stays as
    // the sub-format set it.
    int pointIndex = aPos.getIndex();
    int zIndex = 0;
    if (aZText != null && aZPos != null) {
      zIndex = aZPos.getIndex();
    }

    // The selected format must return a Point, otherwise this cast throws.
    ILcdPoint p = (ILcdPoint) selectFormat(aReference).parseObject(aText, aPos);
    if (p == null) {
      aPos.setIndex(pointIndex);
      throw new ParseException("Could not parse point", aPos.getErrorIndex());
    }

    Number z = null;
    // z is parsed only when both z text and z position are given. Otherwise the parsed point keeps
    // whatever z the point format produced.
    if (aZText != null && aZPos != null) {
      z = (Number) zFormat.parseObject(aZText, aZPos);
      if (z == null) {
        aZPos.setIndex(zIndex);
        throw new ParseException("Could not parse z", aZPos.getErrorIndex());
      }
    }
    try {
      if (aZText != null && aZPos != null) {
        Editable3DPoint iPoint;
        // An editable parsed point is moved in place. Otherwise a 3D copy is made so the parsed z
        // can be set.
        iPoint = p instanceof Editable3DPoint ? (Editable3DPoint) p : p.cloneAs3DEditablePoint();
        iPoint.move3D(p.getX(), p.getY(), z.doubleValue());
        transformToModel(iPoint, aReference, aModelPoint);
      } else {
        transformToModel(p, aReference, aModelPoint);
      }
    } catch (TLcdOutOfBoundsException e) {
      // A parsed but untransformable point still fails as a whole. The error offset is the start
      // index.
      aPos.setIndex(pointIndex);
      throw new ParseException("Could not convert point[" + p + "] in reference[" + getModelReference() + "] to reference[" +
                               aReference + "]", pointIndex);
    }
  }

  /**
   * Parses a z, presuming that it is represented in the given reference. The given
   * x and y are needed to transform the z to the right reference.
   * @param aText the text that should be parsed.
   * @param aX the x coordinate
   * @param aY the y coordinate
   * @param aReference the z ref
   * @return the parsed z
   * @throws ParseException if the text cannot be parsed.
   */
  public double parseZ(String aText, double aX, double aY, ILcdModelReference aReference) throws ParseException {
    // aX and aY are model coordinates. The point is moved into aReference before z is replaced, so
    // the result can depend on x and y.
    XYZPoint intPoint = new XYZPoint();
    intPoint.move2D(aX, aY);
    parseZInto(aText, aReference, new ParsePosition(0), intPoint);
    return intPoint.getZ();
  }

  /**
   * Parses a z from a text, presuming that it is represented in the given reference. The z of the given
   * model point will be set to the parsed value.
   *
   * @param aText the text that should be parsed.
   * @param aZRef the reference to use as the representation reference.
   * @param aPos where parsing is to begin and output the position where parsing error occured, if relevant
   * @param aModelPoint the point to be filled.
   *
   * @throws java.text.ParseException if the text cannot be parsed.
   */
  public void parseZInto(String aText, ILcdModelReference aZRef, ParsePosition aPos, Editable3DPoint aModelPoint) throws ParseException {
    int pointIndex = aPos.getIndex();
    Number z = (Number) zFormat.parseObject(aText, aPos);
    if (z == null) {
      aPos.setIndex(pointIndex);
      throw new ParseException("Could not parse z", aPos.getErrorIndex());
    }

    try {
      Editable3DPoint iPoint;
      // Round trip: model to display, replace z, then back to model. x and y are kept as the
      // transformation returns them.
      iPoint = transformFromModel(aModelPoint, aZRef);
      iPoint.move3D(iPoint.getX(), iPoint.getY(), z.doubleValue());
      transformToModel(iPoint, aZRef, aModelPoint);
    } catch (TLcdOutOfBoundsException e) {
      aPos.setIndex(pointIndex);
      throw new ParseException("Could not convert point[" + aModelPoint.getX() + ", " + aModelPoint.getY() + ", " + z.doubleValue() + "] between references [" + aZRef + "] and [" + getModelReference() + "]", pointIndex);
    }
  }

  /**
   * Precedence is model reference, then the given reference, then defaultReference. With a model
   * reference set, the display format follows its type whatever reference is passed.
   */
  private ILcdModelReference resolveReference(ILcdModelReference aReference) {
    ILcdModelReference modelRef = getModelReference();
    if (modelRef != null) {
      return modelRef;
    }

    if (aReference != null) {
      return aReference;
    }

    return defaultReference;
  }

  private Format selectFormat(ILcdModelReference aReference) {
    aReference = resolveReference(aReference);

    if (aReference instanceof ILcdGeoReference) {
      return latLonFormat;
    } else {
      // With no model reference, the distance format is rebuilt on every call. A resolved
      // reference that is neither geo nor grid makes the cast throw ClassCastException. With a
      // model reference set, the format chosen in setModelReference is kept.
      if (modelReference == null) {
        distanceFormat.setDistanceFormat(createDistanceFormat((ILcdGridReference) aReference));
      }

      return distanceFormat;
    }
  }

  /**
   * Without both a transformation and a model reference, coordinates are copied as they are.
   */
  private boolean hasTransformation() {
    return modelTransformation != null && getModelReference() != null;
  }

  /**
   * Synchronized because the shared transformation first gets its destination reference and then
   * transforms. Interleaved calls could otherwise use another caller's reference.
   */
  private synchronized Editable3DPoint transformFromModel(ILcdPoint aPoint, ILcdModelReference aTargetReference) throws
          TLcdOutOfBoundsException {
    Editable3DPoint iPoint = new XYZPoint();

    if (hasTransformation()) {
      modelTransformation.setDestinationReference(aTargetReference != null ? aTargetReference : defaultReference);
      modelTransformation.sourceToDestination(aPoint, iPoint);
    } else {
      iPoint.move3D(aPoint);
    }
    return iPoint;
  }

  private synchronized void transformToModel(ILcdPoint aPoint, ILcdModelReference aSourceReference, Editable3DPoint aDestination)
          throws TLcdOutOfBoundsException {
    if (hasTransformation()) {
      modelTransformation.setDestinationReference(aSourceReference != null ? aSourceReference : defaultReference);
      // The display reference is the destination side, so parsing runs destination to source.
      modelTransformation.destinationToSource(aPoint, aDestination);
    } else {
      aDestination.move3D(aPoint);
    }
  }


}
