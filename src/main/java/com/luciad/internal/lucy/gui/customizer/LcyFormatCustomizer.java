/*
 * Holds the java.text formats a customizer panel uses to show and read azimuths, distances,
 * speeds, scales, dates, durations and points. It also offers format and parse helpers that turn
 * null parse results, and out-of-range azimuths, distances and speeds, into ParseException. Each
 * public setter calls its protected apply counterpart, which only stores the format, and then the
 * abstract updateCustomizerPanelFromObject, so subclasses can seed formats without refreshing.
 * Point and altitude formats live in one ModelPointFormat that the ZValueFormat wraps, and
 * applyModelReference pushes the model reference into both.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.internal.lucy.text.AzimuthFormat;
import com.luciad.internal.lucy.text.ModelPointFormat;
import com.luciad.internal.lucy.text.ZValueFormat;
import com.luciad.internal.samples.lucy.text.UserDistanceFormat;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.text.TLcdDistanceFormat;
import com.luciad.text.TLcdDurationFormat;
import com.luciad.text.TLcdSpeedFormat;
import com.luciad.util.TLcdDistanceUnit;
import com.luciad.util.TLcdInterval;
import com.luciad.util.TLcdSpeedUnit;
import com.luciad.util.iso19103.ILcdISO19103Measure;

import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class LcyFormatCustomizer {

  /**
   * Azimuths sit behind the nested DelegatingFormat, so numbers are folded into [0, 2*PI] before
   * formatting; applyAzimuthFormat keeps this wrapping for every new format.
   */
  private Format azimuthFormat = new DelegatingFormat(AzimuthFormat.DMS);
  /**
   * Distances sit behind a UserDistanceFormat; applyDistanceFormat wraps each new format the same
   * way.
   */
  private Format distanceFormat = new UserDistanceFormat(new TLcdDistanceFormat(TLcdDistanceUnit.METRE_UNIT));
  private Format scaleFormat = NumberFormat.getNumberInstance();
  /**
   * Only assigned here and there is no setter, so bulges always use the locale number format.
   */
  private Format bulgeFormat = NumberFormat.getNumberInstance();
  private Format speedFormat = new TLcdSpeedFormat(TLcdSpeedUnit.MS);
  private Format dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  private Format durationFormat = new TLcdDurationFormat("DD {d } HH {h } MM {m } SS.f {s} TLR");

  /**
   * Shared store of the lon-lat and altitude formats and references; pointFormatter below wraps
   * this same instance, so changes here reach both.
   */
  private ModelPointFormat pointFormats = new ModelPointFormat();
  private ZValueFormat pointFormatter = new ZValueFormat(pointFormats);
  /**
   * Null until setModelReference or applyModelReference stores one; passed to every point and
   * altitude format or parse call.
   */
  private ILcdModelReference fModelReference;

  private static final TLcdInterval angleInterval = new TLcdInterval(0, Math.toRadians(360));

  /**
   * This method should be called if any of the formats change, so the info panel can be updated.
   */
  public abstract void updateCustomizerPanelFromObject();

  public ILcdModelReference getModelReference() {
    return fModelReference;
  }

  public Format getLonLatPointFormat() {
    return pointFormats.getLonLatPointFormat();
  }

  public void setLonLatPointFormat(Format aLonLatPointFormat) {
    applyLonLatPointFormat(aLonLatPointFormat);
    updateCustomizerPanelFromObject();
  }

  protected void applyLonLatPointFormat(Format aLonLatPointFormat) {
    // Passed to pointFormats as given, without the extra wrapping used for azimuth and distance.
    pointFormats.setLonLatPointFormat(aLonLatPointFormat);
  }

  public Format getAltitudeFormat() {
    return pointFormats.getAltitudeFormat();
  }

  public ZValueFormat getPointFormatter() {
    return pointFormatter;
  }

  public void setAltitudeFormat(Format aAltitudeFormat) {
    applyAltitudeFormat(aAltitudeFormat);
    updateCustomizerPanelFromObject();
  }

  protected void applyAltitudeFormat(Format aAltitudeFormat) {
    pointFormats.setAltitudeFormat(aAltitudeFormat);
  }

  public Format getAzimuthFormat() {
    return azimuthFormat;
  }

  public void setAzimuthFormat(Format aAzimuthFormat) {
    applyAzimuthFormat(aAzimuthFormat);
    updateCustomizerPanelFromObject();
  }

  protected void applyAzimuthFormat(Format aAzimuthFormat) {
    // getAzimuthFormat therefore returns this wrapper, not the argument.
    azimuthFormat = new DelegatingFormat(aAzimuthFormat);
  }

  public Format getDistanceFormat() {
    return distanceFormat;
  }

  public void setDistanceFormat(Format aDistanceFormat) {
    applyDistanceFormat(aDistanceFormat);
    updateCustomizerPanelFromObject();
  }

  protected void applyDistanceFormat(Format aDistanceFormat) {
    distanceFormat = new UserDistanceFormat(aDistanceFormat);
  }

  /**
   * Returns the Format object for the bulge of circular arcs, a plain number without unit.
   *
   * @return Format  the Format object for bulges.
   */
  public Format getBulgeFormat() {
    return bulgeFormat;
  }

  /**
   * Returns the Format object for scales.
   *
   * @return Format  the Format object for scales.
   */
  public Format getScaleFormat() {
    return scaleFormat;
  }

  /**
   * Sets the Format object for scales.
   *
   * @param aScaleFormat Format object for scales.
   */
  public void setScaleFormat(Format aScaleFormat) {
    applyScaleFormat(aScaleFormat);
    updateCustomizerPanelFromObject();
  }

  protected void applyScaleFormat(Format aScaleFormat) {
    // Scale, speed, date-time and duration formats are stored as given.
    scaleFormat = aScaleFormat;
  }

  /**
   * Returns the Format object for velocity measurements.
   *
   * @return Format  the Format object for velocity measurements.
   */
  public Format getSpeedFormat() {
    return speedFormat;
  }

  /**
   * Sets the Format object for speed measurements.
   *
   * @param aSpeedFormat Format object for speed measurements.
   */
  public void setSpeedFormat(Format aSpeedFormat) {
    applySpeedFormat(aSpeedFormat);
    updateCustomizerPanelFromObject();
  }

  protected void applySpeedFormat(Format aSpeedFormat) {
    speedFormat = aSpeedFormat;
  }

  /**
   * Returns the Format object for date-time objects.
   *
   * @return Format  the Format object for date-time objects.
   */
  public Format getDateTimeFormat() {
    return dateTimeFormat;
  }

  /**
   * Sets the Format object for date-time objects.
   *
   * @param aDateTimeFormat Format object for date-time objects.
   */
  public void setDateTimeFormat(Format aDateTimeFormat) {
    applyDateTimeFormat(aDateTimeFormat);
    updateCustomizerPanelFromObject();
  }

  protected void applyDateTimeFormat(Format aDateTimeFormat) {
    dateTimeFormat = aDateTimeFormat;
  }

  /**
   * Returns the Format object for duration objects.
   *
   * @return Format  the Format object for duration objects.
   */
  public Format getDurationFormat() {
    return durationFormat;
  }

  /**
   * Sets the Format object for duration objects.
   *
   * @param aDurationFormat Format object for duration objects.
   */
  public void setDurationFormat(Format aDurationFormat) {
    applyDurationFormat(aDurationFormat);
    updateCustomizerPanelFromObject();
  }

  protected void applyDurationFormat(Format aDurationFormat) {
    durationFormat = aDurationFormat;
  }

  public ILcdModelReference getDefaultModelReference() {
    return pointFormats.getDisplayReference();
  }

  public void setDefaultModelReference(ILcdModelReference aDefaultModelReference) {
    applyDefaultModelReference(aDefaultModelReference);
    updateCustomizerPanelFromObject();
  }

  protected void applyDefaultModelReference(ILcdModelReference aDefaultModelReference) {
    // Becomes the display reference of the point formats and is separate from fModelReference.
    pointFormats.setDisplayReference(aDefaultModelReference);
  }

  public double parseAzimuth(String aAngleString) throws ParseException {
    // Fully qualified because the simple name DelegatingFormat here means the nested
    // angle-normalizing class.
    com.luciad.internal.samples.common.parsing.DelegatingFormat format = new com.luciad.internal.samples.common.parsing.DelegatingFormat(azimuthFormat);
    Number angle_as_number = (Number) format.parseObject(aAngleString);
    if (angle_as_number == null) {
      throw new ParseException("Parser returned null", 0);
    }
    // The parsed number is taken as radians, folded into [0, 2*PI] and converted to degrees.
    // Example: -PI/2 becomes 3*PI/2, so 270.0 is returned.
    double angle = Math.toDegrees(normalizeAngle(angle_as_number.doubleValue()));
    // After folding only NaN fails here, since NaN compares false; 360 passes because 2*PI is kept
    // as is.
    if (angle >= 0.0 && angle <= 360.0) {
      return angle;
    }
    throw new ParseException("Angle not in interval 0 <= angle < 360", 0);
  }

  public static double toRadians(double aDegrees) {
    // Wraps degrees into [0, 360] in 360 steps before converting; 360 stays 360 because both loops
    // use strict comparisons. Example: 450 becomes 90, giving PI/2; -30 becomes 330.
    for (; aDegrees > 360; aDegrees -= 360) {
    }
    for (; aDegrees < 0; aDegrees += 360) {
    }
    return Math.toRadians(aDegrees);
  }

  public double parseDistance(String aDistanceString) throws ParseException {
    Format distanceformat = new com.luciad.internal.samples.common.parsing.DelegatingFormat(getDistanceFormat());
    Number distance_as_number = (Number) distanceformat.parseObject(aDistanceString);
    if (distance_as_number == null) {
      throw new ParseException("Parser returned null", 0);
    }
    // Zero is allowed; only strictly negative distances are rejected.
    if (distance_as_number.doubleValue() < 0.0) {
      throw new ParseException("Negative distance", 0);
    }
    return distance_as_number.doubleValue();
  }

  /**
   * Same rules as parseDistance, but the speed format is used directly, without a
   * parse-all DelegatingFormat wrapper.
   */
  public double parseSpeed(String aSpeedString) throws ParseException {
    Number speed_as_number = (Number) getSpeedFormat().parseObject(aSpeedString);
    if (speed_as_number == null) {
      throw new ParseException("Parser returned null", 0);
    }
    if (speed_as_number.doubleValue() < 0.0) {
      throw new ParseException("Negative speed", 0);
    }
    return speed_as_number.doubleValue();
  }

  public String formatPoint(ILcdPoint aPoint) {
    // Uses the current model reference, which is null until one is set.
    return pointFormats.formatPoint(aPoint, getModelReference());
  }

  public ILcdPoint parsePoint(String aPointAsString) throws ParseException {
    ILcdPoint new_point = pointFormats.parsePoint(aPointAsString, getModelReference());
    if (new_point == null) {
      throw new ParseException("Parser returned null", 0);
    }
    return new_point;
  }

  public String formatModelPoint(ILcdPoint aPoint) {
    return pointFormats.formatZ(aPoint, getModelReference());
  }

  public void parseAltitudeInto(String aAlititudeString, ILcd3DEditablePoint aModelPointSFCT) throws ParseException {
    // A fresh ParsePosition at 0 makes each call parse from the start of the string; nothing is
    // returned, and aModelPointSFCT is the target handed to parseZInto.
    pointFormats.parseZInto(aAlititudeString, getModelReference(), new ParsePosition(0), aModelPointSFCT);
  }

  public String formatAltitude(double aAltitude) {
    // The double is boxed to a Double before reaching Format.format.
    return getAltitudeFormat().format(aAltitude);
  }

  public String formatDistance(double aDistance) {
    return getDistanceFormat().format(aDistance);
  }

  public double parseAltitude(String aAltitudeString) throws ParseException {
    // No range check, so negative altitudes are accepted, unlike distances and speeds.
    Number altitude = (Number) getAltitudeFormat().parseObject(aAltitudeString);
    if (altitude == null) {
      throw new ParseException("Parser returned null", 0);
    }
    return altitude.doubleValue();
  }

  public String formatDateTime(Date aDate) {
    return getDateTimeFormat().format(aDate);
  }

  public Date parseDateTime(String aDateString) throws ParseException {
    Date date = (Date) getDateTimeFormat().parseObject(aDateString);
    if (date == null) {
      throw new ParseException("Parser returned null", 0);
    }
    return date;
  }

  public String formatDuration(ILcdISO19103Measure aDuration) {
    return getDurationFormat().format(aDuration);
  }

  public ILcdISO19103Measure parseDuration(String aDurationString) throws ParseException {
    ILcdISO19103Measure duration = (ILcdISO19103Measure) getDurationFormat().parseObject(aDurationString);
    if (duration == null) {
      throw new ParseException("Parser returned null", 0);
    }
    return duration;
  }

  public void setModelReference(ILcdModelReference aModelReference) {
    applyModelReference(aModelReference, true);
  }

  public void applyModelReference(ILcdModelReference aModelReference, boolean aUpdateCustomizerFromObject) {
    // A null reference clears this field but leaves the references already pushed into
    // pointFormats and pointFormatter unchanged.
    fModelReference = aModelReference;
    if (aModelReference != null) {
      pointFormats.setDefaultProgramReference(aModelReference);
      pointFormatter.setModelReference(aModelReference);
    }
    // false stores the reference without a refresh; setModelReference always passes true.
    if(aUpdateCustomizerFromObject) {
      updateCustomizerPanelFromObject();
    }
  }

  public ModelPointFormat getCoordinateFormats() {
    return pointFormats;
  }

  /**
   * Format that normalizes numeric angles to [0, 2*PI] before delegating.
   */
  static class DelegatingFormat extends Format {

    private final Format delegate;

    DelegatingFormat(Format aDelegateFormat) {
      delegate = aDelegateFormat;
    }

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
      // Any Number becomes a Double in [0, 2*PI] and other objects pass unchanged. Example: 7
      // becomes 7 - 2*PI, about 0.717.
      if (obj instanceof Number) {
        obj = normalizeAngle(((Number) obj).doubleValue());
      }
      return delegate.format(obj, toAppendTo, pos);
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
      // Parsing does no folding; parseAzimuth normalizes the result itself.
      return delegate.parseObject(source, pos);
    }

    @Override
    public Object parseObject(String source) throws ParseException {
      return delegate.parseObject(source);
    }
  }

  private static Double normalizeAngle(Double aAngle) {
    // NaN is returned at once because it fails both range tests and would otherwise recurse
    // through the subtracting branch forever.
    if (Double.isNaN(aAngle)) {
      return aAngle;
    }
    if (aAngle >= 0.0 && aAngle <= 2.0 * Math.PI) {
      return aAngle;
    }

    // Each call shifts by one 2*PI step until the value lands in [0, 2*PI], both ends kept.
    // Example: 5*PI goes to 3*PI and then PI.
    if (aAngle < 0.0) {
      return normalizeAngle(aAngle + 2.0 * Math.PI);
    }
    else {
      return normalizeAngle(aAngle - 2.0 * Math.PI);
    }
  }
}
