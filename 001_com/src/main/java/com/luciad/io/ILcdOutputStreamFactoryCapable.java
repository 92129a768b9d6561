package com.luciad.io;

/**
 * This interface can be used for objects that have the capability to redirect their output, thus making it possible to write objects to an arbitrary URL instead of to the default one instead.<p>
 */
public interface ILcdOutputStreamFactoryCapable {

  /**
   * Sets the output stream factory that this class can use to alter the output stream.
   *
   * @param aOutputStreamFactory the aOutputStreamFactory to be set.
   */
  void setOutputStreamFactory(ILcdOutputStreamFactory aOutputStreamFactory);

}
