package com.luciad.lucy.map;

import com.luciad.view.ILcdLayer;

/**
 * Allows to modify the appearance of a layer, via applying an {@link ILcyLayerStyle style}
 * on a layer.
 */
public interface ILcyLayerStyleProvider {

  /**
   * Returns the style of the given layer.
   *
   * @param aLayer the layer for which to get the style. Cannot be null.
   * @return the style of the given layer or {@code null} if the layer is not stylable.
   */
  ILcyLayerStyle getStyle(final ILcdLayer aLayer);

  /**
   * Verifies for a given layer if a style can be obtained.
   *
   * @param aLayer the layer for which to verify if a style can be obtained.
   * @return <code>true</code> if a style can be obtained for the given layer.
   */
  boolean canGetStyle(final ILcdLayer aLayer);

  /**
   * Applies a style/preset on a given ILcdLayer.
   *
   * @param aStyle the style to be applied. Cannot be null.
   * @param aLayer the layer on which the style needs to be applied. Cannot be null.
   */
  void applyStyle(ILcyLayerStyle aStyle, ILcdLayer aLayer);

  /**
   * Verifies if a style can be applied on a given layer.
   *
   * @param aStyle the style to be applied.
   * @param aLayer the layer on which the style should be applied.
   * @return <code>true</code> if a style can be applied.
   */
  boolean canApplyStyle(final ILcyLayerStyle aStyle, final ILcdLayer aLayer);

}
