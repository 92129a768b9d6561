package com.luciad.lucy.map.labeling;

import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Use the ILcyGXYLabelPlacementHintProvider to return the {@link com.luciad.lucy.map.labeling.TLcyGXYLabelPlacementHint}
 * to use for a certain layer.
 */
public interface ILcyGXYLabelPlacementHintProvider {

  /**
   * Returns the {@link com.luciad.lucy.map.labeling.TLcyGXYLabelPlacementHint} for a certain layer.
   * If this providers does not want to specify a {@link com.luciad.lucy.map.labeling.TLcyGXYLabelPlacementHint}
   * for a certain layer, it can return <code>null</code>.
   *
   * @param aGXYLayer the layer for which the {@link TLcyGXYLabelPlacementHint} should be returned.
   *
   * @return the {@link com.luciad.lucy.map.labeling.TLcyGXYLabelPlacementHint} for a certain layer, or <code>null</code>
   *         if no hint should be specified.
   */
  TLcyGXYLabelPlacementHint getLabelPlacementHint(ILcdGXYLayer aGXYLayer);
}
