package com.luciad.view.gxy.controller;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Component;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

/**
 * <p>Default implementation of <code>ILcdGXYSelectControllerModel</code>.</p>
 *
 * <p>Shows an AWT popup menu in which one object of the potential selection can be chosen.</p>
 */
public class TLcdGXYSelectControllerModel implements ILcdGXYSelectControllerModel {
  /**
   * Static, so every instance shares it; the trace setters below replace it for all instances at
   * once.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( "com.luciad.view.gxy.controller.TLcdGXYSelectControllerModel" );

  /**
   * Routes formatting through formatObject on this instance, so a subclass that overrides
   * formatObject changes the menu labels.
   */
  private final DelegatingObjectFormatter objectFormatter = new DelegatingObjectFormatter();

  /**
   * One menu per model, reused and emptied on every showMenu call.
   */
  private PopupMenu popupMenu = new PopupMenu( "Choose:" );

  private int popupDeltaX = 20;
  private int popupDeltaY = 20;

  /**
   * @see TLinFilteredLogger#setClassTraceOn
   */
  public static void setClassTraceOn( boolean aClassTraceOn ) {
    // Replaces the shared logger; the returned logger must be kept, or the trace setting has no
    // effect.
    sLogger = TLinFilteredLogger.setClassTraceOn( sLogger, aClassTraceOn );
  }

  /**
   * @see TLinFilteredLogger#setTraceOn
   */
  public void setTraceOn( boolean aTraceOn ) {
    // Also replaces the static logger, so turning trace on for one instance affects what every
    // instance sees through isTraceEnabled.
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  /**
   * Returns whether tracing is enabled.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Sets the horizontal offset of the popup menu relative to the mouse position.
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
   * Sets the vertical offset of the popup menu relative to the mouse position.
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
    // Shift plus control is checked first, so shift, control and alt together give 2, not 1.
    if ( me.isShiftDown() && me.isControlDown() ) {
      return 2;
    }
    if ( me.isAltDown() ) {
      return 1;
    }
    return 0;
  }

  /**
   * Shows a popup menu in which one object of the potential selection can be chosen;
   * the chosen object is then selected.
   *
   * @param aPotentialSelection ILcdGXYSubset to choose selection
   * @param aMouseEvent mouse event which lead to selection request
   * @param aGXYView view to choose selection
   */
  public void chooseSelectionAt( ILcdGXYLayerSubsetList aPotentialSelection, MouseEvent aMouseEvent, ILcdGXYView aGXYView ) {
    // Always uses SELECT_HOW_ADD, whatever selectionMode returns, so choosing an item only ever
    // selects it.
    showMenu( aGXYView, aPotentialSelection, TLcdGXYSelectControllerModel2.SELECT_HOW_ADD,
              aMouseEvent.getX(), aMouseEvent.getY(), objectFormatter );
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
  void showMenu( ILcdGXYView aGXYView, ILcdGXYLayerSubsetList aPotentialSelection, int aSelectionMode, int aX, int aY,
                 ObjectFormatter aObjectFormatter ) {
    // The menu needs an AWT Component to attach to; any other view only gets an error logged and
    // no menu.
    if ( aGXYView instanceof Component ) {
      Component component = (Component) aGXYView;
      // some popup filter preparation
      popupMenu.removeAll();

      Object object;
      ILcdGXYLayer gxy_layer;
      Enumeration gxy_layer_enum;
      Enumeration subset_enum;

      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "Filter selection:" );
      }

      int count_gxy_layer = 0;
      int count_on_gxy_layer = 0;
      for ( gxy_layer_enum = aPotentialSelection.layers(); gxy_layer_enum.hasMoreElements(); ) {
        gxy_layer = (ILcdGXYLayer) gxy_layer_enum.nextElement();
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "   [" + gxy_layer.getLabel() + "]:" );
        }

        // Reset per layer, so a separator goes only before the first item of the second and later
        // layers, never at the top.
        count_on_gxy_layer = 0;
        for ( subset_enum = aPotentialSelection.layerSubset( gxy_layer ); subset_enum.hasMoreElements(); ) {
          object = subset_enum.nextElement();
          if ( sLogger.isTraceEnabled() ) {
            sLogger.trace( "      [" + object + "]" );
          }
          // The item label comes from the formatter; with the default formatter a null object
          // throws here.
          MenuItem menu_item = new MenuItem( aObjectFormatter.formatObject( object, gxy_layer ) );
          // Each item keeps its own object, layer and mode, so the listener needs no lookup when
          // it is clicked.
          MenuItemAdapter my_menu_item_adapter = new MenuItemAdapter( object, gxy_layer, aSelectionMode );
          menu_item.addActionListener( my_menu_item_adapter );
          if ( ( count_gxy_layer > 0 ) && ( count_on_gxy_layer == 0 ) ) {
            popupMenu.addSeparator();
          }
          popupMenu.add( menu_item );
          count_on_gxy_layer++;
        }
        count_gxy_layer++;
      }

