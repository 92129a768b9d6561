/*
 * Provides one shared ContainerListener whose callbacks all do nothing, for callers that must pass
 * a listener but have nothing to record.
 */
package com.luciad.internal.fusion.tilestore.coverage;

public class NoOpTileStoreCallback implements ContainerListener {
  
  private NoOpTileStoreCallback(){}
  
  /**
   * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialization
   * runs that exactly once even under concurrent calls.
   */
  private static final class Holder{
    private static final NoOpTileStoreCallback INSTANCE = new NoOpTileStoreCallback();
  }
  
  @Override
  public void synced() {
  }

  @Override
  public void put() {
  }

  @Override
  public void opened() {
  }

  @Override
  public void got() {
  }

  @Override
  public void deleted() {
  }

  @Override
  public void closed() {
  }

  @Override
  public void fileLengthAfterOpening(long aLength) {
  }

  @Override
  public void fileLengthBeforeClosing(long aLength) {
  }
  
  public static NoOpTileStoreCallback getInstance(){
    return Holder.INSTANCE;
  }

}
