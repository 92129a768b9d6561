package com.luciad.lucy.gui;

import com.luciad.gui.swing.TLcdSWAction;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.util.Disposable;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Registers key board accelerators for the actions in a given {@link ILcyActionBar}.
 * Actions that were added before this class was bound to a given {@link ILcyActionBar}
 * as well as those that were added or removed later on, are taken into account.
 * The accelerators will apply on the given {@link JComponent}.
 */
@SuppressWarnings("rawtypes")
class ActionBarAcceleratorBinder implements ILcyActionBarListener, Disposable, PropertyChangeListener {

  /**
   * Logs a warning when an accelerator change comes from a source that is neither kind of
   * action-bar item.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(ActionBarAcceleratorBinder.class.getName());

  private com.luciad.lucy.gui.ILcyActionBar actionBar;
  private JComponent component;

  /**
   * Creates an accelerator binder, and binds it to the given {@link JComponent}.
   * Additionally, this method binds the object to actions added to the given {@link ILcyActionBar}.
   *
   * @param aActionBar The {@link ILcyActionBar} whose actions to bind to the given {@link JComponent}.
   * @param aComponent The {@link JComponent} to which to bind accelerators.
   * @return An accelerator binder that is bound to the given {@link JComponent}.
   */
  public static ActionBarAcceleratorBinder bind( com.luciad.lucy.gui.ILcyActionBar aActionBar, JComponent aComponent ) {
    if ( aActionBar == null || aComponent == null ) {
      throw new IllegalArgumentException( "Neither the action bar nor the component can be null" );
    }

    // Existing items are registered before the listener is added. Items added later arrive through
    // actionBarChanged.
    ActionBarAcceleratorBinder binder = new ActionBarAcceleratorBinder( aActionBar, aComponent );

    binder.addInitialItems();

    aActionBar.addActionBarListener( binder );

    return binder;
  }

  /**
   * Constructor of a new key binder object.
   * @param aActionBar The {@link ILcyActionBar} to which this object will synchronize itself.
   * @param aComponent The {@link JComponent} component to which the accelerators are bound.
   */
  private ActionBarAcceleratorBinder( com.luciad.lucy.gui.ILcyActionBar aActionBar, JComponent aComponent ) {
    actionBar = aActionBar;
    component = aComponent;
  }

  private void addInitialItems() {
    int itemCount = actionBar.getActionBarItemCount();
    for ( int i = 0; i < itemCount; i++ ) {
      Object item = actionBar.getActionBarItem( i );
      if ( item instanceof ILcyActiveSettable ) {
        registerActiveSettable( (ILcyActiveSettable) item );
      } else {
        // Every item that is not an ILcyActiveSettable must be a MenuAction, or this cast throws
        // ClassCastException.
        registerAction( (com.luciad.gui.ILcdAction) item );
      }
    }
  }

  @Override
  public void dispose() {
    // Both fields are nulled at the end, so a second dispose does nothing.
    if ( actionBar != null && component != null ) {
      // Stop listening to changes within the action bar.
      actionBar.removeActionBarListener( this );

      // Remove the shortcut bindings for all items in the action bar.
      int itemCount = actionBar.getActionBarItemCount();
      for ( int i = 0; i < itemCount; i++ ) {
        Object item = actionBar.getActionBarItem( i );
        if ( item instanceof ILcyActiveSettable ) {
          unregisterActiveSettable( (ILcyActiveSettable) item );
        } else {
          unregisterAction( (com.luciad.gui.ILcdAction) item );
        }
      }

      actionBar = null;
      component = null;
    }
  }

