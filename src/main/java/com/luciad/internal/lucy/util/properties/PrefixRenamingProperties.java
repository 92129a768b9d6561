package com.luciad.internal.lucy.util.properties;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdFilter;
import com.luciad.util.enumeration.ILcdMorphingFunction;

/**
 * A view on the given properties that only exposes the keys starting with <code>aOldPrefix</code>,
 * with that prefix replaced by <code>aNewPrefix</code>. Keys passed to this view are mapped back
 * from <code>aNewPrefix</code> to <code>aOldPrefix</code>.
 */
public class PrefixRenamingProperties extends FilteredProperties {
  /**
   * With old "a." and new "b.", the source key "a.x" appears as "b.x", and a lookup of "b.x" reads
   * "a.x". The keys passed to the inverse function are assumed to start with aNewPrefix, since
   * only the length of the prefix is stripped.
   */
  public PrefixRenamingProperties(final String aOldPrefix, final String aNewPrefix, ALcyProperties aProperties) {
    super(aProperties, new ILcdFilter() {
      @Override
      public boolean accept(Object aKey) {
        return ((String) aKey).startsWith(aOldPrefix);
      }
    },
          new ILcdMorphingFunction() {
            @Override
            public Object morph(Object aKey) {
              return aNewPrefix + ((String) aKey).substring(aOldPrefix.length());
            }
          }, new ILcdMorphingFunction() {
      @Override
      public Object morph(Object aKey) {
        return aOldPrefix + ((String) aKey).substring(aNewPrefix.length());
      }
    }
    );
  }
}
