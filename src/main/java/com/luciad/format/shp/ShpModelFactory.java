package com.luciad.format.shp;

import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ModelFactory;

/**
 * Creates vector models.
 */
class ShpModelFactory implements ModelFactory {

  /**
   * Creates a vector model for the given descriptor and model reference.
   *
   * @param aDescriptor  the descriptor for this model
   * @param aModelReference  the model reference for the model
   *
   * @return a new model
   */
  @Override
  public ILcdModel createModel(ILcdModelDescriptor aDescriptor, ILcdModelReference aModelReference) throws IllegalArgumentException {
    // Always creates a new VectorModel. The reference and descriptor are passed on unchanged,
    // reference first.
    return new com.luciad.model.TLcdVectorModel(aModelReference, aDescriptor);
  }
}
