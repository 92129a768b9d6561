/*
 * Reads an OSGB JSON properties file with Jackson and extracts the origin and the list of root
 * tile files. If either is missing or malformed, the whole read fails with an IOException. The
 * constructor parses the tree once, then hands the "origin" and "nodeList" nodes to two static
 * parsers, each of which either returns a value or throws. The results are stored and returned by
 * the getters as they are.
 */
package com.luciad.format.tiled3d.osgb;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.luciad.io.ILcdInputStreamFactory;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Interprets an OSGB JSON properties file.
 * <p>
 * At the moment, it looks for a simple "origin" field and list of files from that JSON file.
 * <p>The 'origin' has to be specified in the following format:</p>
 *
 * <pre>
 * ...
 * "origin": {
 *       "c0": -800000,
 *       "c1": 400000,
 *       "c2": 200
 *     }
 * ...
 * </pre>
 * <p>
 * The 'nodeList' has to be specified in the following format:</p>
 *
 * <pre>
 * ...
 * "nodeList": [
 *       "Tile_+000_+000/Tile_+000_+000.lcd_osgb",
 *       "Tile_+001_-001/Tile_+001_-001.lcd_osgb",
 *       "Tile_+001_+000/Tile_+001_+000.lcd_osgb"
 *     ]
 * ...
 * </pre>
 */
final class OsgbJsonProperties {
  private static final String ORIGIN_KEY = "origin";
  private static final String NODE_LIST_KEY = "nodeList";
  private final double[] origin;
  private final List<String> tileFiles;

  OsgbJsonProperties(String propertiesFile, ILcdInputStreamFactory inputStreamFactory) throws IOException {
    JsonNode root;
    try (InputStream stream = inputStreamFactory.createInputStream(propertiesFile)) {
      // The stream is closed before the fields are parsed, so a failure in the parsers below needs
      // no cleanup.
      root = new ObjectMapper().readTree(stream);
    }

    // root.get returns null for an absent key, and each parser turns that null into an IOException
    // naming the file.
    origin = parseOrigin(root.get(ORIGIN_KEY), propertiesFile);
    tileFiles = parseTileFiles(root.get(NODE_LIST_KEY), propertiesFile);

  }

  public List<String> getTileFiles() {
    return tileFiles;
  }

  public double[] getOrigin() {
    return origin;
  }

  private static double[] parseOrigin(JsonNode origin, String propertiesFile) throws IOException {
    try {
      if (origin != null) {
        // Values are taken in the object's element order, not by key, so the names c0, c1 and c2
        // are never checked and any extra elements are ignored.
        Iterator<JsonNode> iterator = origin.elements();
        NumberFormat nf = DecimalFormat.getInstance(Locale.US);

        // With fewer than three elements, next throws NoSuchElementException, which the
        // RuntimeException catch turns into the IOException below.
        JsonNode x = iterator.next();
        JsonNode y = iterator.next();
        JsonNode z = iterator.next();

        // Each value goes through its text form and US number format, so "c0": -800000 gives
        // -800000.0 and a quoted "200" is accepted as well.
        return new double[] {nf.parse(x.asText()).doubleValue(), nf.parse(y.asText()).doubleValue(), nf.parse(z.asText()).doubleValue()};
      }
    } catch (RuntimeException | ParseException e) {
      //a missing or malformed origin is reported below
    }
    throw new IOException(String.format("Cannot retrieve the origin from [%s]. Consult the class javadoc to see how the OSGB properties file must be constructed.", propertiesFile));
  }

  private static List<String> parseTileFiles(JsonNode tiles, String propertiesFile) throws IOException {
    try {
      if (tiles != null) {
        // An empty array gives an empty list without error; elements are read as text, so a
        // non-string entry such as 5 becomes "5".
        Iterator<JsonNode> nodes = tiles.elements();
        List<String> tileFiles = new ArrayList<>();
        while (nodes.hasNext()) {
          tileFiles.add(nodes.next().asText());
        }
        return tileFiles;
      }
    } catch (RuntimeException e) {
      //a missing or malformed node list is reported below
    }
    throw new IOException(String.format("Cannot retrieve the OSGB root node files from [%s]. Consult the class javadoc to see how the OSGB properties file must be constructed.", propertiesFile));
  }

}
