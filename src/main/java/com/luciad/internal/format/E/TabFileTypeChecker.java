/*
 * Decides whether a TAB file is raster or vector by reading it as text. It reads until the first
 * logical line that starts with "type", ignoring case, and checks whether the rest of that line
 * contains "raster". Both public checks share matchesType and differ only in the kind they expect.
 * A file with no such line counts as vector. Any IOException, including a file that ends in the
 * middle of a continued line, makes both checks return false.
 */
package com.luciad.internal.format.E;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.util.logging.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class TabFileTypeChecker {

  public static boolean isRasterTabFile(String aFileName, ILcdInputStreamFactory aInputStreamFactory, Logger aLogger) {
    return matchesType(aFileName, true, aInputStreamFactory, aLogger);
  }

  public static boolean isVectorTabFile(String aFileName, ILcdInputStreamFactory aInputStreamFactory, Logger aLogger) {
    return matchesType(aFileName, false, aInputStreamFactory, aLogger);
  }

  private static boolean matchesType(String aFileName, boolean aRasterExpected, ILcdInputStreamFactory aInputStreamFactory, Logger aLogger) {
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(aInputStreamFactory.createInputStream(aFileName)))) {
      // An empty type value, which is what a file with no type line gives, contains no "raster",
      // so the file is treated as vector.
      boolean isRaster = readTypeValue(reader).toLowerCase().contains("raster");
      if (aRasterExpected && !isRaster) {
        return false;
      } else if (!aRasterExpected && isRaster) {
        return false;
      }
    } catch (IOException e) {
      aLogger.debug(e.getMessage());
      return false;
    }
    return true;
  }

  private static String readTypeValue(BufferedReader aReader) throws IOException {
    String keyword = "type";
    do {
      String currentLine = aReader.readLine();
      if (currentLine == null) {
        return "";
      }
      String lineToUse = currentLine.trim();
      // Handle continuation lines
      while (lineToUse.endsWith(",")) {
        currentLine = aReader.readLine();
        if (currentLine == null) {
          throw new IOException("Unexpected end of file in TAB file");
        }
        lineToUse += currentLine.trim();
      }
      // Only the start of the line is compared, so any line beginning with "type" in any case
      // matches. Whatever follows those four characters, trimmed, is returned.
      if (lineToUse.length() >= keyword.length() &&
          lineToUse.substring(0, keyword.length()).equalsIgnoreCase(keyword)) {
        return lineToUse.substring(keyword.length()).trim();
      }
    } while (true);
  }

}
