package com.luciad.view.gxy.controller;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * <p>Implementation of ILcdGXYSelectControllerModel API for displaying popup menu
 * using Swing.
 * </p>
 *
 * <p>Shows a Swing popup menu in which one object of the potential selection can be chosen.</p>
 */
public class TLcdGXYSelectControllerModelSW implements ILcdGXYSelectControllerModel {
  /**
   * Static and shared by every instance, as in the AWT variant.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( "com.luciad.view.gxy.controller.TLcdGXYSelectControllerModelSW" );

  private final SwDelegatingObjectFormatter swObjectFormatter = new SwDelegatingObjectFormatter();

  private JPopupMenu popupMenu = new JPopupMenu( "Choose:" );

  /**
   * Model listeners registered on the view for the menu now open; emptied in clearListeners.
   */
  private List listeners = new ArrayList();

  private int popupDeltaX = 20;
  /**
   * A negative default places the menu above the mouse position.
   */
  private int popupDeltaY = -20;

  /**
   * @see TLinFilteredLogger#setClassTraceOn
   */
  public static void setClassTraceOn( boolean aClassTraceOn ) {
    sLogger = TLinFilteredLogger.setClassTraceOn( sLogger, aClassTraceOn );
  }

  /**
   * @see TLinFilteredLogger#setTraceOn
   */
  public void setTraceOn( boolean aTraceOn ) {
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  /**
   * Returns whether tracing is enabled.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public TLcdGXYSelectControllerModelSW() {
    // Closing the menu, whether by a choice or otherwise, unregisters every model listener from
    // the view.
    this.popupMenu.addPopupMenuListener(
                                         new PopupMenuListener() {
                                           public void popupMenuWillBecomeVisible( PopupMenuEvent e ) {
                                           }
                                           public void popupMenuWillBecomeInvisible( PopupMenuEvent e ) {
                                             // The menu is closing: detach the model listeners
                                             clearListeners();
                                           }
                                           public void popupMenuCanceled( PopupMenuEvent e ) {
                                           }
                                         } );
  }

  /**
   * For outside modifying of the default popup offset.
   * If delta x is set to negative, then the popup menu is
   * located regarding mouse position horizontally on the left side
   * otherwise on the right side.
   * @param aPopupDeltaX Delta value for popup menu horizontal location regarding mouse position.
   */
  public void setPopupDeltaX( int aPopupDeltaX ) {
    popupDeltaX = aPopupDeltaX;
  }

  /**
   * Returns delta x value to be used as a horizontal location of popup menu regarding
   * mouse position.
   */
  public int getPopupDeltaX() {
    return popupDeltaX;
  }

  /**
   * For outside modifying of the default popup offset.
   * If delta y set to negative then the popup menu is located
   * regarding mouse position vertically at the top otherwise at the bottom.
   * ( default for swing: negative )
   * @param aPopupDeltaY Vertical location of popup menu regarding mouse position.
   */
  public void setPopupDeltaY( int aPopupDeltaY ) {
    popupDeltaY = aPopupDeltaY;
  }

  /**
   * Returns delta y value to be used as a vertical location of popup menu regarding
   * mouse position.
   */
  public int getPopupDeltaY() {
    return popupDeltaY;
  }

  /**
   * Returns 2 when both <code>shift</code> and <code>control</code> are pressed,
   * 1 when <code>alt</code> is pressed, and 0 otherwise.
   *
   * @param me mouse event initiating the selection request
   * @return the selection mode
   */
  public int selectionMode( MouseEvent me ) {
    if ( me.isShiftDown() && me.isControlDown() ) {
      return 2;
    }
    if ( me.isAltDown() ) {
      return 1;
    }
    return 0;
  }

  /**
   * Shows a popup menu in which one object of the potential selection can be chosen.
   * While the popup menu is displayed, model listeners are added on the ILcdGXYView;
   * they are removed again when the menu closes.
   *
   * @param aPotentialSelection ILcdGXYSubset to choose selection
   * @param aMouseEvent mouse event which lead to selection request
   * @param aGXYView view to choose selection
   */
  public void chooseSelectionAt( ILcdGXYLayerSubsetList aPotentialSelection, MouseEvent aMouseEvent, ILcdGXYView aGXYView ) {
    // Always SELECT_HOW_ADD, independent of selectionMode.
    showMenu( aGXYView, aPotentialSelection, TLcdGXYSelectControllerModel2.SELECT_HOW_ADD,
              aMouseEvent.getX(), aMouseEvent.getY(), swObjectFormatter );
  }

  /**
   * Creates the popup menu, where each object in the list is a choosable menu item.
   *
   * @param  aGXYView     the GXY view that this method fires on
   * @param  aPotentialSelection a subset of the objects that can be selected
   * @param  aSelectionMode the selection mode
   * @param  aX component-relative x coordinate where the menu pops up
   * @param  aY component-relative y coordinate where the menu pops up
   * @param  aObjectFormatter an <code>ObjectFormatter</code> which converts an object into a String
   */
  void showMenu( final ILcdGXYView aGXYView, ILcdGXYLayerSubsetList aPotentialSelection, int aSelectionMode, int aX, int aY,
                 TLcdGXYSelectControllerModel.ObjectFormatter aObjectFormatter ) {
    if ( aGXYView instanceof Component ) {
      final Component component = (Component) aGXYView;
      // some popup filter preparation
      clearListeners();
      this.popupMenu.removeAll();

      Object object;
      ILcdGXYLayer gxy_layer;
      Enumeration gxy_layer_enum;
      Enumeration subset_enum;

      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "Filter selection:" );
      }

      int count_gxy_layer = 0;
      boolean tooLarge = false;
      // Both loops stop as soon as the menu is too tall; the rest of the potential selection is
      // skipped.
      for ( gxy_layer_enum = aPotentialSelection.layers(); gxy_layer_enum.hasMoreElements() && !tooLarge; ) {
        gxy_layer = (ILcdGXYLayer) gxy_layer_enum.nextElement();
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "   [" + gxy_layer.getLabel() + "]:" );
        }

