package com.luciad.internal.lucy.text;

import com.luciad.internal.samples.lucy.text.NullFormatWrapper;

import java.text.Format;

/**
 * Wraps the delegate formatter supplied in the constructor.
 */
public class TLinNullFormatWrapper extends NullFormatWrapper {

  /**
   * Behaviour comes entirely from the base wrapper around the delegate.
   */
  public TLinNullFormatWrapper(Format aDelegate) {
    super(aDelegate);
  }
}
