/*
 * Exposes the 3D view as an active setting: activating creates an application pane through Lucy's
 * factory if none exists and activates the add-on in it, while deactivating only disposes the
 * pane. The pane's owner callback then clears the pane, deactivates the add-on and reports
 * inactive, so the active flag changes only through fireActiveChange, which also fires an "active"
 * property change. setActive, isActive and the owner callback all lock this instance.
 */
package com.luciad.lucy.addons.g4j;

import com.luciad.internal.lucy.addons.g4j.ModelServiceLocator;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.util.language.TLcyLang;

import java.util.EventObject;

class ThreeDViewActivator extends ALcyActiveSettable {
  private ILcyLucyEnv fLucyEnv;
  private ILcyApplicationPane applicationPane;
  private TLcyG4JAddOn g4jAddOn;

  private boolean active = false;
  /**
   * Pane type handed to the application pane factory.
   */
  private int appPaneType;

  public ThreeDViewActivator(ILcyLucyEnv aLucyEnv, TLcyG4JAddOn aG4JAddon, int aAppPaneType) {
    super( TLcyLang.getString( "3D View" ) );
    fLucyEnv = aLucyEnv;
    g4jAddOn = aG4JAddon;
    appPaneType = aAppPaneType;
  }

  @Override
  public synchronized boolean isActive() {
    return active;
  }

  /**
   * A request matching the current state does nothing; switching off only disposes the pane, and
   * the flag drops later in deactivate through the owner callback.
   */
  @Override
  public synchronized void setActive( boolean aActive ) {
    if ( aActive != active ) {
      if ( aActive ) {
        activate();
      } else {
        applicationPane.disposeApp();
      }
    }
  }

  private void activate() {
    // create a new app pane when it would not be active already
    boolean initGUI = false;
    // An existing pane, such as one handed in through setApplicationPane, is reused, and then the
    // GUI is not set up again.
    if (applicationPane == null) {
      applicationPane = fLucyEnv.getApplicationPaneFactory().createApplicationPane( appPaneType, new ThreeDViewPaneOwner() );
      initGUI = true; // initialize GUI now
    }

    applicationPane.setDisposable( false );
    // The last argument is true only while the add-on's model has not been initialized yet.
    g4jAddOn.activateAddOn( applicationPane, fLucyEnv, initGUI, null, !ModelServiceLocator.getModel( g4jAddOn ).isInitialized() );
    fireActiveChange( true );
  }

  // called when the apppane has been cleared from the ThreeDViewPaneOwner
  void deactivate() {
    applicationPane = null;
    g4jAddOn.deactivate();
    fireActiveChange( false );
  }

  private void fireActiveChange( boolean aActive ) {
    boolean oldValue = active;
    active = aActive;
    firePropertyChange( "active", oldValue ? Boolean.TRUE : Boolean.FALSE, active ? Boolean.TRUE : Boolean.FALSE );
  }

  /**
   * Reports active when a pane is given and inactive for null, without activating or deactivating
   * the add-on.
   */
  void setApplicationPane( ILcyApplicationPane aPane ) {
    applicationPane = aPane;
    if ( applicationPane != null ) {
      fireActiveChange( true );
    } else {
      fireActiveChange( false );
    }
  }

  public ILcyApplicationPane getApplicationPane() {
    return applicationPane;
  }

  /**
   * Locks the outer instance so deactivate can't interleave with setActive or isActive.
   */
  private class ThreeDViewPaneOwner implements ILcyApplicationPaneOwner {
    @Override
    public void applicationPaneDisposing( EventObject aEvent ) {
      synchronized ( ThreeDViewActivator.this ) {
        deactivate();
      }
    }
  }
}
