/*
 * Accepts only GXY layers that the given LosCoverageFormat recognizes, and rejects any other layer
 * kind without asking the format.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

class LosCoverageLayerFilter implements ILcdFilter<ILcdLayer> {
  final LosCoverageFormat format;

  LosCoverageLayerFilter( LosCoverageFormat aFormat ) {
    format = aFormat;
  }

  @Override
  public boolean accept( ILcdLayer aGXYLayer ) {
    return aGXYLayer instanceof ILcdGXYLayer && format
        .isGXYLayerOfFormat( (ILcdGXYLayer) aGXYLayer );
  }
}
