package com.luciad.lucy.gui;

/**
 * Toggles the visibility of the GUI of the {@link ApplicationPaneTool}.
 */
class ApplicationPaneActiveSettable extends BaseAction {

  final ApplicationPaneTool owner;

  ApplicationPaneActiveSettable( ApplicationPaneTool aTool ) {
    owner = aTool;
    // identifies the action bar item of this settable
    putValue( "LuciadMapActionID", aTool.shortPrefix + "applicationPane.activeSettable" );
  }

  @Override
  public String toString() {
    return owner + "->ILcyActiveSettable";
  }

  @Override
  public boolean isActive() {
    // No state of its own: the settable is active exactly while the tool holds a pane.
    return owner.getApplicationPane() != null;
  }

  @Override
  public void setActive( boolean aActive ) {
    // Setting the current state again does nothing and fires no event.
    if ( isActive() == aActive ) {
      return;
    }

    if ( aActive ) {
      ApplicationPane appPane = owner.createApplicationPane();

      // Fired after the pane is stored, so listeners of this event already see isActive() as true.
      owner.setApplicationPane( appPane );
      firePropertyChange( "active", Boolean.FALSE, Boolean.TRUE );
    } else {
      // Nothing is fired here. ApplicationPaneOwner fires "active" false once the pane reports its
      // disposal.
      owner.getApplicationPane().disposeApp();
      // setApplicationPane( null ) done in the implementation of ApplicationPaneOwner
    }
  }
}
