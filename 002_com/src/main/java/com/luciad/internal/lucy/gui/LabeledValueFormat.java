/*
 * Formats and parses the entries of a PropertyComboEditor. An entry is shown as its label under
 * the environment's default date-time format. Typed text is first matched against those labels and
 * only then read as a date.
 */
package com.luciad.internal.lucy.gui;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Date;

class LabeledValueFormat extends Format {

  final PropertyComboEditor context;

  LabeledValueFormat(PropertyComboEditor context) {
    this.context = context;
  }

  @Override
  public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
    String labelString = ((LabeledValue) obj).getLabel(context.lucyEnv.getDefaultDateTimeFormat());
    toAppendTo.append(labelString);
    return toAppendTo;
  }

  @Override
  public Object parseObject(String source, ParsePosition pos) {
    for (LabeledValue labeledValue : context.choices) {
      if (labeledValue != null && labeledValue.getLabel(context.lucyEnv.getDefaultDateTimeFormat()).equals(source)) {
        pos.setIndex(source.length());
        return labeledValue;
      }
    }
    // No label matched, so the text is parsed as a date starting at pos. A result is wrapped in a
    // DateValue, and a failed parse returns null.
    Date date = (Date) context.lucyEnv.getDefaultDateTimeFormat().parseObject(source, pos);
    if (date != null) {
      return new DateValue(date);
    } else {
      return null;
    }
  }

}
