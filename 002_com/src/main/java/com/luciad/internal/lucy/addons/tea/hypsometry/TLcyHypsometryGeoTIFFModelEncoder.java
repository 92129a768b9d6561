/*
 * Wraps the GeoTIFF model encoder for hypsometry models, writing a single level. The capability
 * checks and save go directly to the wrapped encoder. export also replaces the model's
 * HypsometryModelDescriptor with one that names the target it just wrote.
 */
package com.luciad.internal.lucy.addons.tea.hypsometry;

import com.luciad.format.raster.TLcdGeoTIFFModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelEncoder;

import java.io.IOException;

class TLcyHypsometryGeoTIFFModelEncoder implements ILcdModelEncoder {

  private TLcdGeoTIFFModelEncoder geoTiffEncoder = new TLcdGeoTIFFModelEncoder();

  public TLcyHypsometryGeoTIFFModelEncoder() {
    // Set once at construction, so every export and save through this wrapper writes one level.
    geoTiffEncoder.setLevelCount( 1 );
  }

  public void setOutputStreamFactory( com.luciad.io.c aOutputStreamFactory ) {
    geoTiffEncoder.a( aOutputStreamFactory );
  }

  @Override
  public boolean canExport( ILcdModel aModel, String aURIString ) {
    return geoTiffEncoder.canExport( aModel, aURIString );
  }

  @Override
  public boolean canSave( ILcdModel aModel ) {
    return geoTiffEncoder.canSave( aModel );
  }

  @Override
  public void export( ILcdModel aModel, String aURIString ) throws IllegalArgumentException, IOException {
    // The descriptor is replaced only after the wrapped export returns; if it throws, the model
    // keeps its old descriptor.
    geoTiffEncoder.export( aModel, aURIString );
    // The replacement keeps the old display name and data type and takes the export URI as its
    // source; other models are left as they are.
    if ( aModel instanceof com.luciad.model.a_2 && aModel.getModelDescriptor() instanceof HypsometryModelDescriptor ) {
      HypsometryModelDescriptor model_descriptor = (HypsometryModelDescriptor) aModel.getModelDescriptor();
      ( (com.luciad.model.a_2) aModel ).setModelDescriptor( new HypsometryModelDescriptor( aURIString, model_descriptor.getDisplayName(), model_descriptor.getDataType() ) );
    }

  }

  @Override
  public void save( ILcdModel aModel ) throws IllegalArgumentException, IOException {
    // Unlike export, save leaves the model descriptor untouched.
    geoTiffEncoder.save( aModel );
  }

  @Override
  public String getDisplayName() {
    return "Hypsometry GeoTIFF Encoder";
  }
}
