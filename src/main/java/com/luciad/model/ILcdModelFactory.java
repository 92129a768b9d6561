package com.luciad.model;

/**
 * This interface is implemented by a class that can create ILcdModel
 * instances based on an ILcdModelDescriptor and an ILcdModelReference.
 * The specific properties of the ILcdModel, including its ModelDescriptor,
 * are determined by the ModelDescriptor; other model properties may be
 * determined by the ModelReference.
 * @see ILcdModel
 * @see ILcdModelDescriptor
 * @see ILcdModelReference
 *
 */
public interface ILcdModelFactory {

  /**
   * Creates an ILcdModel with the specified model descriptor and model
   * reference.
   * @param aModelDescriptor the model descriptor determining the properties of the model.
   * @param aModelReference the model reference determining some properties of the model.
   * @return an ILcdModel with the properties determined by the specified
   *         model descriptor and the model reference.
   * @throws IllegalArgumentException if the requested model cannot be
   *                                  created with the specified model descriptor.
   * @see ILcdModelDescriptor
   * @see ILcdModelReference
   */
  public ILcdModel createModel(ILcdModelDescriptor aModelDescriptor,
                               ILcdModelReference aModelReference)
      throws IllegalArgumentException;

}
