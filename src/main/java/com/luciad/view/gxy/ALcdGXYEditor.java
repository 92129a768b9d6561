/*
 * Provides property-change handling and a display name for editors. The dispatcher is created
 * lazily when the first listener is added, so an editor that never gets a listener has none and
 * firing events on it does nothing. clone is a shallow Object.clone, so a copy shares the
 * original's dispatcher and listeners once one exists.
 */
package com.luciad.view.gxy;

import com.luciad.beans.TLcdPropertyChangeDispatcher;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * <p>This class is a standard implementation of the ILcdGXYEditor interface.
 * It provides a default implementation for the property change methods.</p>
 *
 * @see com.luciad.view.gxy.ILcdGXYEditor
 */
public abstract class ALcdGXYEditor implements ILcdGXYEditor {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALcdGXYEditor.class.getName());

  private String fDisplayName = null;
  private TLcdPropertyChangeDispatcher fPropertyChangeDispatcher;

  public ALcdGXYEditor() {
  }

  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException ex) {
      // If the class is not Cloneable, clone returns null rather than throwing.
      return null;
    }
  }

  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    if (fPropertyChangeDispatcher == null) {
      fPropertyChangeDispatcher = new TLcdPropertyChangeDispatcher();
    }
    fPropertyChangeDispatcher.addPropertyChangeListener(aPropertyChangeListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    // Removing a listener before any was added is a no-op.
    if (fPropertyChangeDispatcher != null) {
      fPropertyChangeDispatcher.removePropertyChangeListener(aPropertyChangeListener);
    }
  }

  protected void firePropertyChangeEvent(PropertyChangeEvent aPropertyChangeEvent) {
    if (fPropertyChangeDispatcher != null) {
      fPropertyChangeDispatcher.dispatch(aPropertyChangeEvent);
    }
  }

  /**
   * Setting the name fires no property change event, and the getter returns null until a name is
   * set.
   */
  public void setDisplayName(String aDisplayName) {
    fDisplayName = aDisplayName;
  }

  public String getDisplayName() {
    return fDisplayName;
  }
}
