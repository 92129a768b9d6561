package com.luciad.internal.lucy.text;

import com.luciad.internal.samples.common.text.NumericTextFormat;

import java.text.Format;

/** Format which wraps a delegate format. */
public class TLinParseAllFormat extends NumericTextFormat {

  /**
   * Behaviour comes entirely from the numeric text base format.
   */
  public TLinParseAllFormat(Format aDelegateFormat) {
    super(aDelegateFormat);
  }
}
