/*
 * Turns the first line of a .cpg file into a Charset and returns null on every failure, so callers
 * can fall back to another encoding; the four-argument form replaces that null with a given
 * default. Opening the file is separated from reading it, so a missing file is logged only at
 * debug level while an unreadable file or an unknown name is logged as a warning.
 */
package com.luciad.internal.format.shp;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.util.logging.ILcdLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Reads the character set of a DBF file from its .cpg file, which holds the charset name as text
 * (the shape encoder writes it in UTF-8).
 */
public final class TLinCPGDecoder {

  private TLinCPGDecoder() {
  }

  /**
   * Returns the character set named in the given .cpg file, or <code>null</code> when the file
   * cannot be opened, is empty, or names no character set that this Java runtime supports.
   *
   * @param aInputStreamFactory the factory that opens the file
   * @param aCPGFileName        the name of the .cpg file
   * @param aLogger             the logger that hears about an unreadable file or an unknown name
   * @return the character set, or <code>null</code>
   */
  public static Charset decodeCharset(ILcdInputStreamFactory aInputStreamFactory, String aCPGFileName, ILcdLogger aLogger) {
    InputStream inputStream;
    try {
      inputStream = aInputStreamFactory.createInputStream(aCPGFileName);
    } catch (IOException e) {
      // Most DBF files come without a .cpg file; the caller then falls back to the language byte.
      if (aLogger.isDebugEnabled()) {
        aLogger.debug("No code page file [" + aCPGFileName + "]: " + e.getMessage());
      }
      return null;
    }
    // The try-with-resources closes the stream opened above, whether reading succeeds or fails.
    // Reading as UTF-8 also reads plain ASCII names unchanged.
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
      String line = reader.readLine();
      // Only the first line counts, and it is trimmed, so " UTF-8 " followed by a newline gives
      // "UTF-8". An empty file, or a first line of blanks only, yields null without a warning.
      String name = line == null ? "" : line.trim();
      if (name.isEmpty()) {
        return null;
      }
      try {
        // Charset.forName also accepts the aliases the runtime registers, so a name such as "utf8"
        // gives UTF-8.
        return Charset.forName(name);
      } catch (IllegalArgumentException e) {
        // IllegalCharsetNameException and UnsupportedCharsetException both extend it.
        aLogger.warn("Unsupported character set [" + name + "] in " + aCPGFileName);
        return null;
      }
    } catch (IOException e) {
      aLogger.warn("Cannot read code page file [" + aCPGFileName + "]: " + e.getMessage());
      return null;
    }
  }
  /**
   * As {@link #decodeCharset(ILcdInputStreamFactory, String, ILcdLogger)}, with the character set to use when the
   * .cpg file names none.
   */
  public static Charset decodeCharset(ILcdInputStreamFactory aInputStreamFactory, String aCPGFileName, ILcdLogger aLogger, Charset aDefault) {
    Charset charset = decodeCharset(aInputStreamFactory, aCPGFileName, aLogger);
    // A null result, whatever failure caused it, selects aDefault; if aDefault is itself null,
    // this behaves like the three-argument form.
    return charset != null ? charset : aDefault;
  }
}
