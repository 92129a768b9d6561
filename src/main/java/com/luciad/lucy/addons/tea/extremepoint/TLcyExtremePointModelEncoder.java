/*
 * Writes an extreme point model as two files: the shapes go to a SHP file next to the destination,
 * and the destination itself becomes a properties file holding that SHP file's name under
 * extremePointModelKey, which the decoder reads back. The SHP encoder, its WKT reference encoder
 * and this class share one output stream factory. After an export the model's descriptor points at
 * the new destination, so later save calls write there.
 */
package com.luciad.lucy.addons.tea.extremepoint;

import com.luciad.format.shp.TLcdSHPModelEncoder;
import com.luciad.internal.lucy.addons.tea.extremepoint.ExtremePointModelDescriptor;
import com.luciad.internal.lucy.addons.tea.extremepoint.ExtremePointModels;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactoryCapable;
import com.luciad.io.TLcdFileOutputStreamFactory;
import com.luciad.model.ALcdModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.reference.format.TLcdWKTModelReferenceEncoder;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

/**
 * This model encoder encodes extreme point files (*.tea.ept).
 * The extreme point file itself is a properties files which points to a real model (*.tea.ept.shp).
 */
class TLcyExtremePointModelEncoder implements ILcdOutputStreamFactoryCapable, ILcdModelEncoder {

  /**
   * The properties key to store the location of the ept shp file.
   */
  static final String extremePointModelKey = "extremePointModel";

  private final TLcdWKTModelReferenceEncoder wktReferenceEncoder;
  private final TLcdSHPModelEncoder shpEncoder;
  private ILcdOutputStreamFactory outputStreamFactory;

  public TLcyExtremePointModelEncoder() {
    wktReferenceEncoder = new TLcdWKTModelReferenceEncoder();
    shpEncoder = new TLcdSHPModelEncoder();
    outputStreamFactory = new TLcdFileOutputStreamFactory();

    shpEncoder.setModelReferenceEncoder(wktReferenceEncoder);
    shpEncoder.setOutputStreamFactory(outputStreamFactory);
    wktReferenceEncoder.setOutputStreamFactory(outputStreamFactory);
  }

  public String getDisplayName() {
    return "Extreme point model encoder";
  }

  public boolean canSave(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof ExtremePointModelDescriptor;
  }

  public void save(ILcdModel aModel) throws IllegalArgumentException, IOException {
    // Overwrites the files the model's descriptor points at, which are the ones it was loaded from
    // or last exported to.
    export(aModel, aModel.getModelDescriptor().getSourceName());
  }

  public boolean canExport(ILcdModel aModel, String aDestinationName) {
    // The destination name is not checked; only the descriptor type matters.
    return aModel.getModelDescriptor() instanceof ExtremePointModelDescriptor;
  }

  public void export(ILcdModel aModel, String aDestinationName) throws IllegalArgumentException, IOException {
    OutputStream stream = outputStreamFactory.createOutputStream(aDestinationName);
    // Created before the try so the finally block can store it whatever happens inside; if the SHP
    // export throws, the destination still receives the key.
    Properties properties = new Properties();
    try {
      //Encode the Model.
      String SHPDestinationName = aDestinationName + ".shp";
      // Only the file name is stored, e.g. "run.tea.ept.shp" for destination "data/run.tea.ept",
      // so the two files can be moved together and the decoder resolves the name against the
      // folder of the properties file.
      properties.setProperty(extremePointModelKey, new File(SHPDestinationName).getName());
      shpEncoder.export(ExtremePointModels.toExportModel(aModel), SHPDestinationName);

      //Store the model at the current source name.
      ((ALcdModel) aModel).setModelDescriptor(new ExtremePointModelDescriptor(aDestinationName, aModel.getModelDescriptor().getDisplayName()));
    } finally {
      //Store the properties.
      properties.store(stream, null);
      stream.close();
    }
  }

  public void setOutputStreamFactory(ILcdOutputStreamFactory aOutputStreamFactory) {
    outputStreamFactory = aOutputStreamFactory;
    shpEncoder.setOutputStreamFactory(outputStreamFactory);
    wktReferenceEncoder.setOutputStreamFactory(outputStreamFactory);
  }

  public ILcdOutputStreamFactory getOutputStreamFactory() {
    return outputStreamFactory;
  }
}
