package com.luciad.internal.lucy.gui.customizer;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Collection;

/**
 * Format that accepts only items of a given collection.
 */
final class CollectionFormat extends Format {

  private final Collection<?> values;

  /**
   * Creates a CollectionFormat that accepts only items of a given collection.
   *
   * @param aValues The values that are accepted.
   */
  public CollectionFormat(Collection<?> aValues) {
    values = aValues;
  }

  @Override
  public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
    // obj must not be null, because its toString is written.
    return toAppendTo.append(obj.toString());
  }

  @Override
  public Object parseObject(String aString, ParsePosition pos) {
    // Try to find the item by its toString representation.
    Object result = values.stream()
                          .filter(value -> value.toString().equals(aString))
                          .findFirst()
                          .orElse(null);

    // On success the index moves to the string's end, so the entire string counts as consumed.
    if (result != null) {
      // Succeeded
      pos.setIndex(aString.length());
    } else {
      // Failed
      pos.setErrorIndex(pos.getIndex());
    }

    return result;
  }
}
