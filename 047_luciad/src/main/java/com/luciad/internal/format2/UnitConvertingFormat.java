package com.luciad.internal.format2;

import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCode;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * <code>UnitConvertingFormat</code> is a composing format, which
 * uses a delegate <code>Format</code> to create a textual representation of objects.
 * <p/>
 * It parses an object by first asking the delegate format for an object. If the produced
 * object is a {@link com.luciad.util.iso19103.ILcdISO19103Measure}, its value is returned as a
 * {@link TLcdISO19103Measure} in the configured {@link com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure};
 * any other object is returned as is.
 * <p/>
 * Formatting is handed over to the delegate format unchanged.
 *
 */
public class UnitConvertingFormat extends Format {

  private ILcdISO19103UnitOfMeasure unit;
  private Format delegateFormat;
  private TLcdISO19103MeasureTypeCode sourceUnitType;

  public UnitConvertingFormat(Format delegateFormat, ILcdISO19103UnitOfMeasure aUnit) {
    this.delegateFormat = delegateFormat;
    this.unit = aUnit;
    sourceUnitType = unit.getMeasureType();
  }

  @Override
  public StringBuffer format(Object aTObj, StringBuffer aTVebuf, FieldPosition aFieldPosition) {
    return delegateFormat.format(aTObj, aTVebuf, aFieldPosition);
  }

  @Override
  public Object parseObject(String aTXt, ParsePosition aParsePosition) {
    Object obj = delegateFormat.parseObject(aTXt, aParsePosition);
    if (obj instanceof ILcdISO19103Measure) {
      ILcdISO19103Measure measure = (ILcdISO19103Measure) obj;
      TLcdISO19103MeasureTypeCode unitKind = measure.getUnit().getMeasureType();
      //Convert it to the given unit
      if (sourceUnitType != unitKind) {
        throw new IllegalArgumentException("It is impossible to convert from " + unitKind + " to " + sourceUnitType);
      }
      double value = measure.getUnit().convertToStandard(measure.getValue());
      return new TLcdISO19103Measure(getUnit().convertFromStandard(value), getUnit());
    } else {
      return obj;
    }
  }

  public ILcdISO19103UnitOfMeasure getUnit() {
    return unit;
  }

  public void setUnit(ILcdISO19103UnitOfMeasure aUnit) {
    this.unit = aUnit;
    sourceUnitType = unit.getMeasureType();
  }

  public Format getDelegateFormat() {
    return delegateFormat;
  }

  @Override
  public String toString() {
    return "TLcdISO19103UnitConverterFormatWrapper[" + delegateFormat + " to " + unit + "]";
  }

  @Override
  public Object clone() {
    UnitConvertingFormat clone = (UnitConvertingFormat) super.clone();
    clone.unit = this.unit;
    // Reads from this object's unit, equal to the copied unit, so the clone keeps a matching kind.
    clone.sourceUnitType = unit.getMeasureType();
    clone.delegateFormat = (Format) delegateFormat.clone();
    return clone;
  }
}
