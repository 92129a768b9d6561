package com.luciad.internal.format.C;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.util.logging.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;

/**
 * Utility class to read the code page information from CPG files.
 */
public final class CodePageReader {

  private CodePageReader() {
  }

  /**
   * Reads the contents of the a CPG file that contains information about the shape file's code page and converts the
   * information to a {@link java.nio.charset.Charset} that can be used to interpreted the shape file's contents.
   *
   * @param aFactory  The input stream factory for opening the CPG file.
   * @param aFileName The file name to obtain an input stream for.
   * @param aLogger   The logger used to log warnings in case of problems.
   *
   * @return The {@link java.nio.charset.Charset} to use for the shape file.
   */
  public static Charset readCharset(ILcdInputStreamFactory aFactory, String aFileName, Logger aLogger) {
    return readCharset(aFactory, aFileName, aLogger, null);
  }

  /**
   * Reads the contents of the a CPG file that contains information about the shape file's code page and converts the
   * information to a {@link java.nio.charset.Charset} that can be used to interpreted the shape file's contents.
   *
   * @param aFactory     The input stream factory for opening the CPG file.
   * @param aFileName    The file name to obtain an input stream for.
   * @param aLogger      The logger used to log warnings in case of problems.
   * @param aDefaultView The default shape file {@link java.nio.charset.Charset} to return if no valid value could be
   *                     constructed.
   *
   * @return The {@link java.nio.charset.Charset} to use for the shape file.
   */
  public static Charset readCharset(ILcdInputStreamFactory aFactory, String aFileName, Logger aLogger, Charset aDefaultView) {
    // A failure to open or close the stream falls through silently to the default; only read and
    // parse problems are logged.
    try (InputStream stream = aFactory.createInputStream(aFileName)) {
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
        String readString = reader.readLine();
        // An empty file is treated as a read failure so it is logged and the default is returned.
        if (readString == null) {
          throw new IOException();
        }

        readString = readString.trim();

        // A prefixed entry such as "ANSI 1252" keeps only the number, "1252"; EUC, BIG5 and SJIS
        // prefixes map to a fixed charset name regardless of what follows.
        int spaceIndex = readString.indexOf(" ");
        if (spaceIndex >= 0) {
          String prefix = readString.substring(0, spaceIndex);
          if (prefix.equalsIgnoreCase("ANSI") || prefix.equalsIgnoreCase("OEM") || prefix.equalsIgnoreCase("ISO")) {
            readString = readString.substring(spaceIndex + 1);
          } else if (prefix.equalsIgnoreCase("EUC")) {
            readString = "EUC-JP";
          } else if (prefix.equalsIgnoreCase("BIG5")) {
            readString = "Big5";
          } else if (prefix.equalsIgnoreCase("SJIS")) {
            readString = "sjis";
          }
        }

        // Tries the value as is, then with common code page prefixes; with "1252" this tries
        // "1252", "cp1252", "CP1252", "windows-1252" and so on, returning the first name Java
        // accepts.
        for (String aCodePagePrefix : new String[]{"", "cp", "CP", "windows-", "ibm", "ibm-", "x-windows-"}) {
          try {
            return Charset.forName(aCodePagePrefix + readString);
          } catch (IllegalCharsetNameException | UnsupportedCharsetException ignore) {
          }
        }

        // Last attempt splits off the final character, so "88591" becomes "ISO-8859-1". A value
        // shorter than one character is reported as unsupported like any other.
        try {
          return Charset.forName("ISO-" + readString.substring(0, readString.length() - 1) + "-" +
                                 readString.substring(readString.length() - 1));
        } catch (IllegalCharsetNameException | UnsupportedCharsetException | StringIndexOutOfBoundsException e) {
          aLogger.warn(String.format("Problem with the parsing of CPG file [%s]: Unsupported code page [%s]", aFileName, readString));
        }
      } catch (IOException e) {
        aLogger.warn(String.format("Problem with the parsing of CPG file [%s]", aFileName), e);
      }
    } catch (IOException ignore) {
      // Nothing to do here
    }
    // Null when the two-argument overload was used and no charset could be resolved.
    return aDefaultView;
  }
}
