package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import com.luciad.internal.util.iteration.ThreadableIterator;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ObjectLocator;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelLabelingAlgorithmProvider;
import com.luciad.view.labeling.core.CollectedLabel;
import com.luciad.view.labeling.core.LabelCollection;
import com.luciad.view.labeling.core.LabelContainer;
import com.luciad.view.labeling.core.LabelPlacement;
import com.luciad.view.labeling.core.evaluation.PlacementEvaluator;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * The <code>DiscreteCompositeLabelingAlgorithm</code> is a labeling algorithm that queries an
 * <code>ILcdGXYLabelLabelingAlgorithmProvider</code> for the labeling algorithm that needs to be used
 * for each individual label.  The labels will be grouped by this labeling algorithm, and each group
 * of labels will be passed on to the appropriate delegating labeling algorithm.
 * </p>
 */
public class DiscreteCompositeLabelingAlgorithm extends LabelingAlgorithmSettings {

  private static Logger sLogger = LoggerFactory.getLogger(DiscreteCompositeLabelingAlgorithm.class.getName());
  private static final String ORDER_INDEX_KEY_PREFIX = "discreteCompositeOrderIndexKey";
  private static final String DELEGATE_KEY_PREFIX = "discreteCompositeDelegateKey";

  private ILcdGXYLabelLabelingAlgorithmProvider<? extends LabelingAlgorithmSettings> labelingAlgorithmProvider;

  // Makes the label property keys unique per algorithm instance.
  private int instanceId = System.identityHashCode(this);

  /**
   * <p>
   * Creates a <code>DiscreteCompositeLabelingAlgorithm</code> using a <code>ILcdGXYLabelLabelingAlgorithmProvider</code>.
   * </p>
   */
  public DiscreteCompositeLabelingAlgorithm(ILcdGXYLabelLabelingAlgorithmProvider<? extends LabelingAlgorithmSettings> aLabelingAlgorithmProvider) {
    if (aLabelingAlgorithmProvider == null) {
      throw new IllegalArgumentException("The given LayerLabelingAlgorithmProvider should not be null");
    }
    labelingAlgorithmProvider = aLabelingAlgorithmProvider;
  }

  /**
   * <p>
   * Returns the <code>ILcdGXYLabelLabelingAlgorithmProvider</code> delegates queries through to.
   * </p>
   */
  public ILcdGXYLabelLabelingAlgorithmProvider<? extends LabelingAlgorithmSettings> getLabelingAlgorithmProvider() {
    return labelingAlgorithmProvider;
  }

  public DiscreteCompositeLabelingAlgorithm clone() {
    DiscreteCompositeLabelingAlgorithm result = (DiscreteCompositeLabelingAlgorithm) super.clone();
    result.labelingAlgorithmProvider = labelingAlgorithmProvider;
    return result;
  }

  /**
   * <p>
   * Searches the appropriate labeling algorithm for each object provided in
   * <code>aObjectsToLabel</code>. It keeps the order of the labels intact. This means
   * that when the objects are sorted in front-to-back order and part of the same
   * object group, the labels in that object group will have the labels in
   * <code>aObjectsToLabel</code> in the same relative order.
   * </p>
   */
  public LabelCollection collectLabelInfo(List<ObjectLocator> aObjectsToLabel, Graphics aGraphics, ILcdGXYView aGXYView) {

    // Objects for which the provider returns no algorithm are dropped and get no labels.
    Collection labelGroups = groupByAlgorithm(aObjectsToLabel);

    // The key includes the instance id so nested composites storing their delegate on the same
    // labels do not overwrite each other.
    String delegateKey = DELEGATE_KEY_PREFIX + instanceId;

    CompositeLabelInfoList result = new CompositeLabelInfoList();
    // Loop through all the different algorithms
    for (Object labelGroup : labelGroups) {
      LabelGroup group = (LabelGroup) labelGroup;//NOSONAR
      LabelingAlgorithmSettings delegate = group.getDelegate();
      // Check if the algorithm is not null
      if (delegate != null) {
        // Collect the label info for this algorithm
        LabelCollection infoList = delegate.collectLabelInfo(group.getLabels(), aGraphics, aGXYView);
        // Copy all info to the composite list to ensure that the nesting relationships are kept intact
        result.addDelegateInfo(infoList, delegate);

        // Add the delegate to each collected label so that the correct algorithm can be used when creating placement iterators and evaluators.
        for (CollectedLabel collectedLabel : infoList.getLabels()) {
          // Later calls read this property to route a label back to the delegate that collected
          // it; a label without it fails there.
          collectedLabel.getProperties().put(delegateKey, delegate);
        }
      }
    }
    sLogger.logLazily(() -> "Collected info for " + result.getLabels().size() + " labels.");
    return result;
  }

