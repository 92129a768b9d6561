/*
 * Provides one shared delete-tile handler whose deleted and notFound notices do nothing, while
 * failure handling comes from its base class.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.ILfnDeleteTileHandler;

/**
 *
 * A no-operation ILfnDeleteTileHandler implementation.
 *
 * This class is thread safe.
 */
public class TLinNullDeleteTileHandler extends ALinServiceFailureHandler implements ILfnDeleteTileHandler {

  /**
   * The instance is created lazily on the first getInstance call, and class initialization makes
   * that creation happen once across threads.
   */
  private static final class Holder {
    private static final TLinNullDeleteTileHandler INSTANCE = new TLinNullDeleteTileHandler();
  }

  public void deleted(long aTransactionManagementId, long aSequentialTransactionId, long aHighestCommittedTransactionId) {
  }

  public void notFound() {
  }

  public static ILfnDeleteTileHandler getInstance() {
    return Holder.INSTANCE;
  }
}
