/*
 * Writes hypsometry models as GeoTIFF by delegating to a TLcdGeoTIFFModelEncoder that is limited
 * to a single level. After a successful export, the model's descriptor is replaced with a new
 * HypsometryModelDescriptor. The new descriptor points at the exported source name and keeps the
 * display name and elevation flag. The replacement happens only for ALcdModel instances with a
 * HypsometryModelDescriptor. save delegates directly and leaves the descriptor as it is.
 */
package com.luciad.internal.lucy.addons.tea.hypsometry;

import com.luciad.format.raster.TLcdGeoTIFFModelEncoder;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.model.ALcdModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelEncoder;

import java.io.IOException;

/**
 * GeoTIFF model encoder that also sets the correct model descriptor.
 *
 */
class TLcyHypsometryGeoTIFFModelEncoder implements ILcdModelEncoder {

  // Field declarations

  private TLcdGeoTIFFModelEncoder encoder;

  // Initialization

  public TLcyHypsometryGeoTIFFModelEncoder() {
    encoder = new TLcdGeoTIFFModelEncoder();

    // Write a single level only.
    encoder.setLevelCount(1);
  }

  // ILcdModelEncoder implementation

  public void setImageOutputStreamFactory(ILcdOutputStreamFactory aOutputStreamFactory) {
    // Configures the wrapped encoder, so it must be called before export or save to take effect.
    encoder.setImageOutputStreamFactory(aOutputStreamFactory);
  }

  public boolean canExport(ILcdModel aModel, String aSourceName) {
    return encoder.canExport(aModel, aSourceName);
  }

  public boolean canSave(ILcdModel aModel) {
    return encoder.canSave(aModel);
  }

  public void export(ILcdModel aModel, String aSourceName) throws IllegalArgumentException, IOException {
    // If the export throws, the exception propagates before the descriptor is touched, so a failed
    // export leaves the model pointing at its old source.
    encoder.export(aModel, aSourceName);

    // Set correct model descriptor.
    if (aModel instanceof ALcdModel && aModel.getModelDescriptor() instanceof HypsometryModelDescriptor) {
      HypsometryModelDescriptor modelDescriptor = (HypsometryModelDescriptor) aModel.getModelDescriptor();
      ALcdModel tostsModel = (ALcdModel) aModel;
      tostsModel.setModelDescriptor(new HypsometryModelDescriptor(aSourceName, modelDescriptor.getDisplayName(), modelDescriptor.isElevation()));
    }
  }

  public void save(ILcdModel aModel) throws IllegalArgumentException, IOException {
    encoder.save(aModel);
  }

  public String getDisplayName() {
    // Fixed name, shown to users in place of the wrapped encoder's own name.
    return "Hypsometry GeoTIFF Encoder";
  }

}
