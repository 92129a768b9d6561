package com.luciad.internal.lucy.format;

import com.luciad.internal.lucy.codec.WorkspaceStreams;
import com.luciad.internal.lucy.escaping.PartInputStream;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.ILcdOutputStreamFactoryCapable;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.FormatWrapper;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.WorkspaceContext;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Format wrapper supporting embedding the encodeable object in the workspace.
 */
public class TLcyEmbedInWorkspaceFormatWrapper extends FormatWrapper {
  static final Logger LOGGER = LoggerFactory.getLogger(TLcyEmbedInWorkspaceFormatWrapper.class.getName());

  // separates the embedded parts in the workspace stream
  static final byte[] STREAM_MARKER = {'\n', '#', 'S', 't', 'r', 'e', 'a', 'm', 'M', 'a', 'r', 'k', 'e', 'r', '#', '&'};

  /**
   * Each read in copyStream moves at most 102400 bytes.
   */
  private static final int BUFFER_SIZE = 100 * 1024;// 100Kb
  private static final int MODE_NONE = 0;

  /**
   * A descriptor carrying this source name still counts as having no user source name, so its
   * model can be embedded.
   */
  private static final String EMBEDDED_SOURCE_NAME = "embeddedInWorkspace";

  // True when temporary files can be created
  private static boolean tempFileSupported = false;

