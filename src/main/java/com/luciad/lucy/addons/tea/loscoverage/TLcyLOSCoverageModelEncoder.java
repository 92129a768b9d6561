/*
 * Writes a line-of-sight coverage model as a set of files: a properties description file at the
 * destination name, a shapefile for the exported vector content and one GeoTIFF per raster
 * element. The description file holds only bare file names, which the decoder resolves against the
 * description file's directory. One output stream factory is shared by the GeoTIFF, shapefile and
 * WKT reference encoders, so every file of an export is written through the same factory.
 */
package com.luciad.lucy.addons.tea.loscoverage;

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

/**
 * <p>A model encoder for Line-of-Sight Coverage models.</p>
 * <p/>
 * Line-of-Sight Coverage models consist of a Combination of a vector model, and one or more raster models.
 * They are stored on disk as follows:
 * <ul>
 * <li>A "lines of sight" vector model located in a shp file</li>
 * <li>A raster model with {@code TLcyLOSCoverageGeoTIFFModelEncoder} </li>
 * <li>A description file with extension {@code .tea.los}.  This file specifies the source names
 * of the vector model and the raster model that are embedded in the Coverage model.</li>
 * <p/>
 * .</ul>
 *
 * @see LosCoverageAction
 */
class TLcyLOSCoverageModelEncoder implements ILcdOutputStreamFactoryCapable, ILcdModelEncoder {

  /**
   * Keys of the description file. Rasters are listed as rasterModel.0, rasterModel.1 and so on,
   * with their total under rasterModel.count. The decoder reads version "2" files as plain contour
   * models and others as valued contour models.
   */
  static final String VECTOR_MODEL_KEY = "vectorModel";
  static final String RASTER_MODEL_KEY = "rasterModel";
  static final String RASTER_MODEL_COUNT_KEY = RASTER_MODEL_KEY + ".count";
  static final String VERSION_KEY = "version";
  static final String VERSION_2 = "2";

  private final TLcyLOSCoverageGeoTIFFModelEncoder geoTIFFEncoder;
  private final TLcdSHPModelEncoder shpEncoder;

  private final TLcdWKTModelReferenceEncoder modelReferenceEncoder = new TLcdWKTModelReferenceEncoder();

  private ILcdOutputStreamFactory outputStreamFactory;

  /**
   * Create a new encoder that writes through a {@link TLcdFileOutputStreamFactory}.
   */
  public TLcyLOSCoverageModelEncoder() {
    geoTIFFEncoder = new TLcyLOSCoverageGeoTIFFModelEncoder();
    shpEncoder = new TLcdSHPModelEncoder();

    outputStreamFactory = new TLcdFileOutputStreamFactory();

    // Shapefile model references are written as WKT through this encoder.
    shpEncoder.setModelReferenceEncoder( modelReferenceEncoder );

    geoTIFFEncoder.setOutputStreamFactory( outputStreamFactory );
    shpEncoder.setOutputStreamFactory( outputStreamFactory );
    modelReferenceEncoder.setOutputStreamFactory( outputStreamFactory );
  }

  @Override
  public String getDisplayName() {
    return "Line-of-sight coverage model encoder";
  }

  @Override
  public boolean canSave( ILcdModel aModel ) {
    return aModel.getModelDescriptor() instanceof LosCoverageModelDescriptor;
  }

  @Override
  public void save( ILcdModel aModel ) throws IllegalArgumentException, IOException {
    // Saving overwrites the files at the model's current source name, which export sets to the
    // last destination.
    export( aModel, aModel.getModelDescriptor().getSourceName() );
  }

  @Override
  public boolean canExport( ILcdModel aModel, String aDestinationName ) {
    return aModel.getModelDescriptor() instanceof LosCoverageModelDescriptor;
  }

  @Override
  public void export( ILcdModel aModel, String aDestinationName ) throws IllegalArgumentException, IOException {
    OutputStream stream = outputStreamFactory.createOutputStream( aDestinationName );
    Properties properties = new Properties();
    try {
      properties.setProperty( VERSION_KEY, VERSION_2 );

      // Example: destination /d/x.tea.los with two rasters writes /d/x.tea.los.shp,
      // /d/x.tea.los0.tif and /d/x.tea.los1.tif, and records x.tea.los.shp, x.tea.los0.tif,
      // x.tea.los1.tif and a count of 2.
      String vectorOutputName = aDestinationName + ".shp";
      properties.setProperty( VECTOR_MODEL_KEY, new File( vectorOutputName ).getName() );
      shpEncoder.export( ContourModels.createExportModel( aModel ), vectorOutputName );

      int matrixIndex = 0;
      int matrixCount = 0;
      // One scratch model, with the source model's reference and descriptor, is reused for every
      // raster; it is emptied before each add so that each GeoTIFF holds exactly one raster.
      TLcdVectorModel rasterModel = new TLcdVectorModel( aModel.getModelReference(), aModel.getModelDescriptor() );
      Enumeration e = aModel.elements();
      while ( e.hasMoreElements() ) {
        Object element = e.nextElement();
        if ( element instanceof ILcdRaster ) {
          String rasterOutputName = aDestinationName + matrixIndex++ + ".tif";

          rasterModel.removeAllElements( ILcdModel.FIRE_LATER  );
          rasterModel.addElement( element, ILcdModel.FIRE_LATER  );

          geoTIFFEncoder.export( rasterModel, rasterOutputName );

          properties.setProperty( RASTER_MODEL_KEY + "." + matrixCount, new File( rasterOutputName ).getName() );

          matrixCount++;
        }
      }
      properties.setProperty( RASTER_MODEL_COUNT_KEY, String.valueOf( matrixCount ) );

      // The model's descriptor is replaced so that its source name becomes the destination; this
      // requires the model to be an ALcdModel.
      LosCoverageModelDescriptor modelDescriptor = (LosCoverageModelDescriptor) aModel.getModelDescriptor();
      ( (ALcdModel) aModel ).setModelDescriptor( new LosCoverageModelDescriptor( aDestinationName, modelDescriptor.getDisplayName() ) );
    } finally {
      // The description file is stored even when an earlier step throws, and then holds whichever
      // keys were set before the failure.
      properties.store( stream, null );
      stream.close();
    }

  }

  @Override
  public void setOutputStreamFactory( ILcdOutputStreamFactory aOutputStreamFactory ) {
    // Passes the new factory to all three inner encoders so that every file of one export uses it.
    outputStreamFactory = aOutputStreamFactory;

    geoTIFFEncoder.setOutputStreamFactory( outputStreamFactory );
    shpEncoder.setOutputStreamFactory( outputStreamFactory );
    modelReferenceEncoder.setOutputStreamFactory( outputStreamFactory );
  }

  @Override
  public ILcdOutputStreamFactory getOutputStreamFactory() {
    return outputStreamFactory;
  }
}
