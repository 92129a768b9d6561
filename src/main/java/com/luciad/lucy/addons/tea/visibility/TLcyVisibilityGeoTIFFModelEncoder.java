/*
 * Writes a visibility model to GeoTIFF by copying its first raster into a temporary bounds-indexed
 * model with a raster descriptor and handing that model to a GeoTIFF encoder. Both save and export
 * build this copy, and canExport uses the same test as canSave. After a successful export, the
 * original model's descriptor is rebuilt around the new source name, so later save calls build
 * their copy from that name.
 */
package com.luciad.lucy.addons.tea.visibility;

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

/**
 * Stores only the raster to GeoTIFF using the GeoTIFF encoder.
 */
class TLcyVisibilityGeoTIFFModelEncoder implements ILcdModelEncoder {

  private TLcdGeoTIFFModelEncoder geoTiffEncoder;

  public TLcyVisibilityGeoTIFFModelEncoder() {
    geoTiffEncoder = new TLcdGeoTIFFModelEncoder();
    // Limits the output to a single level, so no lower-resolution levels are written.
    geoTiffEncoder.setLevelCount(1);
  }

  @Override
  public boolean canExport(ILcdModel aModel, String aSourceName) {
    return canSave(aModel);
  }

  @Override
  public boolean canSave(ILcdModel aModel) {
    // An empty model is rejected, and only the first element is checked to be a raster, since that
    // is the only element the copy writes.
    return aModel.getModelDescriptor() instanceof VisibilityModelDescriptor &&
           aModel.elements().hasMoreElements() &&
           aModel.elements().nextElement() instanceof ILcdRaster;
  }

  @Override
  public void export(ILcdModel aModel, String aSourceName) throws IllegalArgumentException, IOException {
    geoTiffEncoder.export(toRasterModel(aModel), aSourceName);

    // The descriptor is replaced only after the export call returns, so a failed export leaves the
    // model pointing at its old source.
    VisibilityModelDescriptor model_descriptor = (VisibilityModelDescriptor) aModel.getModelDescriptor();
    ((ALcdModel) aModel).setModelDescriptor(new VisibilityModelDescriptor(aSourceName, model_descriptor.getDisplayName()));
  }

  @Override
  public void save(ILcdModel aModel) throws IllegalArgumentException, IOException {
    geoTiffEncoder.save(toRasterModel(aModel));
  }

  private ILcdModel toRasterModel(ILcdModel aLineOfSightModel) {
    TLcd2DBoundsIndexedModel rasterModel = new TLcd2DBoundsIndexedModel();
    rasterModel.setModelReference(aLineOfSightModel.getModelReference());
    ILcdModelDescriptor modelDescriptor = aLineOfSightModel.getModelDescriptor();
    rasterModel.setModelDescriptor(new TLcdRasterModelDescriptor(modelDescriptor.getSourceName(), modelDescriptor.getDisplayName(), modelDescriptor.getTypeName()));
    // Only the first element is copied, so any further elements are not written to the file.
    rasterModel.addElement(aLineOfSightModel.elements().nextElement(), 2);
    return rasterModel;
  }

  @Override
  public String getDisplayName() {
    return "Visibility GeoTIFF Encoder";
  }

  /**
   * The given factory is passed on as the encoder's image output stream factory.
   */
  public void setOutputStreamFactory(ILcdOutputStreamFactory aFactory) {
    geoTiffEncoder.setImageOutputStreamFactory(aFactory);
  }

}
