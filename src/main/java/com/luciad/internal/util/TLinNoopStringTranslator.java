package com.luciad.internal.util;

import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.service.LcdService;

/**
 * An implementation of {@link ILcdStringTranslator} that returns the strings unchanged.
 */
@LcdService(service = ILcdStringTranslator.class, priority = 50000)
public class TLinNoopStringTranslator implements ILcdStringTranslator {

  /**
   * Returns the input <code>aString</code>.
   * @param aString a string.
   * @return the specified <code>aString</code>.
   */
  @Override
  public String translate(String aString) {
    // Null in gives null out.
    return aString;
  }
}
