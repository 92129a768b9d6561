package com.luciad.internal.lucy.util;

import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;

import java.text.Format;

/**
 * A validating text field for a value represented with a format.
 */
public class TLinValidatingTextField extends FormattedValueField {

  /**
   * Constructor.
   *
   * @param aFormat the format
   * @param aLucyEnv the Lucy back-end
   */
  public TLinValidatingTextField( Format aFormat, ILcyLucyEnv aLucyEnv ) {
    super( aFormat, aLucyEnv );
  }

  /**
   * Constructor.
   *
   * @param aFormat the format
   * @param aValue the initial value
   * @param aLucyEnv the Lucy back-end
   */
  public TLinValidatingTextField( Format aFormat, Object aValue, ILcyLucyEnv aLucyEnv ) {
    super( aFormat, aValue, aLucyEnv );
  }
}