        int count_on_gxy_layer = 0;
        for ( subset_enum = aPotentialSelection.layerSubset( gxy_layer ); subset_enum.hasMoreElements() && !tooLarge; ) {
          object = subset_enum.nextElement();
          // Each adapter reads the object's selection state when it is built, before any preview
          // changes it.
          JMenuItem menu_item = new JMenuItem( aObjectFormatter.formatObject( object, gxy_layer ) );
          ToggleMenuItemAdapter my_menu_item_adapter = new ToggleMenuItemAdapter( object, gxy_layer, aSelectionMode );
          // The change listener previews the selection while the item is armed; the action
          // listener commits it.
          menu_item.addChangeListener( my_menu_item_adapter );
          menu_item.addActionListener( my_menu_item_adapter );
          if ( ( count_gxy_layer > 0 ) && ( count_on_gxy_layer == 0 ) ) {
            popupMenu.addSeparator();
          }
          popupMenu.add( menu_item );

          // One listener per item, so that item disappears if its object is removed from the model
          // while the menu is open.
          MenuItemModelListener listener = new MenuItemModelListener( aGXYView, object, menu_item );
          listeners.add( listener );
          aGXYView.addModelListener( listener );

          // Check whether the menu is getting too long to be usable.  Truncate it if it is.
          tooLarge = ( popupMenu.getPreferredSize().getHeight() > 0.9 * Toolkit.getDefaultToolkit().getScreenSize().getHeight() );
          count_on_gxy_layer++;
        }
        count_gxy_layer++;
      }

      // If we had to truncate, add an indication that this has happened
      if ( tooLarge ) {
        this.popupMenu.addSeparator();
        JMenuItem menuItem = new JMenuItem( "(Rest omitted)" );
        menuItem.setEnabled( false );
        this.popupMenu.add( menuItem );
      }

      // An empty potential selection shows no menu at all.
      if ( this.popupMenu.getComponentCount() > 0 ) {
        Dimension popup_dim = this.popupMenu.getPreferredSize();

        int x = aX;
        int y = aY;
        if ( popupDeltaX >= 0 ){
          x += popupDeltaX;
          // Flips the menu to the left when it would pass the right edge: aX 100, delta 20, width
          // 150, component width 200 gives 120, then 120 - 190 = -70.
          if ( x + popup_dim.width > component.getSize().width ) {
            x -= ( 2 * popupDeltaX + popup_dim.width );
          }
        } else {
          // A negative delta places the right edge of the menu delta pixels left of the mouse: aX
          // 300, delta -20, width 100 gives 180.
          x += popupDeltaX;
          x -= popup_dim.width;
          if ( x < 0 ) {
            // If that leaves the component, the menu moves to the right of the mouse: aX 50 gives
            // -70, then -70 + 140 = 70, which is aX + 20.
            x -= ( 2 * popupDeltaX - popup_dim.width );
          }
        }

        if ( popupDeltaY >= 0 ){
          y += popupDeltaY;
          if ( y + popup_dim.height > component.getSize().height ) {
            y -= ( 2 * popupDeltaY + popup_dim.height );
          }
        } else {
          // The default case: aY 300, delta -20, height 100 gives 180; aY 50 gives -70, which the
          // check below moves to 70, below the mouse.
          y -= popup_dim.height;
          y += popupDeltaY;
          if ( y < 0 ) {
            y -= ( 2 * popupDeltaY - popup_dim.height );
          }
        }
        final int finalX = x;
        final int finalY = y;
        // Show the menu later on the Swing thread and give it the focus
        TLinThreadInvocationUtil.invokeLaterInSwingThread( new Runnable() {
          public void run() {
            TLcdGXYSelectControllerModelSW.this.popupMenu.show( component, finalX, finalY );
            component.requestFocus();
            TLcdGXYSelectControllerModelSW.this.popupMenu.requestFocus();
          }
        } );
      }
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "Filter selection DONE" );
      }
    } else {
      sLogger.error( "Cannot find Component for PopupMenu" );
    }
  }

  /**
   * Removes all listeners from this controller and the view.
   */
  private void clearListeners() {
    Iterator it = listeners.iterator();
    while ( it.hasNext() ) {
      MenuItemModelListener listener = (MenuItemModelListener) it.next();
      // Each listener unregisters itself from the view it was added to.
      listener.dispose();
    }
    // Cleared after disposal, so a second call finds nothing left to remove.
    listeners.clear();
  }

  /**
   * Converts choosable objects to strings. Default implementation is to simply call the <code>toString()</code> method.
   *
   * @param aObject selectable object.
   * @param aGXYLayer owner layer of the selectable object.
   *
   * @return String representation of selectable object.
   */
  public String formatObject( Object aObject, ILcdGXYLayer aGXYLayer ) {
    return aObject.toString();
  }

  //implementations of inner classes

  /**
   * ObjectFormatter which delegates all calls to this model.
   */
  private class SwDelegatingObjectFormatter implements TLcdGXYSelectControllerModel.ObjectFormatter {
    public String formatObject( Object aObject, ILcdGXYLayer aGXYLayer ) {
      return TLcdGXYSelectControllerModelSW.this.formatObject( aObject, aGXYLayer );
    }
  }

  /**
   * Adapter between selection mode computed by mouse event and filter policy.
   */
  class ToggleMenuItemAdapter implements ActionListener, ChangeListener {
    private Object object;
    private ILcdGXYLayer layer;
    private boolean toggled = false;
    private boolean wasSelected;
    private boolean lastSelected;
    private boolean actionFired = false;
    private int selectHowMode;

    public ToggleMenuItemAdapter( Object aObject, ILcdGXYLayer aGXYLayer, int aSelectHowMode ) {
      this.object = aObject;
      this.layer = aGXYLayer;
      // The state before any preview, used to restore the layer when the item is disarmed and to
      // compute INVERT.
      this.wasSelected = aGXYLayer.isSelected( aObject );
      this.lastSelected = wasSelected;
      this.selectHowMode = aSelectHowMode;
    }

    public void actionPerformed( ActionEvent e ) {
      // Set before selecting, so change events that follow the click no longer undo the committed
      // selection.
      actionFired = true;
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "actionPerformed: choosing[" + object + "] on layer[" + layer.getLabel() + ']' );
      }

      boolean select = computeSelection( wasSelected, selectHowMode );
      layer.selectObject( object, select, 0 );
    }

    public void stateChanged( ChangeEvent e ) {
      // Assumes change events alternate between armed and disarmed; an extra event inverts the
      // meaning of toggled.
      toggled = !toggled;
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "stateChanged: selected[" + toggled + "] [" + object + "] on layer[" + layer.getLabel() + ']' );
      }

      // Armed previews the chosen state; disarmed goes back to the original state.
      boolean select = ( toggled ? computeSelection( wasSelected, selectHowMode ) : wasSelected );
      // Calls the layer only when the state really changes, and never after the action has fired.
      if ( ( select != lastSelected ) && !actionFired ) {
        // Preview the selection while no action has been performed yet
        layer.selectObject( object, select, 0 );
        lastSelected = select;
      }
    }

    private boolean computeSelection( boolean aWasSelected, int aSelectHowMode ) {
      if ( ( aSelectHowMode & TLcdGXYSelectControllerModel2.SELECT_HOW_ADD ) != 0 ||
           ( aSelectHowMode & TLcdGXYSelectControllerModel2.SELECT_HOW_FIRST_TOUCHED ) != 0 ) {
        return true;
      } else if ( ( aSelectHowMode & TLcdGXYSelectControllerModel2.SELECT_HOW_REMOVE ) != 0 ) {
        return false;
      } else if ( ( aSelectHowMode & TLcdGXYSelectControllerModel2.SELECT_HOW_INVERT ) != 0 ) {
        // Uses the state captured when the item was built, not the current one, so a preview does
        // not flip the result.
        return !aWasSelected;
      } else {
        return true;
      }
    }
  }

  /**
   * Listener which removes a menu item when its object is removed from the model.
   */
  private class MenuItemModelListener implements ILcdModelListener {
    private final ILcdGXYView view;
    private final Object object;
    private final JMenuItem menuItem;

    public MenuItemModelListener( ILcdGXYView aView, Object aObject, JMenuItem aMenu_item ) {
      view = aView;
      object = aObject;
      menuItem = aMenu_item;
    }

    public void modelChanged( TLcdModelChangedEvent e ) {
      // Removes the item when the event code has bit 8 set or when this object's change is
      // reported as 3.
      if ( ( e.getCode() & 8 ) != 0 ||
           e.retrieveChange( object ) == 3 ) {
        popupMenu.remove( menuItem );
        // Revalidates so the open menu lays out again without the removed item.
        popupMenu.validate();
      }
    }

    public void dispose() {
      view.removeModelListener( this );
    }

  }

}
