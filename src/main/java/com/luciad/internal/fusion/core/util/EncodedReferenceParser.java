/*
 * Rebuilds a model reference from a Base64 string. The string is decoded to bytes up front, and
 * TLcdModelReferenceDecoder then reads those bytes through an input stream factory. The shared
 * decoder is given a fresh factory on every call, and its failures surface as ParseException.
 */
package com.luciad.internal.fusion.core.util;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceParser;
import com.luciad.reference.TLcdModelReferenceDecoder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;

import org.apache.commons.codec.binary.Base64;

/**
 * Simple {@link ILcdModelReferenceParser} that attempts to parse a Base-64 encoded model reference string using the
 * {@link com.luciad.reference.TLcdModelReferenceDecoder}.
 */
public class EncodedReferenceParser implements ILcdModelReferenceParser {

  private final TLcdModelReferenceDecoder decoder = new TLcdModelReferenceDecoder();

  @Override
  public ILcdModelReference parseModelReference(String aToParse) throws ParseException {
    ILcdInputStreamFactory inputStreamFactory = new ByteArrayInputFactory(aToParse);
    decoder.setInputStreamFactory(inputStreamFactory);
    try {
      return decoder.decodeModelReference("");
    } catch (IllegalArgumentException | IOException e) {
      // The error offset is always 0 and the message is the whole input; the caught exception is
      // not attached.
      throw new ParseException(aToParse, 0);
    }
  }

  private static class ByteArrayInputFactory implements ILcdInputStreamFactory {

    private final byte[] bytes;

    private ByteArrayInputFactory(String aEncoding) throws ParseException {
      // Decoding happens here, before the try in parseModelReference, so a null string fails with
      // NullPointerException rather than ParseException.
      bytes = Base64.decodeBase64(aEncoding.getBytes());
    }

    @Override
    public InputStream createInputStream(String aIgnoredSource) throws IOException {
      // A new stream per request lets the decoder read the bytes from the start each time.
      return new ByteArrayInputStream(bytes);
    }
  }
}
