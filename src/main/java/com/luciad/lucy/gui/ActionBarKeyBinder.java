/*
 * Mirrors the accelerator keys of the actions and active settables on an action bar into a Swing
 * component's input and action maps, so pressing a key fires its item while focus is inside the
 * component. install binds the items already present and then listens to the bar for items being
 * added or removed. Each registered item is also listened to, so that a changed "AcceleratorKey"
 * value moves its binding. The item object itself is the action-map key, and its key stroke is
 * mapped to it in one or two input maps. dispose unbinds everything and clears the fields, leaving
 * the binder detached.
 */
package com.luciad.lucy.gui;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.swing.TLcdSWAction;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.util.ILcdDisposable;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * utility class that binds all accelerator keys from actions on an action bar
 * to a specific component, e.g. the lucy map component.
 */
class ActionBarKeyBinder implements ILcyActionBarListener, ILcdDisposable, PropertyChangeListener {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( ActionBarKeyBinder.class.getName() );

  /**
   * Both are set at construction and set to null by dispose; null values mark a disposed binder.
   */
  private ILcyActionBar actionBar;
  private JComponent    component;

  /**
   * Items present before install produce no add event, so they are bound explicitly before the bar
   * listener is attached.
   */
  public static ActionBarKeyBinder install( ILcyActionBar aActionBar,
                                            JComponent aComponent ) {
    if ( aActionBar == null || aComponent == null ) {
      throw new IllegalArgumentException( "Neither the action bar nor the component can be null" );
    }
    ActionBarKeyBinder handler = new ActionBarKeyBinder( aActionBar, aComponent );
    handler.registerAllItems();
    aActionBar.addActionBarListener( handler );
    return handler;
  }

  private ActionBarKeyBinder( ILcyActionBar aActionBar, JComponent aComponent ) {
    actionBar = aActionBar;
    component = aComponent;
  }

  /**
   * Walks the bar by index; any item that is not an active settable is handled as an ILcdAction.
   */
  private void registerAllItems() {
    int c = actionBar.getActionBarItemCount();
    for( int i = 0; i < c; i++ ) {
      Object item = actionBar.getActionBarItem( i );
      if ( item instanceof ILcyActiveSettable ) {
        registerActiveSettable( (ILcyActiveSettable) item );
      }
      else {
        registerAction( (ILcdAction) item );
      }
    }
  }

  @Override
  public void dispose() {
    // The guard turns a second dispose into a no-op, because the fields are nulled at the end.
    if ( actionBar != null && component != null ) {
      // Stops bar events first, then unbinds each current item the same way registerAllItems bound
      // it.
      actionBar.removeActionBarListener( this );
      int c = actionBar.getActionBarItemCount();
      for( int i = 0; i < c; i++ ) {
        Object item = actionBar.getActionBarItem( i );
        if ( item instanceof ILcyActiveSettable ) {
          unregisterActiveSettable( (ILcyActiveSettable) item );
        }
        else {
          unregisterAction( (ILcdAction) item );
        }
      }
      actionBar = null;
      component = null;
    }
  }

  /**
   * Each of the four event IDs goes to the matching register or unregister helper; any other ID is
   * ignored.
   */
  @Override
  public void actionBarChanged( TLcyActionBarEvent aEvent ) {
    // action added, active settable added, action removed, active settable removed
    if ( aEvent.getID() == TLcyActionBarEvent.ACTION_ADDED ) {
      registerAction( aEvent.getAction() );
    }
    else if ( aEvent.getID() == TLcyActionBarEvent.ACTIVE_SETTABLE_ADDED ) {
      registerActiveSettable( aEvent.getActiveSettable() );
    }
    else if ( aEvent.getID() == TLcyActionBarEvent.ACTION_REMOVED ) {
      unregisterAction( aEvent.getAction() );
    }
    else if ( aEvent.getID() == TLcyActionBarEvent.ACTIVE_SETTABLE_REMOVED ) {
      unregisterActiveSettable( aEvent.getActiveSettable() );
    }
  }


  // Methods implementing the PropertyChangeListener interface
  // =======================================================

  @Override
  public void propertyChange( PropertyChangeEvent aEvent ) {
    // The property name equals Swing's Action.ACCELERATOR_KEY value; all other property changes
    // are ignored.
    if ( "AcceleratorKey".equals( aEvent.getPropertyName() ) ) {
      //Re-bind the modified key stroke
      KeyStroke old_key = (KeyStroke) aEvent.getOldValue();
      KeyStroke new_key = (KeyStroke) aEvent.getNewValue();
      // The old stroke is removed from every input map before rebinding, so changing ctrl O to
      // ctrl P leaves only ctrl P mapped to the item.
      if ( old_key != null ) {
        InputMap[] inputMaps = getInputMaps();
        for ( InputMap inputMap : inputMaps ) {
          inputMap.remove( old_key );
        }
      }
      if ( new_key != null ) {
        // Rebinding goes through the register helpers, which look up the item's current
        // accelerator and put the item into the action map again.
        Object source = aEvent.getSource();
        if ( source instanceof ILcyActiveSettable ) {
          registerActiveSettable( (ILcyActiveSettable) source );
        }
        else if ( source instanceof ILcdAction ) {
          registerAction( (ILcdAction) source );
        }
        else {
          sLogger.warn( "propertyChange: Source[" + source + "] must be either ILcdAction or ILcyActiveSettable." +
                        "  Can't change accelerator key." );
        }
      }
    }
  }

