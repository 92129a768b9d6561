package com.luciad.lucy;

import com.luciad.lucy.util.TLcyVetoException;

import java.util.EventListener;
import java.util.function.Consumer;

/**
 * Interface of an event listener that is notified of changes in the state of the
 * {@link ILcyLucyEnv}.
 */
public interface ILcyLucyEnvListener extends EventListener {

  /**
   * Method triggered at every change in Lucy's life cycle.
   *
   * @param aLucyEnvEvent the event describing the change
   *
   * @throws TLcyVetoException when the state change should not happen
   */
  void lucyEnvStatusChanged( TLcyLucyEnvEvent aLucyEnvEvent ) throws TLcyVetoException;

  /**
   * Returns a listener that passes the Lucy environment to the given consumer once, when it is initialized,
   * and then removes itself.
   *
   * @param aLucyEnvConsumer Consumer of the {@link ILcyLucyEnv} instance when initialized.
   *
   * @return An ILcyLucyEnvListener instance.
   */
  static ILcyLucyEnvListener onceWhenInitialized( Consumer<ILcyLucyEnv> aLucyEnvConsumer ) {
    // The listener is an anonymous class rather than a lambda, because the body has to pass "this"
    // to removeLucyEnvListener, and in a lambda "this" would not be the listener.
    return new ILcyLucyEnvListener() {
      // The event ID is compared against the ILcyLucyEnv STATE constants, so events with any other
      // ID are ignored and the listener stays registered.
      @Override
      public void lucyEnvStatusChanged( TLcyLucyEnvEvent aEvent ) throws TLcyVetoException {
        // The listener stays registered until the environment reports STATE_INITIALIZED.
        if ( aEvent.getID() == ILcyLucyEnv.STATE_INITIALIZED ) {
          // The consumer runs before the listener removes itself, so if the consumer throws, the
          // listener is never removed.
          aLucyEnvConsumer.accept( aEvent.getLucyEnv() );
          // Removing itself is what limits the consumer to a single call; the listener is removed
          // from the environment carried in the event, which may differ from the one it was added
          // to.
          aEvent.getLucyEnv().removeLucyEnvListener( this );
        }
      }
    };
  }

  /**
   * Returns a listener that passes the Lucy environment to the given consumer once, when it is closed,
   * and then removes itself.
   *
   * @param aLucyEnvConsumer Consumer of the {@link ILcyLucyEnv} instance when closed.
   *
   * @return An ILcyLucyEnvListener instance.
   */
  static ILcyLucyEnvListener onceWhenClosed( Consumer<ILcyLucyEnv> aLucyEnvConsumer ) {
    // This is an anonymous class for the same reason as in onceWhenInitialized, so that "this" can
    // be passed to removeLucyEnvListener.
    return new ILcyLucyEnvListener() {
      // Only an event whose ID equals STATE_CLOSED triggers the consumer; STATE_CLOSING and the
      // disposal states do not.
      @Override
      public void lucyEnvStatusChanged( TLcyLucyEnvEvent aEvent ) throws TLcyVetoException {
        // The listener stays registered until the environment reports STATE_CLOSED.
        if ( aEvent.getID() == ILcyLucyEnv.STATE_CLOSED ) {
          // The consumer runs before the listener removes itself, so an exception from the
          // consumer leaves the listener registered.
          aLucyEnvConsumer.accept( aEvent.getLucyEnv() );
          // Removing itself is what limits the consumer to a single call.
          aEvent.getLucyEnv().removeLucyEnvListener( this );
        }
      }
    };
  }


}
