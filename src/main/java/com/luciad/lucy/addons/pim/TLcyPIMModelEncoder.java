package com.luciad.lucy.addons.pim;

import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactoryCapable;
import com.luciad.io.TLcdFileOutputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;

/**
 * ILcdModelEncoder implementation used to write PIM track files with "pim" extension.
 */
class TLcyPIMModelEncoder implements ILcdOutputStreamFactoryCapable, ILcdModelEncoder {

  private ILcdOutputStreamFactory outputStreamFactory;

  /**
   * Creates a new TLcyPIMModelEncoder
   */
  public TLcyPIMModelEncoder() {
    // Uses a file-based output stream factory by default.
    outputStreamFactory = new TLcdFileOutputStreamFactory();
  }

  public String getDisplayName() {
    return "PIM Model Encoder";
  }

  /**
   * Opens the destination of the model to be written.
   *
   * @param aSourceName the name of the destination to open.
   * @return the output stream, or null if it could not be opened.
   */
  protected OutputStream openDestination(String aSourceName) {
    try {
      // Any failure to open is reported as null, and writeModel turns that into an
      // IllegalArgumentException.
      return outputStreamFactory.createOutputStream(aSourceName);
    } catch (Exception e) {
      return null;
    }
  }

  public boolean canExport(ILcdModel aModel, String aDestination) {
    return TLcyPIMFormat.isPIMModel(aModel);
  }

  public void export(ILcdModel aModel, String aDestination) throws IllegalArgumentException, IOException {
    // write pim elements from the model to the output stream
    writeModel(aModel, aDestination);
  }

  public boolean canSave(ILcdModel aModel) {
    // Only the model type is checked; the destination is not.
    return canExport(aModel, aModel.getModelDescriptor().getSourceName());
  }

  public void save(ILcdModel aModel) throws IllegalArgumentException, IOException {
    // write pim elements from the model to file.
    writeModel(aModel, aModel.getModelDescriptor().getSourceName());
  }

  /**
   * Writes the PIM tracks of a model to the given destination.
   *
   * @param aModel           the input model.
   * @param aDestinationName the destination of this writing.
   * @throws IOException when writing fails.
   */
  private void writeModel(ILcdModel aModel, String aDestinationName) throws IOException {

    if (sLogger.isDebugEnabled()) {
      sLogger.debug("Saving model[" + aModel.getModelDescriptor().getDisplayName() + "] to file[" + aDestinationName + "]");
    }

    try (OutputStream destination_output_stream = openDestination(aDestinationName)) {
      // Only the type check from canSave is applied here, so export to any destination still needs
      // a PIM model.
      if (destination_output_stream != null && canSave(aModel)) {
        try (PrintWriter print_writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(destination_output_stream)))) {
          // Check the object classes
          PimTrackModel modelList;
          if (aModel instanceof PimTrackModel) {
            modelList = (PimTrackModel) aModel;
          } else if (aModel instanceof PIMWayPointModel) {
            modelList = ((PIMWayPointModel) aModel).getPimModelList();
          } else if (aModel instanceof PimTrackModel2) {
            modelList = ((PimTrackModel2) aModel).getPimModelList();
          } else {
            throw new IllegalArgumentException("Unexpected model: " + aModel);
          }
          // write the header
          PimTrackCodec.writeHeader(print_writer);

          // Now write the data
          Object object;
          for (Enumeration<?> en = modelList.elements(); en.hasMoreElements(); ) {
            object = en.nextElement();
            // Check the object class
            if (object instanceof PIMTrack) {
              if (sLogger.isDebugEnabled()) {
                sLogger.debug("Writing object[" + object + "]");
              }
              PimTrackCodec.writePimTrack(print_writer, (PIMTrack) object);
            } else {
              if (sLogger.isDebugEnabled()) {
                sLogger.debug("Skipping object[" + object + "]");
              }
            }
          }
          // write the end of file
          PimTrackCodec.writeFooter(print_writer);
          if (print_writer.checkError()) {
            throw new IOException("Could not write[" + aDestinationName + "]");
          }

          // reset the modified flag of the model.
          modelList.clearModified();
          // The model is bound to its last destination, so a later save writes where the last
          // export went.
          modelList.setSourceName(aDestinationName);
        }
      } else {
        throw new IllegalArgumentException("Cannot save[" + aModel + "]");
      }
    }
  }

  public ILcdOutputStreamFactory getOutputStreamFactory() {
    return outputStreamFactory;
  }

  public void setOutputStreamFactory(ILcdOutputStreamFactory aOutputStreamFactory) {
    outputStreamFactory = aOutputStreamFactory;
  }

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyPIMModelEncoder.class.getName());
}
