package com.luciad.lucy.addons.tea.visibility;

import com.luciad.format.raster.RasterElement;
import com.luciad.format.shp.TLcdSHPModelEncoder;
import com.luciad.internal.lucy.addons.tea.contour.ContourModels;
import com.luciad.io.DefaultOutputStreamFactory;
import com.luciad.io.OutputStreamFactory;
import com.luciad.io.OutputStreamFactoryAware;
import com.luciad.model.EditableModel;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ObjectTable;
import com.luciad.reference.format.TLcdWKTModelReferenceEncoder;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Encoder that is able to write a visibility model.
 * <pre>
 * A visibility model is written as a vector SHP file, an optional line matrix SHP file and
 * one GeoTIFF file per raster. The raster and matrix model resources are given relative names
 * with respect to the newly created model file, which is a simple properties file that refers
 * to the names of the respective models.
 * </pre>
 */
class TLcyVisibilityModelEncoder implements OutputStreamFactoryAware, ILcdModelEncoder {

  /**
   * These package-level keys are read back by TLcyVisibilityModelDecoder, so both classes must
   * change together.
   */
  final static String VECTOR_MODEL_KEY = "vectorModel";
  final static String LINE_MATRIX_MODEL_KEY = "lineMatrixModel";
  final static String RASTER_MODEL_KEY = "rasterModel";
  final static String RASTER_MODEL_COUNT_KEY = RASTER_MODEL_KEY + ".count";
  final static String VERSION_KEY = "version";
  /**
   * The decoder picks its vector conversion by comparing the stored version with "2".
   */
  final static String CURRENT_VERSION = "2";

  private final TLcdWKTModelReferenceEncoder referenceEncoder = new TLcdWKTModelReferenceEncoder();
  private final TLcdSHPModelEncoder vectorEncoder;
  private final TLcyVisibilityLineMatrixSHPModelEncoder lineMatrixEncoder;
  private final TLcyVisibilityGeoTIFFModelEncoder geoTiffEncoder;

  private OutputStreamFactory outputStreamFactory = new DefaultOutputStreamFactory();

  public TLcyVisibilityModelEncoder() {
    geoTiffEncoder = new TLcyVisibilityGeoTIFFModelEncoder();
    vectorEncoder = new TLcdSHPModelEncoder();
    lineMatrixEncoder = new TLcyVisibilityLineMatrixSHPModelEncoder();
    vectorEncoder.setModelReferenceEncoder(referenceEncoder);
    geoTiffEncoder.setOutputStreamFactory(outputStreamFactory);
    vectorEncoder.setOutputStreamFactory(outputStreamFactory);
    lineMatrixEncoder.setOutputStreamFactory(outputStreamFactory);
    referenceEncoder.setOutputStreamFactory(outputStreamFactory);
  }

  @Override
  public String getDisplayName() {
    return "Visibility model encoder";
  }

  @Override
  public boolean canSave(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof VisibilityModelDescriptor;
  }

  @Override
  public void save(ILcdModel aModel) throws IllegalArgumentException, IOException {
    // Saving rewrites all files at the model's current source name.
    export(aModel, aModel.getModelDescriptor().getSourceName());
  }

  @Override
  public boolean canExport(ILcdModel aModel, String aFileName) {
    return aModel.getModelDescriptor() instanceof VisibilityModelDescriptor;
  }

  @Override
  public void export(ILcdModel aModel, String aFile) throws IllegalArgumentException, IOException {
    final OutputStream os = outputStreamFactory.createOutputStream(aFile);
    Properties properties = new Properties();
    try {
      properties.setProperty(VERSION_KEY, CURRENT_VERSION);

      // For aFile "out/v.tea.vis" this yields "out/v.tea.vis0.shp", which is stored in the
      // properties as just "v.tea.vis0.shp".
      String vectorModelName = aFile + "0.shp";
      vectorEncoder.export(ContourModels.toDataObjects(aModel), vectorModelName);
      properties.setProperty(VECTOR_MODEL_KEY, new File(vectorModelName).getName());

      String matrixModelName = aFile + "1.shp";
      // canExport here is true only when the model has a matrix view. Its export also replaces the
      // model descriptor with one for the matrix file, and the reset at the end of this method
      // overrides that.
      if (lineMatrixEncoder.canExport(aModel, matrixModelName)) {
        lineMatrixEncoder.export(aModel, matrixModelName);
        properties.setProperty(LINE_MATRIX_MODEL_KEY, new File(matrixModelName).getName());
      }
      int index = 0;
      ObjectTable rasterHolder = new ObjectTable(aModel.getModelReference(), aModel.getModelDescriptor());
      int rasterModelCount = 0;
      Enumeration e = aModel.elements();
      while (e.hasMoreElements()) {
        Object element = e.nextElement();
        if(element instanceof RasterElement) {
          // Raster indices start at 0 independently of the SHP names, so the first raster is
          // "out/v.tea.vis0.tif".
          String childResource = aFile + (index++) + ".tif";
          // One holder is reused for every raster and cleared first, so each GeoTIFF holds exactly
          // one raster; the holder shares the model's reference and descriptor.
          rasterHolder.removeAllElements(2);
          rasterHolder.addElement(element, 2);
          geoTiffEncoder.export(rasterHolder, childResource);
          properties.setProperty(RASTER_MODEL_KEY + "." + rasterModelCount, new File(childResource).getName());
          rasterModelCount++;
        }
      }
      properties.setProperty(RASTER_MODEL_COUNT_KEY, String.valueOf(rasterModelCount));
      // The cast assumes a VisibilityModelDescriptor, as canSave and canExport require.
      VisibilityModelDescriptor visibilityModelDescriptor = (VisibilityModelDescriptor) aModel.getModelDescriptor();
      ((EditableModel) aModel).setModelDescriptor(new VisibilityModelDescriptor(aFile, visibilityModelDescriptor.getDisplayName()));
    } finally {
      // Storing in finally writes and closes the properties file even when a sub-export throws; it
      // then holds only the entries set before the failure.
      properties.store(os, null);
      os.close();
    }
  }

  @Override
  public void setOutputStreamFactory(OutputStreamFactory aOutputStreamFactory) {
    this.outputStreamFactory = aOutputStreamFactory;
    geoTiffEncoder.setOutputStreamFactory(outputStreamFactory);
    vectorEncoder.setOutputStreamFactory(outputStreamFactory);
    lineMatrixEncoder.setOutputStreamFactory(outputStreamFactory);
    referenceEncoder.setOutputStreamFactory(outputStreamFactory);
  }

  @Override
  public OutputStreamFactory getOutputStreamFactory() {
    return outputStreamFactory;
  }


}
