/*
 * Writes a visibility model as a set of sibling files plus a properties index at the destination.
 * Contours go to "<dest>0.shp", matrix views to "<dest>1.shp" and each raster to a numbered
 * GeoTIFF. The index records only the bare file names. The key constants are shared with
 * TLcyVisibilityModelDecoder, which reads the index back. After writing, the model's descriptor is
 * pointed at the destination.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.shp.TLcdSHPModelEncoder;
import com.luciad.internal.lucy.addons.tea.contour.ContourModels;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactoryCapable;
import com.luciad.io.TLcdFileOutputStreamFactory;
import com.luciad.model.ALcdModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.format.TLcdWKTModelReferenceEncoder;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

class TLcyVisibilityModelEncoder implements ILcdOutputStreamFactoryCapable, ILcdModelEncoder {

  /**
   * The decoder reads these same keys, so renaming one makes files already written with the old
   * key unreadable for it.
   */
  static final String VECTOR_MODEL_KEY = "vectorModel";
  static final String LINE_MATRIX_MODEL_KEY = "lineMatrixModel";
  static final String RASTER_MODEL_KEY = "rasterModel";
  static final String RASTER_MODEL_COUNT_KEY = "rasterModel.count";
  static final String VERSION_KEY = "version";
  /**
   * Always written; the decoder reads "2" as the choice of createContourModel.
   */
  static final String VERSION_VALUE = "2";

  private final TLcyVisibilityGeoTIFFModelEncoder geoTIFFEncoder;
  private final TLcdSHPModelEncoder shpEncoder;
  private final TLcyVisibilityLineMatrixSHPModelEncoder lineMatrixEncoder;
  private final TLcdWKTModelReferenceEncoder referenceEncoder = new TLcdWKTModelReferenceEncoder();
  private ILcdOutputStreamFactory outputStreamFactory = new TLcdFileOutputStreamFactory();

  public TLcyVisibilityModelEncoder() {
    geoTIFFEncoder = new TLcyVisibilityGeoTIFFModelEncoder();
    shpEncoder = new TLcdSHPModelEncoder();
    lineMatrixEncoder = new TLcyVisibilityLineMatrixSHPModelEncoder();
    shpEncoder.setModelReferenceEncoder(referenceEncoder);

    geoTIFFEncoder.setOutputStreamFactory(outputStreamFactory);
    shpEncoder.setOutputStreamFactory(outputStreamFactory);
    lineMatrixEncoder.setOutputStreamFactory(outputStreamFactory);
    referenceEncoder.setOutputStreamFactory(outputStreamFactory);
  }

  public String getDisplayName() {
    return "Visibility model encoder";
  }

  public boolean canSave(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof VisibilityModelDescriptor;
  }

  public void save(ILcdModel aModel) throws IllegalArgumentException, IOException {
    // Saving rewrites the whole file set at the descriptor's current source name.
    export(aModel, aModel.getModelDescriptor().getSourceName());
  }

  public boolean canExport(ILcdModel aModel, String aDestinationName) {
    return aModel.getModelDescriptor() instanceof VisibilityModelDescriptor;
  }

  public void export(ILcdModel aModel, String aDestinationName) throws IllegalArgumentException, IOException {
    // The index stream is opened before any sibling file is written.
    OutputStream stream = outputStreamFactory.createOutputStream(aDestinationName);
    Properties properties = new Properties();
    try {
      properties.setProperty(VERSION_KEY, VERSION_VALUE);
      // For example, destination "/data/run.tea.vis" gives "/data/run.tea.vis0.shp", and getName
      // stores just "run.tea.vis0.shp", which the decoder resolves against the index's directory.
      String SHPDestinationName = aDestinationName + 0 + ".shp";
      shpEncoder.export(ContourModels.createExportModel(aModel), SHPDestinationName);
      properties.setProperty(VECTOR_MODEL_KEY, new File(SHPDestinationName).getName());
      SHPDestinationName = aDestinationName + 1 + ".shp";
      // The line-matrix file is written only when the model holds at least one matrix view, and
      // only then is its key written.
      if (lineMatrixEncoder.canExport(aModel, SHPDestinationName)) {
        lineMatrixEncoder.export(aModel, SHPDestinationName);
        properties.setProperty(LINE_MATRIX_MODEL_KEY, new File(SHPDestinationName).getName());
      }
      // i and encodedRasters grow together, so the first raster is "<dest>0.tif" under key
      // rasterModel.0; the ".tif" suffix keeps it apart from "<dest>0.shp".
      int i = 0;
      TLcdVectorModel rasterModel = new TLcdVectorModel(aModel.getModelReference(), aModel.getModelDescriptor());
      int encodedRasters = 0;
      for (Enumeration e = aModel.elements(); e.hasMoreElements(); ) {
        Object o = e.nextElement();
        if (o instanceof ILcdRaster) {
          String rasterDestinationName = aDestinationName + i++ + ".tif";
          // The one reused model is cleared first, so each GeoTIFF holds exactly one raster.
          rasterModel.removeAllElements(2);
          rasterModel.addElement(o, 2);
          geoTIFFEncoder.export(rasterModel, rasterDestinationName);
          properties.setProperty(RASTER_MODEL_KEY + "." + encodedRasters, new File(rasterDestinationName).getName());
          encodedRasters++;
        }
      }
      // The decoder loops from 0 up to this count minus one.
      properties.setProperty(RASTER_MODEL_COUNT_KEY, String.valueOf(encodedRasters));
      // This cast needs a VisibilityModelDescriptor, which is what canSave and canExport check
      // for.
      VisibilityModelDescriptor modelDescriptor = (VisibilityModelDescriptor) aModel.getModelDescriptor();
      ((ALcdModel) aModel).setModelDescriptor(
          new VisibilityModelDescriptor(aDestinationName, modelDescriptor.getDisplayName())
      );
    } finally {
      // The index is stored and closed even when a sub-export throws, holding only the entries set
      // up to that point.
      properties.store(stream, null);
      stream.close();
    }
  }

  public void setOutputStreamFactory(ILcdOutputStreamFactory aOutputStreamFactory) {
    outputStreamFactory = aOutputStreamFactory;
    geoTIFFEncoder.setOutputStreamFactory(outputStreamFactory);
    shpEncoder.setOutputStreamFactory(outputStreamFactory);
    lineMatrixEncoder.setOutputStreamFactory(outputStreamFactory);
    referenceEncoder.setOutputStreamFactory(outputStreamFactory);
  }

  public ILcdOutputStreamFactory getOutputStreamFactory() {
    return outputStreamFactory;
  }
}
