package com.luciad.format.gdal;

import com.luciad.format.raster.TLcdGeoTIFFModelDecoder;
import com.luciad.imaging.TLcdImageModelDescriptor;
import com.luciad.io.TLcdIOUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Decodes the raster files that the GDAL library reads, through GDAL's command-line programs (Debian
 * package <code>gdal-bin</code>; GDAL's Java binding needs a native part that no registry serves):
 * <code>gdalinfo</code> tells whether GDAL opens a file and with which driver, and
 * <code>gdal_translate</code> copies it into a tiled GeoTIFF file (kept until the program ends), whose
 * image and georeference the GeoTIFF decoder reads.
 * <p>
 * The model descriptor's type name is "GDAL " followed by GDAL's driver name, for example "GDAL ENVI".
 */
public class TLcdGDALModelDecoder implements ILcdModelDecoder, ILcdStatusSource {

  public static final String DISPLAY_NAME = "GDAL";

  private static final Pattern DRIVER = Pattern.compile("^Driver: ([^/\\r\\n]+)/", Pattern.MULTILINE);

  private final TLcdStatusEventSupport fStatusEventSupport = new TLcdStatusEventSupport();

  @Override
  public void addStatusListener(ILcdStatusListener aListener) {
    fStatusEventSupport.addStatusListener(aListener);
  }

  @Override
  public void removeStatusListener(ILcdStatusListener aListener) {
    fStatusEventSupport.removeStatusListener(aListener);
  }

  @Override
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    if (!new File(aSourceName).isFile()) {
      return false;
    }
    try {
      return driverName(aSourceName) != null;
    } catch (IOException e) {
      return false;
    }
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    String message = "Decoding " + aSourceName;
    fStatusEventSupport.fireStatusEvent(new TLcdStatusEvent<>(this, TLcdStatusEvent.START_BUSY, message, 0.0, false));
    try {
      String driver = driverName(aSourceName);
      if (driver == null) {
        throw new IOException("GDAL cannot read " + aSourceName);
      }
      File copy = File.createTempFile("gdal", ".tif");
      copy.deleteOnExit();
      run(List.of("gdal_translate", "-q", "-of", "GTiff", "-co", "TILED=YES", aSourceName, copy.getPath()));
      ILcdModel image = new TLcdGeoTIFFModelDecoder().decode(copy.getPath());

      TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel();
      model.setModelReference(image.getModelReference());
      model.setModelDescriptor(new TLcdImageModelDescriptor(aSourceName, "GDAL " + driver, TLcdIOUtil.getFileName(aSourceName)));
      for (Object element : Collections.list(image.elements())) {
        model.addElement(element, ILcdModel.NO_EVENT);
      }
      return model;
    } finally {
      fStatusEventSupport.fireStatusEvent(new TLcdStatusEvent<>(this, TLcdStatusEvent.END_BUSY, message, Double.NaN, false));
    }
  }

  /**
   * @return the short name of the GDAL driver that opens the file, or <code>null</code> if none does
   */
  private static String driverName(String aSourceName) throws IOException {
    Matcher driver = DRIVER.matcher(run(List.of("gdalinfo", "-nomd", "-norat", "-noct", aSourceName)));
    return driver.find() ? driver.group(1).trim() : null;
  }

  /**
   * Runs a GDAL program and returns what it printed; a program that fails gives an IOException with its
   * message.
   */
  private static String run(List<String> aCommand) throws IOException {
    Process process;
    try {
      process = new ProcessBuilder(aCommand).redirectErrorStream(true).start();
    } catch (IOException e) {
      throw new IOException("GDAL's command-line programs (" + aCommand.get(0) + ", Debian package gdal-bin) are not installed", e);
    }
    process.getOutputStream().close();
    String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    try {
      if (process.waitFor() != 0) {
        throw new IOException(aCommand.get(0) + " failed: " + output.trim());
      }
    } catch (InterruptedException e) {
      process.destroy();
      Thread.currentThread().interrupt();
      throw new IOException(aCommand.get(0) + " was interrupted", e);
    }
    return output;
  }
}
