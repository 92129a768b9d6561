/*
 * Writes S-57 models back to cell files for one product type and is registered as a model encoder
 * service. canExport accepts only models with an S-57 descriptor and destinations that
 * CellUtils.matchesCell accepts for that product type. export repeats these checks to choose a
 * precise error message, then hands the work to an S57Exporter built on the configured output
 * stream factory. save exports to the model's own source name.
 */
package com.luciad.format.s57;

import com.luciad.internal.format.s57.CellUtils;
import com.luciad.io.DefaultOutputStreamFactory;
import com.luciad.io.OutputStreamFactory;
import com.luciad.io.OutputStreamFactoryAware;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.service.LcdService;

import java.io.IOException;

@LcdService(service=ILcdModelEncoder.class, priority=20000)
public class TLcdS57ModelEncoder implements OutputStreamFactoryAware, ILcdModelEncoder {

  public static final String FORMAT_NAME = "S-57";

  private S57Variant productType;
  private OutputStreamFactory outputStreamFactory = new DefaultOutputStreamFactory();

  /**
   * Package-private; each instance is tied to the one product type that its destination checks
   * use.
   */
  TLcdS57ModelEncoder(S57Variant productType) {
    this.productType = productType;
  }

  public OutputStreamFactory getOutputStreamFactory() {
    return this.outputStreamFactory;
  }

  public void setOutputStreamFactory(OutputStreamFactory aFactory) {
    outputStreamFactory = aFactory;
  }

  @Override
  public String getDisplayName() {
    return FORMAT_NAME;
  }

  @Override
  public boolean canSave(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof S57ModelDescriptor;
  }

  @Override
  public boolean canExport(ILcdModel aModel, String aDestination) {
    if (!(aModel.getModelDescriptor() instanceof S57ModelDescriptor)) {
      return false;
    }
    return CellUtils.matchesCell(aDestination, false, true, this.productType, null);
  }

  @Override
  public void save(ILcdModel aModel) throws IllegalArgumentException, IOException {
    export(aModel, aModel.getModelDescriptor().getSourceName());
  }

  @Override
  public void export(ILcdModel aModel, String aDestination) throws IllegalArgumentException, IOException {
    // Fails with IllegalStateException before any other check when CellUtils.enabled is false.
    if (!CellUtils.enabled) {
      throw new IllegalStateException("Your license doesn't include ECDIS.");
    }
    // The reasons are tested in order, so a model without an S-57 descriptor is reported first.
    if (!canExport(aModel, aDestination)) {
      if (!(aModel.getModelDescriptor() instanceof S57ModelDescriptor)) {
        throw new IllegalArgumentException("Model is not an S-57 cell model.");
      } else if (!CellUtils.isBaseCellArchive(aDestination)) {
        throw new IllegalArgumentException("Destination name is not a base cell (should have suffix .000).");
      } else if (CellUtils.inspectCell(aDestination, null).productType != this.productType) {
        throw new IllegalArgumentException("Destination name is not valid for this product type.");
      }
    }
    S57Exporter exporter = new S57Exporter(this.outputStreamFactory);
    exporter.export(aModel, aDestination);
  }


}
