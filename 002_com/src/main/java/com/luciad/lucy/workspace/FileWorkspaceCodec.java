/*
 * Stores a whole workspace in one stream: a three-line text header (codec name, version, blank
 * line) followed by named parts separated by a fixed marker byte sequence. On write,
 * encodeWorkspace opens an EscapingOutputStream from the output factory, writes the header, then
 * lets the base class write entries, each of which it obtains through retrieveOutputStream. On
 * read, readCodecUids and decodeWorkspace open a PartInputStream from the input factory, check the
 * header and version, then let the base class read; parts go to decodeEntry through
 * CodecPartReader and are opened through retrieveInputStream. The reader and writer fields are set
 * at the start of each call so the retrieve methods can reach the open stream.
 */
package com.luciad.lucy.workspace;

import com.luciad.internal.lucy.codec.WorkspaceStreams;
import com.luciad.internal.lucy.escaping.EscapingOutputStream;
import com.luciad.internal.lucy.escaping.PartInputStream;
import com.luciad.internal.lucy.util.ProgressOperation;
import com.luciad.internal.util.Preconditions;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryCapable;
import com.luciad.io.OutputStreamFactory;
import com.luciad.io.OutputStreamFactoryCapable;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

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
 * Single file implementation of a workspace codec.
 * <p/>
 * The intended usage of this class is to attach it to a {@link TLcyWorkspaceManager} using
 * {@link TLcyWorkspaceManager#setWorkspaceCodec TLcyWorkspaceManager.setWorkspaceCodec}.
 */

public class FileWorkspaceCodec extends ALcyWorkspaceCodec implements InputStreamFactoryCapable, OutputStreamFactoryCapable {

    private static final Logger LOGGER = LoggerFactory.getLogger(ALcyWorkspaceCodec.class.getName());

    /**
     * Marker bytes used to mark entry bounds (start and end).
     */
    private static final byte[] markerBytes = new byte[]{
            '\n', '#', 'B', 'l', 'o', 'c', 'k',
            'M', 'a', 'r', 'k', 'e', 'r', '#', '&'
    };

    /**
     * First line of every file written here; canDecodeWorkspace and readHeader compare it exactly
     * with the first line read.
     */
    private static final String codecHeader = "com.luciad.lucy.workspace.TLcyFileWorkspaceCodec";

    private static final int VERSION_MAJOR = 1;
    private static final int VERSION_MINOR = 48;
    private static final int VERSION_PATCH = 0;

    /**
     * Joined as 1.48.0; it is written as the second header line and compared whole in
     * checkVersion, where a mismatch alone only logs at debug level.
     */
    private static final String VERSION = VERSION_MAJOR + "." + VERSION_MINOR + "." + VERSION_PATCH;

    /**
     * Emptied before and after each read or write, so nothing carries over between calls, even
     * when a call fails.
     */
    private final TLcyStringProperties objectCache;

    /**
     * The input stream factory to obtain a connection.
     */
    private ILcdInputStreamFactory inputStreamFactory;

    /**
     * The outputstream factory to obtain a connection.
     */
    private OutputStreamFactory outputStreamFactory;

    /**
     * Our reader API.
     */
    private PartInputStream reader;

    /**
     * The writer.
     */
    private EscapingOutputStream writer;

    /**
     * To inform the user about the saving progress.
     */
    private final ProgressOperation progress;

    /**
     * The uids that will be stored.
     */
    private final Set<String> writtenUids;

    /**
     * The main constructor for the <code>FileWorkspaceCodec</code>.
     *
     * @param aCodecRegistry      The registry containing the codecs used for this codec.
     * @param aInputStreamFactory   The stream factory to obtain a connection.
     * @param anOutputStreamFactory The stream factory to obtain a connection.
     */
    protected FileWorkspaceCodec(ILcyLucyEnv aTLcyApplication,
                                 TLcyWorkspaceManager aCodecRegistry,
                                 ILcdInputStreamFactory aInputStreamFactory,
                                 OutputStreamFactory anOutputStreamFactory ) {
        super(aTLcyApplication, aCodecRegistry);

        objectCache = new TLcyStringProperties();
        progress = new ProgressOperation();
        writtenUids = new HashSet<>();
        // Both factories are checked only after the super call, and a null factory is rejected
        // before any field is set.
        Preconditions.checkNotNull(aInputStreamFactory, "The input stream factory must not be null." );
        Preconditions.checkNotNull(anOutputStreamFactory, "The output stream factory must not be null." );
        inputStreamFactory = aInputStreamFactory;
        outputStreamFactory = anOutputStreamFactory;

        // Progress started in encodeWorkspace is reported to the application through this
        // listener.
        progress.addStatusListener(aTLcyApplication);
    }

    @Override
    public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory ) {
        Preconditions.checkNotNull(aInputStreamFactory, "The input stream factory must not be null." );

        ILcdInputStreamFactory old = inputStreamFactory;
        inputStreamFactory = aInputStreamFactory;
        // Listeners get the old and new factory; because null is rejected above, the new value is
        // never null.
        firePropertyChange( "inputStreamFactory", old, aInputStreamFactory );
    }

    @Override
    public ILcdInputStreamFactory getInputStreamFactory() {
        return inputStreamFactory;
    }

    @Override
    public void setOutputStreamFactory(OutputStreamFactory aOutputStreamFactory ) {
        Preconditions.checkNotNull(aOutputStreamFactory, "The output stream factory must not be null." );

        OutputStreamFactory old = outputStreamFactory;
        outputStreamFactory = aOutputStreamFactory;
        firePropertyChange( "outputStreamFactory", old, aOutputStreamFactory );
    }

    @Override
    public OutputStreamFactory getOutputStreamFactory() {
        return outputStreamFactory;
    }

    @Override
    public boolean canDecodeWorkspace(String aWorkspaceStorageName ) {
        // Uses a throwaway buffer, so the reason for a false result is lost to the caller.
        return canDecodeWorkspace(aWorkspaceStorageName, new ArrayList<>() );
    }

    @Override
    public boolean canDecodeWorkspace(String aWorkspaceStorageName, List<String> aReportBuffer ) {
        String msg = Language.getString("''{0}'' does not appear to be a valid workspace.");
        try {
            // Only the first line is read, and try-with-resources closes the stream on every path.
            try ( InputStream is = getInputStreamFactory().createInputStream( aWorkspaceStorageName ) ) {
                String header = WorkspaceStreams.readLine( is );
                if ( !codecHeader.equals( header ) ) {
                    aReportBuffer.add( MessageFormat.format( msg, aWorkspaceStorageName ) );
                    return false;
                }
            }

        } catch ( IOException e ) {
            // An IOException from opening or reading the stream gives false without adding any
            // message to the buffer.
            return false;
        }
        return true;
    }

    @Override
    public String[] readCodecUids( String aWorkspaceStorageName ) throws IOException {
        objectCache.clear();
        // CodecPartReader routes every part this stream reads to decodeEntry on this codec.
        try ( PartInputStream reader = new PartInputStream( new BufferedInputStream( inputStreamFactory.createInputStream( aWorkspaceStorageName ) ), markerBytes, getLogListener(), new CodecPartReader( FileWorkspaceCodec.this ) ) ) {
            // Exposes the open stream to retrieveInputStream while the base class reads.
            this.reader = reader;
            // The three header lines must be consumed before the base class asks for parts.
            readHeader( reader );
            return super.readCodecUids( aWorkspaceStorageName );
        } finally {
            objectCache.clear();
            // The resource variable is out of scope in finally, so this clears the field;
            // retrieveInputStream therefore works only during a read.
            reader = null;
        }
    }

    @Override
    public void decodeWorkspace( String aWorkspaceStorageName ) throws IOException, WorkspaceException {
        objectCache.clear();
        try ( PartInputStream reader = new PartInputStream( new BufferedInputStream( inputStreamFactory.createInputStream( aWorkspaceStorageName ) ), markerBytes, getLogListener(), new CodecPartReader( FileWorkspaceCodec.this ) ) ) {
            this.reader = reader;
            readHeader( reader );
            super.readWorkspace(aWorkspaceStorageName );
        } finally {
            objectCache.clear();
            reader = null;
        }
    }

    /**
     * Reads the three lines that writeHeader writes and discards the blank third one; the header
     * is checked before the version, so a file of another format fails on the header.
     */
    private void readHeader( InputStream aInputStream ) throws IOException {
        String header = WorkspaceStreams.readLine( aInputStream );
        String version = WorkspaceStreams.readLine( aInputStream );
        WorkspaceStreams.readLine( aInputStream );

        if ( !codecHeader.equals( header ) )
            throw new IOException( "Header[" + header + "] does not match expected header[" + codecHeader + "]" );

        checkVersion( version );
    }

    private void checkVersion(String aVersion) throws IOException {
        // Example: 1.49.0 has three tokens and differs from VERSION, so a debug line is logged;
        // major 1 equals 1 and minor 49 exceeds 48, so a warning follows. 2.0.0 throws, and 1.48
        // has two tokens and throws the format IOException.
        StringTokenizer tokenizer = new StringTokenizer(aVersion, ".");
        if (tokenizer.countTokens()==3) {
            if (!VERSION.equals(aVersion)) {
                if(LOGGER.isDebugEnabled())
                    LOGGER.debug("decodeWorkspace: Workspace with version[" + aVersion + "] is written by an other version of Lucy than current workspace version[" + VERSION + "].");
            }

            // A token that is not an integer makes Integer.parseInt throw NumberFormatException;
            // the patch number is parsed only for that check.
            int major = Integer.parseInt(tokenizer.nextToken());
            int minor = Integer.parseInt(tokenizer.nextToken());
            Integer.parseInt(tokenizer.nextToken());

            if(major > VERSION_MAJOR) {
                throw new IOException( Language.getString("Can't read this workspace. It was written by a newer version of Lucy."));
            }

            // An older minor version, or an older major version, is accepted without any message.
            if(major == VERSION_MAJOR && minor > VERSION_MINOR) {
                getLogListener().warn(this, Language.getString("Workspace was written by a newer version of Lucy.\n Some settings might not have been restored correctly.") );
            }

        } else {
            throw new IOException("Version[" + aVersion + "] does not match expected format x.x.x");
        }
    }

    @Override
    public boolean canEncodeWorkspace(String aWorkspaceStorageName ) {
        // No check of the target is made, so any storage name is accepted.
        return true;
    }

    @Override
    public void encodeWorkspace( String aWorkspaceStorageName ) throws IOException, WorkspaceException {
        objectCache.clear();
        try ( EscapingOutputStream writer = new EscapingOutputStream( new BufferedOutputStream( outputStreamFactory.createOutputStream( aWorkspaceStorageName )), markerBytes ) ) {
            this.writer = writer;
            TLcyWorkspaceManager codecRegistry = getWorkspaceManager();
            int total = codecRegistry.getWorkspaceCodecDelegateCount();
            List<ALcyWorkspaceCodecDelegate> delegates = codecRegistry.getCodecDelegates();
            // Delegate UIDs are collected so retrieveOutputStream can tell delegate entries apart
            // from the others when it advances progress.
            delegates.stream().map(ALcyWorkspaceCodecDelegate::getUID).forEach(writtenUids::add);

            progress.setMessage( Language.getString("Saving Workspace") );
            // The total is the delegate count: with 3 delegates the total is 3 and is reached once
            // each delegate's entry has been opened, while object-codec entries never advance it.
            progress.setTotalWork( total );
            progress.start();

            // The header must come first so readHeader finds it at the start of the stream.
            writeHeader( writer );

            super.writeWorkspace(aWorkspaceStorageName );
        } finally {
            // Cleared after every write, so the UIDs from this save cannot advance progress on the
            // next one.
            writtenUids.clear();
            progress.stop();
            objectCache.clear();
        }
    }

    private void writeHeader( OutputStream aOutputStream ) throws IOException {
        WorkspaceStreams.writeLine( codecHeader, aOutputStream );
        WorkspaceStreams.writeLine( VERSION, aOutputStream );
        WorkspaceStreams.writeLine( "", aOutputStream );
    }

    @Override
    protected OutputStream retrieveOutputStream( String aEntryName ) throws IOException {
        // Only entry names equal to a delegate UID advance progress; beginPart starts a new marked
        // part on the writer that encodeWorkspace set.
        if(writtenUids.contains(aEntryName)){
            progress.advance();
        }
        return writer.beginPart( aEntryName );
    }

    @Override
    protected InputStream retrieveInputStream( String aEntryName ) throws IOException {
        // Opens the named part on the stream that readCodecUids or decodeWorkspace set.
        return reader.openPart( aEntryName );
    }

}
