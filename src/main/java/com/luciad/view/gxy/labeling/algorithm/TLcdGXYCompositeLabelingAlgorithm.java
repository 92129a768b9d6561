/*
 * Splits labeling across several algorithms chosen per label by a provider. collectLabelInfo
 * groups the label identifiers by the algorithm the provider returns and lets each algorithm
 * collect its own group. It stores the results in a composite info list that holds both a merged
 * list and one list per algorithm. computeLabelPlacements accepts only that composite list: it
 * orders the algorithms by the best label priority each handles, then runs each one on its own
 * labels and concatenates the placements.
 */
package com.luciad.view.gxy.labeling.algorithm;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.labeling.algorithm.ILcdLabelConflictChecker;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfo;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfoList;
import com.luciad.view.labeling.algorithm.TLcdLabelPlacement;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This composite labeling algorithm delegates most of its calls to the labeling algorithms
 * provided by an ILcdGXYLabelLabelingAlgorithmProvider implementation.
 */
public class TLcdGXYCompositeLabelingAlgorithm implements ILcdGXYLabelingAlgorithm {

  /**
   * Used only for trace messages that report collected and placed label counts.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYCompositeLabelingAlgorithm.class.getName());

  /**
   * Never null, because the constructor rejects null. It decides, for each label identifier, which
   * algorithm handles that label.
   */
  private ILcdGXYLabelLabelingAlgorithmProvider<? extends ILcdGXYLabelingAlgorithm> labelingAlgorithmProvider;

  /**
   * Creates a new Composite labeling algorithm using the given ILcdGXYLabelLabelingAlgorithmProvider.
   *
   * @param aAlgorithmProvider the ILcdGXYLabelLabelingAlgorithmProvider to use.
   */
  public TLcdGXYCompositeLabelingAlgorithm(ILcdGXYLabelLabelingAlgorithmProvider<? extends ILcdGXYLabelingAlgorithm> aAlgorithmProvider) {
    if (aAlgorithmProvider == null) {
      throw new IllegalArgumentException("The given ILcdGXYLabelLabelingAlgorithmProvider should not be null");
    }

    labelingAlgorithmProvider = aAlgorithmProvider;
  }

  /**
   * Returns the ILcdGXYLabelLabelingAlgorithmProvider used for this composite labeling algorithm.
   *
   * @return the ILcdGXYLabelLabelingAlgorithmProvider used for this composite labeling algorithm.
   */
  public ILcdGXYLabelLabelingAlgorithmProvider<? extends ILcdGXYLabelingAlgorithm> getLabelingAlgorithmProvider() {
    return labelingAlgorithmProvider;
  }

  /**
   * Sorts the labeling algorithms by the lowest label priority they handle and a predefined order index.
   * Algorithms without any label priority are sorted after the others.
   * When the priorities are equal, the predefined order index will be used.
   *
   * @param aLabelingAlgorithmsSFCT The labeling algorithms to sort.
   * @param aLabelInfoList          The collected label info, as returned by collectLabelInfo.
   */
  protected void sortLabelingAlgorithms(List<ILcdGXYLabelingAlgorithm> aLabelingAlgorithmsSFCT,
                                        TLcdCollectedLabelInfoList aLabelInfoList) {

    // The cast requires the list built by collectLabelInfo, and any other type throws
    // ClassCastException.
    CompositeLabelInfoList label_infos = (CompositeLabelInfoList) aLabelInfoList;
    final Map<ILcdGXYLabelingAlgorithm, PriorityInfo> priority_map = new HashMap<ILcdGXYLabelingAlgorithm, PriorityInfo>();
    // Records each algorithm's position before sorting, and it is used as the tie-breaker when
    // priorities are equal.
    int order_index = 0;
    for (ILcdGXYLabelingAlgorithm algorithm : aLabelingAlgorithmsSFCT) {
      TLcdCollectedLabelInfoList info_list = label_infos.getLabelInfoList(algorithm);
      PriorityInfo priority_info = new PriorityInfo(order_index++);
      for (TLcdCollectedLabelInfo label : info_list.getLabels()) {
        priority_info.addLabel(label);
      }
      priority_map.put(algorithm, priority_info);
    }

    // Example: algorithms A (label priorities 5 and 3), B (no priorities) and C (priority 3) at
    // indices 0, 1 and 2 get priorities 3, -1 and 3. A and C tie at 3 and are ordered by index,
    // while B sorts last, giving A, C, B.
    Collections.sort(aLabelingAlgorithmsSFCT, new Comparator() {

      private int compareAlgorithms(ILcdGXYLabelingAlgorithm algorithm1, ILcdGXYLabelingAlgorithm algorithm2) {
        // Lower priority values come first.
        // -1 means no priority at all: such algorithms come last.

        PriorityInfo priority_info1 = priority_map.get(algorithm1);
        PriorityInfo priority_info2 = priority_map.get(algorithm2);

        // Algorithms with the same priority are simply ordered using the predefined order index
        if (priority_info1.getPriority() == priority_info2.getPriority()) {
          return priority_info1.getOrderIndex() - priority_info2.getOrderIndex();
        }

        // -1 is the PriorityInfo marker for an algorithm whose labels carry no priority at all.
        if (priority_info1.getPriority() == -1) {
          return 1;
        }

        if (priority_info2.getPriority() == -1) {
          return -1;
        }

        return priority_info1.getPriority() - priority_info2.getPriority();
      }

      @Override
      public int compare(Object x0, Object x1) {
        return compareAlgorithms((ILcdGXYLabelingAlgorithm) x0,
                                 (ILcdGXYLabelingAlgorithm) x1);
      }
    });
  }

