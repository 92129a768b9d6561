package com.luciad.lucy.model;

import com.luciad.model.ILcdModelDecoder;

/**
 * Basic interface for <code>TLcyCompositeModelDecoder</code> clones.
 *
 * @deprecated See {@link TLcyCompositeModelDecoder}
 */
@Deprecated
public interface ModelDecoderContainer {

  /**
   * Adds a model decoder that handles the given set of data source names.
   *
   * @param aDecoder    the model decoder to be added
   * @param aDescriptor the set of data source names that can be handled by aDecoder.
   *                    Data source names that are not in this set need not be offered to aDecoder.
   */
  public void addDecoder(ILcdModelDecoder aDecoder, SourceDescriptor aDescriptor);

  /**
   * Removes a model decoder and its associated data source names.
   *
   * @param aDecoder the model decoder to be removed
   */
  public void removeDecoder(ILcdModelDecoder aDecoder);

  /**
   * Returns the number of model decoders and their associated data source descriptors
   * that are known to this <code>ModelDecoderContainer</code>.
   *
   * @return the number of model decoders and data source descriptors known to this <code>ModelDecoderContainer</code>
   */
  public int getDecoderCount();

  /**
   * Returns the decoder at the given index.
   * This is a corresponding method to the <code>getDecoderCount</code> method.
   *
   * @param aIndex an array index
   * @return the model decoder at the given array index
   */
  public ILcdModelDecoder getDecoder(int aIndex);

  /**
   * Returns the data source descriptor of the decoder at the given index.
   * This is a corresponding method to the <code>getDecoderCount</code> method.
   *
   * @param aIndex an array index
   * @return the data source descriptor of the decoder at the given array index
   */
  public SourceDescriptor getDescriptor(int aIndex);
}
