package com.luciad.io;

/**
 * <p>
 * Interface to be implemented by classes which are aware of the delegate {@link OutputStreamFactory}
 * in use.
 * </p>
 *
 */
public interface OutputStreamFactoryAware {
  /**
   * <p>Sets the specified output stream factory as the delegate output stream factory.</p>
   * @param aOutputStreamFactory the specified output stream factory.
   */
  void setOutputStreamFactory(OutputStreamFactory aOutputStreamFactory);

  /**
   * <p>Returns the output stream factory in use.</p>
   * @return the output stream factory.
   */
  OutputStreamFactory getOutputStreamFactory();
}
