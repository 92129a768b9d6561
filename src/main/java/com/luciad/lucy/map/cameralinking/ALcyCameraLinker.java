package com.luciad.lucy.map.cameralinking;

import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Responsible for the linking of cameras.
 * <p/>
 * A camera linker links a group of cameras. The linked state of each cameraLinker should be togglable
 * by the user.
 * <p/>
 * Instances of <code>ALcyCameraLinker</code> are typically created using a corresponding
 * <code>ALcyCameraLinkerFactory</code>.
 *
 * @see ALcyCameraLinkerFactory
 */
public abstract class ALcyCameraLinker implements ILcdPropertyChangeSource {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ALcyCameraLinker.class);

  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

  /**
   * Changes the linked state of this cameraLinker to the supplied linked state. Upon a state change the
   * <code>firePropertyChange</code> method should be called.
   */
  public abstract void setLinked(boolean aLinked);

  /**
   * Returns whether this cameraLinker is in the linked state.
   *
   * @return whether this cameraLinker is in the linked state.
   */
  public abstract boolean isLinked();

  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aListener);
  }

  public void addPropertyChangeListener(String aProperty, PropertyChangeListener aListener) {
    // Weak listeners can remove themselves only through the single-argument remove, so a
    // property-specific registration would never be released.
    if (aListener instanceof ALcdWeakPropertyChangeListener) {
      LOGGER.warn("The ALcdWeakPropertyChangeListener [" + aListener +
                  "] is registered to an ALcyCameraLinker instance [" + this +
                  "] for a specific property name [" + aProperty + "]" +
                  ". The listener will never be able to de-register itself." +
                  " Consult the class javadoc of ALcdWeakPropertyChangeListener for more information.");
    }
    // Listeners are added even when the warning is logged.
    fPropertyChangeSupport.addPropertyChangeListener(aProperty, aListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aListener);
  }

  public void removePropertyChangeListener(String aProperty, PropertyChangeListener aListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aProperty, aListener);
  }

  protected void firePropertyChange(String aProperty,
                                    Object aOldValue,
                                    Object aNewValue) {
    fPropertyChangeSupport.firePropertyChange(aProperty, aOldValue, aNewValue);
  }

}
