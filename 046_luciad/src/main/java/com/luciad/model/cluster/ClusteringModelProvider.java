/*
 * Returns a ClusteringTransformer's internal cluster model; that transformer registers this
 * provider when its class initializes.
 */
package com.luciad.model.cluster;

class ClusteringModelProvider implements com.luciad.internal.model.a.b {

  @Override
  public com.luciad.internal.model.a.a jq(Object transformer) {
    ClusteringTransformer clusteringTransformer = (ClusteringTransformer) transformer;
    return clusteringTransformer.internalModel;
  }
}
