package com.luciad.gui;

import com.luciad.beans.TLcdBeanManager;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Hashtable;

/**
 * A predefined {@link ILcdAction} implementation that stores its properties
 * by key and notifies listeners of property changes.
 */
public abstract class ALcdAction implements ILcdAction {

  /**
   * Shared by all actions; the trace setters below replace this static logger for the whole class.
   */
  private static ILcdLogger sLogger =
      TLcdLoggerFactory.getLogger( ALcdAction.class.getName() );

  /**
   * The property values of this action, stored by their key.
   */
  private Hashtable values = new Hashtable( 5 );

  // field used with the Bean
  private String displayName = "ALcdAction";

  private static ActionBeanInfo beanInfo = new ActionBeanInfo();
  protected PropertyChangeSupport changeSupport;
  // If the action is enabled. Default is true.
  private boolean enabled = true;

  /**
   * Enables or disables trace mode (logging messages) for this class.
   * @param aClassTraceOn If <code>true</code> trace mode is switched on;
   *                      if <code>false</code> trace mode is switched off.
   */
  public static void setClassTraceOn( boolean aClassTraceOn ) {
    sLogger = TLinFilteredLogger.setClassTraceOn( sLogger, aClassTraceOn );
  }

  /**
   * Enables or disables trace mode (logging messages) for this instance.
   * @param aTraceOn If <code>true</code> trace mode is switched on;
   *                 if <code>false</code> trace mode is switched off.
   */
  public void setTraceOn( boolean aTraceOn ) {
    // Although per-instance, this reassigns the static logger that every instance shares.
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  /**
   * Returns <code>true</code> if trace mode is switched on for this instance.
   *
   * @return a boolean indicating whether tracing is on for this action.
   * @see #setTraceOn
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public ALcdAction() {
    // Stored before any listener can be registered, so no event is fired here.
    storeValue( "Name", "?" );
  }

  public ALcdAction( String aName ) {
    storeValue( "Name", aName );
  }

  public ALcdAction( String aName, ILcdIcon aIcon ) {
    this( aName );
    storeValue( "SmallIcon", aIcon );
  }

  protected void registerInstance() {
    // Left to subclasses so registration happens only when they choose, not during construction.
    TLcdBeanManager.register( this, beanInfo );
  }

  /**
   * Sets the display name of this action.
   * @param aDisplayName the display name.
   */

  public void setDisplayName( String aDisplayName ) {
    displayName = aDisplayName;
  }

  /**
   * Returns the display name of this action.
   * @return the display name.
   */

  public String getDisplayName() {
    return displayName;
  }

  /**
   * Gets one of this <code>ALcdAction</code>'s properties.
   * @param aKey a <code>String</code> identifying the property,
   * such as "Name".
   * @return the binding <code>Object</code> stored with this key.
   * @see #putValue
   * @see ILcdAction
   */
  @Override
  public Object getValue( String aKey ) {
    return values.get( aKey );
  }

  /**
   * Sets one of this <code>ALcdAction</code>'s properties.
   * The following keys are used by this class:
   * <ul>
   * <li>"Name": the name of the action.</li>
   * <li>"SmallIcon": the icon of the action.</li>
   * <li>"ShortDescription": the short description of the action.</li>
   * <li>"LongDescription": the long description of the action.</li>
   * </ul>
   * A <code>null</code> value removes the property.
   * @param aKey the <code>String</code> identifying the value.
   * @param aValue the <code>Object</code> binding to be stored.
   */
  @Override
  public synchronized void putValue( String aKey, Object aValue ) {
    storeValue( aKey, aValue );
  }

  private void storeValue( String aKey, Object aValue ) {
    Object oldValue = null;
    // A missing key gives oldValue null, the same as an absent property in the change event.
    if ( values.containsKey( aKey ) ) {
      oldValue = values.get( aKey );
    }
    // A null value removes the key, since Hashtable rejects null values.
    if ( aValue != null ) {
      values.put( aKey, aValue );
    }
    else {
      // if value == null, then remove the value
      values.remove( aKey );
    }
    // Fired even when the value is unchanged; PropertyChangeSupport drops events whose old and new
    // values are equal and non-null.
    firePropertyChange( aKey, oldValue, aValue );
  }

  /**
   * Checks the enabled state of the <code>ALcdAction</code>.
   * @return <code>true</code> if the <code>ALcdAction</code> is enabled.
   * @see #setEnabled
   */
  @Override
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Sets the enabled state of the <code>ALcdAction</code>.
   * <p/>
   * If the enabled state actually changes, a <code>PropertyChange</code>
   * event, whose name is "enabled", is fired.
   * @param aEnabled <code>true</code> to enable the <code>ALcdAction</code>, otherwise
   *                 <code>false</code>.
   */
  @Override
  public synchronized void setEnabled( boolean aEnabled ) {
    // An event fires only on a real state change, so repeated calls stay silent.
    if ( aEnabled != enabled ) {
      enabled = aEnabled;
      if ( enabled ) {
        firePropertyChange( "enabled", Boolean.FALSE, Boolean.TRUE );
      }
      else {
        firePropertyChange( "enabled", Boolean.TRUE, Boolean.FALSE );
      }
    }
  }

  protected void firePropertyChange( String aPropertyName, Object aOldValue, Object aNewValue ) {
    // Support is created lazily on the first listener; until then events are dropped.
    if ( changeSupport == null ) {
      return;
    }
    changeSupport.firePropertyChange( aPropertyName, aOldValue, aNewValue );
  }

  /**
   * Adds a <code>ALcdAction</code> listener. The listener will receive a
   * <code>PropertyChangeEvent</code> when a property has changed.
   * @param aListener The <code>PropertyChangeListener</code> that is being added.
   * @see PropertyChangeSupport#addPropertyChangeListener
   * @see #removePropertyChangeListener
   */
  @Override
  public synchronized void addPropertyChangeListener( PropertyChangeListener aListener ) {
    if ( changeSupport == null ) {
      changeSupport = new PropertyChangeSupport( this );
    }
    changeSupport.addPropertyChangeListener( aListener );
  }

  /**
   * Removes a <code>ALcdAction</code> listener.
   * @param aListener The <code>PropertyChangeListener</code> that is being removed.
   * @see PropertyChangeSupport#removePropertyChangeListener
   * @see #addPropertyChangeListener
   */
  @Override
  public synchronized void removePropertyChangeListener( PropertyChangeListener aListener ) {
    if ( changeSupport == null ) {
      return;
    }
    changeSupport.removePropertyChangeListener( aListener );
  }

  // Additional property methods
  /**
   * Returns the name of the action.
   * @return a <code>String</code> containing the name of the action.
   * @see ALcdAction#getValue
   */
  public String getName() {
    // A non-String stored under "Name" makes this cast throw ClassCastException.
    String value = (String) getValue( "Name" );
    if ( value == null ) {
      // Falls back to "action?" only if "Name" was removed; constructors always store a value.
      value = "action?";
    }
    return value;
  }

  /**
   * Sets the name of this action.
   * @param aName the name string.
   * @see ALcdAction#putValue
   * @see ALcdAction#getName
   */
  public void setName( String aName ) {
    putValue( "Name", aName );
  }

  /**
   * Gets the icon image of this action.
   * @return the <code>ILcdIcon</code> object that was set for the icon image property.
   * @see ALcdAction#putValue
   */
  public ILcdIcon getIcon() {
    return (ILcdIcon) getValue( "SmallIcon" );
  }

  /**
   * Sets the icon image of this action.
   * @param aIcon the icon image
   * @see ALcdAction#putValue
   * @see ALcdAction#getIcon
   */
  public void setIcon( ILcdIcon aIcon ) {
    putValue( "SmallIcon", aIcon );
  }

  /**
   * Gets the short description of the action.
   * @return a <code>String</code> containing a description of the action, or "" if not defined.
   * @see ALcdAction#getValue
   */
  public String getShortDescription() {
    String value = (String) getValue( "ShortDescription" );
    if ( value == null ) {
      value = "";
    }
    return value;
  }

  /**
   * Sets the short description of this action.
   * @param aShortDescription the short description of this action.
   * @see ALcdAction#putValue
   * @see ALcdAction#getShortDescription
   */
  public void setShortDescription( String aShortDescription ) {
    putValue( "ShortDescription", aShortDescription );
  }

  /**
   * Sets the long description of this action.
   * @param aLongDescription the <code>String</code> storing the long description of this action.
   * @see ALcdAction#putValue
   * @see ALcdAction#getLongDescription
   */
  public void setLongDescription( String aLongDescription ) {
    putValue( "LongDescription", aLongDescription );
  }

  /**
   * Gets the long description of the action.
   * @return the <code>String</code> storing the long description of the action,
   * or "" if not defined.
   * @see ALcdAction#getValue
   */
  public String getLongDescription() {
    String value = (String) getValue( "LongDescription" );
    if ( value == null ) {
      value = "";
    }
    return value;
  }

}
