package com.luciad.lucy.util.properties;

import com.luciad.internal.lucy.util.properties.FilteredProperties;
import com.luciad.util.ILcdFilter;
import com.luciad.util.enumeration.ILcdMorphingFunction;

/**
 * The PrefixedProperties class is an implementation of ALcyProperties that represents
 * a specific subset of the keys contained in an ALcyProperties object known as its parent.
 * Only keys that start with the string used to construct the PrefixedProperties,
 * and are longer than it, are considered.
 * This prefix will be replaced by the empty string.
 */
class PrefixedProperties extends FilteredProperties {

  public PrefixedProperties(final String aPrefix, ALcyProperties aProperties) {
    super(
        aProperties,
        new ILcdFilter() {
          public boolean accept(Object aKey) {
            String key = (String) aKey;
            // Keys equal to the prefix are excluded, so no entry maps to an empty key.
            return key.length() > aPrefix.length() && key.startsWith(aPrefix);
          }
        },
        new ILcdMorphingFunction() {
          public Object morph(Object aKey) {
            // Maps a parent key to the child key by dropping the prefix, e.g. prefix "a." turns
            // "a.b" into "b".
            return ((String) aKey).substring(aPrefix.length());
          }
        },
        new ILcdMorphingFunction() {
          public Object morph(Object aKey) {
            // Inverse of the above: "b" becomes "a.b" when writing or looking up in the parent.
            return aPrefix + aKey;
          }
        });
  }

  @Override
  public ALcyProperties subset(String aPrefix) {
    // Nested subsets are flattened: the new prefix is joined onto this one and applied directly to
    // the same parent, e.g. "a." then "b." gives prefix "a.b." on the parent.
    return new PrefixedProperties((String) getKeyUnMorpher().morph(aPrefix), getProperties());
  }
}
