package com.luciad.view.lightspeed.action;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.controller.ILspController;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * This {@link ALcdAction action} sets an {@link ILspController}
 * on a particular {@link ILspView}.
 * When clicking the corresponding control (menu item, button, ...)
 * the controller of the view will be set to the controller argument
 * used to construct the action.
 * <p/>
 * The action is not disabled when it refers to the
 * currently active controller. Instead, it updates
 * the action's Swing property <code>SwingSelectedKey</code> to
 * make it behave as a radio button.
 */
public class TLspSetControllerAction extends ALcdAction {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspSetControllerAction.class.getName());
  private ILspView view;
  private ILspController controller;

  private static final String NULL_CONTROLLER_NAME = "null";
  private static final String NULL_CONTROLLER_DESCRIPTION = "<html>No controller (null)</html>";

  /**
   * Creates an action. The properties of the action (name, icon, ...)
   * are initialized using information found in the controller.
   * When controller is null, the properties are set to a default value
   * which represents a null controller.
   *
   * @param aView       the view to associate the controller with
   * @param aController the controller or null
   */
  public TLspSetControllerAction( ILspView aView, ILspController aController ) {
    view = aView;
    controller = aController;

    if ( controller != null ) {
      setIcon( controller.getIcon() );
      setDisplayName( controller.getName() );
      setName( controller.getName() );
      setShortDescription( controller.getShortDescription() );
    }
    else {
      // A null controller has no icon or name of its own, so fixed defaults are used; the name is
      // left unset in this branch.
      setIcon( new TLcdGUIIcon( (short) 112 ) );
      setDisplayName( NULL_CONTROLLER_NAME );
      setShortDescription( NULL_CONTROLLER_DESCRIPTION );
    }

    if ( view != null ) {
      // The listener holds the action only weakly, so registering it does not keep the action
      // alive as long as the view; once the action is collected, the listener unregisters itself
      // on the next event.
      view.addPropertyChangeListener( new WeakControllerListener( this ) );
      // Identity comparison: the action reads as selected only when the view holds this exact
      // controller instance, and a null controller is selected when the view has none.
      putValue( "SwingSelectedKey", view.getController() == controller );
    }
    else {
      // Without a view there is nothing to track, so the action always reads as unselected.
      putValue( "SwingSelectedKey", false );
    }
  }

  /**
   * Actual action performed. It associates the controller with
   * the view, unless the view is null.
   *
   * @param aEvent ActionEvent
   */
  @Override
  public void actionPerformed( ActionEvent aEvent ) {
    if ( view == null ) {
      sLogger.trace( "actionPerformed called, but no target view has been set" );
      return;
    }
    // Skips the call when this controller is already active, so no redundant controller change is
    // fired on the view.
    if ( view.getController() != controller ) {
      view.setController( controller );
    }
  }

  /**
   * Bridges view property changes to the action's selected state without the view keeping the
   * action reachable.
   */
  private static class WeakControllerListener implements PropertyChangeListener {
    private final WeakReference<TLspSetControllerAction> actionRef;

    private WeakControllerListener( TLspSetControllerAction aAction ) {
      actionRef = new WeakReference<>( aAction );
    }

    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
      final ILspView source = (ILspView) evt.getSource();
      final TLspSetControllerAction action = actionRef.get();
      // The action was garbage collected; the listener removes itself from the view that fired the
      // event, since no other reference to that view is kept.
      if ( action == null ) {
        source.removePropertyChangeListener( this );
      }
      else if ( "controller".equals( evt.getPropertyName() ) ) {
        boolean selected = evt.getNewValue() == action.controller;
        action.putValue( "SwingSelectedKey", selected );
      }
    }

  }
}
