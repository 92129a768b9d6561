package com.luciad.format.asterix;

import com.luciad.model.ILcdModelReference;

/**
 * <p>The reference provider provides a reference to an external model used during the transformation
 * step.</p>
 */
public abstract class ALcdASTERIXReferenceProvider {

  /**
   * Returns the model reference corresponding to the given
   * {@link com.luciad.format.asterix.ALcdASTERIXModelDescriptor} and data item encoding.
   *
   * @param aDataItem             The data item corresponding to the track data.
   * @param aCategory             The ASTERIX category number the reference provider has to return
   *                              the reference for.
   * @param aModelDescriptor      The {@link ALcdASTERIXModelDescriptor} of the model. May return a reference
   *                              based on the model descriptor of the model.
   * @return The model reference corresponding to the given parameters.
   */
  public abstract ILcdModelReference getModelReference(int aCategory,
                                                       ALcdASTERIXModelDescriptor aModelDescriptor,
                                                       Object aDataItem);
}
