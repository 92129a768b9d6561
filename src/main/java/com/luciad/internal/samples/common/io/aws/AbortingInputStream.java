package com.luciad.internal.samples.common.io.aws;

import java.io.FilterInputStream;
import java.io.IOException;

import software.amazon.awssdk.core.ResponseInputStream;
import software.amazon.awssdk.services.s3.model.GetObjectResponse;

/**
 * Similar to {@link ResponseInputStream} but with a different {@link #close()} method.
 * <p>
 * {@link AbortingInputStream#close()} <i>aborts</i> the request instead of <i>consuming</i> the request.
 * Consumption requires reading the unread contents in the stream, but if the stream doesn't represent the entire file this triggers downloading data that isn't strictly necessary.
 * </p><p>
 * When {@link ResponseInputStream#abort()} is called, the data in the returned InputStream is not guaranteed to be usable.
 * </p>
 */
class AbortingInputStream extends FilterInputStream {

  /**
   * Kept so S3Streams can reach the response metadata behind the filter.
   */
  final ResponseInputStream<GetObjectResponse> response;

  public AbortingInputStream(ResponseInputStream<GetObjectResponse> response) {
    super(response);
    this.response = response;
  }

  @Override
  public void close() throws IOException {
    // Only aborts, and super.close is never called, so the unread remainder of the object is not
    // downloaded. The stream must not be read after this.
    response.abort();
  }
}
