package com.luciad.lucy.model;

import com.luciad.model.ILcdModelDescriptor;

/**
 * Is capable of providing default model descriptors for
 * Lucy.
 */
public abstract class ALcyDefaultModelDescriptorFactory {

  /**
   * Constructor.
   */
  protected ALcyDefaultModelDescriptorFactory() {
  }

  /**
   * Returns the name of the type of data that this factory produces
   * model descriptors for. This name can be shown to the user in the user interface.
   *
   * @return the name of this factory.
   */
  public abstract String getDisplayName();

  /**
   * Creates a new default model descriptor.
   *
   * @return a new default model descriptor.
   */
  public abstract ILcdModelDescriptor createDefaultModelDescriptor();
}
