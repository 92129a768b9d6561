package com.luciad.model.cluster;

import com.luciad.util.G;
import com.luciad.util.aZ;

import java.util.List;
import java.util.Objects;

/**
 * A container for the {@link ClusterSettings} corresponding to a specific classification.
 */
final class ParameterResolver {

  private final Classifier classifier;
  private final List<aZ<Object, ClusterSettings>> parameterMappings;
  private final ClusterSettings defaultParameters;

  /**
   * Constructs a new container with given settings.
   *
   * @param mapping The mapping between classification and the corresponding settings. This should not be null.
   * @param fallback The fallback to return when no classification-specific settings are found. This should not be null.
   * @param classifier The classifier to use to classify domain objects. This should not be null.
   */
  ParameterResolver(List<aZ<Object, ClusterSettings>> mapping, ClusterSettings fallback, Classifier classifier) {
    this.parameterMappings = Objects.requireNonNull(mapping, "Parameters mapping");
    this.defaultParameters = Objects.requireNonNull(fallback, "Default parameters");
    this.classifier = Objects.requireNonNull(classifier, "Classifier");
  }

  public ClusterSettings getParameters(String classification) {
    // The first matching entry wins, so mappings added earlier take precedence over later ones.
    for (aZ<Object, ClusterSettings> mapping : parameterMappings) {
      if (matches(classification, mapping.getKey())) {
        return mapping.getValue();
      }
    }
    // Classifications that match no entry get the default settings, never null.
    return defaultParameters;
  }

  private boolean matches(String classification, Object object) {
    // A String key matches only by exact equality; a G key is treated as a filter on the
    // classification.
    if (object instanceof String) {
      return object.equals(classification);
    } else if (object instanceof com.luciad.util.G) {
      G filter = (G) object;
      return filter.accept(classification);
    } else {
      // Keys of any other type fail at lookup time, not when the resolver is constructed.
      throw new UnsupportedOperationException("Unknown classification matcher " + object.getClass().getName() + '\n' +
                                              "Must be either a String or an ILcdFilter<String>");
    }
  }

  public Classifier getClassifier() {
    return classifier;
  }
}
