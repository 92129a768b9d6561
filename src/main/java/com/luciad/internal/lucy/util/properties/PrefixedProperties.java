/*
 * Exposes every key of the wrapped properties with the prefix added in front. With prefix "p.",
 * wrapped key "color" appears as "p.color". Looking up "p.color" strips the first two characters
 * and reads "color".
 */
package com.luciad.internal.lucy.util.properties;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdFilter;
import com.luciad.util.enumeration.ILcdMorphingFunction;

public class PrefixedProperties extends FilteredProperties {

  public PrefixedProperties(final String aPrefix, ALcyProperties aProperties) {
    super(aProperties,
          new ILcdFilter() {
            @Override
            public boolean accept(Object aKey) {
              return true;
            }
          },
          new ILcdMorphingFunction() {
            @Override
            public Object morph(Object aKey) {
              return aPrefix + aKey;
            }
          },
          new ILcdMorphingFunction() {
            @Override
            public Object morph(Object aKey) {
              return ((String) aKey).substring(aPrefix.length());
            }
          });
  }
}
