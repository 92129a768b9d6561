package com.luciad.format.asterix;

import com.luciad.model.ILcdModel;
import com.luciad.transformation.ILcdModelModelTransformation;

/**
 * The transformation provider transforms the ASTERIX data items to model coordinates.
 * For example, a grid transformation may be returned to perform the necessary
 * spheroid calculations in order to transform a cartesian position to a world coordinate
 * position.
 */
public abstract class ALcdASTERIXTransformationProvider {

  /**
   * Returns the corresponding transformation for the given
   * {@link com.luciad.format.asterix.ALcdASTERIXModelDescriptor} and data item encoding.
   *
   * @param aModel                The {@link ILcdModel} to use in the transformation.
   * @param aDataItem             The data item to use in the transformation.
   * @param aCategory             The category the transformation must be returned for.
   * @return The corresponding transformation for the given
   *                   {@link com.luciad.format.asterix.ALcdASTERIXModelDescriptor} and data item encoding.
   */
  public abstract ILcdModelModelTransformation provideModelModelTransformation(int aCategory,
                                                                               ILcdModel aModel,
                                                                               Object aDataItem);
}
