package com.luciad.format.raster;

import com.luciad.shape.ILcdBounded;
import com.luciad.util.ILcdCache;

/**
 * Interface for a multivalued gridded data set.
 * This interface provides both single and multiple value retrieval methods.
 * {@link #retrieveValue(double,double,int)} provides access to a single value of this raster.<p>
 * If multiple values at a single location are required, {@link #retrieveValuesSFCT(double, double, int[])}
 * can be used to do so. Using the bulk retrieval method, the repeated cost of locating the specific data is
 * accomplished only once, while the repeated cost of retrieving the single values would have to be incurred
 * number of values times instead.
 */
public interface ILcdMultivaluedRaster extends ILcdBounded, ILcdCache {

  /**
   * Retrieves a single value at the specified location.
   * @param aX  x position in this raster model.
   * @param aY  y position in this raster model.
   * @param aIndex the required data value interpretation method /index. It corresponds to the implicit coupling between a {@link com.luciad.format.raster.ILcdRasterValueConverter}
   * and a {@link ILcdMultivaluedRasterInfo#getValueName(int)}.<br>
   * @return the value.
   */
  public int retrieveValue( double aX, double aY, int aIndex);

  /**
   * Fills the aBuffer with all the values encoded at a single location of the data set.
   * The buffers size has to be pre-set to the number of values per sample.
   * @param aX the x position.
   * @param aY the y position.
   * @param aBuffer the bulk retrieval buffer to fill values for aX,aY into. Its size initialized to the number of values expected at each sample.
   */
  public void retrieveValuesSFCT(double aX, double aY, int[] aBuffer );
}
