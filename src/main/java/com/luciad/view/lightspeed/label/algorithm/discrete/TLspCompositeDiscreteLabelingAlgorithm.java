/*
 * Places labels by splitting them across several discrete labeling algorithms, chosen per label by
 * a provider, and presenting the groups as one algorithm. createLabelIterator asks the provider
 * for each label's algorithm and groups labels by algorithm. It records each label's algorithm and
 * input position in the label context properties, stores the grouping in the shared context
 * properties, and merges the per-group iterators back into input order. Placement iteration and
 * evaluation read those stored properties to forward each label to its own algorithm, so
 * createLabelIterator must run first on the same label context. Labels with no algorithm are
 * dropped and never reach any sub-algorithm.
 */
package com.luciad.view.lightspeed.label.algorithm.discrete;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.ILspLabelConflictChecker;
import com.luciad.view.lightspeed.label.TLspLabelPlacement;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithmProvider;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Labeling algorithm that combines the discrete labeling algorithms returned by an algorithm provider.
 * <p/>
 * This implementation uses {@link ILspLabelingAlgorithmProvider#getLabelingAlgorithm(TLspLabelID, TLspPaintState,
 * TLspContext)} to partition the set of labels to place into subsets of labels with a shared algorithm. Labels for
 * which no algorithm is provided are skipped. Each subset is handled by its own algorithm: the label iterators of all
 * algorithms are merged so that labels are returned in their original order, and placement iteration and evaluation
 * are delegated to the algorithm of the label.
 */
