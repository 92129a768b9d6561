package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.beanedit.ChangeSupport;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Provides a basic bean implementation with property change support and a display name.
 */
public abstract class AbstractBean implements ILcdGXYEditor {
  private static Logger sLogger = LoggerFactory.getLogger(  AbstractBean.class.getName() );

  private String displayName = null;
  /**
   * Created on the first added listener. Until then, firing and removing do nothing.
   */
  private ChangeSupport propertyChangeSupport;

  /**
   * Returns a clone of this bean. The clone is created by invoking the clone() operation of
   * the superclass of this bean. By default, this operations results in a shallow clone.
   *
   * @return a clone of this bean, or null if cloning is not supported
   */
  @Override
  public Object clone() {
    // Shallow copy: a clone taken after a listener was added shares the same ChangeSupport, so
    // listeners added to either object reach both.
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      // Returns null instead of throwing, so callers must check the result.
      return null;
    }
  }

  /**
   * Adds a property change listener to this bean.
   *
   * @param aPropertyChangeListener add this property change listener to this bean.
   */
  @Override
  public void addPropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    if ( this.propertyChangeSupport == null ) {
      this.propertyChangeSupport = new ChangeSupport();
    }
    this.propertyChangeSupport.addPropertyChangeListener( aPropertyChangeListener );
  }

  /**
   * Removes a property change listener from this bean.
   *
   * @param aPropertyChangeListener remove this property change listener from this bean.
   */
  @Override
  public void removePropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    if ( this.propertyChangeSupport != null ) {
      this.propertyChangeSupport.removePropertyChangeListener( aPropertyChangeListener );
    }
  }

  /**
   * Fires a new property change event to its listeners.
   *
   * @param aPropertyChangeEvent the new property change event to be fired.
   */
  protected void firePropertyChangeEvent( PropertyChangeEvent aPropertyChangeEvent ) {
    if ( this.propertyChangeSupport != null ) {
      this.propertyChangeSupport.firePropertyChange( aPropertyChangeEvent );
    }
  }

  /**
   * Sets the display name of this bean.
   *
   * @param aDisplayName the new display name.
   */
  public void setDisplayName( String aDisplayName ) {
    this.displayName = aDisplayName;
  }

  /**
   * Returns the display name of this bean.
   *
   * @return the display name of this bean.
   */
  @Override
  public String getDisplayName() {
    return this.displayName;
  }
}
