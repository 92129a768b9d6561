package com.luciad.lucy.workspace;

import com.luciad.internal.lucy.util.ProgressTracker;
import com.luciad.internal.lucy.workspace.escapedstream.EscapedInputStream;
import com.luciad.internal.lucy.workspace.escapedstream.EscapedOutputStream;
import com.luciad.internal.lucy.workspace.WorkspaceStreamUtil;
import com.luciad.internal.util.TLinCheck;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactoryCapable;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * The <code>TLcyBlobWorkspaceCodec</code> is a workspace codec implementation that
 * writes the workspace to a single stream. The stream starts with a header line,
 * a version line and a reserved line, after which the data of each codec is written
 * in its own part, separated by a marker.
 * <p>
 * The streams are created by the input and output stream factories of this codec.
 * </p>
 */
public class TLcyBlobWorkspaceCodec extends ALcyWorkspaceCodec implements ILcdInputStreamFactoryCapable, ILcdOutputStreamFactoryCapable {
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ALcyWorkspaceCodec.class.getName());

  /**
   * Marker that separates the parts of the blob stream.
   */
  private static final byte[] blobMarker = new byte[]{
      (byte) '\n', // Crucial! This will write the data onto a new line.
      (byte) '#', 'B', 'l', 'o', 'c', 'k', 'M', 'a', 'r', 'k', 'e', 'r',
      (byte) '#', '&'
  };

  /**
   * canDecodeWorkspace and readHeader compare the first line of the stream against this exact
   * text. Changing it makes existing workspaces unreadable.
   */
  private static final String HEADER = "com.luciad.lucy.workspace.TLcyFileWorkspaceCodec";

  // major workspace version; workspaces with a higher major version can't be read.
  private static final int MAJOR_VERSION = 1;
  // minor workspace version; workspaces with a higher minor version are read with a warning.
  private static final int MINOR_VERSION = 32;

  // third component of the version, always 0
  private static final int unusedFlag = 0;

  /**
   * This gives "1.32.0", which is written as the second line of the header. checkVersion needs
   * exactly three dot-separated components.
   */
  private static final String VERSION = MAJOR_VERSION + "." + MINOR_VERSION + "." + unusedFlag;

  // Properties of the workspace codec, cleared before and after encoding and decoding
  private final TLcyStringProperties properties = new TLcyStringProperties();

  /**
   * These fields are set only while encodeWorkspace or decodeWorkspace is running.
   * retrieveOutputStream and retrieveInputStream rely on them, so those methods only work during a
   * call.
   */
  private EscapedOutputStream complexOutputStream;
  private ILcdOutputStreamFactory outputStreamFactory;

  private EscapedInputStream complexInputStream;
  private ILcdInputStreamFactory inputStreamFactory;

  // report progress
  private final ProgressTracker progress = new ProgressTracker();

  private final Set<String> writtenCodecUids = new HashSet<String>();

  /**
   * Creates a new <code>TLcyBlobWorkspaceCodec</code> with the provided
   * environment, workspace manager, input and output stream factories.
   *
   * @param aLucyEnv              the Lucy environment
   * @param aWorkspaceManager     the workspace manager
   * @param aInputStreamFactory   the input stream factory, must not be <code>null</code>
   * @param aOutputStreamFactory  the output stream factory, must not be <code>null</code>
   */
  protected TLcyBlobWorkspaceCodec(ILcyLucyEnv aLucyEnv, TLcyWorkspaceManager aWorkspaceManager, ILcdInputStreamFactory aInputStreamFactory, ILcdOutputStreamFactory aOutputStreamFactory) {
    super(aLucyEnv, aWorkspaceManager);
    TLinCheck.checkNotNull(aInputStreamFactory, "The input stream factory must not be null.");
    TLinCheck.checkNotNull(aOutputStreamFactory, "The output stream factory must not be null.");

    inputStreamFactory = aInputStreamFactory;
    outputStreamFactory = aOutputStreamFactory;
    // Progress of encodeWorkspace is reported to the Lucy environment.
    progress.addStatusListener(aLucyEnv);
  }

  /**
   * {@inheritDoc}
   * <p>
   * This implementation checks that the given input stream factory
   * isn't <code>null</code>.
   * </p>
   */
  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    TLinCheck.checkNotNull(aInputStreamFactory, "The input stream factory must not be null.");
    Object old = inputStreamFactory;

    inputStreamFactory = aInputStreamFactory;

    firePropertyChange("inputStreamFactory", old, aInputStreamFactory);
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * {@inheritDoc}
   * <p>
   * This implementation checks that the given output stream factory
   * isn't <code>null</code>.
   * </p>
   */
  @Override
  public void setOutputStreamFactory(ILcdOutputStreamFactory aOutputStreamFactory) {
    TLinCheck.checkNotNull(aOutputStreamFactory, "The output stream factory must not be null.");
    Object old = outputStreamFactory;

    outputStreamFactory = aOutputStreamFactory;

    firePropertyChange("outputStreamFactory", old, aOutputStreamFactory);
  }

  @Override
  public ILcdOutputStreamFactory getOutputStreamFactory() {
    return outputStreamFactory;
  }

  @Override
  public boolean canDecodeWorkspace(String aSourceName) {
    return canDecodeWorkspace(aSourceName, new ArrayList<>());
  }

  @Override
  public boolean canDecodeWorkspace(String aSourceName, List<String> aReasonsSFCT) {
    String invalidWorkspaceFileMessage = TLcyLang.getString("''{0}'' does not appear to be a valid workspace.");
    // Only the first line is read. A source that cannot be opened or read counts as not decodable,
    // and no reason is added for it.
    try (InputStream is = getInputStreamFactory().createInputStream(aSourceName)) {
      boolean validHeader = HEADER.equals(WorkspaceStreamUtil.readLine(is));
      if (!validHeader) {
        aReasonsSFCT.add(MessageFormat.format(invalidWorkspaceFileMessage, aSourceName));
      }
      return validHeader;
    }
    catch (IOException ignore) { //Can't read the stream so we can't decide if we can read it anyway ...
      return false;
    }
  }

  @Override
  public void decodeWorkspace(String aSourceName)
      throws IOException, TLcyWorkspaceAbortedException {
    //clear in case there is some data already
    properties.clear();
    // PartDecoder is given to the stream so that parts met while reading are decoded by their UID.
    try (EscapedInputStream is = new EscapedInputStream(new BufferedInputStream(inputStreamFactory.createInputStream(aSourceName)),
                                                        blobMarker, getLogListener(), new PartDecoder())) {
      complexInputStream = is;
      // The header has to be consumed before the superclass decodes, so that the stream sits at
      // the first part.
      readHeader(is);

      super.decodeWorkspace(aSourceName);
    }
    finally {
      properties.clear();
      complexInputStream = null;
    }
  }

  private void readHeader(InputStream aIn) throws IOException {
    String header = WorkspaceStreamUtil.readLine(aIn);
    String version = WorkspaceStreamUtil.readLine(aIn);
    // This line is read even though it is unused, so that the stream position moves past the whole
    // three-line header.
    String reserved = WorkspaceStreamUtil.readLine(aIn);

    if (!HEADER.equals(header)) {
      throw new IOException("Header[" + header + "] does not match expected header[" + HEADER + "]");
    }
    checkVersion(version);
    //reserved is not used, but is being read to keep the position in the stream
  }

  private void checkVersion(String aVersion) throws IOException {

    StringTokenizer tokenizer = new StringTokenizer(aVersion, ".");
    //We expect the TLcyBlobWorkspaceCodec version formatted as follows: majorVersion.minorVersion.flags
    if (tokenizer.countTokens() == 3) {
      int major_version = 0;
      int minor_version = 0;
      int flags = 0;

      // A version string that differs from the current one is only logged at debug level. The
      // checks below decide whether the workspace can be read.
      if (!"1.32.0".equals(aVersion) && LOGGER.isDebugEnabled()) {
        LOGGER.debug("decodeWorkspace: Workspace with version[" + aVersion + "] is written by an other version of Lucy than current workspace version[" + VERSION + "].");
      }
      //parse the version components of the loaded workspace
      major_version = Integer.valueOf(tokenizer.nextToken());
      minor_version = Integer.valueOf(tokenizer.nextToken());
      flags = Integer.valueOf(tokenizer.nextToken());

      // Only the major version can block reading. For example, 2.0.0 is rejected, 1.40.0 is read
      // with a warning, and 0.x.x is read without a warning.
      if (major_version > MAJOR_VERSION) {
        //The loaded workspace was written by a newer major version, so it can't be read.
        throw new IOException(TLcyLang.getString("Can't read this workspace. It was written by a newer version of Lucy."));
      } else {
        if (major_version == MAJOR_VERSION) {
          //A newer minor version is still read, but with a warning.
          if (minor_version > MINOR_VERSION) {
            getLogListener().warn(this, TLcyLang.getString("Workspace was written by a newer version of Lucy." +
                                                           "\n Some settings might not have been restored correctly."));
          }
        }
      }
    } else {
      throw new IOException("Version[" + aVersion + "] does not match expected format x.x.x");
    }
  }

  @Override
  public boolean canEncodeWorkspace(String aDestinationName) {
    return true;
  }

  @Override
  public void encodeWorkspace(String aDestinationName)
      throws IOException, TLcyWorkspaceAbortedException {
    //clear in case there is some data already
    properties.clear();
    try (EscapedOutputStream os = new EscapedOutputStream(new BufferedOutputStream(outputStreamFactory.createOutputStream(aDestinationName)), blobMarker)) {
      complexOutputStream = os;

      TLcyWorkspaceManager workspaceManager = getWorkspaceManager();
      //Get the count of all codecs (for the use of the progress tracker).
      int count = workspaceManager.getWorkspaceCodecDelegateCount();

      //Remember the delegate UIDs, progress is reported each time one of them is written
      for (int i = 0; i < count; i++) {
        // These UIDs are collected so that retrieveOutputStream moves progress forward only for
        // top-level delegate codecs and not for other parts. This keeps the number of steps equal
        // to count.
        writtenCodecUids.add(workspaceManager.getWorkspaceCodecDelegate(i).getUID());
      }
      progress.setMessage(TLcyLang.getString("Saving Workspace"));
      progress.setTotalStepCount(count);
      progress.start();

      // The header must come before any part, because readHeader expects these three lines at the
      // very start of the stream.
      encodeHeader(complexOutputStream);
      super.encodeWorkspace(aDestinationName);
    }
    finally {
      // The UID set is cleared in finally so that a failed encode does not leave UIDs behind for
      // the next one.
      writtenCodecUids.clear();
      progress.stop();
      properties.clear();
    }
  }

  private void encodeHeader(OutputStream aOs) throws IOException {
    WorkspaceStreamUtil.writeLine(HEADER, aOs);
    // Write current version of the workspace codec
    WorkspaceStreamUtil.writeLine(VERSION, aOs);

    // Reserved line, written empty.
    WorkspaceStreamUtil.writeLine("", aOs);
  }

  @Override
  protected OutputStream retrieveOutputStream(String aUID) throws IOException {
    if (writtenCodecUids.contains(aUID)) {
      progress.advance();
    }

    // Each call opens a new part in the stream named by the codec UID. The decoder finds parts by
    // the same name.
    return complexOutputStream.openPart(aUID);
  }

  @Override
  protected InputStream retrieveInputStream(String aUID) throws IOException {
    return complexInputStream.openPart(aUID);
  }

  private class PartDecoder implements EscapedInputStream.PartCallback {

    @Override
    public void readPart(String aUID, InputStream aInputStream) throws IOException {
      TLcyBlobWorkspaceCodec.this.decodeFromInputStream(aUID, aInputStream);
    }
  }
}
