/*
 * Accepts strings that begin with the prefix given at construction, and rejects every non-string.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.util.ILcdFilter;

/**
 * <code>ILcdFilter</code> that filters based on a property prefix.
 */
public class PropertyPrefixFilter implements ILcdFilter {
  private String keyPrefix;

  public PropertyPrefixFilter(String aKeyPrefix) {
    keyPrefix = aKeyPrefix;
  }

  @Override
  public boolean accept(Object aObject) {
    // The prefix must not be null, because startsWith is called with it for every string input.
    return aObject instanceof String && ((String) aObject).startsWith(keyPrefix);
  }

}
