package com.luciad.internal.lucy.map.lightspeed.action;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.map.action.LayerRemoveAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.lightspeed.ILspView;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * An action that removes the selected layers in the main view.
 */
public class RemoveLayersAction extends AbstractLayerControlAction {

  /**
   * This delegate holds the confirmation flag, the parent component and the enabled state; this
   * action only forwards to it.
   */
  private LayerRemoveAction removeAction;

  /**
   * Create a new action to remove layers in the given view and using the given environment.
   *
   * @param aView    the view to operate on
   * @param aLucyEnv an environment to interact with Lucy.
   */
  public RemoveLayersAction( ILspView aView, ILcyLucyEnv aLucyEnv ) {
    super( aView, aLucyEnv );
    removeAction = new LayerRemoveAction( aLucyEnv, this );
    setShortDescription( TLcyLang.getString( "Remove" ) );
    setHelpId( "remove" );
    setIcon( TLcdIconFactory.create( "delete" ) );
    setName( TLcyLang.getString( "Remove layers" ) );
  }

  public boolean isConfirmDeletion() {
    return removeAction.isConfirmDeletion();
  }

  public void setConfirmDeletion( boolean aConfirmDeletion ) {
    removeAction.setConfirmDeletion( aConfirmDeletion );
  }

  @Override
  protected void onViewChanged() {
    // If onViewChanged runs before removeAction is assigned, the action ends up disabled instead
    // of failing on null.
    setEnabled( removeAction != null && removeAction.isEnabled() );
  }

  public Component getParentComponent() {
    return removeAction.getParentComponent();
  }

  public void setParentComponent( Component aParentComponent ) {
    removeAction.setParentComponent( aParentComponent );
  }

  @Override
  public void actionPerformed( ActionEvent aEvent ) {
    // The delegate performs the removal, including any confirmation it is configured for.
    removeAction.actionPerformed( aEvent );
  }
}
