/*
 * Abstract base for camera linkers that keeps its listeners in a PropertyChangeSupport whose event
 * source is this linker. Subclasses implement setLinked and isLinked and report state changes
 * through firePropertyChange.
 */
package com.luciad.lucy.map.cameralinker;

import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Base class for camera linkers. A camera linker is linked or unlinked with {@link #setLinked(boolean)}.
 * <p>
 * Implementations fire a 'linked' property whenever the linking is started or stopped.
 */
public abstract class CameraLinker implements ILcdPropertyChangeSource {

  //constants
  private static final Logger logger = LoggerFactory.getLogger(CameraLinker.class);

  //fields
  private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  //abstract methods
  public abstract void setLinked( boolean isLinked );
  public abstract boolean isLinked();

  //firePropertyChange methods
  protected void firePropertyChange( String propertyName, Object oldValue, Object newValue ) {
    // PropertyChangeSupport skips the event when old and new values are equal and non-null, so
    // ("linked", false, true) notifies listeners but (true, true) does not.
    changeSupport.firePropertyChange(propertyName, oldValue, newValue);
  }

  //property change overrides
  public void addPropertyChangeListener( PropertyChangeListener listener ) {
    changeSupport.addPropertyChangeListener( listener );
  }

  public void addPropertyChangeListener( String propertyName, PropertyChangeListener listener ) {
    // Only this named registration is checked; the unnamed form above adds weak listeners without
    // a warning.
    if (listener instanceof ALcdWeakPropertyChangeListener) {
      logger.warn("The ALcdWeakPropertyChangeListener [" + listener + "] is registered to an ALcyCameraLinker instance [" + this + "] for a specific property name [" + propertyName + "]. The listener will never be able to de-register itself. Consult the class javadoc of ALcdWeakPropertyChangeListener for more information.");
    }
    changeSupport.addPropertyChangeListener( propertyName, listener );
  }

  public void removePropertyChangeListener( PropertyChangeListener listener ) {
    changeSupport.removePropertyChangeListener( listener );
  }

  /**
   * Removes only a listener registered under this same property name; one added without a name
   * stays registered.
   */
  public void removePropertyChangeListener( String propertyName, PropertyChangeListener listener ) {
    changeSupport.removePropertyChangeListener( propertyName, listener );
  }
}
