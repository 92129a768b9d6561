/*
 * Keeps the labels of several labeling algorithms merged into one collection, and also keeps each
 * algorithm's own collection and the order in which the algorithms were first seen. addInfo and
 * merge update both the inherited label list and the per-algorithm map. sortLabels sorts the
 * merged list and every per-algorithm collection with the same comparator. getAlgorithms returns
 * the live ordering list, so a caller that sorts it reorders this object.
 */
package com.luciad.view.gxy.labeling.algorithm;

import com.luciad.view.labeling.core.CollectedLabel;
import com.luciad.view.labeling.core.LabelCollection;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A LabelCollection containing the collected label information for a composite labeling algorithm.
 * @see CompositeLabelingAlgorithm
 */
class CollectedLabelInfoList extends LabelCollection {

  /**
   * Records first-seen order, which the HashMap below does not keep; merge appends an algorithm
   * here only when the map has no entry for it yet.
   */
  private List<LabelingAlgorithm> algorithms = new ArrayList<LabelingAlgorithm>();
  private Map<LabelingAlgorithm, LabelCollection> infoByAlgorithm = new HashMap<LabelingAlgorithm, LabelCollection>();

  public void addInfo( LabelCollection aLabelCollection, LabelingAlgorithm aLabelingAlgorithm ) {
    // The labels are copied into the combined list, but the map stores the given collection
    // itself, so a later merge for this algorithm changes that passed-in collection.
    super.merge( aLabelCollection );
    infoByAlgorithm.put( aLabelingAlgorithm, aLabelCollection );
    algorithms.add( aLabelingAlgorithm );
  }

  @Override
  public void merge( LabelCollection aLabelContainer ) {
    // Only another CollectedLabelInfoList carries the per-algorithm split; any other collection is
    // rejected before anything is merged.
    if ( !( aLabelContainer instanceof CollectedLabelInfoList ) ) {
      throw new RuntimeException( "The given TLcdCollectedLabelInfoList should be the same one as returned by collectLabelInfo" );
    }
    super.merge( aLabelContainer );

    CollectedLabelInfoList collectedLabelInfoList = ( CollectedLabelInfoList ) aLabelContainer;

    Iterator<Map.Entry<LabelingAlgorithm, LabelCollection>> algorithmToInfo = collectedLabelInfoList.infoByAlgorithm.entrySet().iterator();
    while ( algorithmToInfo.hasNext() ) {
      Map.Entry<LabelingAlgorithm, LabelCollection> next = algorithmToInfo.next();
      LabelingAlgorithm labelingAlgorithm = next.getKey();
      LabelCollection newLabelCollection = next.getValue();
      // Example: this holds {A} and the other holds {A, B}; A's new labels are merged into the
      // existing collection, and B's collection is stored as it is and appended after A.
      LabelCollection existingInfo = infoByAlgorithm.get( labelingAlgorithm );
      if ( existingInfo != null ) {
        existingInfo.merge( newLabelCollection );
      }
      else {
        infoByAlgorithm.put( labelingAlgorithm, newLabelCollection );
        algorithms.add( labelingAlgorithm );
      }
    }
  }

  @Override
  public void sortLabels( Comparator<CollectedLabel> aComparator ) {
    super.sortLabels( aComparator );

    Iterator<LabelCollection> labelCollections = infoByAlgorithm.values().iterator();
    while ( labelCollections.hasNext() ) {
      LabelCollection labelCollection = labelCollections.next();
      labelCollection.sortLabels( aComparator );
    }
  }

  public LabelCollection getInfo( LabelingAlgorithm aLabelingAlgorithm ) {
    return infoByAlgorithm.get( aLabelingAlgorithm );
  }

  public List<LabelingAlgorithm> getAlgorithms() {
    return algorithms;
  }
}
