package com.luciad.internal.lucy.addons.glmap.controller;

import com.luciad.gui.ILcdAction;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.ILcyPopupMenu;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.controller.TLcdGLDefaultSelectionModel;
import com.luciad.view.opengl.controller.TLcdGLHitRecord;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * <p/>
 * An extension of {@link com.luciad.view.opengl.controller.TLcdGLDefaultSelectionModel TLcdGLDefaultSelectionModel} that shows
 * a popup menu on a right mouse click.
 */
public class PopupDefaultSelectionModel extends TLcdGLDefaultSelectionModel {

  private ILcyPopupMenu popupMenu;

  /**
   * Create model that never shows a popup menu.
   */
  public PopupDefaultSelectionModel() {
    this( null );
  }

  /**
   * Create model that displays the given popup menu for a right mouse click.
   *
   * @param aPopupMenu Popup menu that may be shown on right mouse click.
   */
  public PopupDefaultSelectionModel( ILcyPopupMenu aPopupMenu ) {
    setPopupMenu( aPopupMenu );
  }

  //Getters/setters

  public ILcyPopupMenu getPopupMenu() {
    return popupMenu;
  }

  /**
   * Sets the popup menu that will be shown on a right mouse click.
   *
   * @param aPopupMenu Popup menu that will be shown on right mouse click.
   */
  public void setPopupMenu( ILcyPopupMenu aPopupMenu ) {
    popupMenu = aPopupMenu;
  }

  @Override
  public void chooseAndSelectObject( TLcdGLHitRecord[] aPotentialSelection, MouseEvent aMouseEvent, ILcdGLView aGLView ) {
    // A left double click runs the default action only. A right single click shows the popup and
    // skips the superclass selection entirely.
    if ( isDefaultActionGesture( aMouseEvent ) ) {
      triggerDefaultAction( aMouseEvent );
    } else {
      // show popup menu if applicable
      boolean showPopupMenu = isPopupGesture( aMouseEvent );
      if ( showPopupMenu ) {
        showPopupMenu( aMouseEvent, aGLView );
      } else {
        super.chooseAndSelectObject( aPotentialSelection, aMouseEvent, aGLView );
      }
    }
  }

  @Override
  protected int getSelectionMode( MouseEvent me ) {
    // ALT forces mode 0 before the popup-trigger check. A popup trigger returns -1, which defers
    // to the popup handling in chooseAndSelectObject.
    if ( isAltDown( me ) ) {
      return 0;
    } else if ( me.isPopupTrigger() ) {
      return -1; // popup trigger is handled in chooseAndSelectObject()
    } else {
      return super.getSelectionMode( me );
    }
  }

  private boolean isAltDown( MouseEvent me ) {
    return ( me.getModifiersEx() & InputEvent.ALT_DOWN_MASK ) != 0;
  }

  //Helpers

  protected boolean isDefaultActionGesture( MouseEvent aMouseEvent ) {
    // Like isPopupGesture, this is false whenever no popup menu is set, so the default action and
    // popup paths are never taken without a menu.
    return ( aMouseEvent.getModifiers() & InputEvent.BUTTON1_MASK ) != 0
           && aMouseEvent.getClickCount() == 2
           && getPopupMenu() != null;
  }

  protected void triggerDefaultAction( MouseEvent aMouseEvent ) {
    // Only the first default item of the menu is used. An action runs once; an active-settable
    // item has its active state toggled. Disabled items are ignored.
    if ( isDefaultActionGesture( aMouseEvent ) ) {
      Object firstDefaultActionItem = TLcyActionBarUtil.findFirstDefaultActionItem( getPopupMenu() );
      if ( firstDefaultActionItem instanceof ILcdAction ) {
        ILcdAction action = ( ILcdAction ) firstDefaultActionItem;
        if ( action.isEnabled() ) {
          action.actionPerformed( new ActionEvent( this, ActionEvent.ACTION_PERFORMED, "triggerDefaultAction" ) );
        }
      } else if ( firstDefaultActionItem instanceof ILcyActiveSettable ) {
        ILcyActiveSettable activeSettable = ( ILcyActiveSettable ) firstDefaultActionItem;
        if ( activeSettable.isEnabled() ) {
          activeSettable.setActive( !activeSettable.isActive() );
        }
      }
    }
  }

  protected void showPopupMenu( MouseEvent aMouseEvent, ILcdGLView aGLView ) {
    if ( isPopupGesture( aMouseEvent ) && aGLView instanceof Component ) {
      Component component = ( Component ) aGLView;
      getPopupMenu().show( component, aMouseEvent.getX(), aMouseEvent.getY() );
    }
  }

  protected boolean isPopupGesture( MouseEvent aMouseEvent ) {
    return ( aMouseEvent.getModifiers() & InputEvent.BUTTON3_MASK ) != 0
           && aMouseEvent.getClickCount() == 1
           && getPopupMenu() != null;
  }
}
