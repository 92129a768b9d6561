package com.luciad.internal.lucy.format;

import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.internal.lucy.workspace.DelegatingObjectCodec;
import com.luciad.internal.lucy.workspace.WorkspaceStreamUtil;
import com.luciad.internal.lucy.workspace.escapedstream.EscapedInputStream;
import com.luciad.internal.lucy.workspace.escapedstream.EscapedOutputStream;
import com.luciad.internal.samples.lucy.util.ExceptionFormatter;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactoryCapable;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.ALcyFormatWrapper;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.util.ILcdLogListener;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.function.Function;

/**
 * A wrapper around a {link ALcyFormat} that allows "external" models to be embedded in the workspace.
 * When a workspace containing one of these {link TLcyEmbedInWorkspaceFormatWrapper}'s is saved,
 * the data of any models without a source name are streamed inside the workspace file and embedded.
 * The data then does not need to be decoded from its original source when the workspace is restored.
 */
public class EmbedInWorkspaceFormatWrapper extends ALcyFormatWrapper {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(EmbedInWorkspaceFormatWrapper.class.getName());

  // a sequence of bytes to mark the start of a new stream part in the output
  private static final byte[] markerBytes = new byte[]{0x0a, 0x23, 0x53, 0x74, 0x72, 0x65, 0x61, 0x6d, 0x4d, 0x61, 0x72, 0x6b, 0x65, 0x72, 0x23, 0x26};

  // the size of the buffers used when transferring data
  private static final int BUFFER_SIZE = 100 * 1024;

  private static final int noFlags = 0;

  // used as a source name for the embedded data
  private final static String embeddedSourceName = "embeddedInWorkspace";

  // whether temp files can be created, which is needed to embed models
  private static boolean canCreateTempFiles = false;

