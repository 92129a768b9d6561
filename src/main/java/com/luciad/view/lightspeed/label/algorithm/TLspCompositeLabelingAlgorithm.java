package com.luciad.view.lightspeed.label.algorithm;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.ILspLabelConflictChecker;
import com.luciad.view.lightspeed.label.TLspLabelPlacement;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {@code TLspCompositeLabelingAlgorithm} is a {@link ILspLabelingAlgorithm} implementation which partitions the given labels in sub groups (based on the value
 * given by the used {@link ILspLabelingAlgorithmProvider}. The label placements are computed by each partition.
 */
public class TLspCompositeLabelingAlgorithm implements ILspLabelingAlgorithm {

  /**
   * Used only for trace output of how many labels were placed.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLspCompositeLabelingAlgorithm.class.getName() );

  private ILspLabelingAlgorithmProvider<ILspLabelingAlgorithm> algorithmProvider;

  /**
   * Constructs a {@code TLspCompositeLabelingAlgorithm} using the given algorithm provider.
   *
   * @param aAlgorithmProvider the algorithm provider which will return the sub label placement algorithms used by
   * {@link #placeLabels(List, com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm.LabelContext, ILspLabelConflictChecker, ILspView)}
   */
  public TLspCompositeLabelingAlgorithm( ILspLabelingAlgorithmProvider<ILspLabelingAlgorithm> aAlgorithmProvider ) {
    if ( aAlgorithmProvider == null ) {
      throw new IllegalArgumentException( "The given ILspLabelingAlgorithmProvider should not be null" );
    }
    algorithmProvider = aAlgorithmProvider;
  }

  /**
   * Returns the algorithm provider.
   *
   * @return the algorithm provider.
   */
  public ILspLabelingAlgorithmProvider<ILspLabelingAlgorithm> getAlgorithmProvider() {
    return algorithmProvider;
  }

  /**
   * Sorts the algorithms of the given partition. An algorithm whose labels have a lower minimal priority value
   * comes first; algorithms without a priority (-1) come last, and algorithms with equal priority keep
   * the iteration order of {@code aLabels}.
   * <p>
   * <b>Note: this method can safely be overridden to achieve custom ordering behaviour.</b>
   *
   * @param aLabels the pre-partitioned label IDs by algorithm.
   * @param aLabelContext the label context.
   * @param aView the view.
   * @return The sorted label algorithms.
   */
  protected List<ILspLabelingAlgorithm> sortAlgorithms( Map<ILspLabelingAlgorithm, List<TLspLabelID>> aLabels,
                                                        LabelContext aLabelContext, ILspView aView ) {
    final Map<ILspLabelingAlgorithm, PriorityInfo> priority_map = new HashMap<ILspLabelingAlgorithm, PriorityInfo>();
    List<ILspLabelingAlgorithm> algorithms = new ArrayList<ILspLabelingAlgorithm>();
    int order_index = 0;

    // HashMap iteration order is not fixed, so the order index given to each group, and with it
    // the tie order, can differ between calls.
    for ( Map.Entry<ILspLabelingAlgorithm, List<TLspLabelID>> entry : aLabels.entrySet() ) {
      ILspLabelingAlgorithm algorithm = entry.getKey();
      List<TLspLabelID> identifiers = entry.getValue();

      //Update priority info for this algorithm
      PriorityInfo priority_info = new PriorityInfo( order_index++ );
      for ( TLspLabelID identifier : identifiers ) {
        priority_info.accumulatePriority( identifier, aLabelContext, aView );
      }
      priority_map.put( algorithm, priority_info );
      algorithms.add( algorithm );
    }

    //At this point, we have computed priority info, we now sort the algorithms according to that priority info
    Collections.sort( algorithms, new Comparator() {
      // Groups with the same priority keep their partition index order; a -1 priority sorts after
      // any real priority, and otherwise lower values come first. Example: priorities 3, -1, 1
      // sort as 1, 3, -1.
      public int compareAlgorithms( ILspLabelingAlgorithm algorithm1, ILspLabelingAlgorithm algorithm2 ) {
        PriorityInfo priority_info1 = priority_map.get( algorithm1 );
        PriorityInfo priority_info2 = priority_map.get( algorithm2 );
        if ( priority_info1.getPriority() == priority_info2.getPriority() ) {
          // Order indexes are small non-negative counters, so this subtraction cannot overflow.
          return priority_info1.getOrderIndex() - priority_info2.getOrderIndex();
        } else {
          // A group whose minimum is -1 goes last; this check comes before the numeric compare
          // because -1 would otherwise sort first.
          if ( priority_info1.getPriority() == -1 ) {
            return 1;
          } else if ( priority_info2.getPriority() == -1 ) {
            return -1;
          } else {
            // Both values are ints; Double.compare gives the same sign here as an int comparison
            // would.
            return Double.compare( priority_info1.getPriority(), priority_info2.getPriority() );
          }
        }
      }

      @Override
      public int compare( Object o, Object o1 ) {
        return compareAlgorithms( (ILspLabelingAlgorithm) o, (ILspLabelingAlgorithm) o1 );
      }
    } );

    return algorithms;
  }

  @Override
  public TLspCompositeLabelingAlgorithm clone() {
    try {
      TLspCompositeLabelingAlgorithm clone = (TLspCompositeLabelingAlgorithm) super.clone();
      // The provider is shared between the clone and the original, not copied.
      clone.algorithmProvider = algorithmProvider;
      return clone;
    } catch ( CloneNotSupportedException e ) {
      throw new RuntimeException( "Cloning is not supported for this object : " + this );
    }
  }

  /**
   * Partitions the given labels by algorithm and lets each algorithm place its labels.
   * The order of the returned placements is not fixed.
   * <p/>
   * The partitions are placed in the order given by
   * {@link #sortAlgorithms(Map, com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm.LabelContext, ILspView)}.
   *
   * @param aLabelIDs        the label to place
   * @param aLabelContext    the label context
   * @param aConflictChecker the conflict checker
   * @param aView            the view for which the labels need to be placed
   * @return the placements of the labels
   */
  @Override
  public List<TLspLabelPlacement> placeLabels(List<TLspLabelID> aLabelIDs,
                                              LabelContext aLabelContext, ILspLabelConflictChecker aConflictChecker, ILspView aView) {
    //Partition the labels by algorithm
    //Then sort the partitions
    final Map<ILspLabelingAlgorithm, List<TLspLabelID>> identifiers_map = partitionByAlgorithm(aLabelIDs, aLabelContext, aView);
    // Sorting decides which group is placed first; earlier groups claim space in the shared
    // conflict checker before later ones.
    List<ILspLabelingAlgorithm> algorithms = sortAlgorithms( identifiers_map, aLabelContext, aView );

    //Place the labels
    List<TLspLabelPlacement> all_placements = new ArrayList<TLspLabelPlacement>();
    for (ILspLabelingAlgorithm algorithm : algorithms) {
      List<TLspLabelID> identifiers = identifiers_map.get(algorithm);
      // Every sorted algorithm comes from the map's keys, so this lookup is never null here; the
      // check only guards overrides of sortAlgorithms that return other algorithms.
      if (identifiers != null) {
        List<TLspLabelPlacement> placements = algorithm.placeLabels(identifiers, aLabelContext, aConflictChecker, aView);
        all_placements.addAll(placements);
      }
    }
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Placed " + all_placements.size() + " labels out of " + aLabelIDs.size() + ".");
    }
    return all_placements;
  }

  /**
   * Partitions the given label IDs by label placement algorithm.
   * Labels for which no algorithm is provided are left out.
   *
   * @param aLabels the labels IDs to partition.
   * @param aLabelContext the label context.
   * @param aView the view
   * @return the partitions
   */
  private Map<ILspLabelingAlgorithm, List<TLspLabelID>> partitionByAlgorithm(List<TLspLabelID> aLabels,
                                                                             LabelContext aLabelContext,
                                                                             ILspView aView) {
    Map<ILspLabelingAlgorithm, List<TLspLabelID>> partition = new HashMap<ILspLabelingAlgorithm, List<TLspLabelID>>();
    for (TLspLabelID identifier : aLabels) {
      TLspContext context = aLabelContext.getContext(identifier.getLayer(), aView);
      TLspPaintState paintState = aLabelContext.getPaintState(identifier, aView);
      // A null algorithm means the label is dropped from placement altogether, so the result can
      // hold fewer placements than aLabelIDs.
      ILspLabelingAlgorithm algorithm = algorithmProvider.getLabelingAlgorithm(identifier, paintState, context);
      if (algorithm == null) {
        continue;
      }
      // Algorithms are used as HashMap keys, so labels are grouped by the algorithm's equals and
      // hashCode; equal instances share one group.
      List<TLspLabelID> identifiers = partition.get(algorithm);
      if (identifiers == null) {
        identifiers = new ArrayList<TLspLabelID>();
        partition.put(algorithm, identifiers);
      }
      identifiers.add(identifier);
    }
    return partition;
  }

  /**
   * Temporary wrapper class that stores the minimal priority of the labels inside a group.
   * It also stores the index of the group, which is used to order groups with the same priority value.
   */
  private static class PriorityInfo {

    /**
     * Computed priority of the group. -1 means no priority was computed yet; such groups are sorted last.
     */
    private int priority = -1;

    /**
     * Index of the group in the partition. Used to sort groups that have the same priority.
     */
    private int orderIndex;

    /**
     * Constructor.
     *
     * @param aOrderIndex the index of the group in the partition.
     */
    private PriorityInfo( int aOrderIndex ) {
      orderIndex = aOrderIndex;
    }

    /**
     * Updates the minimal priority value using the given label ID.
     *
     * @param aId              the label ID
     * @param aLabelContext    the label context
     * @param aView            the view where the labels need to be placed
     */
    public void accumulatePriority( TLspLabelID aId, LabelContext aLabelContext, ILspView aView ) {
      int priorityValue = aLabelContext.getPriority( aId, aView );
      // If a label itself reports -1, it stands in for "no priority" and the next label's value
      // replaces it, even if that value is higher.
      if ( priority == -1 ) {
        priority = priorityValue;
      } else if ( priorityValue < priority ) {
        priority = priorityValue;
      }
    }

    /**
     * The calculated priority value of the group.
     *
     * @return the priority.
     */
    public int getPriority() {
      return priority;
    }

    /**
     * The index of this group in the partition.
     *
     * @return the order index
     */
    public int getOrderIndex() {
      return orderIndex;
    }
  }
}