public class TLspCompositeDiscreteLabelingAlgorithm
    extends ALspDiscreteLabelingAlgorithm {

  private static final String identifierInfoKeyPrefix = "compositeIdentifierInfoKey";
  private static final String partitionKeyPrefix = "compositePartitionKey";

  /**
   * Property keys carry this instance's identity hash, so several composites sharing one label
   * context, such as nested composites, keep their per-label and global entries under different
   * keys.
   */
  private final String identifierInfoKey = identifierInfoKeyPrefix + System.identityHashCode(this);
  private final String partitionKey = partitionKeyPrefix + System.identityHashCode(this);

  private ILspLabelingAlgorithmProvider<? extends ALspDiscreteLabelingAlgorithm> algorithmProvider;

  /**
   * NaN means no quality was set; while it stays NaN, the provided algorithms keep their own
   * quality.
   */
  private double quality = Double.NaN;

  public TLspCompositeDiscreteLabelingAlgorithm(ILspLabelingAlgorithmProvider<? extends ALspDiscreteLabelingAlgorithm> aAlgorithmProvider) {
    algorithmProvider = aAlgorithmProvider;
  }

  /**
   * Returns the algorithm provider passed as constructor argument
   *
   * @return the algorithm provider passed as constructor argument
   */
  public ILspLabelingAlgorithmProvider<? extends ALspDiscreteLabelingAlgorithm> getAlgorithmProvider() {
    return algorithmProvider;
  }

  /**
   * This quality will be set to all algorithms provided by this algorithm's algorithm provider during this algorithm's
   * execution if is not a {@link Double#NaN} value.
   */
  @Override
  public void setQuality(double aQuality) {
    // The value is only stored here; it takes effect on the next createLabelIterator call, which
    // pushes it onto each provided algorithm.
    quality = aQuality;
  }

  /**
   * Returns the quality set through {@link #setQuality(double)} or 0.5 if the quality set was Double.NaN.
   */
  @Override
  public double getQuality() {
    return Double.isNaN(quality) ? 0.5f : quality;
  }

  /**
   * Returns a clone of this algorithm, sharing the same algorithm provider.
   */
  @Override
  public TLspCompositeDiscreteLabelingAlgorithm clone() {
    TLspCompositeDiscreteLabelingAlgorithm clone = (TLspCompositeDiscreteLabelingAlgorithm) super.clone();
    clone.algorithmProvider = algorithmProvider;
    return clone;
  }

  @Override
  protected Iterator<TLspLabelID> createLabelIterator(List<TLspLabelID> aLabels, ILspLabelingAlgorithm.LabelContext aLabelContext, ILspLabelConflictChecker aConflictChecker, ILspView aView) {
    // Labels are grouped by the algorithm the provider returns, using that algorithm's equals and
    // hashCode, so a provider that returns one shared instance for many labels yields one group.
    Map<ALspDiscreteLabelingAlgorithm, List<TLspLabelID>> algorithmIdentifiersMap = new HashMap<ALspDiscreteLabelingAlgorithm, List<TLspLabelID>>();
    {
      // order_index counts only labels that got an algorithm, so for input A, skipped B, C, labels
      // A and C get indexes 0 and 1. These indexes later drive the merge back into input order.
      int order_index = 0;
      for (TLspLabelID identifier : aLabels) {
        TLspContext context = aLabelContext.getContext(identifier.getLayer(), aView);
        TLspPaintState paintState = aLabelContext.getPaintState(identifier, aView);
        ALspDiscreteLabelingAlgorithm algorithm = algorithmProvider.getLabelingAlgorithm(identifier, paintState, context);
        if (algorithm == null) {
          continue;
        }
        // Quality is pushed onto the algorithm once for every label it serves, before that
        // algorithm builds its iterator below.
        if (!Double.isNaN(quality)) {
          algorithm.setQuality(quality);
        }

        List<TLspLabelID> identifiers = algorithmIdentifiersMap.get(algorithm);
        if (identifiers == null) {
          identifiers = new ArrayList<TLspLabelID>();
          algorithmIdentifiersMap.put(algorithm, identifiers);
        }
        identifiers.add(identifier);

        IdentifierInfo identifierInfo = new IdentifierInfo();
        identifierInfo.algorithm = algorithm;
        identifierInfo.orderIndex = order_index++;
        // This per-label record is read back by createLabelPlacementIterator, the evaluator and
        // the merged iterator to find the label's algorithm and position.
        Map<String, Object> properties = aLabelContext.getProperties(identifier);
        properties.put(identifierInfoKey, identifierInfo);
      }
    }

    {
      // The grouping is kept in the context-wide properties because createLabelPlacementEvaluator
      // must rebuild the same per-algorithm groups from it.
      Map<String, Object> properties = aLabelContext.getProperties();
      properties.put(partitionKey, algorithmIdentifiersMap);
    }

    List<Iterator<TLspLabelID>> iterators = new ArrayList<Iterator<TLspLabelID>>();
    // HashMap iteration order is unspecified, so the sub-iterators arrive in arbitrary order;
    // CompositeIterator restores the input order.
    for (Map.Entry<ALspDiscreteLabelingAlgorithm, List<TLspLabelID>> entry : algorithmIdentifiersMap.entrySet()) {
      ALspDiscreteLabelingAlgorithm algorithm = entry.getKey();
      List<TLspLabelID> identifiers = entry.getValue();
      // Each sub-algorithm builds its iterator over its own group only, sharing the label context
      // and conflict checker.
      iterators.add(algorithm.createLabelIterator(identifiers, aLabelContext, aConflictChecker, aView));
    }
    return new CompositeIterator(iterators, aLabelContext, identifierInfoKey);
  }

  @Override
  protected Iterator<TLspLabelPlacement> createLabelPlacementIterator(TLspLabelID aLabel, ALspLabelLocations aCurrentLabelLocations, ILspLabelingAlgorithm.LabelContext aLabelContext, ILspLabelConflictChecker aConflictChecker, ILspView aView) {
    // The IdentifierInfo stored by createLabelIterator exists only for labels that received an
    // algorithm there, so this must only be called for labels the merged iterator returned.
    Map<String, Object> properties = aLabelContext.getProperties(aLabel);
    IdentifierInfo identifierInfo = (IdentifierInfo) properties.get(identifierInfoKey);
    return identifierInfo.algorithm.createLabelPlacementIterator(aLabel, aCurrentLabelLocations, aLabelContext, aConflictChecker, aView);
  }

  @Override
  protected ILspLabelPlacementEvaluator createLabelPlacementEvaluator(List<TLspLabelID> aLabels, ILspLabelingAlgorithm.LabelContext aLabelContext, ILspLabelConflictChecker aConflictChecker, ILspView aView) {
    Map<ALspDiscreteLabelingAlgorithm, ILspLabelPlacementEvaluator> evaluatorMap = new HashMap<ALspDiscreteLabelingAlgorithm, ILspLabelPlacementEvaluator>();

    // aLabels is not used. Each sub-algorithm gets its own group's label list from the stored
    // partition, so createLabelIterator must already have run on this label context.
    Map<String, Object> properties = aLabelContext.getProperties();
    @SuppressWarnings("unchecked")
    Map<ALspDiscreteLabelingAlgorithm, List<TLspLabelID>> identifierMap = (Map<ALspDiscreteLabelingAlgorithm, List<TLspLabelID>>) properties.get(partitionKey);
    for (Map.Entry<ALspDiscreteLabelingAlgorithm, List<TLspLabelID>> entry : identifierMap.entrySet()) {
      ALspDiscreteLabelingAlgorithm algorithm = entry.getKey();
      List<TLspLabelID> identifiers = entry.getValue();
      ILspLabelPlacementEvaluator evaluator = algorithm.createLabelPlacementEvaluator(identifiers, aLabelContext, aConflictChecker, aView);
      evaluatorMap.put(algorithm, evaluator);
    }
    return new CompositeEvaluator(evaluatorMap, aLabelContext, identifierInfoKey);
  }

  /**
   * Forwards each callback to the evaluator of the label's algorithm, found through the label's
   * IdentifierInfo. When that algorithm produced no evaluator, placements of the label fail and
   * the notifications are ignored.
   */
  private static class CompositeEvaluator
      implements ILspLabelPlacementEvaluator {

    private final String infoKey;
    private final Map<ALspDiscreteLabelingAlgorithm, ILspLabelPlacementEvaluator> evaluators;
    private final ILspLabelingAlgorithm.LabelContext labelContext;

    private CompositeEvaluator(Map<ALspDiscreteLabelingAlgorithm, ILspLabelPlacementEvaluator> aEvaluatorMap, ILspLabelingAlgorithm.LabelContext aLabelContext, String aInfoKey) {
      infoKey = aInfoKey;
      evaluators = aEvaluatorMap;
      labelContext = aLabelContext;
    }

    private ILspLabelPlacementEvaluator getEvaluator(TLspLabelID aLabel) {
      Map<String, Object> properties = labelContext.getProperties(aLabel);
      IdentifierInfo identifierInfo = (IdentifierInfo) properties.get(infoKey);
      return evaluators.get(identifierInfo.algorithm);
    }

    @Override
    public ILspLabelPlacementEvaluator.PlacementResult evaluatePlacement(TLspLabelPlacement aPlacement, ILspLabelConflictChecker.Conflict aConflict, List<TLspLabelPlacement> aPlacements, ALspLabelLocations aCurrentLabelLocations) {
      ILspLabelPlacementEvaluator evaluator = getEvaluator(aPlacement.getLabelID());
      if (evaluator == null) {
        return ILspLabelPlacementEvaluator.PlacementResult.FAILED;
      }
      return evaluator.evaluatePlacement(aPlacement, aConflict, aPlacements, aCurrentLabelLocations);
    }

    @Override
    public void placementApplied(TLspLabelPlacement aPlacement, List<TLspLabelPlacement> aPlacements, ALspLabelLocations aCurrentLabelLocations) {
      ILspLabelPlacementEvaluator evaluator = getEvaluator(aPlacement.getLabelID());
      if (evaluator == null) {
        return;
      }
      evaluator.placementApplied(aPlacement, aPlacements, aCurrentLabelLocations);
    }

    @Override
    public void noPlacementApplied(TLspLabelID aLabel, List<TLspLabelPlacement> aPlacements, ALspLabelLocations aCurrentLabelLocations) {
      ILspLabelPlacementEvaluator evaluator = getEvaluator(aLabel);
      if (evaluator == null) {
        return;
      }
      evaluator.noPlacementApplied(aLabel, aPlacements, aCurrentLabelLocations);
    }
  }

  /**
   * Merges the sub-iterators by always serving the queued entry whose head label has the smallest
   * order index. For input A(0), B(1), C(2), with A and C in group X and B in group Y, the queue
   * starts as X:A0 and Y:B1. It yields A and re-adds X:C2, then yields B and then C.
   */
  private static class CompositeIterator
      implements Iterator<TLspLabelID> {

    private InfoQueue pendingIterators = new InfoQueue();
    private TLspLabelID nextLabel = null;

    private final String infoKey;
    private final ILspLabelingAlgorithm.LabelContext labelContext;

    private CompositeIterator(List<Iterator<TLspLabelID>> aIterators, ILspLabelingAlgorithm.LabelContext aLabelContext, String aInfoKey) {
      labelContext = aLabelContext;
      infoKey = aInfoKey;
      // Null or empty sub-iterators are left out, so every queued entry has a head label and its
      // order index.
      for (Iterator<TLspLabelID> iterator : aIterators) {
        if (iterator == null || !iterator.hasNext()) {
          continue;
        }

        TLspLabelID next_label = iterator.next();
        IteratorInfo iterator_info = new IteratorInfo();
        iterator_info.iterator = iterator;
        iterator_info.label = next_label;

        Map<String, Object> properties = aLabelContext.getProperties(next_label);
        iterator_info.orderIndex = ((IdentifierInfo) properties.get(aInfoKey)).orderIndex;

        pendingIterators.add(iterator_info);
      }
    }

    @Override
    public boolean hasNext() {
      // computeNextLabel returns the buffered label if one exists, so repeated hasNext calls do
      // not advance. next only hands out that buffered label and clears it, so each next needs a
      // preceding hasNext, or it returns null.
      nextLabel = computeNextLabel();
      return nextLabel != null;
    }

    @Override
    public TLspLabelID next() {
      TLspLabelID next_label = nextLabel;
      nextLabel = null;
      return next_label;
    }

    @Override
    public void remove() {
      throw new UnsupportedOperationException("Removing labels is not supported for this Iterator : " + this);
    }

    private TLspLabelID computeNextLabel() {
      if (nextLabel != null) {
        return nextLabel;
      }
      // Takes the entry with the smallest order index and returns its head label. If that entry's
      // sub-iterator has more labels, the entry is re-queued with its new head; an exhausted entry
      // is not re-queued, so the queue shrinks until poll returns null.
      IteratorInfo iterator_info = pendingIterators.poll();
      if (iterator_info == null) {
        return null;
      }
      TLspLabelID label = iterator_info.label;
      if (!iterator_info.iterator.hasNext()) {
        iterator_info.label = null;
        iterator_info.orderIndex = -1;
      } else {
        TLspLabelID next_label = iterator_info.iterator.next();
        iterator_info.label = next_label;

        Map<String, Object> properties = labelContext.getProperties(next_label);
        iterator_info.orderIndex = ((IdentifierInfo) properties.get(infoKey)).orderIndex;
        pendingIterators.add(iterator_info);
      }
      return label;
    }

  }

  /**
   * Per-label record kept in the label properties: the algorithm that owns the label, and the
   * label's position among the labels that received an algorithm.
   */
  private static class IdentifierInfo {
    private int orderIndex;
    private ALspDiscreteLabelingAlgorithm algorithm;
  }

  /**
   * Queue entry of the merged iterator: a sub-iterator, its current head label and that label's
   * order index, which is set to -1 once the sub-iterator is exhausted.
   */
  private static class IteratorInfo {
    private int orderIndex;
    private TLspLabelID label;
    private Iterator<TLspLabelID> iterator;
  }

  /**
   * Priority queue over iterator entries. Few entries are kept in a list that is scanned linearly
   * for the minimum, and many in a TreeSet ordered by order index. The list becomes a set on a
   * poll once it holds more than 50 entries, and the set is dropped when it empties, so later adds
   * start a fresh list.
   */
  private static class InfoQueue {
    private List<IteratorInfo> list = null;
    private TreeSet<IteratorInfo> sortedQueue = null;

    public void add(IteratorInfo aInfo) {
      if (list == null && sortedQueue == null) {
        list = new ArrayList<IteratorInfo>(1);
        list.add(aInfo);
      } else if (sortedQueue != null) {
        sortedQueue.add(aInfo);
      } else {
        list.add(aInfo);
      }
    }

    public IteratorInfo poll() {
      if (list == null && sortedQueue == null) {
        return null;
      }

      if (sortedQueue != null) {
        IteratorInfo smallest = pollSmallest(sortedQueue);
        if (sortedQueue.isEmpty()) {
          sortedQueue = null;
        }
        return smallest;
      }
      // Switch to a sorted set once the list grows large
      if (list.size() > 50) {
        // Orders entries by ascending order index, so pollFirst returns the entry whose head label
        // came earliest in the input.
        sortedQueue = new TreeSet<IteratorInfo>(new Comparator() {
          public int compareOrderIndex(IteratorInfo o1, IteratorInfo o2) {
            final int oi1 = o1.orderIndex;
            int oi2 = o2.orderIndex;
            return oi1 < oi2 ? -1 : (oi1 > oi2 ? 1 : 0);
          }

          @Override
          public int compare(Object o, Object o1) {
            return compareOrderIndex((IteratorInfo) o, (IteratorInfo) o1);
          }
        });
        sortedQueue.addAll(list);
        list = null;
        // Recurses once to take the minimum from the freshly built set.
        return poll();
      }

      IteratorInfo smallest = pollSmallestFromList(list);
      if (list == null) {
        list = null;
      }
      return smallest;
    }

    private static IteratorInfo pollSmallest(TreeSet<IteratorInfo> aQueue) {
      if (aQueue.size() == 0) {
        return null;
      }
      return aQueue.pollFirst();
    }

    /**
     * Scans linearly for the entry with the smallest order index, skipping entries marked -1, and
     * removes that entry from the list. An empty list yields null.
     */
    private static IteratorInfo pollSmallestFromList(List<IteratorInfo> aQueue) {
      IteratorInfo smallest_info = null;
      if (aQueue.size() == 0) {
        return smallest_info;
      }
      int smallestIndex = -1;
      int index = 0;
      for (int i = 0; i < aQueue.size(); i++) {
        IteratorInfo info = aQueue.get(i);
        if (info.orderIndex == -1) {
          continue;
        }
        if (smallest_info == null) {
          smallest_info = info;
          smallestIndex = index;
        } else if (info.orderIndex < smallest_info.orderIndex) {
          smallest_info = info;
          smallestIndex = index;
        }
        index++;
      }
      if (smallestIndex > -1) {
        aQueue.remove(smallestIndex);
      }
      return smallest_info;
    }
  }

}
