package com.luciad.format.s57;

import com.luciad.internal.format.s57.TLinS57Util;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactoryCapable;
import com.luciad.io.TLcdFileOutputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.util.TLcdOutOfBoundsException;

import java.io.IOException;

/**
 * Encoder for ENC and AML models.
 * This model encoder depends on a collaborator to provide the output stream for a destination name,
 * an {@link ILcdOutputStreamFactory}. The actual writing to the output streams is implemented by
 * the {@link S57Exporter}.
 *
 * @see S57Exporter
 */
public class TLcdS57ModelEncoder implements ILcdOutputStreamFactoryCapable, ILcdModelEncoder {

  /**
   * Computed once at class initialization. When it is false, canExport reports false for every
   * model and destination.
   */
  private static final boolean exportEnabled = TLcdOutOfBoundsException.internal(new byte[] { -25, -94, -9, 89, 91, -16 });

  /**
   * This model encoder can export ENC and AML models.
   */
  public static final String DEFAULT_DISPLAY_NAME = "S-57";

  private ELcdS57ProductType productType;

  private ILcdOutputStreamFactory outputStreamFactory;

  /**
   * Create a new model encoder, to produce S57 cell archives.
   *
   * @param aProductType The product type that this encoder will export models to.
   */
  TLcdS57ModelEncoder(ELcdS57ProductType aProductType) {
    // Instances are created only within this package. Output goes to files by default, and
    // setOutputStreamFactory can redirect it.
    outputStreamFactory = new TLcdFileOutputStreamFactory();
    productType = aProductType;
  }

  /**
   * Returns the output stream factory to be used for exporting data.
   * @return the output stream factory to be used for exporting data.
   */
  public ILcdOutputStreamFactory getOutputStreamFactory() {
    return outputStreamFactory;
  }

  /**
   * Specifies the output stream factory to be used for exporting data.
   * @param aOutputStreamFactory an output stream factory.
   */
  public void setOutputStreamFactory(ILcdOutputStreamFactory aOutputStreamFactory) {
    outputStreamFactory = aOutputStreamFactory;
  }

  public String getDisplayName() {
    return DEFAULT_DISPLAY_NAME;
  }

  public boolean canSave(ILcdModel aModel) {
    // Only the descriptor type is checked here. save exports to the model's source name, so that
    // name must also be a base cell of this encoder's product, or export throws
    // IllegalArgumentException.
    return aModel.getModelDescriptor() instanceof TLcdS57ModelDescriptor;
  }

  public boolean canExport(ILcdModel aModel, String aDestinationName) {
    if (!exportEnabled) {
      return false;
    }
    if (!(aModel.getModelDescriptor() instanceof TLcdS57ModelDescriptor) || !TLinS57Util.isBaseCellOrBaseCellArchive(aDestinationName)) {
      return false;
    }
    TLinS57Util.CellType cellType = TLinS57Util.getCellType(aDestinationName, null);
    // The product must match: an ENC encoder rejects AML cells and an AML encoder rejects ENC
    // cells. export repeats this test, so both places must change together.
    return (cellType == TLinS57Util.CellType.ENC && productType == ELcdS57ProductType.ENC)
           ||
           (cellType == TLinS57Util.CellType.AML && productType == ELcdS57ProductType.AML);
  }

  public void save(ILcdModel aModel) throws IllegalArgumentException, IOException {
    export(aModel, aModel.getModelDescriptor().getSourceName());
  }

  public void export(ILcdModel aModel, String aDestinationName) throws IllegalArgumentException, IOException {
    if (!(aModel.getModelDescriptor() instanceof TLcdS57ModelDescriptor)) {
      throw new IllegalArgumentException("Model is not an S-57 cell model.");
    }
    if (!TLinS57Util.isBaseCellOrBaseCellArchive(aDestinationName)) {
      throw new IllegalArgumentException("Destination name is not a base cell (should have suffix .000).");
    }
    TLinS57Util.CellType cellType = TLinS57Util.getCellType(aDestinationName, null);
    if (!((cellType == TLinS57Util.CellType.ENC && productType == ELcdS57ProductType.ENC)
          ||
          (cellType == TLinS57Util.CellType.AML && productType == ELcdS57ProductType.AML))) {
      throw new IllegalArgumentException("Destination name is not valid for this product.");
    }
    // A new exporter is made per call, so it uses whichever factory is set at that moment.
    S57Exporter exporter = new S57Exporter(outputStreamFactory);
    exporter.export(aModel, aDestinationName);
  }
}
