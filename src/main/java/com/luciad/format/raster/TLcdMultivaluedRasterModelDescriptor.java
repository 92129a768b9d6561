package com.luciad.format.raster;

import com.luciad.model.TLcdModelDescriptor;

/**
 * <p>Model descriptor for a multi-valued ILcdModel, in which each
 * model point has a set of values.</p>
 *
 * This model descriptor contains an array of TLcdRasterModelDescriptor
 * objects that describe the properties of each raster model.
 *
 * @see com.luciad.format.raster.ILcdMultivaluedRaster
 */
public class TLcdMultivaluedRasterModelDescriptor extends TLcdModelDescriptor {
  /**
   * The array is kept by reference and not copied. Indices run from 0 to getModelDescriptorCount()
   * - 1.
   */
  private TLcdRasterModelDescriptor[] modelDescriptors;

  public TLcdMultivaluedRasterModelDescriptor(String aSourceName, String aTypeName, String aDisplayName, TLcdRasterModelDescriptor[] aModelDescriptors) {
    super(aSourceName, aTypeName, aDisplayName);
    modelDescriptors = aModelDescriptors;
  }

  /**
   * Returns the number of associated TLcdRasterModelDescriptor objects.
   */
  public int getModelDescriptorCount() {
    return modelDescriptors.length;
  }

  /**
   * Returns the TLcdRasterModelDescriptor at the specified
   * index.
   */
  public TLcdRasterModelDescriptor getModelDescriptor(int aIndex) {
    // An index outside that range throws ArrayIndexOutOfBoundsException.
    return modelDescriptors[aIndex];
  }

}