      int x;
      int y;
      // A negative delta is subtracted, so, for example, -20 and 20 both give aX + 20.
      if ( popupDeltaX >= 0 ){
        x = aX + popupDeltaX;
      } else {
        x = aX - popupDeltaX;
      }

      if ( popupDeltaY >= 0 ){
        y = aY + popupDeltaY;
      } else {
        y = aY - popupDeltaY;
      }

      // Adds the menu to the component before showing it, as AWT requires; the same menu is added
      // again on every call.
      component.add( popupMenu );
      // Shows the menu even when the potential selection was empty.
      popupMenu.show( component, x, y );
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "Filter selection DONE" );
      }
    } else {
      sLogger.error( "Cannot find Component for PopupMenu" );
    }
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
    // The default label; a subclass can override this to produce other text.
    return aObject.toString();
  }

  //implementations of inner classes

  /**
   * ObjectFormatter which delegates all calls to this model.
   */
  private class DelegatingObjectFormatter implements ObjectFormatter {
    public String formatObject( Object aObject, ILcdGXYLayer aGXYLayer ) {
      return TLcdGXYSelectControllerModel.this.formatObject( aObject, aGXYLayer );
    }
  }

  /**
   * Adapter between selection mode computed by mouse event and filter policy.
   */
  class MenuItemAdapter implements ActionListener {
    private Object object;
    private ILcdGXYLayer layer;
    private int selectHowMode;

    public MenuItemAdapter( Object aObject, ILcdGXYLayer aGXYLayer, int aSelectHowMode ) {
      this.object = aObject;
      this.layer = aGXYLayer;
      this.selectHowMode = aSelectHowMode;
    }

    public void actionPerformed( ActionEvent e ) {
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "actionPerformed: choosing[" + object + "] on layer[" + layer.getLabel() + ']' );
      }

      boolean select = resolveSelection( layer, object, selectHowMode );
      // Clears nothing else, so other selected objects stay selected; the 0 is passed through
      // unchanged.
      layer.selectObject( object, select, 0 );
    }

  }

  /**
   * ADD or FIRST_TOUCHED wins over REMOVE, and REMOVE over INVERT; a mode with none of these bits
   * selects.
   */
  static boolean resolveSelection( ILcdGXYLayer aGXYLayer, Object aObject, int aSelectHowMode ) {
    if ( ( aSelectHowMode & TLcdGXYSelectControllerModel2.SELECT_HOW_ADD ) != 0 ||
         ( aSelectHowMode & TLcdGXYSelectControllerModel2.SELECT_HOW_FIRST_TOUCHED ) != 0 ) {
      return true;
    } else if ( ( aSelectHowMode & TLcdGXYSelectControllerModel2.SELECT_HOW_REMOVE ) != 0 ) {
      return false;
    } else if ( ( aSelectHowMode & TLcdGXYSelectControllerModel2.SELECT_HOW_INVERT ) != 0 ) {
      // Reads the layer's selection at click time, not when the menu was built.
      return !aGXYLayer.isSelected( aObject );
    } else {
      return true;
    }
  }

  /**
   * Converts selectable objects into strings.
   */
  interface ObjectFormatter {
    /**
     * Converts a selectable object into string.
     * @param aObject the selectable object to convert into a string
     * @param aGXYLayer the owner layer of the selectable object
     * @return java.lang.String representation of selectable object.
     */
    String formatObject( Object aObject, ILcdGXYLayer aGXYLayer );
  }
}
