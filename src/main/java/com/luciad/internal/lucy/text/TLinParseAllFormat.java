package com.luciad.internal.lucy.text;

import com.luciad.internal.samples.common.parsing.DelegatingFormat;

import java.text.Format;

/** Format which wraps a delegate format. */
public class TLinParseAllFormat extends DelegatingFormat {

  /**
   * Behaviour comes entirely from the numeric text base format.
   */
  public TLinParseAllFormat(Format aDelegateFormat) {
    super(aDelegateFormat);
  }
}
