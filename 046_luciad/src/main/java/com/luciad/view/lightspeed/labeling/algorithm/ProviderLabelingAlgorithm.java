/*
 * Places labels by splitting them among sub-algorithms chosen by the provider, then running those
 * sub-algorithms one after another. groupByAlgorithm asks the provider for an algorithm for each
 * label and buckets the labels by the returned instance. sortLabels gives each bucket a
 * PriorityGroup holding its lowest label priority and sorts the buckets with PriorityComparator.
 * placeLabels then calls each sub-algorithm on its bucket with the same conflict checker and joins
 * their results; because the checker is shared, the sorted order decides which bucket is placed
 * first.
 */
package com.luciad.view.lightspeed.labeling.algorithm;

import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.label.ILspLabelConflictChecker;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Implements {@link ILspLabelingAlgorithm} by delegating the work to a collection of algorithms.
 * The actual algorithms used are determined by the provider given in the constructor</p>
 * For each label this will lookup which algorithm should be used, taking the label priority
 * into account, and then delegate the {@link #placeLabels(java.util.List, PlacementContext, ILspLabelConflictChecker, ILspView)}
 * call to the sub algorithm that should place those labels.
 */
public class ProviderLabelingAlgorithm implements ILspLabelingAlgorithm {

  private static Logger sLogger = LoggerFactory.getLogger( ProviderLabelingAlgorithm.class.getName() );

  /**
   * Never null, which the constructor enforces.
   */
  private LabelingAlgorithmProvider<ILspLabelingAlgorithm> provider;

  /**
   * Creates an algorithm with the given provider.
   *
   * @param aLabelingAlgorithmProvider the provider of the labeling algorithms
   */
  public ProviderLabelingAlgorithm( LabelingAlgorithmProvider<ILspLabelingAlgorithm> aLabelingAlgorithmProvider ) {
    if ( aLabelingAlgorithmProvider == null ) {
      throw new IllegalArgumentException( "The given ILspLabelingAlgorithmProvider should not be null" );
    }
    this.provider = aLabelingAlgorithmProvider;
  }

  public LabelingAlgorithmProvider<ILspLabelingAlgorithm> getProvider() {
    return provider;
  }

  /**
   * Each bucket gets an order number in map iteration order, which PriorityComparator uses to
   * break ties. Example: bucket A with label priorities 5 and 2 gets priority 2 and bucket B with
   * 3 gets 3, so A comes before B.
   */
  protected List<ILspLabelingAlgorithm> sortLabels( Map<ILspLabelingAlgorithm, List<TLspLabelID>> aLabelMap, PlacementContext aContext, ILspView aView ) {
    Map<ILspLabelingAlgorithm, PriorityGroup> group = new HashMap<ILspLabelingAlgorithm, PriorityGroup>();
    List<ILspLabelingAlgorithm> keys = new ArrayList<ILspLabelingAlgorithm>();
    int order = 0;
    for ( Map.Entry<ILspLabelingAlgorithm, List<TLspLabelID>> entry : aLabelMap.entrySet() ) {
      ILspLabelingAlgorithm k = entry.getKey();
      List<TLspLabelID> labels = entry.getValue();
      PriorityGroup newPriorityGroup = new PriorityGroup( order++ );
      for ( TLspLabelID label : labels ) {
        newPriorityGroup.accumulatePriority( label, aContext, aView );
      }
      group.put( k, newPriorityGroup );
      keys.add( k );
    }
    Collections.sort( keys, new PriorityComparator( this, group ) );
    return keys;
  }

  public ProviderLabelingAlgorithm copy() {
    try {
      // Shallow copy: the clone refers to the same provider as this instance.
      ProviderLabelingAlgorithm copy = ( ProviderLabelingAlgorithm ) super.clone();
      copy.provider = provider;
      return copy;
    } catch ( CloneNotSupportedException e ) {
      throw new RuntimeException( "Cloning is not supported for this object : " + this );
    }
  }

  @Override
  public List<com.luciad.view.lightspeed.label.TLspLabelPlacement> placeLabels( List<TLspLabelID> aLabels,
                                                                    PlacementContext aContext,
                                                                    ILspLabelConflictChecker aLabelGroup,
                                                                    ILspView aView ) {
    //create map to split up in separate labeling algorithms
    Map<ILspLabelingAlgorithm, List<TLspLabelID>> map = groupByAlgorithm( aLabels, aContext, aView );

    //sort algorithms according to label priority
    List<ILspLabelingAlgorithm> sortedAlgorithms = sortLabels( map, aContext, aView );

    // Results keep the sorted bucket order; within one bucket the order is whatever that
    // sub-algorithm returns.
    List<com.luciad.view.lightspeed.label.TLspLabelPlacement> result = new ArrayList<com.luciad.view.lightspeed.label.TLspLabelPlacement>();
    for ( ILspLabelingAlgorithm algorithm : sortedAlgorithms ) {
      List<TLspLabelID> labels = map.get( algorithm );
      if ( labels != null ) {
        result.addAll( algorithm.placeLabels( labels, aContext, aLabelGroup, aView ) );
      }
    }

    // The guard skips building the message when trace logging is off. The count compares placed
    // labels with all input labels, including those the provider gave no algorithm.
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "Placed " + result.size() + " labels out of " + aLabels.size() + "." );
    }
    return result;
  }

  private Map<ILspLabelingAlgorithm, List<TLspLabelID>> groupByAlgorithm( List<TLspLabelID> aLabels, PlacementContext aContext, ILspView aView ) {
    Map<ILspLabelingAlgorithm, List<TLspLabelID>> ret = new HashMap<ILspLabelingAlgorithm, List<TLspLabelID>>();
    for ( TLspLabelID label : aLabels ) {
      // The layer view reference and paint state are looked up for each label because the
      // provider's choice may depend on both.
      TLspContext viewRef = aContext.getLayerViewRef( label.getLayer(), aView );
      TLspPaintState styles = aContext.getLabelStyle( label, aView );
      ILspLabelingAlgorithm algorithm = provider.createAlgorithm( label, styles, viewRef );
      // A null algorithm drops the label: it goes into no bucket and is never placed or returned.
      if ( algorithm != null ) {
        // Buckets are keyed by the algorithm's equals and hashCode, so labels for which the
        // provider returns equal algorithms share one list and one placeLabels call.
        List<TLspLabelID> list = ret.get( algorithm );
        if ( list == null ) {
          list = new ArrayList<TLspLabelID>();
          ret.put( algorithm, list );
        }
        list.add( label );
      }
    }
    return ret;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return copy();
  }

}
