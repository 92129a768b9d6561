package com.luciad.view.gxy.labeling.algorithm;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ObjectLocator;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.labeling.core.CollectedLabel;
import com.luciad.view.labeling.core.LabelCollection;
import com.luciad.view.labeling.core.LabelContainer;
import com.luciad.view.labeling.core.LabelPlacement;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A CompositeLabelingAlgorithm is a LabelingAlgorithm that combines a list of LabelingAlgorithms.
 * The algorithm to use for a labeled object is defined by the passed ILcdGXYLabelLabelingAlgorithmProvider.
 *
 * By default the different algorithms will be ordered depending on their priority (if defined).
 * Algorithms without a priority are placed last; algorithms with equal priority keep the order in which
 * their labels were collected.
 *
 */
public class CompositeLabelingAlgorithm implements LabelingAlgorithm {

  /**
   * Used only for trace output on the collected and placed label counts.
   */
  private static Logger sLogger = LoggerFactory.getLogger( CompositeLabelingAlgorithm.class.getName() );

  /**
   * Never null; the constructor rejects null, and copy shares this instance with the copy.
   */
  private ILcdGXYLabelLabelingAlgorithmProvider<? extends LabelingAlgorithm> labelingAlgorithmProvider;

  /**
   * Constructor for CompositeLabelingAlgorithm.
   * @param aLabelingAlgorithmProvider the ILcdGXYLabelLabelingAlgorithmProvider to give the algorithm for an object.
   */
  public CompositeLabelingAlgorithm( ILcdGXYLabelLabelingAlgorithmProvider<? extends LabelingAlgorithm> aLabelingAlgorithmProvider ) {
    if ( aLabelingAlgorithmProvider == null ) {
      throw new IllegalArgumentException( "The given ILcdGXYLabelLabelingAlgorithmProvider should not be null" );
    }
    this.labelingAlgorithmProvider = aLabelingAlgorithmProvider;
  }

  /**
   * Returns the used {@link ILcdGXYLabelLabelingAlgorithmProvider}.
   *
   * @return The used {@link ILcdGXYLabelLabelingAlgorithmProvider}.
   */
  public ILcdGXYLabelLabelingAlgorithmProvider<? extends LabelingAlgorithm> getLabelingAlgorithmProvider() {
    return labelingAlgorithmProvider;
  }

  /**
   * Method to sort a list of algorithms by priority. By default the priority of an algorithm is defined
   * by the priority of its labels. Override this method to implement your own priority rules.
   * @param aLabelingAlgorithms The List containing all used LabelingAlgorithms.
   * @param aLabelCollection The LabelCollection containing the labels on which you can calculate the priority.
   */
  protected void sortByPriority( List<LabelingAlgorithm> aLabelingAlgorithms, LabelCollection aLabelCollection ) {
    // Throws ClassCastException unless the collection is the one built by collectLabelInfo of this
    // class.
    CollectedLabelInfoList collectedLabelInfoList = ( CollectedLabelInfoList ) aLabelCollection;

    // Holds one PriorityInfo per algorithm; the comparator reads it, so every algorithm in the
    // list must have an entry.
    Map prioritiesByAlgorithm = new HashMap();

    int index = 0;
    Iterator labelingAlgorithmIterator = aLabelingAlgorithms.iterator();
    while ( labelingAlgorithmIterator.hasNext() ) {
      LabelingAlgorithm labelingAlgorithm = ( LabelingAlgorithm ) labelingAlgorithmIterator.next();

      LabelCollection labelCollection = collectedLabelInfoList.getInfo( labelingAlgorithm );
      // The index records the position before sorting and acts as the tie-breaker, so equal
      // priorities keep collection order.
      PriorityInfo priorityLabelInfo = new PriorityInfo( index++ );

      Iterator labels = labelCollection.getLabels().iterator();
      while ( labels.hasNext() ) {
        priorityLabelInfo.accumulatePriority( ( CollectedLabel ) labels.next() );
      }

      prioritiesByAlgorithm.put( labelingAlgorithm, priorityLabelInfo );
    }

    // Collections.sort is stable and sorts the list in place, so the caller's list itself is
    // reordered.
    Collections.sort( aLabelingAlgorithms, new PriorityComparator( this, prioritiesByAlgorithm ) );
  }

  /**
   * Returns a copy of this algorithm.
   *
   * @return A copy of this algorithm.
   */
  public CompositeLabelingAlgorithm copy() {
    // Object.clone copies the fields, so the provider is shared and not duplicated.
    try {
      //Shallow copy.
      CompositeLabelingAlgorithm clone = (CompositeLabelingAlgorithm) super.clone();
      clone.labelingAlgorithmProvider = this.labelingAlgorithmProvider;
      return clone;
    }
    catch ( CloneNotSupportedException e ) {
      throw new RuntimeException( "Cloning is not supported for this object : " + this );
    }
  }

