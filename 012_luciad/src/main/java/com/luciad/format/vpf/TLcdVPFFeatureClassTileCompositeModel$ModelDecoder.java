/*
 * Model decoder tied to one feature class tile set, reader and bounds, all captured at
 * construction. It never looks at the source string: decode builds a new composite model from the
 * captured values, canDecodeSource answers false, and the display name is null.
 */
package com.luciad.format.vpf;

import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;

class TLcdVPFFeatureClassTileCompositeModel$ModelDecoder
  implements ILcdModelDecoder
{
  private ILcdBounds bounds;
  private VpfCompositeModel featureClassTiles;
  private VpfFeatureClassTables reader;

  public TLcdVPFFeatureClassTileCompositeModel$ModelDecoder(VpfCompositeModel featureClassTiles, VpfFeatureClassTables reader, ILcdBounds bounds)
  {
    this.featureClassTiles = featureClassTiles;
    this.reader = reader;
    this.bounds = bounds;
  }

  public String getDisplayName()
  {
    return null;
  }

  public boolean canDecodeSource(String source)
  {
    return false;
  }

  /**
   * Each call constructs a new model, so separate decodes do not share load state.
   */
  public ILcdModel decode(String source) throws IOException
  {
    return new TLcdVPFFeatureClassTileCompositeModel(this.featureClassTiles, this.reader, this.bounds);
  }
}
