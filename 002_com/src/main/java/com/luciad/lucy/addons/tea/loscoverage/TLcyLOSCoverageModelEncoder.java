/*
 * Saves a line-of-sight coverage model as a set of files: a shapefile with the vector data, one
 * GeoTIFF per raster element, and a properties file at the destination that names those files and
 * counts the rasters. The constructor wires a shapefile encoder, a GeoTIFF encoder and a WKT
 * reference encoder to one output stream factory. setOutputStreamFactory replaces the factory on
 * all of them, so every file goes through the same factory. Only models whose descriptor is a
 * LosCoverageModelDescriptor are accepted, and after export the model gets a new descriptor
 * pointing at the destination.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.shp.TLcdSHPModelEncoder;
import com.luciad.internal.lucy.addons.tea.contour.ContourModels;
import com.luciad.io.DefaultOutputStreamFactory;
import com.luciad.io.OutputStreamFactory;
import com.luciad.io.OutputStreamFactoryAware;
import com.luciad.model.DescriptorSettableModel;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ObjectTable;
import com.luciad.reference.format.TLcdWKTModelReferenceEncoder;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

class TLcyLOSCoverageModelEncoder implements OutputStreamFactoryAware, ILcdModelEncoder {

  /**
   * Keys of the properties file. Raster file names are stored under rasterModel.0, rasterModel.1
   * and so on.
   */
  static final String VECTOR_MODEL_KEY = "vectorModel";
  static final String RASTER_MODEL_KEY = "rasterModel";
  static final String RASTER_MODEL_COUNT_KEY = "rasterModel.count";
  static final String VERSION_KEY = "version";
  static final String VERSION_VALUE = "2";

  private final TLcyLOSCoverageGeoTIFFModelEncoder geoTiffEncoder;
  private final TLcdSHPModelEncoder shapeEncoder;
  private final TLcdWKTModelReferenceEncoder referenceEncoder;
  /**
   * Not final because setOutputStreamFactory replaces it.
   */
  private OutputStreamFactory outputStreamFactory;

  /**
   * Creates a TLcyLOSCoverageModelEncoder, gives its vector encoder a reference encoder and lets all encoders
   * share the same output stream factory.
   */
  public TLcyLOSCoverageModelEncoder(){
    referenceEncoder = new TLcdWKTModelReferenceEncoder();
    outputStreamFactory = new DefaultOutputStreamFactory();

    geoTiffEncoder = new TLcyLOSCoverageGeoTIFFModelEncoder();
    shapeEncoder = new TLcdSHPModelEncoder();
    // The shapefile encoder writes the model reference through this WKT encoder, which shares the
    // factory below.
    shapeEncoder.setModelReferenceEncoder(referenceEncoder);
    geoTiffEncoder.setOutputStreamFactory(outputStreamFactory);
    shapeEncoder.setOutputStreamFactory(outputStreamFactory);
    referenceEncoder.setOutputStreamFactory(outputStreamFactory);
  }

  // Implementations for ILcdModelEncoder

  @Override
  public String getDisplayName() {
    return "Line-of-sight coverage model encoder";
  }

  @Override
  public boolean canSave(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof LosCoverageModelDescriptor;
  }

  @Override
  public void save(ILcdModel aModel) throws IllegalArgumentException, IOException {
    // Saving writes back to the source name the descriptor holds, using the same steps as export.
    String fileName = aModel.getModelDescriptor().getSourceName();
    export(aModel, fileName);
  }

  @Override
  public boolean canExport(ILcdModel aModel, String aDestination) {
    return aModel.getModelDescriptor() instanceof LosCoverageModelDescriptor;
  }

  @Override
  public void export(ILcdModel aModel, String aDestination) throws IllegalArgumentException, IOException {
    // This stream receives the properties file. The data files are written under the destination
    // name with suffixes appended.
    OutputStream outputStream = outputStreamFactory.createOutputStream(aDestination);

    Properties descriptorProperties = new Properties();
    try {
      descriptorProperties.setProperty(VERSION_KEY, VERSION_VALUE);

      // Export the vector model.
      String fileName = aDestination + ".shp";
      // Only the file name without its directories is stored.
      descriptorProperties.setProperty(VECTOR_MODEL_KEY, new File(fileName).getName());
      shapeEncoder.export(ContourModels.toDataObjects(aModel), fileName);

      // Export the raster models.
      int rasterNumber = 0;
      // The two counters advance together. For example, the first and second rasters go to
      // dest0.tif and dest1.tif and are recorded under rasterModel.0 and rasterModel.1.
      int fileNumber = 0;
      ObjectTable geoTIFFModel = new ObjectTable(aModel.getModelReference(), aModel.getModelDescriptor());
      for (Enumeration e = aModel.elements(); e.hasMoreElements(); ) {
        Object element = e.nextElement();
        if (element instanceof ILcdRaster) {
          fileName = aDestination + fileNumber++ + ".tif";

          // The temporary model is emptied before each raster is added, so each GeoTIFF holds
          // exactly one raster.
          geoTIFFModel.removeAllElements(2);
          geoTIFFModel.addElement(element, 2);
          geoTiffEncoder.export(geoTIFFModel, fileName);
          descriptorProperties.setProperty(RASTER_MODEL_KEY + "." + rasterNumber, new File(fileName).getName());
          rasterNumber++;
        }
      }
      // Written after the loop, so the count equals the number of raster elements found, or zero
      // when the model has none.
      descriptorProperties.setProperty(RASTER_MODEL_COUNT_KEY, String.valueOf(rasterNumber));

      // Set new model descriptor on original model.
      LosCoverageModelDescriptor descr = (LosCoverageModelDescriptor) aModel.getModelDescriptor();
      ((DescriptorSettableModel)aModel).setModelDescriptor(new LosCoverageModelDescriptor(aDestination, descr.getDisplayName()));

    } finally {
      // Runs even when an encoder throws, so the properties gathered so far are still written and
      // the stream is closed.
      descriptorProperties.store(outputStream, null);
      outputStream.close();
    }
  }

  @Override
  public void setOutputStreamFactory(OutputStreamFactory aOutputStreamFactory) {
    // Passes the new factory to every inner encoder so that none of them keeps writing through the
    // old one.
    outputStreamFactory = aOutputStreamFactory;
    geoTiffEncoder.setOutputStreamFactory(aOutputStreamFactory);
    shapeEncoder.setOutputStreamFactory(aOutputStreamFactory);
    referenceEncoder.setOutputStreamFactory(aOutputStreamFactory);
  }

  @Override
  public OutputStreamFactory getOutputStreamFactory() {
    return outputStreamFactory;
  }
}
