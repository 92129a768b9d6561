/*
 * Splits one labeling run across several discrete-placement algorithms, with a provider choosing
 * the algorithm for each label, and merges their work into one run. collectLabelInfo groups the
 * labels by delegate, has each delegate collect info for its own group, and gathers the results
 * into a CompositeLabelInfoList that keeps both a flat list and each delegate's own list. It also
 * tags every collected label with its delegate under a property key tied to this instance.
 * createLabelIterator numbers the labels in the merged list's order and interleaves the delegates'
 * iterators by that number. Placement iterators and evaluator calls are routed to the delegate
 * stored on each label.
 */
package com.luciad.view.gxy.labeling.algorithm.discrete;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelLabelingAlgorithmProvider;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelingAlgorithm;
import com.luciad.view.labeling.algorithm.ILcdLabelConflictChecker;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfo;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfoList;
import com.luciad.view.labeling.algorithm.TLcdLabelPlacement;
import com.luciad.view.labeling.algorithm.discrete.ILcdLabelPlacementEvaluator;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p> This algorithm is a composite algorithm of {@link ALcdGXYDiscretePlacementsLabelingAlgorithm}.
 * This means it calculates label placements and score by using another discrete label placements algorithm.
 * The concrete algorithm will label the label or not. If a label should be handled by a specific
 * algorithm is determined in  {@link ILcdGXYLabelLabelingAlgorithmProvider#getLabelingAlgorithm(com.luciad.view.TLcdLabelIdentifier)}.
 * </p>
 * <p>
 * This algorithm will ask an {@link ILcdGXYLabelLabelingAlgorithmProvider} for a discrete label placements algorithm to use.
 * </p>
 */
public class TLcdGXYCompositeDiscretePlacementsLabelingAlgorithm extends ALcdGXYDiscretePlacementsLabelingAlgorithm {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(
      TLcdGXYCompositeDiscretePlacementsLabelingAlgorithm.class.getName()
  );

  /**
   * Both prefixes have instanceKey appended, so each composite instance reads and writes its own
   * entries in a label's property map.
   */
  private static final String orderIndexKeyPrefix = "discreteCompositeOrderIndexKey";
  private static final String delegateKeyPrefix = "discreteCompositeDelegateKey";
  /**
   * The provider may return null for a label; such labels are dropped during grouping and get no
   * collected info at all.
   */
  private ILcdGXYLabelLabelingAlgorithmProvider<? extends ALcdGXYDiscretePlacementsLabelingAlgorithm> labelingAlgorithmProvider;

  /**
   * Set once in the constructor from System.identityHashCode, so the derived property keys stay
   * fixed for the life of the instance.
   */
  private int instanceKey; //identifies this instance in each TLcdCollectedLabelInfo.getProperties()

  /**
   * Creates a new instance of TLcdGXYCompositeDiscretePlacementsLabelingAlgorithm.
   * @param aAlgorithmProvider the algorithm provider which will give the algorithm to use given labels.
   */
  public TLcdGXYCompositeDiscretePlacementsLabelingAlgorithm(ILcdGXYLabelLabelingAlgorithmProvider<? extends ALcdGXYDiscretePlacementsLabelingAlgorithm> aAlgorithmProvider) {
    // The provider is validated only here, so no later method null-checks it.
    if (aAlgorithmProvider == null) {
      throw new IllegalArgumentException("The given LayerLabelingAlgorithmProvider should not be null");
    }
    labelingAlgorithmProvider = aAlgorithmProvider;
    instanceKey = System.identityHashCode(this);
  }

  public ILcdGXYLabelLabelingAlgorithmProvider<? extends ALcdGXYDiscretePlacementsLabelingAlgorithm> getLabelingAlgorithmProvider() {
    return labelingAlgorithmProvider;
  }

  @Override
  public TLcdGXYCompositeDiscretePlacementsLabelingAlgorithm clone() {
    TLcdGXYCompositeDiscretePlacementsLabelingAlgorithm clone = (TLcdGXYCompositeDiscretePlacementsLabelingAlgorithm) super.clone();
    // The clone shares the same provider instance with the original; the provider is not copied.
    clone.labelingAlgorithmProvider = labelingAlgorithmProvider;
    return clone;
  }

  /**
   * Collects info for all the given labels using the sub algorithms. Each sub algorithm will have its own copy of the given sublist.
   * @return a TLcdCollectedLabelInfoList containing the info for all labels
   */
  @Override
  public TLcdCollectedLabelInfoList collectLabelInfo(List<TLcdLabelIdentifier> aLabelsToCollect, Graphics aGraphics, ILcdGXYView aGXYView) {
    // Each label is assigned to exactly one group: the algorithm the provider returns for it.
    Collection<AlgorithmLabelGroup> infos = groupLabelsByAlgorithm(aLabelsToCollect);

    // Under this key each collected label stores its delegate; createLabelPlacementIterator and
    // CompositePlacementEvaluator read it back to route work.
    String delegate_key = delegateKeyPrefix + instanceKey;
    CompositeLabelInfoList result = new CompositeLabelInfoList();

    for (AlgorithmLabelGroup composite_info : infos) {
      ALcdGXYDiscretePlacementsLabelingAlgorithm algorithm = composite_info.getAlgorithm();
      if (algorithm != null) {
        List<TLcdLabelIdentifier> label_identifiers = composite_info.getLabels();
        TLcdCollectedLabelInfoList result_info = algorithm.collectLabelInfo(label_identifiers, aGraphics, aGXYView);
        // Adds the delegate's labels to the flat merged list and keeps that delegate's own list,
        // which is handed back to the same delegate in the later hooks.
        result.addLabelInfoList(result_info, algorithm);
        for (TLcdCollectedLabelInfo label : result_info.getLabels()) {
          label.getProperties().put(delegate_key, algorithm);
        }
      }
    }

    sLogger.trace("Collected info for " + result.getLabels().size() + " labels.");
    return result;
  }

  /**
   * Groups are kept in a HashMap keyed by algorithm instance, so the order of the groups follows
   * hash iteration, not input order; within a group the input order is kept. Example: labels A, B,
   * C mapped to X, Y, X give X:[A, C] and Y:[B]. A label identifier given twice is added twice.
   */
  private Collection<AlgorithmLabelGroup> groupLabelsByAlgorithm(List<TLcdLabelIdentifier> aLabelIdentifiers) {
    Map<ILcdGXYLabelingAlgorithm, AlgorithmLabelGroup> composite_info_map = new HashMap<>();
    for (TLcdLabelIdentifier label : aLabelIdentifiers) {
      // The provider is asked once per label, even when many labels end up in the same group.
      ALcdGXYDiscretePlacementsLabelingAlgorithm algorithm = labelingAlgorithmProvider.getLabelingAlgorithm(label);
      if (algorithm == null) {
        continue;
      }

      AlgorithmLabelGroup composite_info = composite_info_map.get(algorithm);
      if (composite_info == null) {
        composite_info = new AlgorithmLabelGroup(algorithm);
        composite_info_map.put(algorithm, composite_info);
      }
      composite_info.addLabel(label);
    }
    return composite_info_map.values();
  }

  @Override
  protected Iterator<TLcdCollectedLabelInfo> createLabelIterator(TLcdCollectedLabelInfoList aLabelInfoList,
                                                                 ILcdLabelConflictChecker aBoundsConflictChecker,
                                                                 ILcdGXYView aView) {
    // Every hook needs the per-delegate lists that only collectLabelInfo builds, so any other list
    // type is rejected with a RuntimeException.
    if (!(aLabelInfoList instanceof CompositeLabelInfoList)) {
      throw new RuntimeException("The given TLcdCollectedLabelInfoList should be the same one as returned by collectLabelInfo");
    }
    CompositeLabelInfoList composite_label_infos = (CompositeLabelInfoList) aLabelInfoList;

    String key = orderIndexKeyPrefix + instanceKey;

    // The indices are assigned at this point, so they reflect the merged list's order at the time
    // of this call, including any sortLabels already applied to it.
    assignOrderIndices(composite_label_infos, key);

    List<Iterator<TLcdCollectedLabelInfo>> label_iterator_list = new ArrayList<>();
    for (Map.Entry<ALcdGXYDiscretePlacementsLabelingAlgorithm, TLcdCollectedLabelInfoList> entry : composite_label_infos.getLabelInfosByAlgorithm().entrySet()) {
      ALcdGXYDiscretePlacementsLabelingAlgorithm algorithm = entry.getKey();
      TLcdCollectedLabelInfoList label_infos = entry.getValue();
      // Each delegate iterates only over its own list. A delegate may return a null or empty
      // iterator; CompositeLabelIterator skips it.
      label_iterator_list.add(algorithm.createLabelIterator(label_infos, aBoundsConflictChecker, aView));
    }

    return new CompositeLabelIterator(label_iterator_list, key);
  }

  /**
   * Writes indices 0 to n-1 in list order and overwrites the values from any earlier call.
   * Example: a merged list of three labels gets 0, 1 and 2 under aKey.
   */
  private void assignOrderIndices(TLcdCollectedLabelInfoList aLabelInfoList, String aKey) {
    int index = 0;
    for (TLcdCollectedLabelInfo label : aLabelInfoList.getLabels()) {
      label.getProperties().put(aKey, index);
      index++;
    }
  }

  @Override
  protected Iterator<TLcdLabelPlacement> createLabelPlacementIterator(TLcdCollectedLabelInfo aLabel,
                                                                      TLcdCollectedLabelInfoList aLabelInfoList,
                                                                      ILcdLabelConflictChecker aBoundsConflictChecker,
                                                                      ILcdGXYView aView) {
    if (!(aLabelInfoList instanceof CompositeLabelInfoList)) {
      throw new RuntimeException("The given TLcdCollectedLabelInfoList should be the same one as returned by collectLabelInfo");
    }
    CompositeLabelInfoList composite_label_infos = (CompositeLabelInfoList) aLabelInfoList;

    String delegate_key = delegateKeyPrefix + instanceKey;
    // The label must come from this instance's collectLabelInfo; otherwise no delegate is stored
    // under this key and the call on algorithm below fails with a NullPointerException.
    ALcdGXYDiscretePlacementsLabelingAlgorithm algorithm = (ALcdGXYDiscretePlacementsLabelingAlgorithm) aLabel.getProperties().get(delegate_key);
    // The delegate gets its own list, not the merged one, matching what it saw in
    // collectLabelInfo.
    TLcdCollectedLabelInfoList label_infos = composite_label_infos.getLabelInfosByAlgorithm().get(algorithm);
    return algorithm.createLabelPlacementIterator(aLabel, label_infos, aBoundsConflictChecker, aView);
  }

  @Override
  protected ILcdLabelPlacementEvaluator createLabelPlacementEvaluator(TLcdCollectedLabelInfoList aLabelInfoList,
                                                                      ILcdLabelConflictChecker aBoundsConflictChecker,
                                                                      ILcdGXYView aView) {
    if (!(aLabelInfoList instanceof CompositeLabelInfoList)) {
      throw new RuntimeException("The given TLcdCollectedLabelInfoList should be the same one as returned by collectLabelInfo");
    }
    CompositeLabelInfoList composite_label_infos = (CompositeLabelInfoList) aLabelInfoList;

    // Builds one evaluator per delegate, each created from that delegate's own list;
    // CompositePlacementEvaluator then chooses among them label by label.
    Map<ALcdGXYDiscretePlacementsLabelingAlgorithm, ILcdLabelPlacementEvaluator> evaluators = new HashMap<>();
    for (Map.Entry<ALcdGXYDiscretePlacementsLabelingAlgorithm, TLcdCollectedLabelInfoList> entry : composite_label_infos.getLabelInfosByAlgorithm().entrySet()) {
      ALcdGXYDiscretePlacementsLabelingAlgorithm algorithm = entry.getKey();
      TLcdCollectedLabelInfoList label_infos = entry.getValue();
      ILcdLabelPlacementEvaluator evaluator = algorithm.createLabelPlacementEvaluator(label_infos, aBoundsConflictChecker, aView);
      evaluators.put(algorithm, evaluator);
    }
    String delegate_key = delegateKeyPrefix + instanceKey;
    return new CompositePlacementEvaluator(evaluators, delegate_key);
  }

  /**
   * Iterator which chooses label based on information it gets from the delegate algorithm label iterators.
   * This iterator will use all the delegate iterators simultaneously, choosing next label by looking
   * for label with lowest order index.
   * */
  private static class CompositeLabelIterator implements Iterator {

    private CursorSelector cursorSelector;
    /**
     * Holds the label that hasNext() computed until next() takes it, so repeated hasNext() calls
     * do not advance any delegate.
     */
    private TLcdCollectedLabelInfo pendingLabel;
    private String orderKey;

    /**
     * Primes one cursor per non-empty delegate iterator with its first label. The order index is
     * unboxed from the label's properties, so every label a delegate yields must already carry the
     * key that assignOrderIndices wrote.
     */
    private CompositeLabelIterator(List<Iterator<TLcdCollectedLabelInfo>> aIterators, String aOrderKey) {
      cursorSelector = new CursorSelector();
      pendingLabel = null;
      orderKey = aOrderKey;

      for (Iterator<TLcdCollectedLabelInfo> iterator : aIterators) {
        if (iterator == null || !iterator.hasNext()) {
          continue;
        }
        TLcdCollectedLabelInfo next_label = iterator.next();
        IteratorCursor iterator_info = new IteratorCursor();
        iterator_info.iterator = iterator;
        iterator_info.label = next_label;
        iterator_info.orderIndex = (Integer) next_label.getProperties().get(aOrderKey);
        cursorSelector.addCursor(iterator_info);
      }
    }

    /**
     * A pending label that was not yet taken is returned again rather than advancing. Callers must
     * call hasNext() before each next().
     */
    @Override
    public boolean hasNext() {
      pendingLabel = computeNextLabel();
      return pendingLabel != null;
    }

    /**
     * Returns null if nothing is pending, for example when next() is called without a preceding
     * hasNext().
     */
    public TLcdCollectedLabelInfo consumeNextLabel() {
      TLcdCollectedLabelInfo next_label = pendingLabel;
      pendingLabel = null;
      return next_label;
    }

    @Override
    public void remove() {
      throw new UnsupportedOperationException("Removing labels is not supported for this Iterator : " + this);
    }

    /**
     * Takes the cursor whose head has the lowest order index, returns that head, and advances only
     * that cursor. Example: delegate X yields indices 0, 2 and Y yields 1, 3, so the output is 0,
     * 1, 2, 3. Only heads are compared, so a delegate's own order is kept. If X yields 2 then 0
     * and Y yields 1, the output is 1, 2, 0.
     */
    private TLcdCollectedLabelInfo computeNextLabel() {
      if (pendingLabel != null) {
        return pendingLabel;
      }

      IteratorCursor iterator_info = cursorSelector.findSmallestCursor();
      if (iterator_info == null) {
        return null;
      }

      TLcdCollectedLabelInfo label = iterator_info.label;
      // An exhausted cursor stays in the selector but is marked with -1 so that findSmallestCursor
      // skips it.
      if (!iterator_info.iterator.hasNext()) {
        iterator_info.label = null;
        iterator_info.orderIndex = -1;
      } else {
        TLcdCollectedLabelInfo next_label = iterator_info.iterator.next();
        iterator_info.label = next_label;
        iterator_info.orderIndex = (Integer) next_label.getProperties().get(orderKey);
      }
      return label;
    }

    @Override
    public Object next() {
      return consumeNextLabel();
    }
  }

  /**
   * This ILcdLabelPlacementEvaluator will delegate evaluatePlacement, placementApplied and noPlacementApplied to the
   * proper delegate.
   */
  private static class CompositePlacementEvaluator implements ILcdLabelPlacementEvaluator {

    /**
     * Keyed by the same delegate instances that are stored on each label under delegateKey.
     */
    private Map<ALcdGXYDiscretePlacementsLabelingAlgorithm, ILcdLabelPlacementEvaluator> evaluators;
    private String delegateKey;

    private CompositePlacementEvaluator(Map<ALcdGXYDiscretePlacementsLabelingAlgorithm, ILcdLabelPlacementEvaluator> aEvaluatorMap, String aDelegateKey) {
      evaluators = aEvaluatorMap;
      delegateKey = aDelegateKey;
    }

    @Override
    public PlacementResult evaluatePlacement(TLcdLabelPlacement aLabelPlacement,
                                             ILcdLabelConflictChecker.Conflict aConflict,
                                             List<TLcdLabelPlacement> aPlacedLabels) {
      ALcdGXYDiscretePlacementsLabelingAlgorithm algorithm = (ALcdGXYDiscretePlacementsLabelingAlgorithm) aLabelPlacement.getLabel().getProperties().get(delegateKey);
      ILcdLabelPlacementEvaluator evaluator = evaluators.get(algorithm);
      if (evaluator != null) {
        return evaluator.evaluatePlacement(aLabelPlacement, aConflict, aPlacedLabels);
      }
      // A label with no matching evaluator is answered with TRY_NEW_PLACEMENT instead of failing.
      return PlacementResult.TRY_NEW_PLACEMENT;
    }

    @Override
    public void placementApplied(TLcdLabelPlacement aLabelPlacement, List<TLcdLabelPlacement> aPlacedLabels) {
      ALcdGXYDiscretePlacementsLabelingAlgorithm algorithm = (ALcdGXYDiscretePlacementsLabelingAlgorithm) aLabelPlacement.getLabel().getProperties().get(delegateKey);
      ILcdLabelPlacementEvaluator evaluator = evaluators.get(algorithm);
      // Notifications for a label with no matching evaluator are dropped without effect.
      if (evaluator != null) {
        evaluator.placementApplied(aLabelPlacement, aPlacedLabels);
      }
    }

    @Override
    public void noPlacementApplied(TLcdCollectedLabelInfo aLabel, List<TLcdLabelPlacement> aPlacedLabels) {
      ALcdGXYDiscretePlacementsLabelingAlgorithm algorithm = (ALcdGXYDiscretePlacementsLabelingAlgorithm) aLabel.getProperties().get(delegateKey);
      ILcdLabelPlacementEvaluator evaluator = evaluators.get(algorithm);
      if (evaluator != null) {
        evaluator.noPlacementApplied(aLabel, aPlacedLabels);
      }
    }
  }

  /**
   * Holds one delegate and the label identifiers assigned to it, in the order they were added.
   */
  private static class AlgorithmLabelGroup {
    private ALcdGXYDiscretePlacementsLabelingAlgorithm algorithm;
    private List<TLcdLabelIdentifier> labels;

    public AlgorithmLabelGroup(ALcdGXYDiscretePlacementsLabelingAlgorithm aAlgorithm) {
      algorithm = aAlgorithm;
      labels = new ArrayList<>();
    }

    public ALcdGXYDiscretePlacementsLabelingAlgorithm getAlgorithm() {
      return algorithm;
    }

    public void addLabel(TLcdLabelIdentifier aLabel) {
      labels.add(aLabel);
    }

    public List<TLcdLabelIdentifier> getLabels() {
      return labels;
    }
  }

  /**
   * One delegate iterator and its current head label. An orderIndex of -1 with a null label means
   * the iterator is exhausted.
   */
  private static class IteratorCursor {
    private int orderIndex;
    private TLcdCollectedLabelInfo label;
    private Iterator<TLcdCollectedLabelInfo> iterator;
  }

  private static class CursorSelector {

    private List<IteratorCursor> cursors;

    public CursorSelector() {
      cursors = new ArrayList<>();
    }

    public void addCursor(IteratorCursor aInfo) {
      cursors.add(aInfo);
    }

    /**
     * Returns null both when no cursors exist and when every cursor is exhausted, which ends the
     * composite iteration. The scan is linear, and the strict comparison lets the first-added
     * cursor win ties.
     */
    public IteratorCursor findSmallestCursor() {
      if (cursors.size() == 0) {
        return null;
      }

      IteratorCursor smallest_info = null;
      for (IteratorCursor info : cursors) {
        if (info.orderIndex == -1) {
          continue;
        }
        if (smallest_info == null || info.orderIndex < smallest_info.orderIndex) {
          smallest_info = info;
        }
      }
      return smallest_info;
    }
  }

  /**
   * Extends the flat list with a map from each delegate to its own list, so the hooks can pass
   * each delegate only its labels while the base algorithm works on the merged whole.
   */
  private static class CompositeLabelInfoList extends TLcdCollectedLabelInfoList {

    /**
     * The map and its lists are shared with callers through the getter, not copied.
     */
    public Map<ALcdGXYDiscretePlacementsLabelingAlgorithm, TLcdCollectedLabelInfoList> labelInfosByAlgorithm;

    public CompositeLabelInfoList() {
      labelInfosByAlgorithm = new HashMap<>();
    }

    /**
     * Calls the superclass merge directly because the argument is a delegate's plain list, which
     * the overriding merge below would reject. A second list for the same algorithm replaces the
     * first in the map; collectLabelInfo adds each algorithm only once.
     */
    public void addLabelInfoList(TLcdCollectedLabelInfoList aLabelInfoListSFCT, ALcdGXYDiscretePlacementsLabelingAlgorithm aLabelingAlgorithm) {
      super.mergeLabelInfoList(aLabelInfoListSFCT);
      labelInfosByAlgorithm.put(aLabelingAlgorithm, aLabelInfoListSFCT);
    }

    @Override
    public void mergeLabelInfoList(TLcdCollectedLabelInfoList aLabelInfoListSFCT) {
      if (!(aLabelInfoListSFCT instanceof CompositeLabelInfoList)) {
        throw new RuntimeException("The given TLcdCollectedLabelInfoList should be the same one as returned by collectLabelInfo");
      }
      super.mergeLabelInfoList(aLabelInfoListSFCT);
      CompositeLabelInfoList composite_label_infos = (CompositeLabelInfoList) aLabelInfoListSFCT;
      for (Map.Entry<ALcdGXYDiscretePlacementsLabelingAlgorithm, TLcdCollectedLabelInfoList> entry : composite_label_infos.labelInfosByAlgorithm.entrySet()) {
        ALcdGXYDiscretePlacementsLabelingAlgorithm algorithm = entry.getKey();
        TLcdCollectedLabelInfoList label_infos = entry.getValue();
        TLcdCollectedLabelInfoList this_label_infos = labelInfosByAlgorithm.get(algorithm);
        if (this_label_infos != null) {
          this_label_infos.mergeLabelInfoList(label_infos);
        } else {
          labelInfosByAlgorithm.put(algorithm, label_infos);
        }
      }
    }

    @Override
    public void sortLabels(Comparator<TLcdCollectedLabelInfo> aComparator) {
      super.sortLabels(aComparator);
      for (TLcdCollectedLabelInfoList infos : labelInfosByAlgorithm.values()) {
        infos.sortLabels(aComparator);
      }
    }

    public Map<ALcdGXYDiscretePlacementsLabelingAlgorithm, TLcdCollectedLabelInfoList> getLabelInfosByAlgorithm() {
      return labelInfosByAlgorithm;
    }
  }
}
