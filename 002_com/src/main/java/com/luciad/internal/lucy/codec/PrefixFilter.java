/*
 * Accepts a String key only when it starts with the prefix and is longer than it, so "layer"
 * passes "layer.x" but not "layer".
 */
package com.luciad.internal.lucy.codec;

import com.luciad.util.ILcdFilter;

class PrefixFilter implements ILcdFilter {

  final String prefix;
  final LayerEncoder encoder;

  PrefixFilter(LayerEncoder aEncoder, String aPrefix) {
    encoder = aEncoder;
    prefix = aPrefix;
  }

  @Override
  public boolean accept(Object aStringKey) {
    String key = (String) aStringKey;
    return key.length() > prefix.length() && key.startsWith(prefix);
  }


}
