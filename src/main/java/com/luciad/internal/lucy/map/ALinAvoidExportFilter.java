package com.luciad.internal.lucy.map;

import com.luciad.view.ILcdLayer;

/**
 * <p>
 *   An <b>ALinAvoidExportFilter</b> is used to avoid some layers to end up in exports
 * </p>
 */
public abstract class ALinAvoidExportFilter {

  /**
   * Returns whether the given layer is accepted by this filter.
   *
   * @param aLayer layer to check
   *
   * @return true when the layer is accepted.
   */
  public abstract boolean accept(ILcdLayer aLayer);
}
