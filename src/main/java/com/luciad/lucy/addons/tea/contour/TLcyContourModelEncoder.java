/*
 * Writes a contour model as two files: a properties file at the destination that records version
 * "2" and the SHP file name, and a SHP file named after the destination with ".shp" appended. Only
 * models with a ContourModelDescriptor are accepted. After an export the model's descriptor points
 * to the new destination, so a later save writes there.
 */
package com.luciad.lucy.addons.tea.contour;

import com.luciad.format.shp.TLcdSHPModelEncoder;
import com.luciad.internal.lucy.addons.tea.contour.ContourModels;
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
 * {@link ILcdModel} encoder for contour models.
 */
class TLcyContourModelEncoder implements ILcdOutputStreamFactoryCapable, ILcdModelEncoder {

  /**
   * These keys and the version value are read back by TLcyContourModelDecoder.
   */
  static final String MODEL_KEY = "contourModel";

  static final String VERSION_KEY = "version";
  /**
   * The decoder uses this value to choose createContourModel; any other value gives a valued
   * contour model.
   */
  static final String VERSION_2 = "2";

  private final TLcdWKTModelReferenceEncoder referenceEncoder = new TLcdWKTModelReferenceEncoder();
  private final TLcdSHPModelEncoder shpEncoder = new TLcdSHPModelEncoder();
  /**
   * One stream factory is shared by the properties output, the SHP encoder and the WKT reference
   * encoder. setOutputStreamFactory keeps them in step.
   */
  private ILcdOutputStreamFactory outputStreamFactory = new TLcdFileOutputStreamFactory();

  public TLcyContourModelEncoder() {
    shpEncoder.setModelReferenceEncoder(referenceEncoder);
    shpEncoder.setOutputStreamFactory(outputStreamFactory);
    referenceEncoder.setOutputStreamFactory(outputStreamFactory);
  }

  @Override
  public String getDisplayName() {
    return "Contour model encoder";
  }

  @Override
  public boolean canSave(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof ContourModelDescriptor;
  }

  @Override
  public void save(ILcdModel aModel) throws IllegalArgumentException, IOException {
    // Saving re-exports to the model's current source name, so both the properties file and its
    // SHP file are rewritten.
    export(aModel, aModel.getModelDescriptor().getSourceName());
  }

  @Override
  public boolean canExport(ILcdModel aModel, String aDestinationName) {
    return aModel.getModelDescriptor() instanceof ContourModelDescriptor;
  }

  @Override
  public void export(ILcdModel aModel, String aDestinationName) throws IllegalArgumentException, IOException {
    OutputStream stream = outputStreamFactory.createOutputStream(aDestinationName);
    Properties properties = new Properties();
    try {
      properties.setProperty(TLcyContourModelEncoder.VERSION_KEY, TLcyContourModelEncoder.VERSION_2);

      // The SHP file is written next to the contour file, with a real file extension
      String SHPDestinationName = aDestinationName + ".shp";
      // Only the file name is stored. Example: "/out/a.tea.cnt" writes "/out/a.tea.cnt.shp" and
      // stores "a.tea.cnt.shp", which the decoder resolves against the contour file's directory.
      properties.setProperty(TLcyContourModelEncoder.MODEL_KEY, new File(SHPDestinationName).getName());

      // write the SHP file
      shpEncoder.export(ContourModels.createExportModel(aModel), SHPDestinationName);

      // Point the descriptor to the new destination
      ((ALcdModel) aModel).setModelDescriptor(new ContourModelDescriptor(aDestinationName, aModel.getModelDescriptor().getDisplayName()));

    } finally {
      // The properties are written in the finally block, so the contour file is written even when
      // the SHP export throws, holding the keys set up to that point. The stream is then closed.
      properties.store(stream, null);
      stream.close();
    }
  }

  @Override
  public void setOutputStreamFactory(ILcdOutputStreamFactory aOutputStreamFactory) {
    outputStreamFactory = aOutputStreamFactory;
    shpEncoder.setOutputStreamFactory(outputStreamFactory);
    referenceEncoder.setOutputStreamFactory(outputStreamFactory);
  }

  @Override
  public ILcdOutputStreamFactory getOutputStreamFactory() {
    return outputStreamFactory;
  }
}