  static {
    // The probe runs once per class load. If temp files cannot be created, nothing is ever
    // embedded and every model goes through the non-embedded codec.
    try {
      // to embed data we need to create temp files, this may not be always possible
      createTempFile("testing");
      canCreateTempFiles = true;
    }
    catch (SecurityException exc) {
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("canCreateTempFile: Can't create temp file because of SecurityException");
      }
    }
    catch (IOException e) {
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("canCreateTempFile: Can't create temp file because of IOException", e);
      }
    }
  }

  private boolean embedInWorkspace;

  /**
   * Constructs a wrapper doing the embedding of external models.
   * @see #EmbedInWorkspaceFormatWrapper(com.luciad.lucy.format.ALcyFormat, boolean)
   */
  public EmbedInWorkspaceFormatWrapper(ALcyFormat aFormat) {
    this(aFormat, true);
  }

  /**
   * Constructs a wrapper for the given format
   * @param aFormat the format to wrap. The model encoder/decoders of this format must implement {link ILcdInputStreamFactoryCapable}/{link ILcdOutputStreamFactoryCapable}
   * @param aEmbedInWorkspace whether or not to embed external data in the workspace. Default = true
   */
  public EmbedInWorkspaceFormatWrapper(ALcyFormat aFormat, boolean aEmbedInWorkspace) {
    super(aFormat);
    embedInWorkspace = aEmbedInWorkspace;
  }

  public boolean isEmbedInWorkspace() {
    return embedInWorkspace;
  }

  public void setEmbedInWorkspace(boolean aEmbedInWorkspace) {
    embedInWorkspace = aEmbedInWorkspace;
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    ILcdModelDecoder[] decoders = super.createModelDecoders();
    // Verifies that some wrapped layer offers a stream-capable decoder, because the embedded codec
    // swaps its input stream factory.
    TLinCheck.checkTrue(decoders.length > 0, "createModelDecoders must return at least 1 ILcdModelDecoder(s).");

    ILcdModelDecoder decoder = findInputStreamDecoder(getFormat());
    TLinCheck.checkTrue(decoder instanceof ILcdInputStreamFactoryCapable, "ILcdModelDecoder[" + decoder + "] must implement ILcdInputStreamFactoryCapable");

    return decoders;
  }

  /**
   * Descends through the wrapper chain and returns the first decoder[0] that supports input stream
   * factories. Otherwise it returns the innermost first decoder, or null when there are no
   * decoders.
   */
  private ILcdModelDecoder findInputStreamDecoder(ALcyFormat aFormat) {
    ILcdModelDecoder[] decoders = aFormat.getModelDecoders();
    if (decoders.length > 0 && decoders[0] instanceof ILcdInputStreamFactoryCapable) {
      return decoders[0];
    } else {
      if (aFormat instanceof ALcyFormatWrapper) {
        return findInputStreamDecoder(((ALcyFormatWrapper) aFormat).getFormat());
      } else {
        return decoders.length > 0 ? decoders[0] : null;
      }
    }
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    ILcdModelEncoder[] encoders = super.createModelEncoders();
    TLinCheck.checkTrue(encoders.length > 0, "createModelEncoders must return at least 1 ILcdModelEncoder(s).");

    ILcdModelEncoder encoder = findOutputStreamEncoder(getFormat());
    TLinCheck.checkTrue(encoder instanceof ILcdOutputStreamFactoryCapable, "ILcdModelEncoder[" + encoder + "] must implement ILcdOutputStreamFactoryCapable");

    return encoders;
  }

  private ILcdModelEncoder findOutputStreamEncoder(ALcyFormat aFormat) {
    ILcdModelEncoder[] encoders = aFormat.getModelEncoders();
    if (encoders.length > 0 && encoders[0] instanceof ILcdOutputStreamFactoryCapable) {
      return encoders[0];
    } else {
      if (aFormat instanceof ALcyFormatWrapper) {
        return findOutputStreamEncoder(((ALcyFormatWrapper) aFormat).getFormat());
      } else {
        return encoders.length > 0 ? encoders[0] : null;
      }
    }
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // this function wraps the regular ALcyWorkspaceObjectCodec and returns 2 new ones instead

    Function<ALcyWorkspaceObjectCodec[], ALcyWorkspaceObjectCodec[]> regularCodecMorphingFunction = new Function<ALcyWorkspaceObjectCodec[], ALcyWorkspaceObjectCodec[]>() {
      public ALcyWorkspaceObjectCodec[] morph(ALcyWorkspaceObjectCodec[] aWorkspaceObjectCodecs) {
        // The single regular codec is split into an embedding codec and a non-embedding codec.
        // Both depend on one base codec to delegate to.
        if(aWorkspaceObjectCodecs.length != 1) {
          throw new IllegalArgumentException(
              "createModelWorkspaceCodecs must return exactly one ALcyWorkspaceObjectCodec to work with this TLcyEmbedInWorkspaceFormatWrapper");
        }
        return wrapCodecs(aWorkspaceObjectCodecs[0]);
      }

      @Override
      public ALcyWorkspaceObjectCodec[] apply(ALcyWorkspaceObjectCodec[] o) {
        return morph(o);
      }
    };

    return regularCodecMorphingFunction.apply( super.createModelWorkspaceCodecs() );
  }

  protected ALcyWorkspaceObjectCodec[] wrapCodecs(ALcyWorkspaceObjectCodec aCodec) {
    // we need one codec to handle models that need to be saved in the workspace directly
    // and another one to handle models which are not embedded in the workspace.
    // both use DelegatingObjectCodec to add additional functionality to the "regular"
    // codec
    return new ALcyWorkspaceObjectCodec[] {
        new SaveDataInWorkspaceCodec(aCodec),
        new NonEmbeddedModelCodec(aCodec)
    };
  }

  private class SaveDataInWorkspaceCodec extends DelegatingObjectCodec {
    private SaveDataInWorkspaceCodec(ALcyWorkspaceObjectCodec aWorkspaceObjectCodec) {
      super(aWorkspaceObjectCodec);
    }

    @Override
    public String getUID() {
      return super.getUID() + ".saveDataInWorkspaceCodec";
    }

    /**
     * This codec and NonEmbeddedModelCodec use exactly opposite shouldEmbed tests, so each model
     * is claimed by at most one of them.
     */
    @Override
    public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
      // encode it here when needed to be embedded in the workspace
      return shouldEmbed((ILcdModel) aObject) && super.canEncodeObject(aWSCodec, aObject, aParent);
    }

    @Override
    public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException {
      ILcdModel model = (ILcdModel) aObject;
      // The export goes through the outer encoder, while the stream factory is swapped on the
      // innermost capable encoder. That encoder's output is then written into aOut.
      ILcdModelEncoder stream_encoder = getModelEncoders()[0];
      ILcdOutputStreamFactoryCapable wrapped_encoder = (ILcdOutputStreamFactoryCapable) findOutputStreamEncoder(EmbedInWorkspaceFormatWrapper.this);
      ILcdOutputStreamFactory to_restore = wrapped_encoder.getOutputStreamFactory();
      EmbeddedOutputStreamFactory osf = new EmbeddedOutputStreamFactory(aOut);
      wrapped_encoder.setOutputStreamFactory(osf);
      // The original factory is put back and osf is disposed even if the export throws.
      try {
        stream_encoder.export(model, embeddedSourceName);
      }
      finally {
        wrapped_encoder.setOutputStreamFactory(to_restore);
        osf.dispose();
      }
    }

    @Override
    public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException {
      ILcdModelDecoder wrapped_decoder = getModelDecoders()[0];
      ILcdInputStreamFactoryCapable stream_decoder = (ILcdInputStreamFactoryCapable) findInputStreamDecoder(EmbedInWorkspaceFormatWrapper.this);
      ILcdInputStreamFactory to_restore = stream_decoder.getInputStreamFactory();

      EmbeddedInputStreamFactory complexIn = new EmbeddedInputStreamFactory(aIn, aWSCodec.getLogListener());
      stream_decoder.setInputStreamFactory(complexIn);

      ILcdModel model = null;

      try {
        // Decoding starts from the first part's UID, which is the destination written first during
        // encoding.
        model = wrapped_decoder.decode(complexIn.getFirstPartUid());
        return model;
      }
      catch (IOException aE) {
        aWSCodec.getLogListener().warn(this, "createObject: Can't decoded embedded model because: " + ExceptionFormatter.getThrowableMessage(aE));
        return null;
      }
      catch (RuntimeException aE) {
        aWSCodec.getLogListener().warn(this, "createObject: Can't decoded embedded model because: " + ExceptionFormatter.getThrowableMessage(aE));
        return null;
      }
      finally {
        // The original factory is restored on every path, including failures, which return null
        // after logging a warning.
        stream_decoder.setInputStreamFactory(to_restore);
      }
    }
  }

  private boolean shouldEmbed(ILcdModel aModel) {
    return embedInWorkspace && canCreateTempFiles && !hasExternalSource(aModel);
  }

  /**
   * An empty source, or the placeholder embedded name, counts as having no external source, so a
   * restored embedded model is embedded again on the next save.
   */
  private boolean hasExternalSource(ILcdModel aModel) {
    String source = aModel.getModelDescriptor().getSourceName();
    return source != null && source.length() != 0 && !source.equals(embeddedSourceName);
  }

  private class NonEmbeddedModelCodec extends DelegatingObjectCodec {
    private NonEmbeddedModelCodec(ALcyWorkspaceObjectCodec aWorkspaceObjectCodec) {
      super(aWorkspaceObjectCodec);
    }

    @Override
    public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
      return !shouldEmbed((ILcdModel) aObject) && super.canEncodeObject(aWSCodec, aObject, aParent);
    }
  }

  /**
   * Commas are rejected here, on both write and read, so part names never contain them.
   */
  private static void checkDestinationName(String aDestination) {
    TLinCheck.checkNotNull(aDestination, "Source/destination name cannot be null");
    TLinCheck.checkTrue(aDestination.indexOf(',') == -1, "Source/destination[" + aDestination + "] cannot contain commas");
  }

  private static File createTempFile(String aUID) throws IOException {
    File tempFile = File.createTempFile(aUID, ".tmp");
    // deleteOnExit is a fallback for temp files that close() fails to delete.
    tempFile.deleteOnExit();
    return tempFile;
  }

  /**
   * The first stream is written directly as a part of the output,
   * all further streams are buffered in a temp file first and written as a part when closed.
   */
  static class EmbeddedOutputStreamFactory implements ILcdOutputStreamFactory {
    // the OutputStream to write the embedded models to
    private OutputStream target;
    private EscapedOutputStream escapedStream;
    private NonClosingOutputStream finalStream;

    public EmbeddedOutputStreamFactory(OutputStream aOutputStream) {
      target = aOutputStream;
    }

    @Override
    public OutputStream createOutputStream(String aDestination) throws IOException {
      checkDestinationName(aDestination);
      if (escapedStream == null) {
        escapedStream = new EscapedOutputStream(target, markerBytes);
        WorkspaceStreamUtil.writeLine(aDestination, escapedStream);
        finalStream = new NonClosingOutputStream(escapedStream.openPart(aDestination));
        return finalStream;
      }
      else {
        return new TempFileOutputStream(escapedStream, aDestination);
      }
    }

    /**
     * The first part stays open through every close() call made by the encoder. It is closed here
     * only after all temp-file parts have been appended.
     */
    public void dispose() throws IOException {
      if (finalStream != null) {
        finalStream.closeUnderlying();
      }
    }
  }

  private static class NonClosingOutputStream extends FilterOutputStream {
    public NonClosingOutputStream(OutputStream out) {
      super(out);
    }

    @Override
    public void close() throws IOException {
    }

    public void closeUnderlying() throws IOException {
      super.close();
    }
  }

  /**
   * Auxiliary class that allows the content of multiple simultaneously opened streams
   * to be buffered to temp files first.
   */
  private static class TempFileOutputStream extends FilterOutputStream {
    private EscapedOutputStream escapedStream;
    private File tempFile;
    private String destination;

    public TempFileOutputStream(EscapedOutputStream aComplexOutputStream, String aDestination) throws IOException {
      // use null here because we'll use a different out stream for the first writing stage
      super(null);

      escapedStream = aComplexOutputStream;
      destination = aDestination;
      tempFile = createTempFile(aDestination);
      out = new BufferedOutputStream(new FileOutputStream(tempFile));
    }

    @Override
    public void close() throws IOException {
      // Closing flushes and closes the temp file before it is copied. Clearing tempFile makes a
      // second close() skip the copy.
      super.close();

      if (tempFile != null) {
        FileInputStream tempIn = new FileInputStream(tempFile);
        OutputStream partOut = null;
        try {
          partOut = escapedStream.openPart(destination);
          copy(tempIn, partOut);
        }
        finally {
          tempIn.close();
          if (partOut != null) {
            partOut.close();
          }
        }
        if (!tempFile.delete()) {
          sLogger.warn("Could not delete temp file during writing: " + tempFile.getAbsolutePath());
        }
        tempFile = null;
      }
    }
  }

  /**
   * Copies until end of stream. A read of 0 bytes just loops again, and the output is not closed
   * here.
   */
  private static void copy(InputStream aIn, OutputStream aOutSFCT) throws IOException {
    byte[] buffer = new byte[BUFFER_SIZE];
    int read_count;

    do {
      read_count = aIn.read(buffer);
      if (read_count > 0) {
        aOutSFCT.write(buffer, 0, read_count);
      }
    }
    while (read_count >= 0);
  }

  /**
   * Handles the input of the embedded models. All parts are read from the input stream
   * passed in the constructor and buffered in temp files, from which the streams are handed out.
   */
  static class EmbeddedInputStreamFactory implements ILcdInputStreamFactory {
    // single instance to mark that a stream has been opened
    private static final Object openedMarker = new Object();

    private InputStream fInputStream;
    private ILcdLogListener logListener;
    private EscapedInputStream escapedInput;

    // temp files by UID, or the opened marker if the stream has been opened
    private HashMap tempFiles = new HashMap();

    // the UID of the first part
    private String firstPartUid;

    public EmbeddedInputStreamFactory(InputStream aInputStream, ILcdLogListener aLogListener) throws IOException {
      fInputStream = aInputStream;
      logListener = aLogListener;

      // data must start with a UID
      firstPartUid = WorkspaceStreamUtil.readLine(fInputStream);
    }

    // returns the UID of the first part, so that it may be decoded by opening a stream for that UID
    public String getFirstPartUid() {
      return firstPartUid;
    }

    @Override
    public InputStream createInputStream(String aSource) throws IOException {
      checkDestinationName(aSource);

      // verify if the whole file has been buffered and buffer it if necessary
      if (escapedInput == null) {
        escapedInput = new EscapedInputStream(
            fInputStream, markerBytes, logListener, new EscapedInputStream.PartCallback() {
          @Override
          public void readPart(String aUID, InputStream aInputStream) throws IOException {
            storePart(aUID, aInputStream);
          }
        });

        InputStream firstPart = escapedInput.openPart(firstPartUid);
        // buffer the first part as well
        storePart(firstPartUid, firstPart);
        firstPart.close();

      }

      // we can only support one open stream per source
      if (tempFiles.get(aSource) == openedMarker) {
        throw new IllegalArgumentException("Stream for source[" + aSource + "] is opened twice, this isn't supported");
      }
      else // hand out the buffered part of the requested stream
      if (tempFiles.containsKey(aSource)) {
        File tempFile = (File) tempFiles.remove(aSource);
        tempFiles.put(aSource, openedMarker);
        return new TempFileInputStream(tempFile);
      }
      else {
        // This is also reached for sources absent from the embedded data.
        throw new FileNotFoundException("No stream available for source[" + aSource + "]");
      }
    }

    private void storePart(String aUID, InputStream aInputStream) throws IOException {
      File tempFile = createTempFile(aUID);

      OutputStream out = new FileOutputStream(tempFile);
      try {
        copy(aInputStream, out);
        // The part is registered only after a full copy, so a failed copy leaves the UID
        // unregistered.
        tempFiles.put(aUID, tempFile);
      }
      finally {
        out.close();
      }
    }


    /**
     * Input stream on a part buffered in a temp file.
     * <p>
     * The temp file is deleted when the stream is closed.
     */
    private static class TempFileInputStream extends FilterInputStream {
      private File tempFile;

      public TempFileInputStream(File aTempFile) throws FileNotFoundException {
        super(new BufferedInputStream(new FileInputStream(aTempFile), BUFFER_SIZE));
        tempFile = aTempFile;
      }

      @Override
      public void close() throws IOException {
        // The buffered part is deleted on close, so the data cannot be read a second time.
        super.close();
        if (tempFile != null) {
          if (!tempFile.delete()) {
            sLogger.warn("Could not delete temp file during reading: " + tempFile.getAbsolutePath());
          }
          tempFile = null;
        }
      }
    }
  }
}
