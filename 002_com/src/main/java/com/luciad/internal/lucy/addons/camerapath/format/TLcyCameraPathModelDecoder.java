/*
 * Reads camera path files into a CameraPathModel with an XML schema based decoder built from the
 * registered configurator libraries. decode refuses any source that canDecodeSource rejects, opens
 * the source through the input stream factory, and passes the stream to decodeStream. It closes
 * the stream in a finally block. The schema decoder is created on the first decode and discarded
 * whenever a configurator is added, so a new configurator takes effect on the next decode. Each
 * decoded model gets a fresh descriptor named after the source file, plus the encoder set through
 * setEncoder.
 */
package com.luciad.internal.lucy.addons.camerapath.format;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.lucy.addons.camerapath.model.CameraPathModel;
import com.luciad.internal.lucy.addons.camerapath.model.CameraPathModelDescriptor;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.bl;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * This class implements the ILcdModelDecoder interface for the CameraPath model.
 * </p>
 *
 */
public class TLcyCameraPathModelDecoder implements ILcdModelDecoder {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyCameraPathModelDecoder.class.getName());

  private static final String DISPLAY_NAME = "CameraPath";
  private static final String FILE_EXTENSION = "lcp";

  /**
   * Attached to every decoded model as its model encoder. It stays null, and is attached as null,
   * until setEncoder is called.
   */
  private TLcyCameraPathModelEncoder fEncoder;
  private ILcdInputStreamFactory fInputStreamFactory = new TLcdInputStreamFactory();
  private List<com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary> fConfigurators = new ArrayList<com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary>();
  /**
   * Built from fConfigurators by initSchema on first use. A null value means it must be built
   * again before decoding.
   */
  private TLcdXMLSchemaBasedDecoder fDecodeSchema;

  public void addConfigurator(com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary aConfigurator) {
    fConfigurators.add(aConfigurator);
    // Discards the built decoder so that the next decode rebuilds it with the new configurator
    // included. A decoder built earlier would not see this configurator.
    fDecodeSchema = null;
  }

  public void setEncoder(TLcyCameraPathModelEncoder aEncoder) {
    fEncoder = aEncoder;
  }

  public TLcyCameraPathModelEncoder getEncoder() {
    return fEncoder;
  }

  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    fInputStreamFactory = aInputStreamFactory;
  }

  public ILcdInputStreamFactory getInputStreamFactory() {
    return fInputStreamFactory;
  }

  public static String getFileExtension() {
    return FILE_EXTENSION;
  }

  @Override
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  @Override
  public boolean canDecodeSource(String aSource) {
    // A null source is refused here without reaching bl.en. Otherwise the result depends on bl.en
    // with the source and FILE_EXTENSION.
    return aSource != null && bl.en(aSource, getFileExtension());
  }

  @Override
  public ILcdModel decode(String aSource) throws IOException {
    // Fails before any stream is opened, so nothing needs closing on this path.
    if (!canDecodeSource(aSource)) {
      throw new IOException("Cannot decode camera paths from [" + aSource + "]");
    }
    InputStream input = fInputStreamFactory.createInputStream(aSource);
    try {
      return decodeStream(aSource, input);
    } finally {
      // decodeStream leaves the stream open, so it is closed here whether decoding succeeds or
      // throws.
      input.close();
    }
  }

  /**
   * Reads the given input stream and returns the decoded model.
   *
   * @param aSource the source
   * @param aInputStream the stream to read from; will not be closed
   * @return the decoded {@link CameraPathModel}
   * @throws IOException if an I/O error occurs
   */
  private ILcdModel decodeStream(String aSource, InputStream aInputStream) throws IOException {
    initSchema();

    try {
      // set the model descriptor
      final CameraPathModelDescriptor descriptor = new CameraPathModelDescriptor(aSource, "", getDisplayName(aSource), 0);
      // If the root does not decode to a CameraPathModel, the ClassCastException is caught below
      // and rethrown as an IOException.
      CameraPathModel model_list = (CameraPathModel) fDecodeSchema.b(aSource, aInputStream);
      model_list.setModelDescriptor(descriptor);
      // Lets the decoded model be saved back through the same encoder. It is null if none was set.
      model_list.setModelEncoder(fEncoder);

      return model_list;
    } catch (Exception e) {
      // Every failure, including parse and cast errors, is logged and then thrown as an
      // IOException that keeps the original exception as its cause.
      sLogger.error(e.getMessage(), e);
      IOException io_error = new IOException(e.getMessage());
      io_error.initCause(e);
      throw io_error;
    }
  }

  private void initSchema() {
    if (fDecodeSchema == null) {
      fDecodeSchema = new TLcdXMLSchemaBasedDecoder(fConfigurators, null);
    }
  }

  /**
   * Returns the file name, without extension, for the given source name.
   *
   * @param aSource the source name
   * @return the file name for the source represented
   */
  private static String getDisplayName(String aSource) {
    if (aSource != null) {
      // Takes the text after the last slash or backslash and before the last dot. For example,
      // /data/paths/tour.lcp gives n = 12 and m = 16, so the result is tour. A bare tour gives n =
      // 0 and m = -1, so the whole string is returned.
      int n = Math.max(aSource.lastIndexOf('\\'), aSource.lastIndexOf('/')) + 1;
      int m = aSource.lastIndexOf('.');
      return aSource.substring((n != -1) ? n : 0, (m != -1) ? m : aSource.length());
    }
    // Only a null source falls back to the format's display name.
    return DISPLAY_NAME;
  }

}
