/*
 * Serializes a model reference to text: TLcdModelReferenceEncoder writes it through an output
 * stream factory into an in-memory buffer, and the collected bytes come back as a Base64 string.
 * The shared encoder is given a new factory, and with it a new buffer, on every call before save
 * runs.
 */
package com.luciad.internal.fusion.core.util;

import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceFormatter;
import com.luciad.reference.TLcdModelReferenceEncoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.codec.binary.Base64;

/**
 * Simple {@link ILcdModelReferenceFormatter} that encodes the model reference, using the
 * {@link com.luciad.reference.TLcdModelReferenceEncoder} and formats it as a Base-64 string.
 */
public class EncodedReferenceFormatter implements ILcdModelReferenceFormatter {
  private final TLcdModelReferenceEncoder encoder = new TLcdModelReferenceEncoder();

  @Override
  public String formatModelReference(ILcdModelReference aToFormat) {
    ByteArrayOutputFactory outputStreamFactory = new ByteArrayOutputFactory();
    encoder.setOutputStreamFactory(outputStreamFactory);
    try {
      // The empty target name is never read, because the factory hands out its single buffer for
      // any target.
      encoder.save(aToFormat, "");
    } catch (IOException e) {
      throw new IllegalArgumentException("Illegal reference: " + aToFormat, e);
    }

    return outputStreamFactory.getEncoding();
  }

  private static class ByteArrayOutputFactory implements ILcdOutputStreamFactory {
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    @Override
    public OutputStream createOutputStream(String aIgnoredTarget) throws IOException {
      // Every request yields the same buffer, so all streams the encoder opens append to one byte
      // sequence. Closing a ByteArrayOutputStream leaves its bytes readable.
      return buffer;
    }

    private String getEncoding() {
      return new String(Base64.encodeBase64(buffer.toByteArray()));
    }

  }
}
