package com.luciad.lucy.addons.drawing.format;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * <p/>
 * This class exposes the basic properties (drawing layer).
 */
public abstract class ALcyDrawingSettings<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> implements ILcdPropertyChangeSource {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ALcyDrawingSettings.class);

  private final ILcyLucyEnv fLucyEnv;
  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

  private T drawingLayer;

  /**
   * Creates an <code>ALcyDrawingSettings</code> instance.
   *
   * @param aLucyEnv             the Lucy environment
   */
  protected ALcyDrawingSettings( ILcyLucyEnv aLucyEnv ) {
    fLucyEnv = aLucyEnv;
  }

  /**
   * Adds the specified listener to this instance's listener list.
   * The listener will be notified of all changes in the properties of this instance.
   *
   * @param aListener the registered listener.
   */
  public void addPropertyChangeListener( final PropertyChangeListener aListener ) {
    fPropertyChangeSupport.addPropertyChangeListener( aListener );
  }

  /**
   * Adds the specified listener to this instance's listener list.
   * The listener will be notified of changes in the specified property of this instance.
   *
   * @param aProperty the specified property.
   * @param aListener the registered listener.
   */
  public void addPropertyChangeListener( final String aProperty, final PropertyChangeListener aListener ) {
    // A weak listener added for one property name cannot remove itself later, so only a warning is
    // logged; the listener is still registered.
    if ( aListener instanceof ALcdWeakPropertyChangeListener ) {
      LOGGER.warn( "The ALcdWeakPropertyChangeListener [" + aListener + "] is registered to an " +
                   "ALcyDrawingSettings instance [" + this + "] for a specific property name [" + aProperty + "]. " +
                   "The listener will never be able to de-register itself. Consult the class javadoc of " +
                   "ALcdWeakPropertyChangeListener for more information." );
    }
    fPropertyChangeSupport.addPropertyChangeListener( aProperty, aListener );
  }

  /**
   * Removes the specified listener from the listener list.
   *
   * @param aListener the registered listener.
   */
  public void removePropertyChangeListener( final PropertyChangeListener aListener ) {
    fPropertyChangeSupport.removePropertyChangeListener( aListener );
  }

    /**
   * Removes the specified listener for the specified property.
   *
   * @param aProperty the specified property.
   * @param aListener the registered listener.
   */
  public void removePropertyChangeListener( final String aProperty, final PropertyChangeListener aListener ) {
    fPropertyChangeSupport.removePropertyChangeListener( aProperty, aListener );
  }

  /**
   * Notifies all listeners in this instance's listener list.
   *
   * @param aProperty the property that changed.
   * @param aOldValue the old value of the property.
   * @param aNewValue the new value of the property.
   */
  protected void firePropertyChange( final String aProperty, final Object aOldValue, final Object aNewValue ) {
    fPropertyChangeSupport.firePropertyChange( aProperty, aOldValue, aNewValue );
  }

  /**
   * Returns the Lucy environment.
   *
   * @return the Lucy environment.
   */
  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }


  /**
   * Returns the drawing layer.
   *
   * @return the drawing layer.
   */
  public T getDrawingLayer() {
    return drawingLayer;
  }

  /**
   * Sets the drawing layer and notifies listeners of the "drawingLayer" property.
   *
   * @param aDrawingLayer the new drawing layer.
   */
  public void setDrawingLayer( T aDrawingLayer ) {
    T oldLayer = drawingLayer;
    drawingLayer = aDrawingLayer;
    fPropertyChangeSupport.firePropertyChange( "drawingLayer", oldLayer, aDrawingLayer );
  }
}
