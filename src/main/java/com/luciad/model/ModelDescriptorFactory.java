package com.luciad.model;

/**
 * Creates {@code ModelDescriptor} instances.
 */
public interface ModelDescriptorFactory {

  /**
   * Creates a {@code ModelDescriptor} instance.
   *
   * @param aTypeName    the type name.
   * @param aDisplayName the display name.
   * @param aSourceName  the source name.
   * @param aModel       the model.
   * @return the model descriptor.
   */
  ILcdModelDescriptor createDescriptor(String aTypeName, String aDisplayName, String aSourceName, ILcdModel aModel);
}
