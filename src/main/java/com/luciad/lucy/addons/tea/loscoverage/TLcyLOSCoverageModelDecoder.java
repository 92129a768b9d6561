package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.format.shp.TLcdSHPModelDecoder;
import com.luciad.internal.lucy.addons.tea.TLcyTeaModelReferenceDecoder;
import com.luciad.internal.lucy.addons.tea.contour.ContourModels;
import com.luciad.internal.model.TLinModelUtil;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdIOUtil;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ALcdModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.TLcdStringUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * <p>A model decoder for Line-of-Sight Coverage models.</p>
 *
 * Line-of-Sight Coverage models consist of a vector model, and one or more raster models.
 * They are stored on disk as follows:
 * <ul>
 *   <li>A "lines of sight" vector model located in a shp file</li>
 *   <li>One or more raster models, each located in a geotiff file</li>
 *   <li>A description file with extension .<tt>tea.los</tt>. This file specifies the source names
 *   of the vector model and the raster models that are embedded in the Coverage model.</li>
 * .</ul>
 */
class TLcyLOSCoverageModelDecoder implements ILcdInputStreamFactoryCapable, ILcdModelDecoder {

  private final TLcyLOSCoverageGeoTIFFModelDecoder geoTIFFDecoder;
  private final TLcdSHPModelDecoder shpDecoder;

  private final TLcyTeaModelReferenceDecoder modelReferenceDecoder = new TLcyTeaModelReferenceDecoder();

  private ILcdInputStreamFactory inputStreamFactory;

  /**
   * Create a new decoder, initialized to use the {@link ILcdModel#getModelReference() model reference}
   * from the data source, and a {@link TLcdInputStreamFactory} to read from the filesystem.
   */
  public TLcyLOSCoverageModelDecoder() {
    inputStreamFactory = new TLcdInputStreamFactory();
    geoTIFFDecoder = new TLcyLOSCoverageGeoTIFFModelDecoder();
    shpDecoder = new TLcdSHPModelDecoder();

    shpDecoder.setModelReferenceDecoder(modelReferenceDecoder);

    geoTIFFDecoder.setInputStreamFactory(inputStreamFactory);
    shpDecoder.setInputStreamFactory(inputStreamFactory);
    modelReferenceDecoder.setInputStreamFactory(inputStreamFactory);
  }

  @Override
  public String getDisplayName() {
    return "Line-of-sight coverage model decoder";
  }

  /**
   * Gets the default extension that this decoder expects on Line-of-Sight coverage files.
   * @return the default extension that this decoder expects on Line-of-Sight coverage files.
   */
  public static String getDefaultExtension() {
    return "tea.los";
  }

  @Override
  public boolean canDecodeSource( String aSourceName ) {
    return TLcdStringUtil.endsWithIgnoreCase( aSourceName, "." + getDefaultExtension() );
  }

  @Override
  public ILcdModel decode( String aSourceName ) throws IOException {
    InputStream stream = new BufferedInputStream( inputStreamFactory.createInputStream( aSourceName ) );
    try {
      Properties properties = new Properties();
      properties.load( stream );

      String vectorSourceName = (String) properties.get( TLcyLOSCoverageModelEncoder.VECTOR_MODEL_KEY );
      if ( vectorSourceName == null ) {
        throw new IOException( "LOS Coverage file " + aSourceName + " does not contain vector resource." );
      }
      // Entry names in the description file are relative to its own directory, so the set of files
      // can be moved as a whole; a decode from "dir/a.tea.los" with entry "a.tea.los.shp" reads
      // "dir/a.tea.los.shp".
      vectorSourceName = TLcdIOUtil.getDirectoryPath( aSourceName ) + vectorSourceName;

      ILcdModel model;
      // Files written with version "2" hold plain contour geometry; any other or missing version
      // is read as the valued-contour layout, so files without a version key still decode.
      if ( TLcyLOSCoverageModelEncoder.VERSION_2.equals( properties.get( TLcyLOSCoverageModelEncoder.VERSION_KEY ) ) ) {
        model = ContourModels.createContourModel( shpDecoder.decode( vectorSourceName ) );
      } else {
        model = ContourModels.createValuedContourModel( shpDecoder.decode( vectorSourceName ) );
      }

      ( (ALcdModel) model ).setModelDescriptor( new LosCoverageModelDescriptor( aSourceName, model.getModelDescriptor().getDisplayName() ) );
      ( (ALcdModel) model ).setModelDisposer( TLinModelUtil.createModelElementsDisposer() );

      int matrixCount;

      // A missing count key yields null and Integer.parseInt then throws NumberFormatException,
      // not IOException; a count of 0 gives a model with only the vector elements.
      String countKey = (String) properties.get( TLcyLOSCoverageModelEncoder.RASTER_MODEL_COUNT_KEY );
      matrixCount = Integer.parseInt( countKey );

      for ( int i = 0; i < matrixCount; i++ ) {
        // Raster entries are numbered from 0 to count - 1, matching the numbering the encoder
        // writes.
        vectorSourceName = (String) properties.get( TLcyLOSCoverageModelEncoder.RASTER_MODEL_KEY + "." + i );
        vectorSourceName = TLcdIOUtil.getDirectoryPath( aSourceName ) + vectorSourceName;

        // Raster elements are appended after the vector elements, into the same model.
        copyElements( geoTIFFDecoder.decode( vectorSourceName ), model );
      }

      return model;
    } finally {
      // Only the description file stream is closed here; the shp and tiff files are opened and
      // closed by their own decoders.
      stream.close();
    }
  }

  /**
   * Events are requested with FIRE_LATER and are not fired here, so listeners see nothing until
   * someone fires the pending events.
   */
  private void copyElements( ILcdModel aModel, ILcdModel aDestinationModel ) {
    Enumeration e = aModel.elements();
    while ( e.hasMoreElements() ) {
      aDestinationModel.addElement( e.nextElement(), ILcdModel.FIRE_LATER );
    }
  }

  @Override
  public void setInputStreamFactory( ILcdInputStreamFactory aInputStreamFactory ) {
    // The sub-decoders must share the same factory, or the shp, tiff and reference files would be
    // read from a different place than the description file.
    inputStreamFactory = aInputStreamFactory;
    geoTIFFDecoder.setInputStreamFactory( inputStreamFactory );
    shpDecoder.setInputStreamFactory( inputStreamFactory );
    modelReferenceDecoder.setInputStreamFactory( inputStreamFactory );
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

}
