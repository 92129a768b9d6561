/*
 * Declares a single lookup from an S-57 feature view to a symbol descriptor.
 */
package com.luciad.format.s52;

import com.luciad.format.s57.FeatureView;

public interface DescriptorResolver {
  SymbolDescriptor resolveDescriptor( FeatureView feature );
}