  @Override
  public TLcdGXYCompositeLabelingAlgorithm clone() {
    try {
      TLcdGXYCompositeLabelingAlgorithm clone = (TLcdGXYCompositeLabelingAlgorithm) super.clone();

      // The clone shares the same provider instance, because both branches of the conditional
      // assign this reference.
      clone.labelingAlgorithmProvider = labelingAlgorithmProvider == null ? null : labelingAlgorithmProvider;

      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  @Override
  public TLcdCollectedLabelInfoList collectLabelInfo(List<TLcdLabelIdentifier> aLabelsToCollect,
                                                     Graphics aGraphics,
                                                     ILcdGXYView aGXYView) {

    CompositeLabelInfoList result = new CompositeLabelInfoList();

    // Labels for which the provider returns no algorithm are absent from the groups, so they get
    // no collected info and no placement.
    List<AlgorithmLabelIds> composite_info_list = createCompositeInfos(aLabelsToCollect);
    for (AlgorithmLabelIds composite_info : composite_info_list) {
      ILcdGXYLabelingAlgorithm algorithm = composite_info.getAlgorithm();
      if (algorithm != null) {
        List<TLcdLabelIdentifier> label_identifiers = composite_info.getLabels();
        TLcdCollectedLabelInfoList result_info = algorithm.collectLabelInfo(label_identifiers,
                                                                            aGraphics,
                                                                            aGXYView);
        // Adds the algorithm's labels to the merged list and keeps its own list under that
        // algorithm for computeLabelPlacements.
        result.addLabelInfoList(result_info, algorithm);
      }
    }

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Collected info for " + result.getLabels().size() + " labels.");
    }

    return result;
  }

  /**
   * Example: if L1 and L3 map to A, L2 maps to B, and L4 maps to null, the groups are A:[L1, L3]
   * and B:[L2], and L4 is skipped. Groups are keyed by the algorithm's equals and hashCode, and
   * their order follows HashMap iteration, not input order.
   */
  private List<AlgorithmLabelIds> createCompositeInfos(List<TLcdLabelIdentifier> aLabelIdentifiers) {
    Map<ILcdGXYLabelingAlgorithm, AlgorithmLabelIds> composite_info_map = new HashMap<ILcdGXYLabelingAlgorithm, AlgorithmLabelIds>();
    for (TLcdLabelIdentifier label : aLabelIdentifiers) {
      ILcdGXYLabelingAlgorithm algorithm = labelingAlgorithmProvider.getLabelingAlgorithm(label);
      if (algorithm == null) {
        continue;
      }
      AlgorithmLabelIds composite_info = composite_info_map.get(algorithm);
      if (composite_info == null) {
        composite_info = new AlgorithmLabelIds(algorithm);
        composite_info_map.put(algorithm, composite_info);
      }
      composite_info.addLabel(label);
    }

    return new ArrayList<AlgorithmLabelIds>(composite_info_map.values());
  }

  @Override
  public List<TLcdLabelPlacement> computeLabelPlacements(TLcdCollectedLabelInfoList aLabelInfoList,
                                                         ILcdLabelConflictChecker aLabelConflictChecker,
                                                         ILcdGXYView aView) {
    // Only a list produced by collectLabelInfo carries the per-algorithm sublists this method
    // needs.
    if (!(aLabelInfoList instanceof CompositeLabelInfoList)) {
      throw new RuntimeException("The given TLcdCollectedLabelInfoList should be the same one as returned by collectLabelInfo");
    }

    CompositeLabelInfoList label_infos = (CompositeLabelInfoList) aLabelInfoList;

    // getAlgorithms returns the composite's internal list, so the sort below reorders that list in
    // place.
    List<ILcdGXYLabelingAlgorithm> algorithms = label_infos.getAlgorithms();

    sortLabelingAlgorithms(algorithms, label_infos);

    List<TLcdLabelPlacement> labels = new ArrayList<TLcdLabelPlacement>();
    // Each algorithm receives only its own collected labels. The same conflict checker is passed
    // to each algorithm in sorted order, and the placements are appended in that order.
    for (ILcdGXYLabelingAlgorithm algorithm : algorithms) {
      TLcdCollectedLabelInfoList label_info_list = label_infos.getLabelInfoList(algorithm);
      if (label_info_list != null) {
        List<TLcdLabelPlacement> placements = algorithm.computeLabelPlacements(label_info_list, aLabelConflictChecker, aView);
        labels.addAll(placements);
      }
    }

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Placed "
                    + labels.size()
                    + " labels out of "
                    + aLabelInfoList.getLabels().size()
                    + ".");
    }

