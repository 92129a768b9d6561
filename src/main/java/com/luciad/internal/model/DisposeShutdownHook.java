package com.luciad.internal.model;

import com.luciad.util.ILcdDisposable;

import java.lang.ref.WeakReference;

/**
 * Hook which will call dispose on an ILcdDisposable when the VM is shutting down.
 */
public class DisposeShutdownHook implements Runnable {

  /**
   * A weak reference, so the hook alone never keeps the thing reachable. If it is collected before
   * shutdown, nothing is disposed.
   */
  private final WeakReference<ILcdDisposable> sThingRef;

  /**
   * Constructs a new hook which will help dispose the given thing.
   */
  private DisposeShutdownHook( ILcdDisposable aThing ) {
    sThingRef = new WeakReference<ILcdDisposable>( aThing );
  }

  /*
   * Installs a shutdown hook, which disposes the given thing when the VM is shutting down.
   * The returned object should be used to uninstall the hook.
   */
  public static Object installHook( ILcdDisposable aThing ) {
    Thread hook = null;
    hook = new Thread( new DisposeShutdownHook( aThing ) );
    Runtime.getRuntime().addShutdownHook( hook );
    // Returned as Object; pass it unchanged to uninstallHook.
    return hook;
  }

  /**
   * Uninstalls the given hook, as returned by installHook.
   */
  public static void uninstallHook( Object aHook ) {
    // Every failure is swallowed: a non-Thread argument, an unregistered hook, or removal during
    // shutdown all end silently.
    try {
      Runtime.getRuntime().removeShutdownHook( ( Thread ) aHook );
    }
    catch ( Exception e ) {
    }
  }

  /**
   * Called by the VM when the VM is shutting down.
   * Disposes the thing this hook is handling.
   */
  @Override
  public void run() {
    ILcdDisposable thing = sThingRef.get();
    // Null when the thing was already garbage collected.
    if ( thing != null ) {
      thing.dispose();
    }
  }
}
