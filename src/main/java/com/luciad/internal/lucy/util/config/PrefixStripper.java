/*
 * Drops the first prefix.length() characters without checking that they match the prefix; input
 * shorter than the prefix throws StringIndexOutOfBoundsException.
 */
package com.luciad.internal.lucy.util.config;

import com.luciad.util.enumeration.ILcdMorphingFunction;

/**
 * Remove a fixed prefix string
 */
class PrefixStripper implements ILcdMorphingFunction {

  final String prefix;

  PrefixStripper(String aPrefix) {
    prefix = aPrefix;
  }

  @Override
  public Object morph(Object aIn) {
    return ((String) aIn).substring(prefix.length());
  }
}
