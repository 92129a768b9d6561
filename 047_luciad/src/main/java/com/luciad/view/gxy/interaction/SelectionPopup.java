package com.luciad.view.gxy.interaction;

import com.luciad.internal.samples.common.ModifierKeys;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.SnapSet;

import java.awt.Component;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

/**
 * Shows a popup menu that lists the selection candidates per layer, so that the user
 * can choose the object to select.
 */
public class SelectionPopup implements SelectionModeProvider {

  static Logger sLogger = LoggerFactory.getLogger( SelectionPopup.class.getName() );

  private final FormatterAdapter adapter = new FormatterAdapter( this );

  private PopupMenu popupMenu = new PopupMenu( "Choose:" );

  private int popupDeltaX = 20;
  private int popupDeltaY = 20;

  public static void setClassTraceOn( boolean aTrace ) {
    sLogger = LogConfig.withClassTrace( sLogger, aTrace );
  }

  public void setTraceOn( boolean aTrace ) {
    sLogger = LogConfig.withObjectTrace( sLogger, this, aTrace );
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public void setPopupDeltaX( int popupDeltaX ) {
    this.popupDeltaX = popupDeltaX;
  }

  public int getPopupDeltaX() {
    return popupDeltaX;
  }

  public void setPopupDeltaY( int popupDeltaY ) {
    this.popupDeltaY = popupDeltaY;
  }

  public int getPopupDeltaY() {
    return popupDeltaY;
  }

  @Override
  public int getSelectModifier( MouseEvent aAwtEvent ) {
    if ( aAwtEvent.isShiftDown() && ModifierKeys.isShortcutDown( aAwtEvent ) ) {
      return 2;
    }
    else if ( aAwtEvent.isAltDown() ) {
      return 1;
    }
    else {
      return 0;
    }
  }

  @Override
  public void selectFromPopup( SnapSet aCandidates, MouseEvent aEvent, ILcdGXYView aView ) {
    showPopup( aView, aCandidates, SelectControllerModel.SELECT_HOW_ADD, aEvent.getX(), aEvent.getY(), adapter );
  }

  void showPopup(
          ILcdGXYView aView,
          SnapSet aCandidates,
          int aHowMode,
          int aX,
          int aY,
          ObjectFormatter aFormatter
  ) {
    if ( aView instanceof Component ) {
      Component component = (Component) aView;
      popupMenu.removeAll();
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "Filter selection:" );
      }
      int layerCount = 0;
      int objectCount = 0;

      for ( Enumeration e1 = aCandidates.layers(); e1.hasMoreElements(); layerCount++ ) {
        ILcdGXYLayer gxyLayer = (ILcdGXYLayer) e1.nextElement();
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "   [" + gxyLayer.getLabel() + "]:" );
        }
        objectCount = 0;
        for ( Enumeration e2 = aCandidates.layerSubset( gxyLayer ); e2.hasMoreElements(); ) {
          Object object = e2.nextElement();
          if ( sLogger.isTraceEnabled() ) {
            sLogger.trace( "      [" + object + "]" );
          }
          String text = aFormatter.formatObject( object, gxyLayer );
          MenuItem menuItem = new MenuItem( text );
          menuItem.addActionListener( new PopupItemListener( this, object, gxyLayer, aHowMode ) );

          if ( layerCount > 0 && objectCount == 0 ) {
            popupMenu.addSeparator();
          }
          popupMenu.add( menuItem );
          objectCount++;
        }
      }

      int deltaX, deltaY;

      if ( popupDeltaX >= 0 ) {
        deltaX = aX + popupDeltaX;
      }
      else {
        deltaX = aX - popupDeltaX;
      }

      if ( popupDeltaY >= 0 ) {
        deltaY = aY + popupDeltaY;
      }
      else {
        deltaY = aY - popupDeltaY;
      }

      component.add( popupMenu );

      popupMenu.show( component, deltaX, deltaY );
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "Filter selection DONE" );
      }
    }
    else {
      sLogger.error( "Cannot find Component for PopupMenu" );
    }
  }

  /**
   * Returns the label of the popup menu item for the given object.
   * By default this is the object's {@code toString()}.
   */
  public String formatObject( Object aObject, ILcdGXYLayer aLayer ) {
    return aObject.toString();
  }

  static boolean shouldSelect( ILcdGXYLayer aLayer, Object aObject, int aHowMode ) {
    if ( ( ( aHowMode & SelectControllerModel.SELECT_HOW_ADD ) != 0 ) || ( ( aHowMode & SelectControllerModel.SELECT_HOW_FIRST_TOUCHED ) != 0 ) ) {
      return true;
    }
    else if ( ( aHowMode & SelectControllerModel.SELECT_HOW_REMOVE ) != 0 ) {
      return false;
    }
    else if ( ( aHowMode & SelectControllerModel.SELECT_HOW_INVERT ) != 0 ) {
      return !aLayer.isSelected( aObject );
    }
    else {
      return true;
    }
  }
}
