/*
 * Opens the cell's sources for the decoder thread through that thread's own stream factory. When a
 * source comes back as an error-collecting stream, it is unwrapped so the reader gets the plain
 * stream. The errors that stream had gathered are moved into the thread's decodingErrors list,
 * which decode later attaches to the model descriptor.
 */
package com.luciad.format.s57;

import com.luciad.internal.format.s57.ErrorCollectingInputStream;
import com.luciad.io.ILcdInputStreamFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * A factory for input streams that unpacks the lower level ErrorCollectingInputStreams if it needs to
 * open them.
 *
 */
class TLcdS57ModelDecoderThread$InputStreamFactory implements ILcdInputStreamFactory {
  final TLcdS57ModelDecoderThread decoderThread;

  TLcdS57ModelDecoderThread$InputStreamFactory(TLcdS57ModelDecoderThread tLcdS57ModelDecoderThread) {
    this.decoderThread = tLcdS57ModelDecoderThread;
  }

  @Override
  public InputStream createInputStream(String sourceName) throws IOException {
    InputStream inputStream = decoderThread.inputStreamFactory.createInputStream(sourceName);
    if (!(inputStream instanceof ErrorCollectingInputStream)) {
      return inputStream;
    }
    ErrorCollectingInputStream ecInputStream = (ErrorCollectingInputStream) inputStream;
    // The exceptions are copied at the moment the stream is opened, so only those recorded by then
    // reach the list.
    decoderThread.decodingErrors.addAll(ecInputStream.getExceptions());
    return ecInputStream.getWrappedStream();
  }
}
