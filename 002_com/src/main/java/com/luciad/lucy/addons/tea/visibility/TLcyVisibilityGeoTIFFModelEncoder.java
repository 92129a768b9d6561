/*
 * Writes visibility models to GeoTIFF through a wrapped encoder set to one level. Only models with
 * a visibility descriptor and a raster as first element are accepted; save and export first copy
 * that raster into a temporary raster model, because the wrapped encoder is given a raster
 * descriptor, not a visibility one. After an export the model's descriptor is replaced so its
 * source name is the new file.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.format.raster.BasicRasterModelDescriptor;
import com.luciad.format.raster.TLcdGeoTIFFModelEncoder;
import com.luciad.io.OutputStreamFactory;
import com.luciad.model.DefaultModel;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.MutableModel;

import java.io.IOException;

class TLcyVisibilityGeoTIFFModelEncoder implements ILcdModelEncoder {

  private TLcdGeoTIFFModelEncoder geoTiffEncoder;

  public TLcyVisibilityGeoTIFFModelEncoder() {
    geoTiffEncoder = new TLcdGeoTIFFModelEncoder();
    // Level count 1 writes the raster at a single level.
    geoTiffEncoder.setLevelCount(1);
  }

  @Override
  public boolean canExport(ILcdModel aModel, String aDestinationName) {
    return canSave(aModel);
  }

  @Override
  public boolean canSave(ILcdModel aModel) {
        // An empty model fails the hasMoreElements check, so nextElement is never reached on it;
        // only the first element's type is checked.
        return aModel.getModelDescriptor() instanceof com.luciad.lucy.addons.tea.visibility.VisibilityModelDescriptor &&
               aModel.elements().hasMoreElements() && aModel.elements().nextElement() instanceof com.luciad.format.raster.ILcdRaster;
  }

  @Override
  public void export(ILcdModel aModel, String aDestinationName) throws IllegalArgumentException, IOException {
    geoTiffEncoder.export(toRasterModel(aModel), aDestinationName);
    // After a successful export the visibility descriptor is replaced with one whose source name
    // is the destination, keeping the display name; if the encoder throws, the descriptor is
    // unchanged.
    VisibilityModelDescriptor descriptor = (VisibilityModelDescriptor) aModel.getModelDescriptor();
    ((MutableModel) aModel).setModelDescriptor(new VisibilityModelDescriptor(aDestinationName, descriptor.getDisplayName()));
  }

  @Override
  public void save(ILcdModel aModel) throws IllegalArgumentException, IOException {
    geoTiffEncoder.save(toRasterModel(aModel));
  }

  /**
   * Builds a new model with the same reference, a raster descriptor carrying the visibility
   * descriptor's source, display and type names, and only the first element of the visibility
   * model.
   */
  private ILcdModel toRasterModel(ILcdModel aVisibilityModel) {
    DefaultModel rasterModel = new DefaultModel();
    rasterModel.setModelReference(aVisibilityModel.getModelReference());
    ILcdModelDescriptor templateDescriptor = aVisibilityModel.getModelDescriptor();
    rasterModel.setModelDescriptor(new BasicRasterModelDescriptor(templateDescriptor.getSourceName(), templateDescriptor.getDisplayName(), templateDescriptor.getTypeName()));
    rasterModel.addElement(aVisibilityModel.elements().nextElement(), 2);
    return rasterModel;
  }

  @Override
  public String getDisplayName() {
    return "Visibility GeoTIFF Encoder";
  }

  public void setOutputStreamFactory(OutputStreamFactory aOutputStreamFactory) {
    geoTiffEncoder.setOutputStreamFactory(aOutputStreamFactory);
  }
}
