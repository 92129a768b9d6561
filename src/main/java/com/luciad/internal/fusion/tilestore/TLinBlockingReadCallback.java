package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ILfnReadCallback;
import com.luciad.internal.fusion.util.TLinBlockingCallback;

/**
 * Simple blocking read callback which can be used in
 * a synchronous call. It also keeps the content length and
 * modification time passed to {@link #found(long, long)}.
 *
 */
public class TLinBlockingReadCallback extends TLinBlockingCallback<ALfnTileStore.ReadResult> implements ILfnReadCallback {

  /**
   * Both values stay -1 until found is called, which tells "not found" apart from a found entry
   * with zero length.
   */
  private long contentLength = -1L;
  private long modificationTime = -1L;

  @Override
  public void found(long aContentLength, long aModificationTime) {
    contentLength = aContentLength;
    modificationTime = aModificationTime;
  }

  public long getContentLength() {
    return contentLength;
  }

  public long getModificationTime() {
    return modificationTime;
  }

}
