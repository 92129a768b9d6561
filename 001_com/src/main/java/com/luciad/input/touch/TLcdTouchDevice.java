package com.luciad.input.touch;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * This class exposes properties of the used touch device
 */
public class TLcdTouchDevice {

  /**
   * Listeners get this device as the event source.
   */
  private PropertyChangeSupport propertyChangeSupport;

  /**
   * The threshold when double tap is triggered (space between 2 taps)
   */
  private int doubleTapDistanceThreshold = 15;

  /**
   * The time within which we distinguish between single and double tap
   */
  private int doubleTapTimeOut = 250;

  private static TLcdTouchDevice instance;

  /**
   * Created lazily on first use; every later call returns that same instance.
   */
  public static TLcdTouchDevice getInstance(){
    if(instance == null){
      instance = new TLcdTouchDevice();
    }
    return instance;
  }

  private TLcdTouchDevice(){
    propertyChangeSupport = new PropertyChangeSupport(this);
  }

  public void addPropertyChangeListener(PropertyChangeListener aListener){
    propertyChangeSupport.addPropertyChangeListener(aListener);
  }

  /**
   * Returns the threshold when double tap is calculated (distance between 2 taps)
   */
  public int getDoubleTapDistanceThreshold() {
    return doubleTapDistanceThreshold;
  }


  /**
   * The time within which we distinguish between single and double tap
   */
  public int getDoubleTapTimeOut() {
    return doubleTapTimeOut;
  }

}
