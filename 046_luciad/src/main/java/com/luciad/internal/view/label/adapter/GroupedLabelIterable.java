/*
 * Reorders labels so that those for which the provider returns the same placer object sit next to
 * each other, then hands the reordered list to the base iterator. Groups keep the order in which
 * each placer first appears, and labels inside a group keep their input order.
 */
package com.luciad.internal.view.label.adapter;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.labeling.algorithm.LabelingAlgorithmProvider;
import com.luciad.view.lightspeed.labeling.algorithm.PlacementContext;
import com.luciad.view.lightspeed.label.placement.AbstractLabelPlacer;
import com.luciad.view.lightspeed.labeling.algorithm.placement.LabelIterable;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Groups the labels into batches based on the {@link AbstractLabelPlacer} that is created for them,
 * so that labels using the same placer are passed on consecutively to the {@link LabelIterable} base class.
 * </p>
 */
public class GroupedLabelIterable extends LabelIterable {

  public GroupedLabelIterable(LabelingAlgorithmProvider<? extends AbstractLabelPlacer> aProvider) {
    super(aProvider);
  }

  @Override
  protected Iterator<TLspLabelID> createLabelIterator(List<TLspLabelID> aLabels, PlacementContext aLabelContext, com.luciad.view.lightspeed.label.ILspLabelConflictChecker aGroup, ILspView aView) {
    // Identity map, so placers are grouped by reference and two equal but distinct placer objects
    // form separate batches.
    Map<AbstractLabelPlacer, LabelBatch> labelGroups = new IdentityHashMap<>();
    // Keeps the batches in first-seen order, which the identity map alone does not give.
    List<LabelBatch> groupList = new ArrayList<>();
    LabelingAlgorithmProvider<? extends AbstractLabelPlacer> provider = getAlgorithmProvider();

    for (TLspLabelID label : aLabels) {
      // One placer is created per label; for labels A(p1), B(p2), C(p1) the resulting order is A,
      // C, B.
      AbstractLabelPlacer placer = (AbstractLabelPlacer) provider.createAlgorithm(label, aLabelContext.getLabelStyle(label, aView), aLabelContext.getLayerViewRef(label.getLayer(), aView));
      LabelBatch group = labelGroups.get(placer);
      if (group == null) {
        group = new LabelBatch();
        labelGroups.put(placer, group);
        groupList.add(group);
      }
      group.addLabel(label);
    }

    List<TLspLabelID> allLabels = new ArrayList<>();

    for (LabelBatch group : groupList) {
      allLabels.addAll(group.getLabels());
    }

    return super.createLabelIterator(allLabels, aLabelContext, aGroup, aView);
  }
}
