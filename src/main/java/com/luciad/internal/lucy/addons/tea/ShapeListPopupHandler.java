/*
 * Mouse handler for the shape list that offers a popup menu with fit and center actions on the
 * selected shape, and binds each action's accelerator, if any, in the list's focused input map.
 * Both actions look up the ShapeListSynchronizer for the selected key and call
 * applySelectionAndView, differing only in the last two flags. A left double click runs the fit
 * action when it is enabled.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.util.language.TLcyLang;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

class ShapeListPopupHandler extends MouseAdapter {
  private JPopupMenu popupMenu = new JPopupMenu();
  private Action fitAction;
  private JList shapeList;

  public ShapeListPopupHandler( ShapeList aShapeList ) {
    shapeList = aShapeList;
    fitAction = new FitMapAction( aShapeList );
    registerAction( fitAction, aShapeList );
    registerAction( new CenterMapAction( aShapeList ), aShapeList );
  }

  private void registerAction( Action aAction, JList aList ) {
    popupMenu.add( new JMenuItem( aAction ) );

    // Actions without an accelerator appear only in the menu; the action name serves as the key in
    // both the input map and the action map.
    KeyStroke accelerator = (KeyStroke) aAction.getValue( Action.ACCELERATOR_KEY );
    if ( null != accelerator ) {
      InputMap input_map = aList.getInputMap( JComponent.WHEN_FOCUSED );
      Object key = aAction.getValue(Action.NAME);
      input_map.put( accelerator, key );
      aList.getActionMap().put( key, aAction );
    }
  }

  /**
   * The popup trigger is reported on press on some platforms and on release on others, so both are
   * checked.
   */
  @Override
  public void mousePressed( MouseEvent e ) {
    showPopupIfTriggered( e );
  }

  @Override
  public void mouseReleased( MouseEvent e ) {
    showPopupIfTriggered( e );
  }

  private void showPopupIfTriggered( MouseEvent e ) {
    if ( e.isPopupTrigger() ) {
      int row = shapeList.locationToIndex( e.getPoint() );
      // An unselected row under the pointer is selected first so the actions apply to it; in the
      // list's single selection mode this replaces the previous selection.
      if ( !shapeList.isSelectedIndex( row ) ) {
        shapeList.getSelectionModel().addSelectionInterval( row, row );
      }
      popupMenu.show( e.getComponent(), e.getX(), e.getY() );
    }
  }

  @Override
  public void mouseClicked( MouseEvent e ) {
    if ( e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton( e ) && fitAction.isEnabled() ) {
      fitAction.actionPerformed( new ActionEvent( e.getSource(), ActionEvent.ACTION_PERFORMED, "" ) );
    }
  }

  private static class FitMapAction extends AbstractAction {

    private ShapeList shapeList;

    public FitMapAction( ShapeList aShapeList ) {
      super( TLcyLang.getString( "Fit map" ) );
      shapeList = aShapeList;
      // Enter with no modifiers, active while the list has focus.
      putValue( ACCELERATOR_KEY, KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 ) );
    }

    @Override
    public void actionPerformed( ActionEvent e ) {
      Object selected_value = shapeList.getSelectedValue();
      if ( selected_value != null ) {
        ShapeListSynchronizer mediator = shapeList.getMediator( (String) selected_value );
        if ( mediator != null ) {
          mediator.applySelectionAndView( false, true, false, true );
        }
      }
    }
  }

  private static class CenterMapAction extends AbstractAction {

    private ShapeList shapeList;

    public CenterMapAction( ShapeList aShapeList ) {
      super( TLcyLang.getString( "Center map" ) );
      shapeList = aShapeList;
    }

    @Override
    public void actionPerformed( ActionEvent e ) {
      Object selected_value = shapeList.getSelectedValue();
      if ( selected_value != null ) {
        ShapeListSynchronizer mediator = shapeList.getMediator( (String) selected_value );
        if ( mediator != null ) {
          mediator.applySelectionAndView( false, true, true, false );
        }
      }
    }
  }
}
