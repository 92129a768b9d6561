/*
 * Rejects string paths that start with any excluded name placed under a common root, and accepts
 * every other path.
 */
package com.luciad.internal.lucy.util;

import com.luciad.util.ILcdFilter;

class PrefixExclusionFilter implements ILcdFilter {
  private final String[] excludedPrefixes;

  public PrefixExclusionFilter(String[] aExcludedPrefixes, String aPrefix) {
    String[] prefixedPaths = new String[aExcludedPrefixes.length];
    for (int i = 0; i < aExcludedPrefixes.length; i++) {
      // For root "a" and excluded name "b" the stored prefix is "a.b.", so "a.b.c" is rejected,
      // while "a.bc" and "a.b" itself are accepted.
      prefixedPaths[i] = aPrefix + "." + aExcludedPrefixes[i] + ".";
    }
    excludedPrefixes = prefixedPaths;
  }

  @Override
  public boolean accept(Object aObject) {
    // A non-String argument makes this cast throw ClassCastException.
    String path = (String) aObject;
    for (int i = 0; i < excludedPrefixes.length; i++) {
      if (path.startsWith(excludedPrefixes[i])) {
        return false;
      }
    }
    return true;
  }
}
