package com.luciad.model;

/**
 * Creates models from a descriptor plus a reference to the data.
 */
public interface ModelFactory {

  /**
   * Constructs and returns a {@code Model} for the given {@code ModelDescriptor} and
   * {@code ILcdModelReference}.
   *
   * @param aModelDescriptor Descriptor for the model to create
   * @param aModelReference  reference to the model to create
   * @return a {@code Model} instance for the given descriptor and reference
   * @throws  IllegalArgumentException if the model cannot be created from the
   * given {@code ModelDescriptor} and {@code ILcdModelReference}
   */

  ILcdModel createModel(ILcdModelDescriptor aModelDescriptor, ILcdModelReference aModelReference) throws IllegalArgumentException;
}
