package com.luciad.internal.samples.lucy.e;

import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Base {@link java.text.Format} for number-to-number converters.  Converting is done by using a standard {@link java.text.NumberFormat}.  Subclasses should override the abstract
 * {@link #convert} method which converts the parsed numbers into the proper data types when parsing.
 *
 *
 */
public abstract class NumberConverterFormat extends Format {

  private final NumberFormat numberFormat;

  protected NumberConverterFormat() {
    this( null );
  }

  /**
   * Creates a new number-to-number conversion with the given locale
   *
   * @param aLocale The locale to use for the {@link java.text.NumberFormat}
   */
  protected NumberConverterFormat(Locale aLocale) {
    // A null locale falls back to the default locale's number instance.
    numberFormat = ( aLocale != null ? NumberFormat.getNumberInstance( aLocale ) : NumberFormat.getNumberInstance() );
  }

  /**
   * Formats the object using the wrapped {@link java.text.NumberFormat}
   *
   * @see java.text.NumberFormat#format(Object, StringBuffer, FieldPosition)
   */
  public StringBuffer format(Object number, StringBuffer result, FieldPosition fieldPosition) {
    return numberFormat.format( number, result, fieldPosition );
  }

  /**
   * Parses the value using the wrapped {@link java.text.NumberFormat} and then
   * uses {@link #convert} to convert the parsed result
   *
   * @see java.text.NumberFormat#parse(String, ParsePosition)
   */
  public Object parseObject(String source, ParsePosition pos) {
    int parseStart = pos.getIndex();
    // The delegate advances pos on success; on failure it returns null and leaves pos untouched.
    Number value = (Number) numberFormat.parseObject( source, pos );
    if ( value != null ) {
      Number convertedValue = convert( value );
      // A null from convert means the parsed number does not fit the target type, so pos is
      // rewound to make the whole parse count as failed.
      if ( convertedValue == null ) {
        pos.setIndex( parseStart );
        // The error index is always set to 0, not to the parse start.
        pos.setErrorIndex( 0 );
        return null;
      }
      else {
        return convertedValue;
      }
    }
    else {
      return null;
    }
  }

  /**
   * Converts the parsed number to the proper data type.
   *
   * @param parsedNumber The parsed number, which should be converted to the desired number data type.
   * @return The converted number, or {@code null} if the number could not be converted.
   */
  protected abstract Number convert(Number parsedNumber);

  /**
   * Subclasses tune the shared NumberFormat here, such as integer-only parsing, in their
   * constructors.
   */
  protected NumberFormat getDelegate() {
    return numberFormat;
  }
}
