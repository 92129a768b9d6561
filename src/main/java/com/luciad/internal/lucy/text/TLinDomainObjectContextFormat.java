/*
 * Formats a domain object context as the toString of its domain object. Parsing is unsupported.
 */
package com.luciad.internal.lucy.text;

import com.luciad.lucy.util.context.TLcyDomainObjectContext;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * Formatter using the converter operation to format domain objects.
 *
 * @see TLcyDomainObjectContext
 */
public class TLinDomainObjectContextFormat extends Format {

  public TLinDomainObjectContextFormat() {
  }

  /**
   * Subclasses override this to choose the text; a null domain object throws NullPointerException.
   */
  public String convertToString(TLcyDomainObjectContext aDomainObjectContext) {
    return aDomainObjectContext.getDomainObject().toString();
  }

  @Override
  public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
    if (obj instanceof TLcyDomainObjectContext) {
      // A new buffer is returned; toAppendTo and pos are ignored, so existing text in toAppendTo
      // is not in the result.
      return new StringBuffer(convertToString((TLcyDomainObjectContext) obj));
    }
    // Any other type, null included, is rejected.
    throw new UnsupportedOperationException("Not supported !!");
  }

  @Override
  public Object parseObject(String source, ParsePosition pos) {
    throw new UnsupportedOperationException("Not supported !!");
  }
}
