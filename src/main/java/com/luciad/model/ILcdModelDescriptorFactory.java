package com.luciad.model;

/**
 * This interface is used to describe the needs for a class that is able to
 * create ILcdModelDescriptors from ILcdModels.
 *
 */
public interface ILcdModelDescriptorFactory {

  /**
   * Creates an ILcdModelDescriptor for an ILcdModel for which an
   * ILcdModelDescriptor could not be found.
   * @param aDataType the data type used in the descriptor.
   * @param aSource the data source used in the descriptor.
   * @param aDisplayName the display name used in the descriptor.
   * @param aModel the model for which the descriptor is created.
   * @return a new ILcdModelDescriptor or null.
   */
  public ILcdModelDescriptor createModelDescriptor(String aDataType,
                                                   String aSource,
                                                   String aDisplayName,
                                                   ILcdModel aModel);
}
