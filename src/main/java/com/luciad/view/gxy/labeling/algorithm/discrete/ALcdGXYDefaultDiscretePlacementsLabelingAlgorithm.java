package com.luciad.view.gxy.labeling.algorithm.discrete;

import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.gxy.ILcdGXYMultiLabelPriorityProvider;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.labeling.util.TLcdGXYCollectedLabelInfoUtil;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfoList;

import java.awt.Graphics;
import java.util.List;

/**
 * <p>This abstract class is a base class for specialized <code>ILcdGXYLabelingAlgorithm</code> implementations,
 * that plugs into the label placer generator architecture provided by the <code>ALcdGXYDiscretePlacementsLabelingAlgorithm</code> class.</p>
 * <p>The <code>collectLabelInfo</code> method provided by this base class collects extra information about the labels to be placed,
 * in order to be used by 'discrete' placement generator implementations that constitute the concrete algorithms implementations.
 * In particular, it will add label location prototype data, interactive label data and selection data.
 * It will also optionally add label priority data, reading it through the settable
 * <code>ILcdGXYMultiLabelPriorityProvider</code>.</p>
 *
 * @see ALcdGXYDiscretePlacementsLabelingAlgorithm
 */
abstract class ALcdGXYDefaultDiscretePlacementsLabelingAlgorithm
    extends ALcdGXYDiscretePlacementsLabelingAlgorithm {

  private ILcdGXYMultiLabelPriorityProvider fLabelPriorityProvider = null;

  /**
   * Returns the label priority provider that this labeler uses.
   * @return An <code>ILcdGXYMultiLabelPriorityProvider</code> instance, or null.
   */
  public ILcdGXYMultiLabelPriorityProvider getLabelPriorityProvider() {
    return fLabelPriorityProvider;
  }

  /**
   * <p>Sets the label priority provider that this labeler should use.</p>
   * <p>The default is null, in which case no priority data is collected.</p>
   *
   * @param aLabelPriorityProvider a new <code>ILcdGXYMultiLabelPriorityProvider</code> instance
   */
  public void setLabelPriorityProvider(ILcdGXYMultiLabelPriorityProvider aLabelPriorityProvider) {
    fLabelPriorityProvider = aLabelPriorityProvider;
  }

  @Override
  public TLcdCollectedLabelInfoList collectLabelInfo(
      List<TLcdLabelIdentifier> aLabelsToCollect, Graphics aGraphics, ILcdGXYView aGXYView
  ) {
    // The base list is built first so that every later SFCT step can add its data to the same
    // label infos.
    TLcdCollectedLabelInfoList label_infos = super.collectLabelInfo(aLabelsToCollect, aGraphics, aGXYView);
    
    // Location prototype data is always added, whether or not a priority provider is set.
    TLcdGXYCollectedLabelInfoUtil.addLabelLocationPrototypeDataSFCT(label_infos, aGXYView);

    // Without a provider no priority data is added, so placement generators must cope with labels
    // that carry no priority.
    if (fLabelPriorityProvider != null) {
      TLcdGXYCollectedLabelInfoUtil.addPrioritiesDataSFCT(label_infos, fLabelPriorityProvider, aGXYView);
    }
    
    // Interactive label and selection data are added last, after location and priority data.
    TLcdGXYCollectedLabelInfoUtil.addInteractiveLabelDataSFCT(label_infos, aGXYView);
    TLcdGXYCollectedLabelInfoUtil.addSelectionDataSFCT(label_infos);
    
    return label_infos;
  }
}
