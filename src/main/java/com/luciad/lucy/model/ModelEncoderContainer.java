package com.luciad.lucy.model;

import com.luciad.model.ILcdModelEncoder;

/**
 * Basic interface for TLcyCompositeModelEncoder clones.
 *
 * @deprecated See {@link TLcyCompositeModelEncoder}
 */
@Deprecated
public interface ModelEncoderContainer {

  /**
   * Adds a model encoder that handles the given set of data source names.
   *
   * @param aEncoder    the model encoder to be added
   * @param aDescriptor the set of data source names that can be handled by aEncoder.
   *                    Data source names that are not in this set need not be offered to aEncoder.
   */
  public void addEncoder(ILcdModelEncoder aEncoder, SourceDescriptor aDescriptor);

  /**
   * Removes a model encoder and its associated data source names.
   *
   * @param aEncoder the model encoder to be removed
   */
  public void removeEncoder(ILcdModelEncoder aEncoder);

  /**
   * Returns the number of model encoders and their associated data source descriptors
   * that are known to this <code>ModelEncoderContainer</code>.
   *
   * @return the number of model encoders and data source descriptors known to this <code>ModelEncoderContainer</code>
   */
  public int getEncoderCount();

  /**
   * Returns the encoder at the given index.
   * This is a corresponding method to the <code>getEncoderCount</code> method.
   *
   * @param aIndex an array index
   * @return the model encoder at the given array index
   */
  public ILcdModelEncoder getEncoder(int aIndex);

  /**
   * Returns the data source descriptor of the encoder at the given index.
   * This is a corresponding method to the <code>getEncoderCount</code> method.
   *
   * @param aIndex an array index
   * @return the data source descriptor of the encoder at the given array index
   */
  public SourceDescriptor getDescriptor(int aIndex);
}
