/*
 * Registers a JVM shutdown hook that disposes a Disposable when the JVM exits, if that object is
 * still reachable then.
 */
package com.luciad.internal.model;

import com.luciad.util.Disposable;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shutdown hook using a weak reference to the disposable.
 */
public class ShutdownDisposeHook implements Runnable {

  /**
   * Held weakly so that registering a hook does not by itself keep the disposable alive.
   */
  private final WeakReference<Disposable> target;
  private static final AtomicInteger hookCounter = new AtomicInteger();

  private ShutdownDisposeHook( Disposable aDisposable ) {
    this.target = new WeakReference<>( aDisposable );
  }

  public static Object register( Disposable aDisposable ) {
    // The counter gives each hook thread a distinct name suffix.
    Thread hookThread = new Thread( new ShutdownDisposeHook( aDisposable ), "TLinWeakDisposeOnShutdownHookThread" + hookCounter.getAndIncrement() );
    Runtime.getRuntime().addShutdownHook( hookThread );
    // The thread is returned as an opaque handle that unregister needs.
    return hookThread;
  }

  public static void unregister( Object hook ) {
    try {
      // removeShutdownHook throws once shutdown has begun. Any such exception is swallowed.
      Runtime.getRuntime().removeShutdownHook( (Thread) hook );
    } catch ( Exception ignore ) {
      // failures to remove the hook are ignored
    }
  }


  @Override
  public void run() {
    Disposable disposable = target.get();
    // The reference is null if the disposable was already collected, and then nothing is disposed.
    if ( disposable != null ) {
      disposable.dispose();
    }
  }


}
