package com.luciad.internal.samples.lucy.e;

import java.text.Format;

/**
 * <p>
 * The StringValueFormat wraps the <code>StringFormat</code>. Aims to cope with the strange empty string semantics of the {@link StringFormat}, by considering an
 * empty string to be a null value.
 * </p>
 *
 *
 */
public class StringValueFormat extends ValueFormat {

  public StringValueFormat() {
    super( new StringFormat() );
  }

  @Override
  protected Object createEmptyValueObject() {
    // An empty input parses as "" rather than null, because StringFormat rejects empty strings.
    return "";
  }

  /**
   * Nullable fields get the wrapper that accepts empty input; others reject it.
   */
  public static Format createStringFormat(boolean aIsNullable) {
    if ( aIsNullable ) {
      return new StringValueFormat();
    }
    else {
      return new StringFormat();
    }
  }
}
