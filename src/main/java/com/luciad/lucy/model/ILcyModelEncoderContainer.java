package com.luciad.lucy.model;

import com.luciad.model.ILcdModelEncoder;

/**
 * All classes that can be used to hold model encoders need to implement
 * this interface.
 */
@Deprecated
public interface ILcyModelEncoderContainer {

  /**
   * Adds a new model encoder to the container.
   * @param aModelEncoder the new model encoder.
   * @param aFileTypeDescriptor the ALcyFileTypeDescriptor of the file format that this encoder can handle.
   * See the {@link ALcyFileTypeDescriptor} javadocs.
   */
  void addModelEncoder(ILcdModelEncoder aModelEncoder, ALcyFileTypeDescriptor aFileTypeDescriptor);

  /**
   * Removes the specified model encoder from the container.
   * @param aModelEncoder the model encoder to remove.
   */
  void removeModelEncoder(ILcdModelEncoder aModelEncoder);

  /**
   * Returns the number of model encoders that have been added to the container.
   * @return the number of model encoders.
   */
  int getModelEncoderCount();

  /**
   * Returns the model encoder at the specified position in the container.
   * @param aIndex the position in the container of the model encoder to return.
   * @return the model encoder at the specified position in the container.
   */
  ILcdModelEncoder getModelEncoder(int aIndex);

  /**
   * Returns the file type descriptor of the model encoder at the specified position in this container.
   * See the {@link ALcyFileTypeDescriptor} javadocs for details about the interpretation of this object.
   * @param aIndex the index of the model encoder.
   * @return the ALcyFileTypeDescriptor instance.
   */
  ALcyFileTypeDescriptor getEncoderFileTypeDescriptor(final int aIndex);

}
