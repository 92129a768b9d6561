package com.luciad.internal.lucy.gui;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;

/**
 * A plug-in that has a {@link #setActive(boolean) on, off} switch.
 */
public class ActiveMapPlugin {

  // the currently active map component
  private ILcyMapComponent mapComponent;

  // if the plug-in is active
  private boolean active = false;

  private ActiveMapComponentListener listener = new ActiveMapComponentListener( this );

  // the lucy environment this plug-in is a part of.
  private ILcyLucyEnv lucyEnv;

  /**
   * Called when the plug-in gets plugged into its application.
   *
   * @param aLucyEnv The main lucy environment for all plug-ins.
   */
  public void plugInto( ILcyLucyEnv aLucyEnv ) {
    // If setActive(true) ran before plugging in, attachment was skipped for lack of an environment
    // and happens here.
    lucyEnv = aLucyEnv;

    if ( active ) {
      attachListener();
    }
  }

  /**
   * Called when the plug-in gets unplugged from its application. Deactivates this plug-in.
   *
   * @param aLucyEnv The main lucy environment for all plug-ins, no longer valid.
   */
  public void unplugFrom( ILcyLucyEnv aLucyEnv ) {
    // Deactivation runs while the environment is still set so the listener can be removed from its
    // map layers.
    setActive( false );
    lucyEnv = null;
  }

  /**
   * Getter for Lucy Env.
   *
   * @return lucyEnv.
   */
  public ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }

  /**
   * Returns the currently active map component.
   *
   * @return the currently active map component.
   */
  public ILcyMapComponent getMapComponent() {
    return mapComponent;
  }

  /**
   * Activates or deactivates this plug-in.
   *
   * @param aActive if true this plug-in is activated, otherwise deactivated.
   */
  public void setActive( boolean aActive ) {
    // Only a real state change acts, so listeners are never attached twice.
    if ( active != aActive ) {
      // Detaching happens before the flag flips and attaching after.
      if ( !aActive ) {
        detachListener();
      }

      active = aActive;

      if ( active ) {
        attachListener();
      }
    }
  }

  /**
   * Checks if this plug-in is active.
   *
   * @return true if this plug-in is active.
   */
  public boolean isActive() {
    return active;
  }

  protected void setMapComponent( ILcyMapComponent aMapComponent ) {
    mapComponent = aMapComponent;
  }

  private void attachListener() {
    if ( lucyEnv != null ) {
      ILcyMapManager mls = lucyEnv.getMapManager();
      mls.addPropertyChangeListener( listener );
      // Picks up the current map component right away instead of waiting for the next change
      // event.
      setMapComponent( mls.getMapComponent() );
    }
  }

  private void detachListener() {
    if ( lucyEnv != null ) {
      ILcyMapManager mls = lucyEnv.getMapManager();
      mls.removePropertyChangeListener( listener );
      setMapComponent( null );
    }
  }
}
