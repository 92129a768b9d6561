package com.luciad.model.cluster;

import com.luciad.internal.util.ad;

import java.util.Arrays;

/**
 * Describes how objects are grouped into {@link Cluster}s, optionally with different settings per scale level.
 */
public final class ClusteringTransformer {

  public static final String MODEL_TYPE = "ClusteringModelType";

  static {
    // This registers the model provider once, when the class is loaded, so internalModel can be
    // resolved from a transformer instance.
    com.luciad.internal.model.a.a.a(ClusteringTransformer.class, new ClusteringModelProvider());
  }

  final ClusterModel internalModel;

  public static ClusteringTransformerBuilder builder() {
    return new ClusteringTransformerBuilder();
  }

  /**
   * Creates a transformer that uses different clustering transformers depending on the scale denominator.
   *
   * <p>
   * For instance:  <br/>
   * {@code ClusteringTransformer.forScaleDenominators(new double[]{5000, 10000}, new ClusteringTransformer[]{t1,t2,t3});}
   * </p>
   *
   * @param scaleDenominators An ascending ordered array of scale denominators. This array should have one element less than the
   *                          clustering transformer array.
   * @param clusteringTransformers The clustering transformers for the different levels. This array should have one element more than
   *                               the scale denominators array. Every clustering transformer in the array should be created by the builder, scale dependent clustering transformers
   *                               in the array are not allowed.
   * @return a ClusteringTransformer containing the levels.
   */
  public static ClusteringTransformer forScaleDenominators(double[] scaleDenominators, ClusteringTransformer[] clusteringTransformers) {
    // validateArguments also requires every transformer to have exactly one level, so nesting
    // scale dependent transformers is rejected.
    validateArguments(scaleDenominators, clusteringTransformers);

    for (int i = 0; i < scaleDenominators.length - 1; i++) {
      // Equal neighbouring values pass this check; only a strictly decreasing pair fails it.
      ad.checkTrue(scaleDenominators[i] <= scaleDenominators[i + 1],
                   "The scale denominator array [" + Arrays.toString(scaleDenominators) +
                   "] should be ordered from small denominators to large denominators");
    }

    ParameterResolver[] parameterResolvers = new ParameterResolver[clusteringTransformers.length];

    for (int i = 0; i < clusteringTransformers.length; i++) {
      // Each input contributes only its single level, its first resolver.
      parameterResolvers[i] = clusteringTransformers[i].internalModel.levels[0];
    }

    // Compute inverse scales
    double[] inverseScales = new double[scaleDenominators.length];

    for (int i = 0; i < scaleDenominators.length; i++) {
      // Denominators are stored as map scales, so 5000 becomes 0.0002. With ascending denominators
      // this gives the descending order that forMapScales expects. A zero denominator would give
      // infinity.
      inverseScales[i] = 1.0 / scaleDenominators[i];
    }

    return new ClusteringTransformer(inverseScales, parameterResolvers, false);
  }

  /**
   * Creates a transformer that uses different clustering transformers depending on the map scale.
   *
   * <p>
   * For instance:  <br/>
   * {@code ClusteringTransformer.forMapScales(new double[]{0.001, 0.0001}, new ClusteringTransformer[]{t1,t2,t3});}
   * </p>
   *
   * @param mapScales A descending ordered array of map scales. This array should have one element less than the
   *                  clustering transformer array.
   * @param clusteringTransformers The clustering transformers for the different levels. This array should have one element more than
   *                               the map scales array. Every clustering transformer in the array should be created by the builder, scale dependent clustering transformers
   *                               in the array are not allowed.
   * @return a ClusteringTransformer containing the levels.
   */
  public static ClusteringTransformer forMapScales(double[] mapScales, ClusteringTransformer[] clusteringTransformers) {
    validateArguments(mapScales, clusteringTransformers);

    for (int i = 0; i < mapScales.length - 1; i++) {
      ad.checkTrue(mapScales[i] >= mapScales[i + 1],
                   "The map scales array [" + Arrays.toString(mapScales) +
                   "] should be ordered from detailed scales to less detailed map scale.");
    }

    ParameterResolver[] parameterResolvers = new ParameterResolver[clusteringTransformers.length];

    for (int i = 0; i < clusteringTransformers.length; i++) {
      parameterResolvers[i] = clusteringTransformers[i].internalModel.levels[0];
    }

    // The map scales are passed through unchanged with the flag set to true, unlike
    // forScaleDenominators which passes converted values with the flag false.
    return new ClusteringTransformer(mapScales, parameterResolvers, true);
  }

  private static void validateArguments(double[] scaleDenominatorsOrMapScales, ClusteringTransformer[] clusteringTransformers) {
    ad.w(scaleDenominatorsOrMapScales, "Scale denominators should not be null");
    ad.w(clusteringTransformers, "Clustering transformers should not be null");
    // n boundaries give n+1 levels; two scales need three transformers.
    ad.checkTrue(clusteringTransformers.length == scaleDenominatorsOrMapScales.length + 1,
                 "The length of the clustering transformers array should be equal to the length of the scale denominators array + 1");

    for (ClusteringTransformer transformer : clusteringTransformers) {
      ad.checkTrue(transformer.internalModel.levels.length == 1,
                   "Each of the clustering transformers contained in the array should have been created by the Builder. " +
                   "The array should not contain any scale dependent clustering transformers.");
    }
  }

  ClusteringTransformer(ParameterResolver parameterResolver) {
    // An empty scale array with one resolver makes a single-level transformer, which is what
    // validateArguments requires of its inputs.
    this(new double[]{}, new ParameterResolver[]{parameterResolver}, false);
  }

  ClusteringTransformer(double[] scaleDenominatorsOrMapScales, ParameterResolver[] parameterResolvers, boolean mapScales) {
    this.internalModel = new ClusterModel(scaleDenominatorsOrMapScales, parameterResolvers, mapScales);
  }

}
