package com.luciad.model.cluster;

import com.luciad.model.MutableModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;

import java.util.Set;

/**
 * Base class for {@link Clusterer}s that compute a location from a set of cluster elements.
 * The {@link #cluster(Set, MutableModel)} method is not supported.
 * */
abstract class AbstractClusterer implements Clusterer {

  abstract ILcdPoint computeLocation( Set<ClusterElement> aElements );

  @Override
  public ILcdShape cluster( Set<Object> aObject, MutableModel aModel ) {
    throw new IllegalStateException( "Should not call this method, it needs the more powerful one." );
  }
}
