/*
 * Sits between a delegate's writeTile and the caller's ProgressListener2. Progress and failures
 * pass straight through, but a successful result is first checked against a message digest fed by
 * the written bytes.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.tilestore.GetResult;
import com.luciad.fusion.tilestore.ProgressListener2;
import com.luciad.internal.fusion.util.ILinTileMessageDigest;

import java.nio.ByteBuffer;

class DecompressingCallback implements ProgressListener2 {

  private final ProgressListener2 delegate;
  private final ILinTileMessageDigest byteFilter;
  private final ByteBuffer filteredBuffer;
  private final ByteBuffer outputBuffer;
  final CompressedCoverageStore owner;

  DecompressingCallback(CompressedCoverageStore owner, ProgressListener2 delegate, ILinTileMessageDigest compressOutput, ByteBuffer compressInput, ByteBuffer buffer) {
    this.owner = owner;
    this.delegate = delegate;
    this.byteFilter = compressOutput;
    this.filteredBuffer = compressInput;
    this.outputBuffer = buffer;
  }

  @Override
  public void onProgress(long totalBytesTransferred, long fileSize) {
    delegate.onProgress(totalBytesTransferred, fileSize);
  }

  @Override
  public void onFailure(Throwable failure) {
    delegate.onFailure(failure);
  }

  /**
   * NOT_FOUND and NOT_MODIFIED are forwarded as received; only FOUND is compared, and in that case
   * the caller gets GetResult.FOUND_RESULT rather than the delegate's own result object.
   */
  public void handleResult(GetResult result) {
    switch (result.getStatus()) {
    case NOT_FOUND:
    case NOT_MODIFIED:
      delegate.onSuccess(result);
      break;
    case FOUND:
      // Compare the received bytes with the filter output to detect changed content
      filteredBuffer.flip();
      ByteBuffer compared = ByteBuffer.wrap(byteFilter.digest());
      // ByteBuffer.equals compares only the remaining bytes, so after the flip a 4-byte digest
      // matches only when the delegate wrote exactly those 4 bytes; 3 written bytes never match.
      boolean same = filteredBuffer.equals(compared);
      if (!same && delegate instanceof ContentChangeListener) {
        ((ContentChangeListener) delegate).onContentChanged();
      }
      if (outputBuffer != null) {
        // Runs after the comparison because put drains filteredBuffer; the caller's buffer needs
        // room for those bytes, or ByteBuffer.put throws BufferOverflowException.
        outputBuffer.put(filteredBuffer);
      }
      // With verifyContent set, a mismatch is reported to the delegate as a failure.
      if (same || !owner.verifyContent) {
        delegate.onSuccess(GetResult.FOUND_RESULT);
      } else {
        delegate.onFailure(new IllegalStateException("Received content does not match the digest"));
      }
      break;
    }
  }


  @Override
  public void onSuccess(Object result) {
    handleResult((GetResult) result);
  }
}