  private void registerAction( ILcdAction aAction ) {
    // Removing the listener before adding it keeps repeated registration of the same action from
    // adding this listener twice.
    aAction.removePropertyChangeListener( this );
    aAction.addPropertyChangeListener( this );
    // The ILcdAction is wrapped in a TLcdSWAction because the component's action map holds Swing
    // Actions.
    bindAccelerator( (KeyStroke) aAction.getValue( "AcceleratorKey" ),
                     aAction,
                     new TLcdSWAction( aAction ) );
  }

  private void registerActiveSettable( ILcyActiveSettable aActiveSettable ) {
    aActiveSettable.removePropertyChangeListener( this );
    aActiveSettable.addPropertyChangeListener( this );
    // The settable is first adapted to a toggling ILcdAction, so its key flips the active state
    // instead of running a command.
    bindAccelerator( (KeyStroke) aActiveSettable.getValue( "AcceleratorKey" ),
                     aActiveSettable,
                     new TLcdSWAction( new ActiveSettableAction( aActiveSettable ) ) );
  }

  /**
   * Maps the stroke to aKey in each input map, and aKey to aAction in the action map. Nothing
   * happens when either is null, for example for an item without an accelerator.
   */
  private void bindAccelerator( KeyStroke aAcc, Object aKey, Action aAction ) {
    if ( aAcc != null && aKey != null ) {
      InputMap[] inputMaps = getInputMaps();
      for ( InputMap inputMap : inputMaps ) {
        inputMap.put( aAcc, aKey );
      }
      component.getActionMap().put( aKey, aAction );
    }
  }

  /**
   * A generic map component also gets the WHEN_IN_FOCUSED_WINDOW map, so its keys work anywhere in
   * its window; other components use only the ancestor-of-focused-component map.
   */
  private InputMap[] getInputMaps() {
    if( component instanceof ILcyGenericMapComponent ) {
      //Map components also react to the accelerators while their window has the focus
      return new InputMap[]{
          component.getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ),
          component.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW )
      };
    }
    else {
      return new InputMap[] { component.getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ) };
    }
  }

  private void unregisterAction( ILcdAction aAction ) {
    aAction.removePropertyChangeListener( this );
    // Unbinds whatever accelerator the action reports now, which after a propertyChange is the
    // latest stroke.
    unbindAccelerator( (KeyStroke) aAction.getValue( "AcceleratorKey" ), aAction );
  }

  private void unregisterActiveSettable( ILcyActiveSettable aActiveSettable ) {
    aActiveSettable.removePropertyChangeListener( this );
    unbindAccelerator( (KeyStroke) aActiveSettable.getValue( "AcceleratorKey" ), aActiveSettable );
  }

  /**
   * With no accelerator nothing is touched, not even the action map; otherwise the stroke leaves
   * every input map and the item's action-map entry is dropped.
   */
  private void unbindAccelerator( KeyStroke aAcc, Object aKey ) {
    if ( aAcc != null ) {
      InputMap[] inputMaps = getInputMaps();
      for ( InputMap inputMap : inputMaps ) {
        inputMap.remove( aAcc );
      }
      if ( aKey != null ) {
        component.getActionMap().remove( aKey );
      }
    }
  }

  /**
   * Adapts an {@link ILcyActiveSettable} to an {@link ILcdAction} that toggles its active state.
   */
  private static class ActiveSettableAction implements ILcdAction, PropertyChangeListener {

    private final ILcyActiveSettable activeSettable;
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport( this );

    /**
     * Listens to the settable so its property changes are re-fired to this adapter's own
     * listeners, with the adapter as source.
     */
    ActiveSettableAction( ILcyActiveSettable aActiveSettable ) {
      activeSettable = aActiveSettable;
      aActiveSettable.addPropertyChangeListener( this );
    }

    @Override
    public void actionPerformed( ActionEvent aEvent ) {
      // Pressing the key toggles the state: active becomes inactive and inactive becomes active.
      activeSettable.setActive( !activeSettable.isActive() );
    }

    @Override
    public Object getValue( String aKey ) {
      // Values are read from the settable, so the adapter shows the settable's name and
      // accelerator.
      return activeSettable.getValue( aKey );
    }

    @Override
    public void putValue( String aKey, Object aValue ) {
      activeSettable.putValue( aKey, aValue );
    }

    @Override
    public void setEnabled( boolean aEnabled ) {
      activeSettable.setEnabled( aEnabled );
    }

    @Override
    public boolean isEnabled() {
      return activeSettable.isEnabled();
    }

    @Override
    public void propertyChange( PropertyChangeEvent aEvent ) {
      // PropertyChangeSupport drops events whose old and new values are equal and non-null, so
      // only real changes are forwarded.
      changeSupport.firePropertyChange( aEvent.getPropertyName(),
                                        aEvent.getOldValue(),
                                        aEvent.getNewValue() );
    }

    @Override
    public void addPropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
      changeSupport.addPropertyChangeListener( aPropertyChangeListener );
    }

    @Override
    public void removePropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
      changeSupport.removePropertyChangeListener( aPropertyChangeListener );
    }
  }

}