    return labels;
  }

  /**
   * Groups the label identifiers that are handled by one labeling algorithm.
   */
  private static class AlgorithmLabelIds {

    private ILcdGXYLabelingAlgorithm algorithm;
    private List<TLcdLabelIdentifier> labelIdentifiers;

    public AlgorithmLabelIds(ILcdGXYLabelingAlgorithm aAlgorithm) {
      algorithm = aAlgorithm;
      labelIdentifiers = new ArrayList<TLcdLabelIdentifier>();
    }

    public ILcdGXYLabelingAlgorithm getAlgorithm() {
      return algorithm;
    }

    public void addLabel(TLcdLabelIdentifier aLabel) {
      labelIdentifiers.add(aLabel);
    }

    public List<TLcdLabelIdentifier> getLabels() {
      return labelIdentifiers;
    }
  }

  /**
   * Holds the smallest label priority value an algorithm handles, with -1 meaning none, plus its
   * position before sorting.
   */
  private static class PriorityInfo {

    private int priority = -1;
    private int orderIndex;

    private PriorityInfo(int aOrderIndex) {
      orderIndex = aOrderIndex;
    }

    /**
     * Keeps the smallest non-null value. Example: priorities null, 7, 4, 9 move the stored value
     * through -1, 7, 4 and 4.
     */
    public void addLabel(TLcdCollectedLabelInfo aLabel) {
      Integer label_priority = aLabel.getPriority();
      if (label_priority != null) {
        if (priority == -1) {
          priority = label_priority;
        } else if (label_priority < priority) {
          // Priorities are an inverse thing: higher priority number means lower priority of display
          priority = label_priority;
        }
      }
    }

    public int getPriority() {
      return priority;
    }

    public int getOrderIndex() {
      return orderIndex;
    }
  }

  /**
   * Collected info that keeps the superclass's merged label list alongside one list per algorithm.
   * The algorithms list records the order in which the algorithms were added.
   */
  private static class CompositeLabelInfoList extends TLcdCollectedLabelInfoList {

    private List<ILcdGXYLabelingAlgorithm> algorithms = new ArrayList<ILcdGXYLabelingAlgorithm>();
    private Map<ILcdGXYLabelingAlgorithm, TLcdCollectedLabelInfoList> labelInfosByAlgorithm = new HashMap<ILcdGXYLabelingAlgorithm, TLcdCollectedLabelInfoList>();

    public void addLabelInfoList(TLcdCollectedLabelInfoList aLabelInfoListSFCT, ILcdGXYLabelingAlgorithm aLabelingAlgorithm) {
      // Merging into the superclass list makes getLabels report labels from all algorithms. That
      // merged count is used in the trace messages.
      super.mergeLabelInfoList(aLabelInfoListSFCT);
      labelInfosByAlgorithm.put(aLabelingAlgorithm, aLabelInfoListSFCT);
      algorithms.add(aLabelingAlgorithm);
    }

    @Override
    public void mergeLabelInfoList(TLcdCollectedLabelInfoList aLabelInfoListSFCT) {
      // Only another composite list can be merged, since its per-algorithm lists must be carried
      // over as well.
      if (!(aLabelInfoListSFCT instanceof CompositeLabelInfoList)) {
        throw new RuntimeException("The given TLcdCollectedLabelInfoList should be the same one as returned by collectLabelInfo");
      }

      super.mergeLabelInfoList(aLabelInfoListSFCT);

      CompositeLabelInfoList composite_label_infos = (CompositeLabelInfoList) aLabelInfoListSFCT;

      for (Map.Entry<ILcdGXYLabelingAlgorithm, TLcdCollectedLabelInfoList> entry : composite_label_infos.labelInfosByAlgorithm.entrySet()) {
        ILcdGXYLabelingAlgorithm algorithm = entry.getKey();
        TLcdCollectedLabelInfoList label_infos = entry.getValue();
        TLcdCollectedLabelInfoList this_label_infos = labelInfosByAlgorithm.get(algorithm);
        // A list for an algorithm already present is merged into the existing one. Otherwise the
        // other composite's list object is stored by reference and the algorithm is appended.
        if (this_label_infos != null) {
          this_label_infos.mergeLabelInfoList(label_infos);
        } else {
          labelInfosByAlgorithm.put(algorithm, label_infos);
          algorithms.add(algorithm);
        }
      }
    }

    @Override
    public void sortLabels(Comparator<TLcdCollectedLabelInfo> aComparator) {
      // Sorting both the merged list and every per-algorithm list keeps their label order
      // consistent.
      super.sortLabels(aComparator);

      for (TLcdCollectedLabelInfoList infos : labelInfosByAlgorithm.values()) {
        infos.sortLabels(aComparator);
      }
    }

    public TLcdCollectedLabelInfoList getLabelInfoList(ILcdGXYLabelingAlgorithm aLabelingAlgorithm) {
      return labelInfosByAlgorithm.get(aLabelingAlgorithm);
    }

    public List<ILcdGXYLabelingAlgorithm> getAlgorithms() {
      return algorithms;
    }
  }

}