  static {
    // Probed once when the class loads. The probe file is only deleted at JVM exit. If the probe
    // fails, shouldEmbed is always false.
    try {
      createTempFile("testing");
      tempFileSupported = true;
    } catch (SecurityException e) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("canCreateTempFile: Can't create temp file because of SecurityException");
      }
    } catch (IOException e) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("canCreateTempFile: Can't create temp file because of IOException", e);
      }
    }
  }

  // When true, encoded objects will be embedded in the workspace
  private boolean embedded;

  /**
   * @param aFormatContext the format context
   */
  public TLcyEmbedInWorkspaceFormatWrapper(ALcyFormat aFormatContext) {
    this(aFormatContext, true);
  }

  /**
   * @param aFormatContext the format context
   * @param embedded       Specify whether it is enabled or not
   */
  public TLcyEmbedInWorkspaceFormatWrapper(ALcyFormat aFormatContext, boolean embedded) {
    super(aFormatContext);
    this.embedded = embedded;
  }

  /**
   * Returns is the object are saved as embedded.
   *
   * @return Is it embedded
   */
  public boolean isEmbedded() {
    return embedded;
  }

  /**
   * Set the embedded mode.
   *
   * @param aEmbedded As embedded
   */
  public void setEmbedded(boolean aEmbedded) {
    embedded = aEmbedded;
  }

  /**
   * Makes sure a decoder that supports input stream factories is available.
   */
  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // The decoders of the parent are returned unchanged. The stream-capable decoder found below is
    // only checked, not added.
    ILcdModelDecoder[] decoders = super.createModelDecoders();
    Preconditions.checkTrue(decoders.length > 0, "createModelDecoders must return at least 1 ILcdModelDecoder(s).");
    ILcdModelDecoder decoder = findStreamDecoder(getFormat());
    Preconditions.checkTrue(decoder instanceof ILcdInputStreamFactoryCapable,
                            "ILcdModelDecoder[" + decoder + "] must implement ILcdInputStreamFactoryCapable");
    return decoders;
  }

  private ILcdModelDecoder findStreamDecoder(ALcyFormat aFormatContext) {
    ILcdModelDecoder[] decoders = aFormatContext.getModelDecoders();
    // Only the first decoder of each level is inspected. If it cannot read streams, the search
    // continues in the wrapped format.
    if (decoders.length > 0 && decoders[0] instanceof ILcdInputStreamFactoryCapable) {
      return decoders[0];
    }
    if (aFormatContext instanceof FormatWrapper) {
      return findStreamDecoder(((FormatWrapper) aFormatContext).getFormat());
    }
    // At the innermost format this returns the first decoder or null. The caller's instanceof
    // check then fails with a clear message.
    return decoders.length > 0 ? decoders[0] : null;
  }

  /**
   * Makes sure an encoder that supports output stream factories is available.
   */
  @Override
  protected com.luciad.model.ILcdModelEncoder[] createModelEncoders() {
    ILcdModelEncoder[] encoders = super.createModelEncoders();
    Preconditions.checkTrue(encoders.length > 0, "createModelEncoders must return at least 1 ILcdModelEncoder(s).");
    ILcdModelEncoder encoder = findStreamEncoder(getFormat());
    Preconditions.checkTrue(encoder instanceof ILcdOutputStreamFactoryCapable,
                            "ILcdModelEncoder[" + encoder + "] must implement ILcdOutputStreamFactoryCapable");
    return encoders;
  }

  final ILcdModelEncoder findStreamEncoder(ALcyFormat aFormatContext) {
    ILcdModelEncoder[] encoders = aFormatContext.getModelEncoders();
    // Same search as findStreamDecoder: only the first encoder of each level is inspected while
    // unwrapping FormatWrappers.
    if (encoders.length > 0 && encoders[0] instanceof ILcdOutputStreamFactoryCapable) {
      return encoders[0];
    }
    if (aFormatContext instanceof FormatWrapper) {
      return findStreamEncoder(((FormatWrapper) aFormatContext).getFormat());
    }
    return encoders.length > 0 ? encoders[0] : null;
  }

  /**
   * Wraps the model codec.
   *
   * @return wrapped model codec list.
   */
  @Override
  protected ALcyWorkspaceCodec[] createModelWorkspaceCodecs() {
    final SingleCodecChecker codecChecker = new SingleCodecChecker(this);
    return OriginalModelCodec.applyToNonInstances(super.createModelWorkspaceCodecs(), codecChecker);
  }

  protected ALcyWorkspaceCodec[] wrapWorkspaceCodecs(ALcyWorkspaceCodec aCodec) {
    // Each original codec is replaced by these two, in this order.
    return new ALcyWorkspaceCodec[]{
        new EmbeddedStreamCodec(this, aCodec),
        new EncodableObjectFilter(this, aCodec)
    };
  }

  final boolean shouldEmbed(ILcdModel aContext) {
    // All three conditions must hold. A null, empty or "embeddedInWorkspace" source name allows
    // embedding, while any other name such as "roads.shp" prevents it.
    return embedded && tempFileSupported && !hasUserSourceName(aContext);
  }

  private boolean hasUserSourceName(ILcdModel aContext) {
    String sourceName = aContext.getModelDescriptor().getSourceName();
    // MODE_NONE is 0 here, so an empty source name counts as no name.
    return sourceName != null && sourceName.length() != MODE_NONE && !sourceName.equals(EMBEDDED_SOURCE_NAME);
  }

  /**
   * Check that the &lt;source/destination&gt; is a valid one. Throws a runtime exception if it is not correct
   *
   * @param aSource Source/Destination to check
   */
  static void validateSourceName(String aSource) {
    Preconditions.checkNotNull(aSource, "Source/destination name cannot be null");
    // A null name or any comma makes this throw.
    Preconditions.checkTrue(aSource.indexOf(',') == -1,
                            "Source/destination[" + aSource + "] cannot contain commas");
  }

  /**
   * Create a temporary file for a given prefix
   *
   * @param aPrefix   Prefix to use for the file name
   * @return The new file
   * @throws IOException if failed to create a temporary file
   */
  static File createTempFile(String aPrefix) throws IOException {
    File file = File.createTempFile(aPrefix, ".tmp");
    // Temporary files remain until the JVM exits, so every spooled part uses disk space for the
    // rest of the run.
    file.deleteOnExit();
    return file;
  }

  /**
   * Copy the data stream to another output stream
   *
   * @param aInputStream Data stream
   * @param aOutputStream Stream where the data stream will be stored
   * @throws IOException If reading or writing the data fails
   */
  static void copyStream(InputStream aInputStream, OutputStream aOutputStream) throws IOException {
    byte[] buf = new byte[BUFFER_SIZE];
    int count;
    do {
      count = aInputStream.read(buf);
      // A read of 0 bytes writes nothing and the loop continues. Only -1 ends it. Neither stream
      // is closed here.
      if (count > 0) {
        aOutputStream.write(buf, 0, count);
      }
    } while (count >= 0);
  }

  /**
   * Streamfactory used by the embedded data stream
   */
  static class ComplexInputStreamFactory implements ILcdInputStreamFactory {
    // marker used to detect multiple tries to read a source
    private static final Object OPENED_SENTINEL = new Object();
    // The original inputstream
    private final InputStream stream;
    // The embedded stream reader
    private PartInputStream embeddedReader;
    // Map of encoded streams<source,spoolFile>
    private final HashMap<String, Object> streamFiles;
    // the workspace context
    private final WorkspaceContext workspaceContext;
    // the stream id
    private final String streamId;

    /**
     * Reads the stream id from the given stream.
     */
    public ComplexInputStreamFactory(InputStream aInputStream, WorkspaceContext aWorkspaceContext) throws IOException {
      streamFiles = new HashMap<>();
      stream = aInputStream;
      workspaceContext = aWorkspaceContext;
      // The first line of the stream is consumed as the id, so no one else may read the stream
      // before this constructor.
      streamId = WorkspaceStreams.readLine(stream);
    }

    public String getStreamId() {
      return streamId;
    }

    /**
     * @param aSource Data source
     */
    @Override
    public InputStream createInputStream(String aSource) throws IOException {
      // Names are checked before the reader is created, so an invalid name throws without
      // consuming the stream.
      validateSourceName(aSource);
      if (embeddedReader == null) {
        // only spool to file when first needed
        embeddedReader = new PartInputStream(stream, STREAM_MARKER, workspaceContext, ComplexInputStreamFactory.this::spoolToTempFile);

        // The part named by the stream id is spooled right away. spoolToTempFile is also handed to
        // the reader as a callback.
        try (InputStream embeddedStream = embeddedReader.openPart(streamId)) {
          spoolToTempFile(streamId, embeddedStream);
        }
      }

      // Each source can be opened at most once. After the first open its entry becomes the
      // sentinel, so a second open throws IllegalArgumentException.
      if (streamFiles.get(aSource) == OPENED_SENTINEL) {
        // trying to open a stream twice
        throw new IllegalArgumentException("Stream for source[" + aSource + "] is opened twice, this isn't supported");
      } else if (streamFiles.containsKey(aSource)) {
        // get the temp file
        File file = (File) streamFiles.remove(aSource);
        // prevent trying to open twice
        streamFiles.put(aSource, OPENED_SENTINEL);
        return new TempFileInputStream(file);
      } else {
        // This covers sources that were never spooled.
        throw new FileNotFoundException("No stream available for source[" + aSource + "]");
      }
    }

    private void spoolToTempFile(String aSource, InputStream aStream) throws IOException {
      // read entire entry to tmp file while associating source name
      File file = createTempFile(aSource);
      try (OutputStream out = new FileOutputStream(file)) {
        copyStream(aStream, out);
        // The source is registered only after the copy completes, so a failed copy leaves it
        // unregistered. Spooling the same source again replaces its entry.
        streamFiles.put(aSource, file);
      }
    }
  }
}
