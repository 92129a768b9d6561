package com.luciad.model.cluster;

import com.luciad.util.G;
import com.luciad.util.aZ;

import java.util.ArrayList;
import java.util.List;

/**
 * A mutable builder to create {@link ClusteringTransformer} objects. Call {@link #build()} to
 * create the final object.
 */
public final class ClusteringTransformerBuilder {

  /**
   * By default every object gets the empty classification and thus the default settings.
   */
  private Classifier classifier = new EmptyClassifier();
  private final List<aZ<Object, ClusterBuilder>> parameterMappings = new ArrayList<>();
  private final ClusterBuilder defaultParameters = new ClusterBuilder(this);

  ClusteringTransformerBuilder() {
  }

  /**
   * Set the classifier that will classify the input to classes.
   *
   * @param classifier the classifier that will classify the input to classes.
   *
   * @return this.
   */
  public ClusteringTransformerBuilder withClassifier(Classifier classifier) {
    // Null is not checked here; ParameterResolver rejects it when build is called.
    this.classifier = classifier;
    return this;
  }

  /**
   * @return the builder used to build the default settings, applied to all classifications that have no specific parameters specified.
   */
  public ClusterBuilder getDefaultParameters() {
    return defaultParameters;
  }

  /**
   * Creates a new set of cluster parameters for the given classification.
   *
   * @param classification the classification String.
   * @return A builder to set the parameters for the given classification.
   */
  public ClusterBuilder forClassification(String classification) {
    return this.addMapping(classification);
  }

  /**
   * Creates a new set of cluster parameters for the classifications accepted by the given filter.
   *
   * @param classification the classification filter.
   * @return A builder to set the parameters for the given classification filter.
   */
  public ClusterBuilder forClassificationFilter(G<String> classification) {
    return this.addMapping(classification);
  }

  private ClusterBuilder addMapping(Object classification) {
    ClusterBuilder child = new ClusterBuilder(this);
    // The mappings keep the order they were added in, and the first match wins at lookup, so an
    // earlier classification or filter takes precedence.
    parameterMappings.add(new aZ<>(classification, child));
    return child;
  }

  /**
   * Builds a new instance of the ClusteringTransformer
   *
   * @return the new instance of the ClusteringTransformer
   */
  public ClusteringTransformer build() {
    return new ClusteringTransformer(buildMapping());
  }

  ParameterResolver buildMapping() {
    List<aZ<Object, ClusterSettings>> mapping = new ArrayList<>();
    for (aZ<Object, ClusterBuilder> entry : parameterMappings) {
      // Each classification's settings are resolved against the defaults at build time, so later
      // changes to the defaults affect only later builds.
      mapping.add(new aZ<>(entry.getKey(), entry.getValue().resolve(defaultParameters)));
    }

    return new ParameterResolver(mapping, defaultParameters.build(), classifier);
  }
}