  /**
   * Any event ID other than ACTION_ADDED, ACTION_REMOVED, ACTIVE_SETTABLE_ADDED and ACTIVE_SETTABLE_REMOVED is ignored.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void actionBarChanged( TLcyActionBarEvent aActionBarEvent ) {
    // action added, active settable added, action removed, active settable removed
    if ( aActionBarEvent.getID() == TLcyActionBarEvent.ACTION_ADDED ) {
      registerAction( aActionBarEvent.getAction() );
    } else if ( aActionBarEvent.getID() == TLcyActionBarEvent.ACTIVE_SETTABLE_ADDED ) {
      registerActiveSettable( aActionBarEvent.getActiveSettable() );
    } else if ( aActionBarEvent.getID() == TLcyActionBarEvent.ACTION_REMOVED ) {
      unregisterAction( aActionBarEvent.getAction() );
    } else if ( aActionBarEvent.getID() == TLcyActionBarEvent.ACTIVE_SETTABLE_REMOVED ) {
      unregisterActiveSettable( aActionBarEvent.getActiveSettable() );
    }
  }

  /**
   * This method will move or change the accelerator.  The change is to be done
   * in either the ILcyActiveSettables or the ILcdActions.  Any change in
   * accelerator key will be updated.
   */
  @Override
  public void propertyChange( PropertyChangeEvent aPropertyChangeEvent ) {
    // The old keystroke is removed from every input map this binder uses. Re-registering then puts
    // a new adapter in the action map under the same item key.
    if ( "AcceleratorKey".equals( aPropertyChangeEvent.getPropertyName() ) ) {
      KeyStroke oldKey = (KeyStroke) aPropertyChangeEvent.getOldValue();
      KeyStroke newKey = (KeyStroke) aPropertyChangeEvent.getNewValue();
      // remove the old accelerator
      if ( oldKey != null ) {
        for ( InputMap inputMap : getInputMaps() ) {
          inputMap.remove( oldKey );
        }
      }

      // configuration to bind a new key
      if ( newKey != null ) {
        Object source = aPropertyChangeEvent.getSource();
        if ( source instanceof ILcyActiveSettable ) {
          registerActiveSettable( (ILcyActiveSettable) source );
        } else {
          if ( source instanceof com.luciad.gui.ILcdAction ) {
            registerAction( (com.luciad.gui.ILcdAction) source );
          } else {
            LOGGER.warn( "propertyChange: Source[" + source + "] must be either ILcdAction or ILcyActiveSettable.  Can't change accelerator key." );
          }
        }
      }
    }
  }

  /**
   * Register a LcdGUI action in the action bar.
   * @param aAction action in the action bar.
   */
  @SuppressWarnings("unchecked")
  private void registerAction( com.luciad.gui.ILcdAction aAction ) {
    // The action itself is the action map key. A new TLcdSWAction is made on each call and
    // replaces the earlier one.
    aAction.removePropertyChangeListener( this );
    aAction.addPropertyChangeListener( this );
    putAccelerator(
        (KeyStroke) aAction.getValue( "AcceleratorKey" ),
        aAction,
        new TLcdSWAction( aAction )
    );
  }

  /**
   * Register an active settable in the action bar.
   * @param aSettable settable in the action bar.
   */
  @SuppressWarnings("unchecked")
  private void registerActiveSettable( ILcyActiveSettable aSettable ) {
    aSettable.removePropertyChangeListener( this );
    aSettable.addPropertyChangeListener( this );
    // Wrapped twice: the inner adapter makes a key press toggle the settable's active state, and
    // the outer one turns it into a Swing Action.
    putAccelerator(
            (KeyStroke) aSettable.getValue( "AcceleratorKey" ),
            aSettable,
            new TLcdSWAction( new ActiveSettableActionAdapter( aSettable ) )
    );
  }

  /**
   * A binding needs both maps: the input map links keystroke to key, and the action map links key
   * to action. A null accelerator or key puts nothing.
   */
  private void putAccelerator( KeyStroke aAccelerator, Object aActionMapKey, Action aAction ) {
    if ( aAccelerator != null && aActionMapKey != null ) {
      for ( InputMap inputMap : getInputMaps() ) {
        inputMap.put( aAccelerator, aActionMapKey );
      }
      component.getActionMap().put( aActionMapKey, aAction );
    }
  }

  /**
   * A ILcyGenericMapComponent also gets WHEN_IN_FOCUSED_WINDOW, so its accelerators fire anywhere in the
   * window. Other components fire only while focus is inside them. Put and remove use this same
   * choice, so both touch the same maps.
   */
  private InputMap[] getInputMaps() {
    if ( component instanceof ILcyGenericMapComponent ) {
      return new InputMap[]{
          component.getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ),
          component.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW )};
    }

    return new InputMap[]{component.getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT )};
  }

  /**
   * Unregister an action.
   * @param aAction the MenuAction that needs to be unregistered.
   */
  private void unregisterAction( com.luciad.gui.ILcdAction aAction ) {
    aAction.removePropertyChangeListener( this );
    removeAccelerator( (KeyStroke) aAction.getValue( "AcceleratorKey" ), aAction );
  }

  /**
   * Unregister an active settable.
   * @param aSettable the settable that needs to be unregistered.
   */
  private void unregisterActiveSettable( ILcyActiveSettable aSettable ) {
    aSettable.removePropertyChangeListener( this );
    removeAccelerator( (KeyStroke) aSettable.getValue( "AcceleratorKey" ), aSettable );
  }

  /**
   * The action map entry is removed only when there is a keystroke, matching putAccelerator, which
   * stores nothing without one.
   */
  private void removeAccelerator( KeyStroke aAccelerator, Object aActionMapKey ) {
    if ( aAccelerator != null ) {
      for ( InputMap inputMap : getInputMaps() ) {
        inputMap.remove( aAccelerator );
      }
      if ( aActionMapKey != null ) {
        component.getActionMap().remove( aActionMapKey );
      }
    }
  }
}
