package com.luciad.internal.samples.lucy.e;

import java.text.Format;

/**
 * Decorates a nested {@link java.text.Format} which only accepts non-empty values. An empty value is null.
 *
 *
 *
 */
public class NullValueFormat extends ValueFormat {

  public NullValueFormat(Format aFormat) {
    super( aFormat );
  }

  @Override
  protected Object createEmptyValueObject() {
    // An empty input parses as null.
    return null;
  }
}
