package com.luciad.lucy.model;

import com.luciad.model.ILcdModelDecoder;

/**
 * All classes that can contain model decoders need to implement
 * this interface.
 */
@Deprecated
public interface ILcyModelDecoderContainer {

  /**
   * Adds a new model decoder to the container.
   * @param aModelDecoder the new model decoder.
   * @param aFileTypeDescriptor the ALcyFileTypeDescriptor of the file format that this decoder can handle.
   * See the {@link ALcyFileTypeDescriptor} javadocs.
   */
  void addModelDecoder(ILcdModelDecoder aModelDecoder, ALcyFileTypeDescriptor aFileTypeDescriptor);

  /**
   * Removes the specified model decoder from the container.
   * @param aModelDecoder the model decoder to remove.
   */
  void removeModelDecoder(ILcdModelDecoder aModelDecoder);

  /**
   * Returns the number of model decoders that have been added to the container.
   * @return the number of model decoders.
   */
  int getModelDecoderCount();

  /**
   * Returns the model decoder at the specified position in the container.
   * @param aIndex the position in the container of the model decoder to return.
   * @return the model decoder at the specified position in the container.
   */
  ILcdModelDecoder getModelDecoder( int aIndex);

  /**
   * Returns the file type descriptor of the model decoder at the specified position in this container.
   * The returned object describes the type of file format that the model decoder
   * can handle.
   * @param aIndex the index of the model decoder.
   * @return the ALcyFileTypeDescriptor instance.
   */
  ALcyFileTypeDescriptor getDecoderFileTypeDescriptor(final int aIndex);

}
