/*
 * Writes a line-of-sight coverage model as a single-level GeoTIFF by copying its first raster into
 * a temporary raster model that the wrapped TLcdGeoTIFFModelEncoder can encode. canSave gates both
 * save and export, and toRasterModel builds a fresh copy for each write. Export also points the
 * original model at the new file, so a later save writes there.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.TLcdGeoTIFFModelEncoder;
import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.model.ALcdModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.TLcd2DBoundsIndexedModel;

import java.io.IOException;

class TLcyLOSCoverageGeoTIFFModelEncoder implements ILcdModelEncoder {
  private TLcdGeoTIFFModelEncoder geoTIFFEncoder;

  public TLcyLOSCoverageGeoTIFFModelEncoder() {
    geoTIFFEncoder = new TLcdGeoTIFFModelEncoder();
    geoTIFFEncoder.setLevelCount( 1 ); // Write a single level only
  }

  @Override
  public boolean canExport( ILcdModel aModel, String aSourceName ) {
    return canSave( aModel );
  }

  @Override
  public boolean canSave( ILcdModel aModel ) {
    // Only models carrying a LosCoverageModelDescriptor qualify; an empty model fails at
    // hasMoreElements before nextElement is called, and only the first element is inspected.
    return aModel.getModelDescriptor() instanceof LosCoverageModelDescriptor && aModel.elements().hasMoreElements() && aModel.elements().nextElement() instanceof ILcdRaster;
  }

  @Override
  public void export( ILcdModel aModel, String aSourceName ) throws IllegalArgumentException, IOException {
    geoTIFFEncoder.export( toRasterModel( aModel ), aSourceName );

    // After exporting, the source model gets a fresh descriptor with the export target as source
    // name, since toRasterModel copies that source name when save is called later.
    LosCoverageModelDescriptor model_descriptor = (LosCoverageModelDescriptor) aModel.getModelDescriptor();
    ((ALcdModel) aModel).setModelDescriptor( new LosCoverageModelDescriptor( aSourceName, model_descriptor.getDisplayName() ) );
  }

  @Override
  public void save( ILcdModel aModel ) throws IllegalArgumentException, IOException {
    geoTIFFEncoder.save( toRasterModel( aModel ) );
  }

  private ILcdModel toRasterModel( ILcdModel aLOSCoverageModel ) {
    TLcd2DBoundsIndexedModel rasterModel = new TLcd2DBoundsIndexedModel();
    rasterModel.setModelReference( aLOSCoverageModel.getModelReference() );

    //Change the model descriptor and add the element
    ILcdModelDescriptor modelDescriptor = aLOSCoverageModel.getModelDescriptor();
    rasterModel.setModelDescriptor( new TLcdRasterModelDescriptor(
            modelDescriptor.getSourceName(),
            modelDescriptor.getDisplayName(),
            modelDescriptor.getTypeName() )
    );

    // Only the first element is copied; the raster model takes the original's reference and
    // descriptor names.
    rasterModel.addElement( aLOSCoverageModel.elements().nextElement(), 2 );

    return rasterModel;
  }

  @Override
  public String getDisplayName() {
    return "Line-of-sight coverage GeoTIFF Encoder";
  }

  public void setOutputStreamFactory( ILcdOutputStreamFactory aFactory ) {
    geoTIFFEncoder.setImageOutputStreamFactory( aFactory );
  }

}
