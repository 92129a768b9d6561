package com.luciad.internal.view.label.adapter;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.labeling.algorithm.PlacementContext;
import com.luciad.view.lightspeed.label.location.LabelPlacementState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Comparator for sorting based on label priority. Labels are ordered from high to low priority
 * as follows:
 * <ol>
 * <li>label style {@link TLspPaintState#EDITED} and {@link TLspPaintState#SELECTED}.</li>
 * <li>priority as given by the placement context</li>
 * <li>visibility according to {@link LabelPlacementState#isVisible()}</li>
 * <li> {@link System#identityHashCode(Object) identity} of
 * {@link TLspLabelID#getDomainObject() domain object}</li>
 * <li> {@link Object#hashCode()} of the {@link TLspLabelID}</li>
 * </ol>
 */
public class LabelPriorityComparator implements Comparator {

  private final PlacementContext context;
  private final ILspView view;
  /**
   * Styles, priorities and visibility ranks are cached per label for this comparator's lifetime
   * and are not recomputed.
   */
  private final Map<TLspLabelID, TLspPaintState> layerCache;
  private final Map<TLspLabelID, Integer> priorities;
  private final Map<TLspLabelID, Integer> visibilityRanks;


  /**
   * Creates a new priority comparator.
   *
   * @param context     TLspLabelID content provider.
   * @param aView       The view the labels belong to.
   */
  public LabelPriorityComparator( PlacementContext context,
                                  ILspView aView) {
    this.layerCache = new HashMap<>();
    this.priorities = new HashMap<>();
    this.visibilityRanks = new HashMap<>();

    this.context = context;
    this.view = aView;

  }

  @SuppressWarnings("unchecked")
  public int compareLabels(TLspLabelID aLabel1,
                           TLspLabelID aLabel2) {
    TLspPaintState layer1Style = layerCache.computeIfAbsent(aLabel1, l -> context.getLabelStyle(l, this.view));
    TLspPaintState layer2Style = layerCache.computeIfAbsent(aLabel2, l -> context.getLabelStyle(l, this.view));
    int compare;
    // EDITED or SELECTED labels sort first: if only label 2 is edited, the result is 1 and label 1
    // goes after it.
    compare = bool(layer2Style == TLspPaintState.EDITED || layer2Style == TLspPaintState.SELECTED) -
              bool(layer1Style == TLspPaintState.EDITED || layer1Style == TLspPaintState.SELECTED);
    if (compare != 0) {
      return compare;
    }

    int priority1 = this.priorities.computeIfAbsent(aLabel1, label -> this.context.getPriority(label, this.view));
    int priority2 = this.priorities.computeIfAbsent(aLabel2, label -> this.context.getPriority(label, this.view));
    // The lower priority value sorts first.
    compare = priority1 == priority2 ? 0 : priority1 < priority2 ? -1 : 1;
    if (compare != 0) {
      return compare;
    }

    // Visible labels rank 0 and sort before the rest. A null placement state counts as not
    // visible.
    compare = this.visibilityRanks.computeIfAbsent(aLabel1, this::visibilityRank).intValue() - this.visibilityRanks.computeIfAbsent(aLabel2, this::visibilityRank).intValue();
    if (compare != 0) {
      return compare;
    }

    Object obj1 = aLabel1.getDomainObject();
    Object obj2 = aLabel2.getDomainObject();
    // Tie-break on domain object identity; labels sharing a domain object fall through.
    compare = System.identityHashCode(obj1) - System.identityHashCode(obj2);
    if (compare != 0) {
      return compare;
    }


    // Final tie-break; returns 0 only when both hash codes are equal.
    compare = Integer.compare(aLabel1.hashCode(), aLabel2.hashCode());
    return compare;
  }

  private int bool(boolean aBool) {
    return aBool ? 1 : 0;
  }

  private int visibilityRank(TLspLabelID label) {
    LabelPlacementState labelVisibility = this.context.getPlacementState(label, this.view);
    return labelVisibility != null && labelVisibility.isVisible() ? 0 : 1;
  }


  @Override
  @SuppressWarnings("unchecked")
  public int compare(Object aO1,
                     Object aO2) {
    return compareLabels(((TLspLabelID) aO1), ((TLspLabelID) aO2));
  }



}
