package com.luciad.gui;

import com.luciad.beans.TLcdBeanManager;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Hashtable;

/**
 * The root class for all actions.
 * ALcdAction provides centralized listener management, action
 * state and icons.  To create actions for buttons and menus,
 * implement this abstract class, though it contains no code
 * to affect the GUI directly.
 */
public abstract class ALcdAction
    implements ILcdAction {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( ALcdAction.class.getName() );

  /**
   * Sets the boolean tracing state of a chosen class.
   * @param aClassTraceOn if <code>true</code> the tracing for the chosen class is
   * on; otherwise it is off.
   */
  public static void setClassTraceOn( boolean aClassTraceOn ) {
    // Replaces the shared logger, so the tracing state applies to every instance of this class.
    sLogger = TLinFilteredLogger.setClassTraceOn( sLogger, aClassTraceOn );
  }

  /**
   * Sets the boolean tracing state of this object.
   * @param aTraceOn if <code>true</code> the tracing for this object is
   * on; otherwise it is off.
   */
  public void setTraceOn( boolean aTraceOn ) {
    // The logger is static, so this per-object call still reassigns the logger shared by all
    // instances.
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  /**
   * Returns the tracing state of this object.
   * @return <code>true</code> if the tracing for this object is on;
   * otherwise it is off.
   */
  public boolean isTraceOn() {
    // Reads the shared logger, so the result can reflect a call made through another instance.
    return sLogger.isTraceEnabled();
  }

  private Hashtable values = new Hashtable( 5 );
  private String fDisplayName = "ALcdAction";

  // Shared key used when registering instances with TLcdBeanManager.
  private static ActionNameFormatter beanRegistrationKey = new ActionNameFormatter();

  /**
   * Used to fire PropertyChangeEvents.
   */
  protected PropertyChangeSupport changeSupport;

  /**
   * Specifies whether this action is enabled.
   */
  private boolean enabled = true;

  /**
   * Constructs an unnamed ALcdAction.
   */
  public ALcdAction() {
    // Runs before any listener can be added, so changeSupport is still null and no event is fired.
    storeValue( "Name", "?" );
  }

  /**
   * Constructs an ALcdAction with the specified name.
   * Names are needed for both toolbar buttons and menu items.
   * @param aName   the name
   */
  public ALcdAction( String aName ) {
    storeValue( "Name", aName );
  }

  /**
   * Constructs an ALcdAction with the specified name and icon.
   * @param aName   the name
   * @param aIcon  the icon
   */
  public ALcdAction( String aName, ILcdIcon aIcon ) {
    this( aName );
    // Goes through storeValue rather than putValue, so no lock is taken during construction; a
    // null icon simply leaves no entry.
    storeValue( "SmallIcon", aIcon );
  }

  /**
   * Convenience method for making the beanmanager remember this instance.
   * May be called at the end of non-bean subclass constructors.
   */
  protected void registerInstance() {
    // Every instance registers under the same shared key object.
    TLcdBeanManager.register( this, beanRegistrationKey );
  }

  /**
   * Sets the display name.
   * @param aDisplayName the display name
   */
  public void setDisplayName( String aDisplayName ) {
    fDisplayName = aDisplayName;
  }

  /**
   * Returns the display name.
   * @return the display name
   */
  public String getDisplayName() {
    return fDisplayName;
  }

  /**
   * Retrieves and returns the specified value.
   * @param aKey The key that is used to identify the value.
   * @return The specified value, or null if no value is identified with
   *         the specified key.
   */
  public Object getValue( String aKey ) {
    // Not synchronized, unlike putValue; Hashtable's own locking keeps single reads consistent.
    return values.get( aKey );
  }

  /**
   * Registers the specified value with the specified key.
   * Triggers a property change event.
   * @param aKey    The key that is used to identify the value.
   * @param aValue  The value which has to be stored.
   */
  public synchronized void putValue( String aKey, Object aValue ) {
    storeValue( aKey, aValue );
  }

  /**
   * Registers a value with a key.
   * If the value is <code>null</code> it will be removed from the table.
   * @param aKey the string associated with the value
   * @param aValue the value to store
   */
  private void storeValue( String aKey, Object aValue ) {

    Object oldValue = null;

    // A key that is absent reports a null old value, so the event cannot tell a removed key from
    // one never set.
    if ( values.containsKey( aKey ) )
      oldValue = values.get( aKey );
    // Storing null removes the key because Hashtable rejects null values; getValue then returns
    // null for it.
    if ( aValue != null )
      values.put( aKey, aValue );
    else
      values.remove( aKey );

    // Fires even when the new value equals the old one; PropertyChangeSupport drops events whose
    // old and new values are equal and non-null.
    firePropertyChange( aKey, oldValue, aValue );
  }

  /**
   * Checks whether this action is enabled.
   * @return <code>true</code> if the action is enabled; <code>false</code> otherwise.
   */
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Enables or disables this action, depending on the value of the parameter
   * <code>enable</code>.
   * @param aEnabled          If <code>true</code>, this command is enabled;
   *                              otherwise the action is disabled.
   */
  public synchronized void setEnabled( boolean aEnabled ) {
    // Setting the same state again fires nothing; only real transitions reach listeners.
    if ( aEnabled != enabled ) {
      enabled = aEnabled;
      if ( enabled )
        firePropertyChange( "enabled", Boolean.FALSE, Boolean.TRUE );
      else
        firePropertyChange( "enabled", Boolean.TRUE, Boolean.FALSE );
    }
  }

  /**
   * Fires a property change event. The PropertyChangeSupport instance is only
   * created once a listener is added; without listeners nothing is fired.
   */
  protected void firePropertyChange(
      String aPropertyName, Object aOldValue, Object aNewValue ) {
    // changeSupport is created lazily by addPropertyChangeListener, so with no listener ever added
    // every change is silently dropped.
    if ( changeSupport == null ) return;
    changeSupport.firePropertyChange(
        aPropertyName, aOldValue, aNewValue );
  }

  //----------------------------------------------------------------
  // Property handling
  //----------------------------------------------------------------

  /**
   * Adds a <code>PropertyChangeListener</code> to the listener list.
   * The listener is registered for all properties.
   * The same listener object may be added more than once, and will be called
   * as many times as it is added.
   * If <code>listener</code> is <code>null</code>, no exception is thrown
   * and no action is taken.
   * @param aListener          The <code>PropertyChangeListener</code> to be added
   */
  public synchronized void addPropertyChangeListener( PropertyChangeListener aListener ) {
    if ( changeSupport == null ) {
      // Created on first use only, so actions that are never observed carry no listener support.
      changeSupport = new PropertyChangeSupport( this );
    }
    changeSupport.addPropertyChangeListener( aListener );
  }

  /**
   * Removes a <code>PropertyChangeListener</code> from the listener list.
   * This removes a <code>PropertyChangeListener</code> that was registered
   * for all properties.
   * If <code>listener</code> was added more than once to the same event
   * source, it will be notified one less time after being removed.
   * If <code>listener</code> is <code>null</code>, or was never added,
   * no exception is thrown and no action is taken.
   * @param aListener          The <code>PropertyChangeListener</code> to be removed
   */
  public synchronized void removePropertyChangeListener( PropertyChangeListener aListener ) {
    if ( changeSupport == null ) {
      // Nothing was ever registered, so there is nothing to remove.
      return;
    }
    changeSupport.removePropertyChangeListener( aListener );
  }

  //----------------------------------------------------------------
  // Convenience property accessor methods
  //----------------------------------------------------------------

  /**
   * Gets the value of the <code>Name</code> property.
   * @return a string containing the name
   * @see ALcdAction#getValue
   */
  public String getName() {
    String name = (String) getValue( "Name" );
    // Falls back to "action?" only when no name is stored, e.g. after setName(null); the
    // no-argument constructor stores "?".
    if ( name == null ) name = "action?";
    return name;
  }

  /**
   * Sets the value of the <code>Name</code> property.
   * @param aName   a string containing the name
   * @see ALcdAction#putValue
   */
  public void setName( String aName ) {
    putValue( "Name", aName );
  }

  /**
   * Gets the value of the <code>SmallIcon</code> property.
   * @return the <code>Small</code> <code>Icon</code>
   * @see ALcdAction#getValue
   */
  public ILcdIcon getIcon() {
    return (ILcdIcon) getValue( "SmallIcon" );
  }

  /**
   * Sets the value of the SmallIcon property.
   * @param aIcon the small icon
   * @see ALcdAction#putValue
   */
  public void setIcon( ILcdIcon aIcon ) {
    putValue( "SmallIcon", aIcon );
  }

  /**
   * Gets the value of the <code>ShortDescription</code> property.
   * @return a string containing the short description
   * @see ALcdAction#getValue
   */
  public String getShortDescription() {
    String shortDescription = (String) getValue( "ShortDescription" );
    // Missing descriptions come back as an empty string, never null.
    if ( shortDescription == null ) shortDescription = "";
    return shortDescription;
  }

  /**
   * Sets the value of the <code>ShortDescription</code> property.
   * @param aShortDescription a string containing the short description
   * @see ALcdAction#putValue
   */
  public void setShortDescription( String aShortDescription ) {
    putValue( "ShortDescription", aShortDescription );
  }

  /**
   * Sets the value of the <code>LongDescription</code> property.
   * @param aLongDescription a string containing the long description
   * @see ALcdAction#putValue
   */
  public void setLongDescription( String aLongDescription ) {
    putValue( "LongDescription", aLongDescription );
  }

  /**
   * Gets the value of the <code>LongDescription</code> property.
   * @return a string containing the long description
   * @see ALcdAction#getValue
   */
  public String getLongDescription() {
    String longDescription = (String) getValue( "LongDescription" );
    if ( longDescription == null ) longDescription = "";
    return longDescription;
  }
}
