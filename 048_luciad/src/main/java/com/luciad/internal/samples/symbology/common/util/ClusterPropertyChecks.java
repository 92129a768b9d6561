/*
 * Tests whether every element of a cluster has the same value for a symbol property, either its
 * symbol identifier or its name. Each public check wraps a small extractor in a
 * UniformPropertyChecker. The checker walks the cluster's composing elements, asks the extractor
 * for each element's value, and collects the distinct values in a set.
 */
package com.luciad.internal.samples.symbology.common.util;

import com.luciad.model.transformation.clustering.TLcdCluster;

import java.util.HashSet;
import java.util.Set;

public class ClusterPropertyChecks {

  private ClusterPropertyChecks() {
  }

  /**
   * Compares identifiers derived from each element's SIDC together with its symbology, not the raw
   * SIDC strings.
   */
  public static boolean hasUniformSidc(TLcdCluster<?> aCluster) {
    return new UniformPropertyChecker(aCluster, new UniformPropertyChecker.PropertyExtractor() {
      @Override
      public String computeProperty(Object aObject) {
        String sidc = SymbologyUtil.getSidc(aObject);
        return SymbologyUtil.getSymbolIdentifier(SymbologyUtil.retrieveSymbology(aObject), sidc);
      }
    }).isUniform();
  }

  public static boolean hasUniformName(TLcdCluster<?> aCluster) {
    return new UniformPropertyChecker(aCluster, new UniformPropertyChecker.PropertyExtractor() {
      @Override
      public String computeProperty(Object aObject) {
        return SymbologyUtil.getName(aObject);
      }
    }).isUniform();
  }

  private static class UniformPropertyChecker {
    private final TLcdCluster<?> cluster;
    private final PropertyExtractor propertyExtractor;

    private abstract static class PropertyExtractor {
      // Returns null for objects the property cannot be computed for.
      public String getProperty(Object aObject) {
        if (SymbologyUtil.isSymbol(aObject)) {
          return computeProperty(aObject);
        } else {
          return null;
        }
      }

      public abstract String computeProperty(Object aObject);
    }

    public UniformPropertyChecker(TLcdCluster<?> aCluster, PropertyExtractor aProperty) {
      cluster = aCluster;
      propertyExtractor = aProperty;
    }

    // True only if every element has a property and all of them share the same value.
    public boolean isUniform() {
      Set<String> properties = new HashSet<String>();
      for (Object o : cluster.getComposingElements()) {
        String property = propertyExtractor.getProperty(o);
        if (property != null) {
          properties.add(property);
        } else {
          // Stops at the first element that is not a symbol, without looking at the rest.
          return false;
        }
      }
      // An empty cluster leaves the set empty and gives false; elements with values A, A and B
      // give a set of size 2, also false.
      return properties.size() == 1;
    }

  }


}
