package com.luciad.lucy.util.properties;

import com.luciad.util.ILcdFilter;

/**
 * Filter for keyIterator().
 */
class PrefixFilter implements ILcdFilter {

  final String prefix;

  PrefixFilter(String aPrefix) {
    prefix = aPrefix;
  }

  @Override
  public boolean accept(Object aObject) {
    String string = (String) aObject;
    // the string must at least consist of the prefix, plus one character.
    return string.length() > prefix.length() && string.startsWith(prefix);
  }
}
