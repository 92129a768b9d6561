/*
 * Reads a .desc tile list and the origin.txt file next to it, and holds the results for
 * TLcdOSGBModelDecoder. The constructor does all the work: each line of the list becomes a tile
 * path, and then the first line of origin.txt becomes the origin. A readable origin file is also
 * recorded as a support file. A missing one causes a warning and the origin (0,0,0). The getters
 * return the stored list and array themselves.
 */
package com.luciad.format.tiled3d.osgb;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdIOUtil;
import com.luciad.model.TLcdModelMetadata.Source;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Reads a model folder where a list of files and an origin file is present.
 * This list and origin is used to determine how to show the model.
 */
final class OsgbFileListReader {

  /**
   * Logs under the decoder's class, so these warnings appear with the decoder's own output.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdOSGBModelDecoder.class);

  private final double[] origin;
  private final List<String> tileFiles;
  private final List<Source> supportFiles = new ArrayList<>();

  OsgbFileListReader(String tilesetFile, ILcdInputStreamFactory inputStreamFactory) throws IOException {
    // Read list of tiles
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStreamFactory.createInputStream(tilesetFile)))) {
      // Backslashes are turned into forward slashes, so "Tile_1\a.osgb" becomes "Tile_1/a.osgb";
      // every line, blank ones included, becomes an entry.
      tileFiles = reader.lines().map(l -> l.replace('\\', '/'))
                        .collect(Collectors.toList());
    }

    //read origin
    NumberFormat nf = DecimalFormat.getInstance(Locale.US);

    String originFileName = TLcdIOUtil.getDirectoryPath(tilesetFile) + "origin.txt";
    double[] originArray;
    try(BufferedReader reader = new BufferedReader(new InputStreamReader(inputStreamFactory.createInputStream(originFileName)))) {
      // Tokens are split on single spaces and parsed with US number format, so "100.5 -20 3"
      // yields {100.5, -20.0, 3.0}, and the number of values is not checked. A ParseException is
      // rethrown unchecked, so it leaves the constructor instead of reaching the fallback below.
      originArray = Stream.of(reader.readLine().split(" "))
                          .map(v -> {
                            try {
                              return nf.parse(v);
                            } catch (ParseException e) {
                              throw new RuntimeException(e);
                            }
                          })
                          .mapToDouble(Number::doubleValue)
                          .toArray();
      //since we read the origin file, we now know it is part of the support files
      this.supportFiles.add(new Source(originFileName, "text/plain"));
    } catch (IOException e) {
      //no origin file found
      LOGGER.warn(String.format(
          "Could not find an origin.txt file for %s. Will use (0,0,0) as origin instead.",
          tilesetFile));
      // Reached only on an IOException, such as a missing origin.txt; in that case the origin file
      // is not added to supportFiles.
      originArray = new double[] {0, 0, 0};
    }
    origin = originArray;
  }

  public double[] getOrigin() {
    return origin;
  }

  public List<String> getTileFiles() {
    return tileFiles;
  }

  public List<Source> getSupportFiles() {
    return supportFiles;
  }
}