  @Override
  public LabelCollection collectLabelInfo( List<ObjectLocator> aGroupedLabels, Graphics aGraphics, ILcdGXYView aGXYView ) {
    CollectedLabelInfoList result = new CollectedLabelInfoList();

    // HashMap order decides the group order, so the collection order of algorithms follows hash
    // order and not input order.
    List<AlgorithmLabelGroup> algorithmLabelGroups = groupByAlgorithm( aGroupedLabels );
    for ( AlgorithmLabelGroup algorithmLabelGroup : algorithmLabelGroups ) {
      LabelingAlgorithm labelingAlgorithm = algorithmLabelGroup.getAlgorithm();
      // Always true, because groupByAlgorithm skips objects for which the provider returns null.
      if ( labelingAlgorithm != null ) {
        LabelCollection collectLabelInfo = labelingAlgorithm.collectLabelInfo( algorithmLabelGroup.getLabels(), aGraphics, aGXYView );
        result.addInfo( collectLabelInfo, labelingAlgorithm );
      }
    }

    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "Collected info for " + result.getLabels().size() + " labels." );
    }

    return result;
  }

  /**
   * Takes a list of ObjectLocators and groups them by LabelingAlgorithm.
   * @param aLabeledObjectList the list of ObjectLocators.
   * @return a list of AlgorithmLabelGroup.
   */
  private List<AlgorithmLabelGroup> groupByAlgorithm( List<ObjectLocator> aLabeledObjectList ) {
    Map<LabelingAlgorithm, AlgorithmLabelGroup> algorithmLabelGroupMap = new HashMap<LabelingAlgorithm, AlgorithmLabelGroup>();

    for ( ObjectLocator labeledObject : aLabeledObjectList ) {
      LabelingAlgorithm labelingAlgorithm = labelingAlgorithmProvider.getLabelingAlgorithm( labeledObject );
      // Objects for which the provider gives no algorithm are dropped and get no label.
      if ( labelingAlgorithm == null ) {
        continue;
      }

      // Grouping relies on the equals and hashCode of the algorithm, so equal algorithm instances
      // share one group.
      AlgorithmLabelGroup algorithmLabelGroup = algorithmLabelGroupMap.get( labelingAlgorithm );
      if ( algorithmLabelGroup == null ) {
        algorithmLabelGroup = new AlgorithmLabelGroup( labelingAlgorithm );
        algorithmLabelGroupMap.put( labelingAlgorithm, algorithmLabelGroup );
      }
      algorithmLabelGroup.addLabel( labeledObject );
    }

    return new ArrayList<AlgorithmLabelGroup>( algorithmLabelGroupMap.values() );
  }

  @Override
  public List<LabelPlacement> computeLabelPlacements( LabelCollection aCollectedLabels, LabelContainer aLabelContainer, ILcdGXYView aGXYView ) {
    // Placement needs the per-algorithm split that only CollectedLabelInfoList keeps.
    if ( !( aCollectedLabels instanceof CollectedLabelInfoList ) ) {
      throw new RuntimeException( "The given TLcdCollectedLabelInfoList should be the same one as returned by collectLabelInfo" );
    }
    CollectedLabelInfoList collectedLabelInfoList = ( CollectedLabelInfoList ) aCollectedLabels;

    // This is the collection's own list, so sorting below also reorders the list held inside the
    // collection.
    List<LabelingAlgorithm> labelingAlgorithms = collectedLabelInfoList.getAlgorithms();

    // Sorting before placement matters: algorithms placed earlier take space first and can block
    // labels of later ones.
    sortByPriority( labelingAlgorithms, collectedLabelInfoList );

    List<LabelPlacement> result = new ArrayList<LabelPlacement>();
    Iterator labelingAlgorithmsIterator = labelingAlgorithms.iterator();
    while ( labelingAlgorithmsIterator.hasNext() ) {
      LabelingAlgorithm labelingAlgorithm = ( LabelingAlgorithm ) labelingAlgorithmsIterator.next();

      LabelCollection labelCollection = collectedLabelInfoList.getInfo( labelingAlgorithm );
      // Null for an algorithm that has no collected info; that algorithm is skipped.
      if ( labelCollection != null ) {
        List<LabelPlacement> partialResults = labelingAlgorithm.computeLabelPlacements(
                labelCollection,
                aLabelContainer,
                aGXYView );
        result.addAll( partialResults );
      }
    }

    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "Placed " + result.size() + " labels out of " + aCollectedLabels.getLabels().size() + "." );
    }

    return result;
  }

  @Override
  public Object clone() {
    // Delegates to copy; CloneNotSupportedException from copy is wrapped in a RuntimeException
    // instead.
    return copy();
  }

}