  /**
   * <p>
   * Regroups the objects in <code>aObjectsToLabel</code> that use labeling algorithms of the same type
   * in separate iterators. By doing so, we ensure that the objects that can be labeled with the same
   * algorithm can potentially interact (conflicting labels will be resolved).
   * </p>
   */
  private Collection<LabelGroup> groupByAlgorithm(List<ObjectLocator> aObjectsToLabel) {
    // Groups by algorithm equality, so equal algorithm instances share one group and their labels
    // can resolve conflicts together.
    Map algorithmsToLocators = new HashMap();

    // Loop through the list of objects and regroup them by their labeling algorithm
    for (ObjectLocator locator : aObjectsToLabel) {
      LabelingAlgorithmSettings labelingAlgorithm = labelingAlgorithmProvider.getLabelingAlgorithm(locator);
      if (labelingAlgorithm == null) {
        continue;
      }

      LabelGroup labelGroup = (LabelGroup) algorithmsToLocators.get(labelingAlgorithm);
      if (labelGroup == null) {
        labelGroup = new LabelGroup(labelingAlgorithm);
        algorithmsToLocators.put(labelingAlgorithm, labelGroup);
      }
      labelGroup.addLabel(locator);
    }

    // HashMap order, so group order is not the input order; order is restored via the indices in
    // createLabelIterator.
    return algorithmsToLocators.values();
  }

  /**
   * <p>
   * Creates an iterator for the given <code>aCollectedLabelList</code> which was generated by this algorithms'
   * <code>collectLabelInfo</code> method and intertwines over the <code>LabelIterators</code> of its delegate
   * algorithms by ordering based on an incrementing index maintained in the collected labels properties.
   * This way, the ordering is kept intact, even if in any of the delegate <code>LabelIterators</code> efficiency
   * reordering has occurred.
   * </p>
   */
  protected Iterator<CollectedLabel> createLabelIterator(LabelCollection aCollectedLabelList, LabelContainer aLabelContainer, ILcdGXYView aGXYView) {
    if (!(aCollectedLabelList instanceof CompositeLabelInfoList)) {
      throw new RuntimeException("The given TLcdCollectedLabelInfoList should be the same one as returned by collectLabelInfo");
    }

    CompositeLabelInfoList labelInfoList = (CompositeLabelInfoList) aCollectedLabelList;

    String orderIndexKey = ORDER_INDEX_KEY_PREFIX + instanceId;
    // Indices reflect the merged list's current order, including any sortLabels applied since
    // collecting.
    assignOrderIndices(labelInfoList, orderIndexKey);

    List iterators = new ArrayList();
    // Put the iterators in a list
    for (Object info : labelInfoList.getDelegateInfos().entrySet()) {
      Map.Entry entry = (Map.Entry) info;// NOSONAR
      // Each delegate iterates only its own collection, possibly in its own order.
      Iterator iterator = ((LabelingAlgorithmSettings) entry.getKey()).createLabelIterator((LabelCollection) entry.getValue(), aLabelContainer, aGXYView);
      iterators.add(iterator);
    }
    // Return a ThreadableIterator that threads over the entries using an ordering based on the property added for this Algorithm
    return new ThreadableIterator<>(iterators,
                                    (collectedLabel, collectedLabelIterator) ->
                                        (Integer) collectedLabel.getProperties().get(orderIndexKey));
  }

