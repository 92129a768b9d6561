package com.luciad.internal.lucy.addons.camerapath.format;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.internal.lucy.addons.camerapath.model.CameraPathModelDescriptor;
import com.luciad.internal.lucy.addons.camerapath.format.xml.CameraPathNames;
import com.luciad.io.i;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

/**
 * <p>
 * This class implements the ILcdModelEncoder interface for the CameraPath model.
 * </p>
 */
public class TLcyCameraPathModelEncoder implements ILcdModelEncoder {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyCameraPathModelEncoder.class.getName());

  private static final String DISPLAY_NAME = "CameraPathXML";

  private com.luciad.io.c fOutputStreamFactory = new i();

  private List<ILcdXMLSchemaBasedEncoderLibrary> fConfigurators = new ArrayList<ILcdXMLSchemaBasedEncoderLibrary>();

  private TLcdXMLSchemaBasedEncoder fEncodeSchema;

  /**
   * Adding a configurator drops the cached schema so the next export rebuilds it with every
   * configurator registered so far.
   */
  public void addConfigurator(ILcdXMLSchemaBasedEncoderLibrary aConfigurator) {
    fConfigurators.add(aConfigurator);
    fEncodeSchema = null;
  }

  public void setOutputStreamFactory(com.luciad.io.c aOutputStreamFactory) {
    fOutputStreamFactory = aOutputStreamFactory;
  }

  public com.luciad.io.c getOutputStreamFactory() {
    return fOutputStreamFactory;
  }

  @Override
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  @Override
  public boolean canSave(ILcdModel aModel) {
    // The current source name of the model is used as the target, so saving overwrites the file
    // the model came from.
    return canExport(aModel, aModel.getModelDescriptor().getSourceName());
  }

  @Override
  public void save(ILcdModel aModel) throws IllegalArgumentException, IOException {
    export(aModel, aModel.getModelDescriptor().getSourceName());
  }

  @Override
  public boolean canExport(ILcdModel aModel, String aTarget) {
    // Only the descriptor type is checked; the target is not inspected.
    return aModel.getModelDescriptor() instanceof CameraPathModelDescriptor;
  }

  @Override
  public void export(ILcdModel aModel, String aTarget) throws IllegalArgumentException, IOException {
    OutputStream output = fOutputStreamFactory.createOutputStream(aTarget);
    try {
      writeModel(aModel, aTarget, output);
    } finally {
      output.close();
    }
  }

  /**
   * Writes the given model to the given output stream.
   *
   * @param aModel the model to be written
   * @param aTarget the target; must be the same target the supplied <code>OutputStream</code> was created from, most likely its file name
   * @param aOutputStream the stream to write to; will not be closed
   * @throws IllegalArgumentException   if the encoder cannot write the model
   * @throws IOException                if an I/O error occurs
   */
  private void writeModel(ILcdModel aModel, String aTarget, OutputStream aOutputStream) throws IllegalArgumentException, IOException {
    initSchema();

    try {
      // The whole model is written under the camera path list root element.
      fEncodeSchema.a(aModel, CameraPathNames.MODEL_LIST_ELEMENT, aOutputStream);
      ILcdModelDescriptor descriptor = aModel.getModelDescriptor();
      // The source name is updated only after a successful write, so a failed export leaves the
      // descriptor pointing at its previous file.
      if (descriptor instanceof CameraPathModelDescriptor) {
        ((CameraPathModelDescriptor) descriptor).setSourceName(aTarget);
      }
    } catch (XMLStreamException e) {
      sLogger.error(e.getMessage(), e);
      IOException io_error = new IOException(e.getMessage());
      io_error.initCause(e);
      throw io_error;
    }
  }

  private void initSchema() {
    if (fEncodeSchema == null) {
      fEncodeSchema = new TLcdXMLSchemaBasedEncoder(fConfigurators);
    }
  }

}
