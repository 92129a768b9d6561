/*
 * Holds the output of one clustering pass, the clusters and the objects left unclustered;
 * ClusterModel.applyClusterEdit reconciles a model against both lists, replacing rather than
 * patching.
 */
package com.luciad.model.cluster;

import com.luciad.internal.model.transform.TransformEdit;

import java.util.Collection;
import java.util.Vector;

class ClusterEdit implements TransformEdit {

  Vector<Cluster<Object>> clusters = new Vector<Cluster<Object>>();
  Vector<Object> objects = new Vector<Object>();

  final void addClusters( Collection<Cluster<Object>> aClusters ) {
    clusters.addAll( aClusters );
  }

  final void addObjects( Collection<Object> aObjects ) {
    objects.addAll( aObjects );
  }

  @Override
  public boolean isIncremental() {
    return false;
  }
}
