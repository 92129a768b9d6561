/*
 * Decodes a file in two steps. It first asks GDAL for the file's metadata to learn the driver
 * name, then lets GDALPrograms.decodeCopy produce an image model. That model's reference and
 * elements move into a new bounds-indexed model with its own image descriptor. Status listeners
 * hear a busy start before any GDAL work and a busy end afterwards, also when decoding fails.
 */
package com.luciad.format.gdal;

import com.luciad.imaging.TLcdImageModelDescriptor;
import com.luciad.internal.format.gdal.GDALPrograms;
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
import java.util.Collections;

/**
 * Decodes the raster files that the GDAL library reads, through GDAL's command-line programs (see
 * {@link GDALPrograms}): a file that GDAL opens is copied into a GeoTIFF file, whose image and
 * georeference the GeoTIFF decoder reads.
 * <p>
 * The model descriptor's type name is "GDAL " followed by GDAL's driver name, for example "GDAL ENVI".
 */
public class TLcdGDALModelDecoder implements ILcdModelDecoder, ILcdStatusSource {

  public static final String DISPLAY_NAME = "GDAL";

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
    // Only existing regular files are tried, so directories, missing paths and URLs are rejected
    // without running GDAL.
    if (!new File(aSourceName).isFile()) {
      return false;
    }
    try {
      // Any IOException from GDAL's info counts as a file GDAL can't open; the result is
      // discarded, so decode runs info again.
      GDALPrograms.info(aSourceName);
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    String message = "Decoding " + aSourceName;
    fStatusEventSupport.fireStatusEvent(new TLcdStatusEvent<>(this, TLcdStatusEvent.START_BUSY, message, 0.0, false));
    try {
      String driver = GDALPrograms.info(aSourceName).path("driverShortName").asText();
      ILcdModel image = GDALPrograms.decodeCopy(aSourceName, null);

      TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel();
      model.setModelReference(image.getModelReference());
      model.setModelDescriptor(new TLcdImageModelDescriptor(aSourceName, "GDAL " + driver, TLcdIOUtil.getFileName(aSourceName)));
      // Collections.list drains the enumeration into a list first. NO_EVENT adds the elements
      // without notifying listeners, which the new model has none of yet.
      for (Object element : Collections.list(image.elements())) {
        model.addElement(element, ILcdModel.NO_EVENT);
      }
      return model;
    } finally {
      // In finally, so END_BUSY follows every START_BUSY whether decode returns or throws.
      fStatusEventSupport.fireStatusEvent(new TLcdStatusEvent<>(this, TLcdStatusEvent.END_BUSY, message, Double.NaN, false));
    }
  }

}