  /**
   * <p>
   * Sets up the composite iterator for the given <code>aInformationList</code> so that it iterates over the labels in the order in which
   * they appear in the <code>aInformationList</code>. This way, the ordering is kept intact, even if in any of the delegate <code>LabelIterators</code>
   * efficiency reordering has occurred.
   * </p>
   */
  private void assignOrderIndices(LabelCollection aInformationList, String aOrderIndexKey) {
    int i = 0;
    List<CollectedLabel> labels = aInformationList.getLabels();
    for (CollectedLabel label : labels) {
      label.getProperties().put(aOrderIndexKey, Integer.valueOf(i));
      i++;
    }
  }

  /**
   * <p>
   * Creates an iterator for the given <code>aCollectedLabel</code> which was generated by this algorithms'
   * <code>collectLabelInfo</code> method and delegates the <code>LabelPlacement</code> creation to the
   * <code>createLabelPlacementIterator</code> method of the algorithm used to label the <code>aCollectedLabel</code>
   * </p>
   */
  protected Iterator<LabelPlacement> createLabelPlacementIterator(CollectedLabel aCollectedLabel, LabelCollection aCollectedLabelList, LabelContainer aLabelContainer, ILcdGXYView aGXYView) {
    if (!(aCollectedLabelList instanceof CompositeLabelInfoList)) {
      throw new RuntimeException("The given TLcdCollectedLabelInfoList should be the same one as returned by collectLabelInfo");
    }

    String delegateKey = DELEGATE_KEY_PREFIX + instanceId;

    CompositeLabelInfoList labelInfoList = (CompositeLabelInfoList) aCollectedLabelList;
    // Get the Algorithm used by given aCollectedLabel
    LabelingAlgorithmSettings delegate = (LabelingAlgorithmSettings) aCollectedLabel.getProperties().get(delegateKey);
    // Create a LabelPlacementIterator based on the correct algorithm
    return delegate.createLabelPlacementIterator(aCollectedLabel, (LabelCollection) labelInfoList.getDelegateInfos().get(delegate), aLabelContainer, aGXYView);
  }

  /**
   * <p>
   * Create the <code>PlacementEvaluator</code> for the given <code>aCollectedLabelList</code> based on
   * the algorithm to use for the labels that belong to the <code>aCollectedLabelList</code>.
   * </p>
   */
  protected PlacementEvaluator createLabelPlacementEvaluator(LabelCollection aCollectedLabelList, LabelContainer aLabelContainer, ILcdGXYView aGXYView) {
    if (!(aCollectedLabelList instanceof CompositeLabelInfoList)) {
      throw new RuntimeException("The given TLcdCollectedLabelInfoList should be the same one as returned by collectLabelInfo");
    }

    CompositeLabelInfoList labelInfoList = (CompositeLabelInfoList) aCollectedLabelList;
    Map placementEvaluator = new HashMap();

    // Loop through all the different algorithms and create a <code>PlacementEvaluator</code> for each
    for (Object o : labelInfoList.getDelegateInfos().entrySet()) {
      Map.Entry entry = (Map.Entry) o;// NOSONAR
      LabelingAlgorithmSettings labelingAlgorithmSettings = (LabelingAlgorithmSettings) entry.getKey();
      PlacementEvaluator labelPlacementEvaluator = labelingAlgorithmSettings.createLabelPlacementEvaluator((LabelCollection) entry.getValue(), aLabelContainer, aGXYView);
      placementEvaluator.put(labelingAlgorithmSettings, labelPlacementEvaluator);
    }

    String delegateKey = DELEGATE_KEY_PREFIX + instanceId;

    // Evaluators are looked up per label using the same delegate key written in collectLabelInfo.
    return new CompositePlacementEvaluator(placementEvaluator, delegateKey);
  }
}
