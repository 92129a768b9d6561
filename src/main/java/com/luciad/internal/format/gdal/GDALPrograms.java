/*
 * Wraps GDAL's command-line programs with no state of its own. Every public call builds an
 * argument list and hands it to run, which starts the process, reads its merged output and turns a
 * nonzero exit code into an IOException. info parses gdalinfo's JSON output with Jackson, and
 * subDatasets reads the sub-data set names out of that tree. decodeCopy and convertToDXF write
 * into a fresh temporary file that is deleted only when the JVM exits.
 */
package com.luciad.internal.format.gdal;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.luciad.format.raster.TLcdGeoTIFFModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The files that the GDAL library reads, through GDAL's command-line programs (Debian package
 * <code>gdal-bin</code>; GDAL's Java binding needs a native part that no registry serves):
 * <code>gdalinfo</code> describes a raster file, <code>gdal_translate</code> copies it into a tiled
 * GeoTIFF file (kept until the program ends), whose image and georeference the GeoTIFF decoder reads;
 * <code>ogr2ogr</code> copies a vector file into a DXF file.
 */
public final class GDALPrograms {

  private GDALPrograms() {
  }

  /**
   * @return what <code>gdalinfo -json</code> tells of the file; an IOException if GDAL cannot open it
   */
  public static JsonNode info(String aSourceName) throws IOException {
    // A new ObjectMapper is made per call; output that is not valid JSON makes readTree throw, and
    // that exception is an IOException too.
    return new ObjectMapper().readTree(run(List.of("gdalinfo", "-json", "-norat", "-noct", aSourceName)));
  }

  /**
   * @return the names of the sub-data sets that GDAL lists in the file's description (empty if none)
   */
  public static List<String> subDatasets(JsonNode aInfo) {
    List<String> names = new ArrayList<>();
    // path() gives a missing node instead of null, so a description without metadata or
    // SUBDATASETS yields an empty list rather than a NullPointerException.
    JsonNode subDatasets = aInfo.path("metadata").path("SUBDATASETS");
    // Numbering starts at 1 and stops at the first missing index: if only SUBDATASET_1_NAME and
    // SUBDATASET_3_NAME exist, only the first is returned.
    for (int i = 1; subDatasets.has("SUBDATASET_" + i + "_NAME"); i++) {
      names.add(subDatasets.get("SUBDATASET_" + i + "_NAME").asText());
    }
    return names;
  }

  /**
   * Copies the file into a GeoTIFF file and decodes that.
   *
   * @param aDefaultModelReference the reference of an image whose GeoTIFF copy names none
   */
  public static ILcdModel decodeCopy(String aSourceName, ILcdModelReference aDefaultModelReference) throws IOException {
    File copy = File.createTempFile("gdal", ".tif");
    // Deletion waits for JVM exit, so each call leaves one more file on disk until then.
    copy.deleteOnExit();
    run(List.of("gdal_translate", "-q", "-of", "GTiff", "-co", "TILED=YES", aSourceName, copy.getPath()));
    // A null reference selects the decoder's no-argument constructor; otherwise the given
    // reference is used for a copy that names none.
    return (aDefaultModelReference == null ? new TLcdGeoTIFFModelDecoder() : new TLcdGeoTIFFModelDecoder(aDefaultModelReference)).decode(copy.getPath());
  }

  /**
   * Converts a vector file (such as a DWG drawing, through GDAL's CAD driver) into a DXF file.
   *
   * @return the name of the DXF copy (kept until the program ends)
   */
  public static String convertToDXF(String aSourceName) throws IOException {
    File copy = File.createTempFile("gdal", ".dxf");
    copy.deleteOnExit();
    // The output path comes before the source path, and the output is the temporary file created
    // just above.
    run(List.of("ogr2ogr", "-f", "DXF", "-overwrite", copy.getPath(), aSourceName));
    return copy.getPath();
  }

  /**
   * Runs a GDAL program and returns what it printed; a program that fails gives an IOException with its
   * message.
   */
  private static String run(List<String> aCommand) throws IOException {
    Process process;
    try {
      // Merging the error stream into standard output means one stream carries everything, so
      // reading it to the end cannot stall on an unread error pipe, and failure messages end up in
      // the output.
      process = new ProcessBuilder(aCommand).redirectErrorStream(true).start();
    } catch (IOException e) {
      // The program name is the first element of the command list, so the message names the
      // program that could not be started.
      throw new IOException("GDAL's command-line programs (" + aCommand.get(0) + ", Debian package gdal-bin) are not installed", e);
    }
    // Closing the program's standard input gives it end-of-file at once, so a program that reads
    // input does not wait for it.
    process.getOutputStream().close();
    // The output is read to its end before waitFor, because waiting first could block once the
    // program fills the pipe buffer; the bytes are decoded as UTF-8.
    String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    try {
      // Any nonzero exit code counts as failure, and the trimmed output becomes the message.
      if (process.waitFor() != 0) {
        throw new IOException(aCommand.get(0) + " failed: " + output.trim());
      }
    } catch (InterruptedException e) {
      // On interrupt the process is killed and the thread's interrupt flag is set again, so
      // callers can still see the interrupt.
      process.destroy();
      Thread.currentThread().interrupt();
      throw new IOException(aCommand.get(0) + " was interrupted", e);
    }
    return output;
  }
}
