package com.luciad.internal.lucy.gui;

/**
 * This interface provides methods to give feedback on the progress of the initialization of Lucy.
 */
public interface SplashProgressView {

  /**
   * Sets the text to be displayed.
   *
   * @param aText the text to be displayed
   */
  public void setText(String aText);

  /**
   * Sets the progress as a double between 0.0 and 1.0.
   *
   * @param aProgress the progress as a double between 0.0 and 1.0.
   */
  public void setProgress(double aProgress);

  /**
   * Disposes of the splash screen.
   */
  public void dispose();

}
