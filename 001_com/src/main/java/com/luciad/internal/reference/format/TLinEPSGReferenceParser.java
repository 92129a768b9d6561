package com.luciad.internal.reference.format;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.io.TLcdIOUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;

/**
 * Parser for EPSG references.
 */
public class TLinEPSGReferenceParser {

  /**
   * The wrapped WKT parser
   */
  private TLinWKTReferenceParser wktParser;

  /**
   * Creates a new EPSG reference parser.
   */
  public TLinEPSGReferenceParser() {
    this.wktParser = new TLinWKTReferenceParser();
  }

  /**
   * Parses an EPSG geodetic datum code, such as EPSG:6326.
   *
   * @param aEPSGCode the EPSG code of the geodetic datum.
   *
   * @return the parsed {@link ILcdGeodeticDatum}
   *
   * @throws ParseException when {@code aEPSGCode} cannot be parsed correctly
   */
  public ILcdGeodeticDatum parseGeodeticDatum(String aEPSGCode) throws ParseException {
    try {
      String line = findEpsgLine(aEPSGCode, "epsg/epsg_datum.txt");
      return wktParser.parseGeodeticDatum(line);
    } catch (IOException io_exception) {
      // IO failures, including an unknown code, are reported as a ParseException with offset -1
      // and the IO exception as cause.
      throw (ParseException) new ParseException(io_exception.getMessage(), -1).initCause(io_exception);
    }
  }

  private String findEpsgLine(String aEPSGCode, String aPath) throws IOException {
    TLcdIOUtil io_util = new TLcdIOUtil();
    io_util.setSourceName(aPath);
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(io_util.retrieveInputStream()))) {
      // The code is upper-cased and given the "EPSG:" prefix when absent, so "6326" and
      // "epsg:6326" both match "EPSG:6326".
      String epsg_code = aEPSGCode.toUpperCase();
      if (!epsg_code.startsWith("EPSG:")) {
        epsg_code = "EPSG:" + epsg_code;
      }

      //and now search for the corresponding WKT entry in the EPSG file
      for (String line = reader.readLine(); line != null; line = reader.readLine()) {
        // startsWith also matches longer codes sharing the prefix, so the first such line in file
        // order wins.
        if (line.startsWith(epsg_code)) {
          //this line starts with the matching EPSG code, so we return the contents of the next line.
          return reader.readLine();
        }
      }
      //we found nothing. So this is an illegal EPSG code
      throw new IOException("Unknown EPSG code [" + epsg_code + "]");
    }
  }
}
