/*
 * Holds the Lucy environment and the current drawing layer for drawing settings, and tells
 * registered listeners when the layer changes. All listener bookkeeping goes through one
 * PropertyChangeSupport whose event source is this object. setDrawingLayer is the only place the
 * layer changes, and it always fires a "drawingLayer" event. Subclasses can fire their own
 * properties through firePropertyChange.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.util.logging.ILcdLogger;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Superclass of the drawing settings.
 * <p/>
 * It contains the reference to the drawing layer and the common lucy environment.
 * <p/>
 * It fires a property change event when the drawing layer changes.
 *
 * @param <T> drawing layer type
 */
public abstract class AbstractDrawingSettings<S extends com.luciad.view.ILcdView & com.luciad.view.y, T extends com.luciad.view.ILcdLayer> implements com.luciad.util.T {

  /**
   * Shared by every instance; used only to warn about weak listeners registered for a single
   * property name.
   */
  private static final ILcdLogger LOG = com.luciad.util.logging.TLcdLoggerFactory.getLogger(AbstractDrawingSettings.class);

  private final ILcyLucyEnv lucyEnv;
  /**
   * Created in the constructor with this object as source, so every event names this settings
   * instance.
   */
  private final PropertyChangeSupport propertyChangeSupport;

  /**
   * Null until setDrawingLayer is first called; no lock guards it.
   */
  private T drawingLayer;

  protected AbstractDrawingSettings(ILcyLucyEnv lucyEnv) {
    propertyChangeSupport = new PropertyChangeSupport(this);
    this.lucyEnv = lucyEnv;
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeSupport.addPropertyChangeListener(listener);
  }

  /**
   * Listeners added here only receive events whose property name matches, such as "drawingLayer".
   */
  public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
    // The listener is still registered after the warning; the warning does not block the call.
    if (listener instanceof ALcdWeakPropertyChangeListener) {
      LOG.warn("The ALcdWeakPropertyChangeListener [" + listener + "] is registered to an ALcyDrawingSettings instance [" + this + "] for a specific property name [" + propertyName + "]. " +
               "The listener will never be able to de-register itself. Consult the class javadoc of ALcdWeakPropertyChangeListener for more information.");
    }
    propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeSupport.removePropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
    propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
  }

  protected void firePropertyChange(String aPropertyName, Object oldValue, Object newValue) {
    propertyChangeSupport.firePropertyChange(aPropertyName, oldValue, newValue);
  }

  public ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }

  public T getDrawingLayer() {
    return drawingLayer;
  }

  /**
   * The old value is read before the field is overwritten so the event carries both values.
   * PropertyChangeSupport skips the event when old and new are equal and non-null, so setting the
   * same layer twice notifies once; null to null still fires.
   */
  public void setDrawingLayer(T aNewDrawingLayer) {
    T oldDrawingLayer = this.drawingLayer;
    drawingLayer = aNewDrawingLayer;
    propertyChangeSupport.firePropertyChange("drawingLayer", oldDrawingLayer, aNewDrawingLayer);
  }

}
