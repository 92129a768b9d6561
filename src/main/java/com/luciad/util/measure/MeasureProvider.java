package com.luciad.util.measure;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.iso19103.TLcdISO19103Measure;

/**
 * Base class for getting the values of measured image bands at a given location.
 * <p>This class is typically not instantiated by users, but instances can often be obtained from a {@link ILcdModelMeasureProviderFactory}.</p>
 */
public abstract class MeasureProvider {

  /**
   * Gets the values for all measured bands at the given location.
   * @param aPoint A location, in the model reference defined by <code>aModelReference<code>.
   * @param aModelReference The model reference.
   * @param aMeasureSettings The measure settings, which define how the measurement should be
   *                         performed.
   * @return An array with measures or an array with length 0.
   */
  public abstract TLcdISO19103Measure[] measure(ILcdPoint aPoint, ILcdModelReference aModelReference, MeasureSettings aMeasureSettings);

}
