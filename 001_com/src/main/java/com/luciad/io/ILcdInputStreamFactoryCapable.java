package com.luciad.io;

/**
 * This interface can be used for objects that have the capability to redirect their input, making it possible to read objects from an arbitrary URL instead of from the default one instead.<p>
 */
public interface ILcdInputStreamFactoryCapable {

  /**
   * Sets the input stream factory that this class can use to alter the input stream.
   *
   * @param aInputStreamFactory the specified {@link ILcdInputStreamFactory}.
   */
  void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory);

}
