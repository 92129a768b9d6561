/*
 * Prepends the fixed prefix by string concatenation; with prefix "a.", input "x" becomes "a.x".
 */
package com.luciad.internal.lucy.util.config;

import com.luciad.util.enumeration.ILcdMorphingFunction;

/**
 * Prepend a fixed prefix string
 */
class PrefixAdder implements ILcdMorphingFunction {

  final String prefix;

  PrefixAdder(String aPrefix) {
    prefix = aPrefix;
  }

  @Override
  public Object morph(Object aIn) {
    return prefix + aIn;
  }
}
