/*
 * Reads a GeoSPOT or BCI descriptor file in one pass, keeping the last REFERENCE it sees and every
 * IMAGE line in order. The static read method checks each line as it goes. It fails with an
 * IOException on the first unknown keyword, missing value or unparsable reference. The constructed
 * object only exposes what was read.
 */
package com.luciad.format.raster;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdIOUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.format.TLcdEPSGReferenceParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The description file (<code>*.dsc</code>) or directory file (<code>*.rep</code>) of a GeoSPOT or BCI
 * data set: plain text lines of a keyword and its values, separated by white space (lines starting with
 * <code>#</code> are comments):
 * <pre>
 *   REFERENCE EPSG:code             the reference of the images (default: WGS 84 longitude/latitude)
 *   IMAGE     file [values...]      an image of the data set, its file relative to this file
 * </pre>
 * A description file names one image, a directory file the images of a whole data set.
 */
final class RasterDescriptorFile {

  /**
   * Image lines in file order; element 0 of each is the file name, already prefixed with the
   * descriptor's directory.
   */
  private final ILcdModelReference fModelReference;
  private final List<String[]> fImages = new ArrayList<>();

  private RasterDescriptorFile(ILcdModelReference aModelReference) {
    fModelReference = aModelReference;
  }

  static RasterDescriptorFile read(String aSourceName, ILcdInputStreamFactory aInputStreamFactory) throws IOException {
    // Used when no REFERENCE line appears; a later REFERENCE line replaces an earlier one.
    ILcdModelReference reference = new TLcdGeodeticReference();
    List<String[]> images = new ArrayList<>();
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(aInputStreamFactory.createInputStream(aSourceName), StandardCharsets.UTF_8))) {
      for (String line = reader.readLine(); line != null; line = reader.readLine()) {
        // Trimming first means a blank line splits into a single empty word, and an indented
        // comment still starts with the hash.
        String[] words = line.trim().split("\\s+");
        if (words[0].isEmpty() || words[0].startsWith("#")) {
          continue;
        }
        // A keyword alone on its line is rejected, so every REFERENCE has a code and every IMAGE
        // has a file name.
        if (words.length < 2) {
          throw new IOException("Keyword without value in " + aSourceName + ": " + line);
        }
        if (words[0].equalsIgnoreCase("REFERENCE")) {
          try {
            reference = new TLcdEPSGReferenceParser().parseModelReference(words[1]);
          } catch (ParseException e) {
            throw new IOException("Unknown reference " + words[1] + " in " + aSourceName, e);
          }
        } else if (words[0].equalsIgnoreCase("IMAGE")) {
          // Drops the keyword, leaving the file name followed by any extra values. These stay
          // strings for the calling decoder to interpret.
          String[] image = Arrays.copyOfRange(words, 1, words.length);
          // Every file name is prefixed with the descriptor's directory path, so images are looked
          // up beside this file rather than in the working directory.
          image[0] = TLcdIOUtil.getDirectoryPath(aSourceName) + image[0];
          images.add(image);
        } else {
          throw new IOException("Unknown keyword " + words[0] + " in " + aSourceName);
        }
      }
    }
    // A file with only comments or REFERENCE lines would yield nothing to decode, so it is
    // rejected.
    if (images.isEmpty()) {
      throw new IOException("No IMAGE in " + aSourceName);
    }
    RasterDescriptorFile result = new RasterDescriptorFile(reference);
    result.fImages.addAll(images);
    return result;
  }

  ILcdModelReference getModelReference() {
    return fModelReference;
  }

  /**
   * @return per image, its file (resolved against the directory of this file) and the other values of
   *         its line
   */
  List<String[]> getImages() {
    return fImages;
  }
}
