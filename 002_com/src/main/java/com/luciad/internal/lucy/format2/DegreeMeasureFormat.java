/*
 * A MeasureFormat that takes plain degree values. format wraps the Double as a degree measure
 * before the superclass renders it in the unit given at construction, and parsing converts
 * whatever unit was read back into degrees.
 */
package com.luciad.internal.lucy.format2;

import com.luciad.internal.text.MeasureFormat;
import com.luciad.util.AngleUnit;
import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.iso19103.UnitOfMeasure;

import java.text.FieldPosition;
import java.text.ParsePosition;

class DegreeMeasureFormat extends MeasureFormat {

  DegreeMeasureFormat(UnitOfMeasure anAngularUnit) {
    super(anAngularUnit);
  }

  @Override
  public StringBuffer format(Object o, StringBuffer stringBuffer, FieldPosition fieldPosition) {
    // The argument must be a Double; any other type fails on the cast.
    return super.format(new TLcdISO19103Measure(((Double) o).doubleValue(), AngleUnit.DEGREE), stringBuffer, fieldPosition);
  }

  @Override
  public Object parseObject(String aString, ParsePosition aPosition) {
    ILcdISO19103Measure parsed = (ILcdISO19103Measure) super.parseObject(aString, aPosition);
    if (parsed != null) {
      double magnitude = parsed.getValue();
      // Going through the standard unit lets any parsed angular unit come back as degrees.
      return AngleUnit.DEGREE.convertFromStandard(parsed.getUnitOfMeasure().convertToStandard(magnitude));
    }
    return null;
  }
}
