package com.luciad.internal.lucy.format2;

import com.luciad.lucy.util.context.TLcyDomainObjectContext;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * A String Format that looks for a descriptive property in the domain object by invoking toString.
 */
public class DomainObjectFormat extends Format {

  /**
   * Constructs the String on toString for the given ShapeListEntry parameter.
   *
   * @param aShapeListEntry the ShapeListEntry from which we want the domain object name
   * @return a String representation of the domain object
   */
  public String toDomainText(TLcyDomainObjectContext aShapeListEntry) {
    // A null domain object fails here with a NullPointerException.
    return aShapeListEntry.getDomainObject().toString();
  }

  @Override
  public StringBuffer format(Object aObject, StringBuffer aStringBuffer, FieldPosition aFieldPosition) {
    if (aObject instanceof TLcyDomainObjectContext) {
      // The caller's buffer and field position are ignored. The returned buffer holds only the
      // domain text.
      return new StringBuffer(toDomainText((TLcyDomainObjectContext) aObject));
    } else {
      throw new UnsupportedOperationException("Not supported !!");
    }
  }

  @Override
  public Object parseObject(String aString, ParsePosition aParsePosition) {
    throw new UnsupportedOperationException("Not supported !!");
  }
}
