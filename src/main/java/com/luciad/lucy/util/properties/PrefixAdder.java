package com.luciad.lucy.util.properties;

import com.luciad.util.enumeration.ILcdMorphingFunction;

/**
 * This class morhps a simple path into the prefixed one, by using simple concatenation. It essentially adds the prefix to the path.
 */
class PrefixAdder implements ILcdMorphingFunction {

  final String prefix;

  PrefixAdder(String aPrefix) {
    prefix = aPrefix;
  }

  @Override
  public Object morph(Object aObject) {
    // This is the inverse of PrefixStripper. For example, with prefix "map." the key "x" becomes
    // "map.x".
    return prefix + aObject;
  }
}
