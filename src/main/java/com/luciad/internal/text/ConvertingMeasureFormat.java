/*
 * Wraps another Format: formatting is passed straight to the delegate, while parsing converts any
 * parsed ISO 19103 measure into the target unit. The target unit and its measure type are kept as
 * a pair in two fields, which the constructor, setTargetUnit and clone each refresh together, so
 * parseObject can check the measure type before converting. Parse results that are not measures
 * are returned unchanged.
 */
package com.luciad.internal.text;

import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCode;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * MeasureFormat that also automatically converts parsed Measures to the TargetUnit.
 */
public class ConvertingMeasureFormat extends Format {

  /**
   * Must not be null, because its measure type is read as soon as it is set.
   */
  private ILcdISO19103UnitOfMeasure targetUnit;
  private TLcdISO19103MeasureTypeCode targetMeasureType;
  private Format delegateFormat;

  public ConvertingMeasureFormat(Format aDelegateFormat,
                                 ILcdISO19103UnitOfMeasure aConvertToUnit) {
    delegateFormat = aDelegateFormat;
    targetUnit = aConvertToUnit;
    targetMeasureType = targetUnit.getMeasureType();
  }

  public StringBuffer format(Object obj,
                             StringBuffer toAppendTo,
                             FieldPosition pos) {
    return delegateFormat.format(obj, toAppendTo, pos);
  }

  public Object parseObject(String source,
                            ParsePosition pos) {
    Object parsed_object = delegateFormat.parseObject(source, pos);
    if (parsed_object instanceof ILcdISO19103Measure) {
      ILcdISO19103Measure measure = (ILcdISO19103Measure) parsed_object;
      TLcdISO19103MeasureTypeCode convertFromTypeCode = measure.getUnitOfMeasure().getMeasureType();
      // Type codes are compared with !=, so a parsed measure of another type, such as a length
      // when the target is an angle, ends in IllegalArgumentException rather than a converted
      // value.
      if (targetMeasureType != convertFromTypeCode){
        throw new IllegalArgumentException("It is impossible to convert from " + convertFromTypeCode + " to " + targetMeasureType);
      }
      // Conversion passes through the standard unit: the parsed unit turns value v into its
      // standard value, and the target unit turns that into its own unit, giving a new measure in
      // the target unit.
      double general_value = measure.getUnitOfMeasure().convertToStandard(measure.getValue());
      return new TLcdISO19103Measure(getTargetUnit().convertFromStandard(general_value), getTargetUnit());
    } else {
      return parsed_object;
    }
  }

  public ILcdISO19103UnitOfMeasure getTargetUnit() {
    return targetUnit;
  }

  public void setTargetUnit(ILcdISO19103UnitOfMeasure aConvertToUnit) {
    targetUnit = aConvertToUnit;
    targetMeasureType = targetUnit.getMeasureType();
  }

  /**
   * Gets the Format delegate that actually formats and parses.
   *
   * @return the Format delegate that actually formats and parses.
   */
  public Format getDelegateFormat() {
    return delegateFormat;
  }

  public Object clone() {
    // The clone shares the target unit but gets its own copy of the delegate, so later changes to
    // one delegate do not reach the other.
    ConvertingMeasureFormat clone = (ConvertingMeasureFormat) super.clone();
    clone.targetUnit = targetUnit;
    clone.targetMeasureType = targetUnit.getMeasureType();
    clone.delegateFormat = (Format) delegateFormat.clone();
    return clone;
  }
}
