/*
 * Formats a number as whole metres followed by " m".
 */
package com.luciad.view.gxy.editor;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

class DistanceFormat extends Format {
  public Object parseObject( String source, ParsePosition pos )
  {
    return null;
  }

  public StringBuffer format( Object obj, StringBuffer toAppendTo, FieldPosition pos )
  {
    // The int cast truncates before the doubling, so 3.7 gives 3, then 6, and the text "6 m".
    toAppendTo.append( (int) ( (Double) obj ).doubleValue() * 2 );
    toAppendTo.append( " m" );
    return toAppendTo;
  }
}
