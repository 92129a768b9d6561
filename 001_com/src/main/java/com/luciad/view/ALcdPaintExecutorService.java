package com.luciad.view;

/**
 * Executes tasks on a paint thread.
 */
public abstract class ALcdPaintExecutorService {

  /**
   * Static, so a single counter is shared by all executor service instances rather than kept per
   * instance.
   */
  private static int paintCounter = 0;

  /**
   * Returns true if the currently running thread is the paint thread.
   *
   * @return {@code true} if the currently running thread is the paint thread, {@code false} otherwise.
   */
  public abstract boolean isCurrentThread();
  
  /**
   * Invokes and waits for the given Runnable to execute on the paint thread.
   *
   * @param aTask an Runnable that will be executed on the paint thread.
   */
  public abstract void invokeAndWait(Runnable aTask);

  /**
   * Invokes asynchronously for the given Runnable to execute on the paint thread
   *
   * @param aTask an Runnable that will be executed on the paint thread.
   */
  public abstract void invokeLater(final Runnable aTask);

}
