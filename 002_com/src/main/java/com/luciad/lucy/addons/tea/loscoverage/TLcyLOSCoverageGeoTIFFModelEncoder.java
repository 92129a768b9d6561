/*
 * Saves line-of-sight coverage models as GeoTIFF. It copies the model's first raster element into
 * a new vector model that carries a RasterModelDescriptor, then hands that model to a wrapped
 * TLcdGeoTIFFModelEncoder configured with one level. canSave and canExport share one check, and
 * export then rebinds the original model's descriptor to the destination path.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.RasterModelDescriptor;
import com.luciad.format.raster.TLcdGeoTIFFModelEncoder;
import com.luciad.io.OutputStreamFactory;
import com.luciad.model.AbstractModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;

import java.io.IOException;

/**
 * This encoder wraps another encoder - this way, it can identify line-of-sight specific data which needs to be encoded.
 */
class TLcyLOSCoverageGeoTIFFModelEncoder implements ILcdModelEncoder {

  /**
   * The wrapped encoder does the actual GeoTIFF writing; this class only prepares the model it
   * receives.
   */
  private TLcdGeoTIFFModelEncoder geoTiffEncoder = new TLcdGeoTIFFModelEncoder();

  public TLcyLOSCoverageGeoTIFFModelEncoder() {
    geoTiffEncoder.setLevelCount(1);
  }

  @Override
  public boolean canExport(ILcdModel aModel, String aDestination) {
    // The destination is not inspected; exportability depends only on the model.
    return canSave(aModel);
  }

  @Override
  public boolean canSave(ILcdModel aModel) {
    // Saving needs a LosCoverageModelDescriptor and a Raster as the first element; an empty
    // model is rejected.
    return aModel.getModelDescriptor() instanceof LosCoverageModelDescriptor && aModel.elements().hasMoreElements() && aModel.elements().nextElement() instanceof ILcdRaster;
  }

  @Override
  public void save(ILcdModel aModel) throws IllegalArgumentException, IOException {
    geoTiffEncoder.save(createExportModel(aModel));
  }

  @Override
  public void export(ILcdModel aModel, String aDestination) throws IllegalArgumentException, IOException {
    geoTiffEncoder.export(createExportModel(aModel), aDestination);
    // After writing, the descriptor is replaced with one built from aDestination, the same way the
    // decoders build descriptors from the decoded path. The cast requires aModel to be an
    // AbstractModel.
    LosCoverageModelDescriptor mdesc = (LosCoverageModelDescriptor) aModel.getModelDescriptor();

    ((AbstractModel) aModel).setModelDescriptor(new LosCoverageModelDescriptor(aDestination, mdesc.getDisplayName()));
  }

  /**
   * Only the first element is copied into the export model. The model reference is shared with the
   * source, and the descriptor keeps its source, display and type names.
   */
  private ILcdModel createExportModel(ILcdModel aModel) {
    TLcdVectorModel model = new TLcdVectorModel();
    model.setModelReference(aModel.getModelReference());

    ILcdModelDescriptor descriptor = aModel.getModelDescriptor();
    model.setModelDescriptor(new RasterModelDescriptor(
        descriptor.getSourceName(),
        descriptor.getDisplayName(),
        descriptor.getTypeName()
    ));
    model.addElement(aModel.elements().nextElement(), 2);

    return model;
  }

  @Override
  public String getDisplayName() {
    return "Line-of-sight coverage GeoTIFF Encoder";
  }

  public void setOutputStreamFactory(OutputStreamFactory aOutputStreamFactory) {
    geoTiffEncoder.setOutputStreamFactory(aOutputStreamFactory);
  }
}
