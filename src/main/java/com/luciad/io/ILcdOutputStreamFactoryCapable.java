package com.luciad.io;

/**
 * Interface that indicates that classes can specify
 * what kind of {@link ILcdOutputStreamFactory} they use.
 */
public interface ILcdOutputStreamFactoryCapable {

  /**
   * Sets the {@link ILcdOutputStreamFactory} that determines the location of the output stream where data can be written.
   *
   * @param aOutputStreamFactory the output stream factory.
   */
  public void setOutputStreamFactory( ILcdOutputStreamFactory aOutputStreamFactory );

  /**
   * Returns the {@link ILcdOutputStreamFactory} that determines the location of the output stream where data can be written.
   *
   * @return the output stream factory.
   */
  public ILcdOutputStreamFactory getOutputStreamFactory();

}
