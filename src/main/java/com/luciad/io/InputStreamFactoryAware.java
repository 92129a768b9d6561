package com.luciad.io;

/**
 * <p>
 * Interface to be implemented by classes which are aware of the delegate {@link ILcdInputStreamFactory}
 * in use.
 * </p>
 */
public interface InputStreamFactoryAware {
  /**
   * <p>Sets the specified input stream factory as the delegate input stream factory.</p>
   * @param aLcdInputStreamFactory the specified input stream factory.
   */
  void setInputStreamFactory(ILcdInputStreamFactory aLcdInputStreamFactory);

  /**
   * <p>Returns the input stream factory in use.</p>
   * @return the input stream factory .
   */
  ILcdInputStreamFactory getInputStreamFactory();
}
