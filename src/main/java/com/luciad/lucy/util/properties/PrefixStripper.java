package com.luciad.lucy.util.properties;

import com.luciad.util.enumeration.ILcdMorphingFunction;

/**
 * This class morhps a prefixed path into the shortened one, by using substring(). It essentially removes the prefix from the path.
 */
class PrefixStripper implements ILcdMorphingFunction {

  final String prefix;

  PrefixStripper(String aPrefix) {
    prefix = aPrefix;
  }

  @Override
  public Object morph(Object aObject) {
    String key = (String) aObject;
    // Only keys that passed PrefixFilter are stripped, so the substring call always has enough
    // length.
    return key.substring(prefix.length());
  }
}
