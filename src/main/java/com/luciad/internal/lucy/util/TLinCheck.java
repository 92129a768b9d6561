/*
 * Static add-on checks for a Lucy environment. Two checks throw TLinDependencyNotFoundException
 * depending on whether an add-on reference is null. A third tests whether an add-on of the same
 * class is registered. That test runs at once, and if it fails while the environment is still
 * initializing, a one-shot listener reruns it when INITIALIZED arrives.
 */
package com.luciad.internal.lucy.util;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.ILcyLucyEnvListener;
import com.luciad.lucy.TLcyLucyEnvEvent;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.util.TLcyVetoException;
import com.luciad.util.ILcdFunction;

/**
 * Internal class for checking parameter pre-conditions.
 */
public class TLinCheck extends com.luciad.internal.util.TLinCheck {

  private TLinCheck() {
  }

  public static void checkAddOnNotNull( ALcyAddOn aToCheck, String aMessage ) {
    if ( aToCheck == null ) {
      throw new TLinDependencyNotFoundException( aMessage );
    }
  }

  public static void checkAddOnIsNull( ALcyAddOn aToCheck, String aMessage ) {
    if ( aToCheck != null ) {
      throw new TLinDependencyNotFoundException( aMessage );
    }
  }

  public static void checkAddOnIsLoaded( final ALcyAddOn aAddOnToCheck, final String aMessage, ILcyLucyEnv aLucyEnv ) {
    checkWhenLucyIsInitialized( aLucyEnv, new ILcdFunction() {
      @Override
      public boolean applyOn( Object aObject ) throws IllegalArgumentException {
        // Matches by the exact runtime class, so aAddOnToCheck must not be null, and any
        // registered instance of that class passes.
        return ( ( ILcyLucyEnv ) aObject ).retrieveAddOnByClass( aAddOnToCheck.getClass() ) != null;
      }
    }, aMessage );
  }

  public static void checkWhenLucyIsInitialized( ILcyLucyEnv aLucyEnv, final ILcdFunction aFunction, final String aMessage ) {

    if ( !aFunction.applyOn( aLucyEnv ) ) {
      // STATE_INITIALIZING: the Lucy back-end is not initialized yet, so the check is postponed
      if ( aLucyEnv.getLucyEnvState() != ILcyLucyEnv.STATE_INITIALIZING ) {
        throw new RuntimeException(aMessage);
      } else {
        aLucyEnv.addLucyEnvListener( new ILcyLucyEnvListener() {
          @Override
          public void lucyEnvStatusChanged( TLcyLucyEnvEvent aEvent ) throws TLcyVetoException {
            if ( aEvent.getID() == TLcyLucyEnvEvent.INITIALIZED ) {
              // The listener is removed before the recheck, so it runs once even if the recheck
              // throws.
              aEvent.getLucyEnv().removeLucyEnvListener( this );
              // The recheck uses the captured aLucyEnv, not the event's environment, and a failure
              // is thrown inside the listener callback, not to the original caller.
              if ( !aFunction.applyOn( aLucyEnv ) ) {
                throw new RuntimeException(aMessage);
              }
            }
          }
        } );
      }
    }
  }
}
