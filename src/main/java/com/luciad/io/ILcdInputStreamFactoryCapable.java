package com.luciad.io;

/**
 * Interface that indicates that classes can specify
 * what kind of {@link ILcdInputStreamFactory} they use.
 */
public interface ILcdInputStreamFactoryCapable {

  /**
   * Sets an object implementing {@link ILcdInputStreamFactory}.  This factory is used by the object (e.g. a reader)
   * to create input streams.
   *
   * @param aInputStreamFactory the input stream that determines the places from where data can be read.
   */
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory);

  /**
   * Returns the input stream factory that determines the places from where data can be read.
   *
   * @return an object implementing {@link ILcdInputStreamFactory}. This factory is used by the object (e.g. a reader).
   */
  public ILcdInputStreamFactory getInputStreamFactory();

}
