package com.luciad.internal.samples.common;

import com.luciad.util.ILcdStringTranslator;

/**
 * This class can be used as an identity translator. It returns the string it gets as parameter.
 */
public class IdentityStringTranslator implements ILcdStringTranslator {

  @Override
  public String translate(String aString) {
    // Returns the argument unchanged, including null.
    return aString;
  }
}
