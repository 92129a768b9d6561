package com.luciad.lucy.workspace;

import com.luciad.gui.EdtUtil;
import com.luciad.internal.io.FileNames;
import com.luciad.internal.lucy.gui.TLcyStatusInputStreamFactory;
import com.luciad.internal.lucy.gui.ImageSaveAction;
import com.luciad.internal.lucy.io.StreamFactories;
import com.luciad.internal.util.PathResolver;
import com.luciad.io.PathUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/**
 * A workspace codec which supports the storing and retrieval of portable workspaces. The codec
 * enforces relative names for files in the workspace directory and its sub-directories when the
 * absolute paths should be retained to a maximum.
 */

public class RelativePathWorkspaceCodec extends FileWorkspaceCodec {

    /**
     * Extension for Lucy Workspace files.
     */
    public static final String WORKSPACE_EXTENSION = "lws";

    final ILcyLucyEnv application;
    /**
     * By default paths are stored relative to the workspace file, without going up out of its
     * directory.
     */
    private boolean useRelativePaths = true;
    private boolean allowUpRelativePaths = false;

    private boolean thumbnailEnabled = true;

    /**
     * Creates a new workspace codec.
     *
     * @param aTLcyApplication the {@code ILcyLucyEnv}
     */
    public RelativePathWorkspaceCodec(ILcyLucyEnv aTLcyApplication, TLcyWorkspaceManager aCodecRegistry ) {
        // Reads go through a status-reporting input factory; writes use a fallback output factory.
        super(aTLcyApplication, aCodecRegistry, new TLcyStatusInputStreamFactory(aTLcyApplication, false),  StreamFactories.createFallbackOutputFactory( aTLcyApplication ));
        application = aTLcyApplication;
    }

    @Override
    public boolean canDecodeWorkspace(String aWorkspaceStorageName, List<String> aReportBuffer ) {

        // If base behavior fails, give message if file does not exist.
        boolean result = super.canDecodeWorkspace(aWorkspaceStorageName, aReportBuffer );

        // The generic "not a valid workspace" text is replaced only when the check failed and no
        // file exists. clear() also removes any messages the caller put in earlier.
        if ( !result && !(new File( aWorkspaceStorageName ).exists() ) ) {
            aReportBuffer.clear();
            // No such file.
            String msg = Language.getString("The file ''{0}'' does not exist.");
            aReportBuffer.add( MessageFormat.format( msg, aWorkspaceStorageName));
        }

        return result;
    }

    @Override
    public void encodeWorkspace( String aWorkspaceStorageName ) throws IOException, WorkspaceException {
        // An existing file is renamed to a backup before writing. backup is null when there was no
        // file, no free backup name or the rename failed.
        String backup = backupExisting( aWorkspaceStorageName );

        try {
            // A thumbnail failure also throws IOException, so it restores the previous workspace
            // too.
            super.writeWorkspace( aWorkspaceStorageName );
            if (getThumbnailEnabled()) {
                writeThumbnail(aWorkspaceStorageName);
            }
        } catch ( IOException e ) {
            // The partial file is removed and the backup moved back; the original IOException is
            // then rethrown.
            restoreBackup( backup, aWorkspaceStorageName );
            throw e;
        } finally {
            // After a successful restore the backup name no longer exists, so this deletes
            // nothing.
            deleteBackup( backup, aWorkspaceStorageName );
        }
    }

    /**
     * Creates a png image from a snapshot of the current map view. The png is stored with the lws file (only if the
     * snapshot is not <code>null</code>). The png has the same name path as the stored workspace.
     * @param aWorkspaceStorageName the name of the workspace file
     * @throws IOException when writing the image fails
     */
    private void writeThumbnail(String aWorkspaceStorageName) throws IOException {
        Path file = PathUtil.toPath(aWorkspaceStorageName);
        // A name without a parent directory gets no thumbnail.
        if(file != null && file.getParent() !=null){
            // Example: "/data/a.lws" gives "/data/a.png".
            String thumbnail = FileNames.changeExtension(file.toAbsolutePath().toString(), "png");
            AtomicReference<Image> snapshotRef = new AtomicReference<>(null);
            // The map is captured on the event dispatch thread; the reference carries the image
            // back to this thread.
            EdtUtil.invokeAndWait(new ThumbnailCaptureTask(this, snapshotRef));
            Image result = snapshotRef.get();
            // No active map, or an unsupported view type, means no png is written.
            if(result == null){
                return;
            }
            try (OutputStream outputStream = getOutputStreamFactory().createOutputStream(thumbnail)) {
                ImageIO.write(ImageSaveAction.toRenderedImage(result), "png", outputStream);
            }
        }
    }

    /**
     * Returns whether this codec should try to use relative paths when storing workspace-files.
     * @return whether this codec should try to use relative path encodings.
     */
    public boolean getUseRelativePaths() {
        return useRelativePaths;
    }

    /**
     * This property specifies whether the codec should store its workspace-files by referencing
     * relative paths. If this is set to {@code false} then all paths will be stored as absolute.
     * @param aUseRelativePaths whether this codec should try to use relative path encodings.
     */
    public void setUseRelativePaths(boolean aUseRelativePaths ) {
        Boolean old = useRelativePaths;
        useRelativePaths = aUseRelativePaths;
        firePropertyChange( "useRelativePaths", old, aUseRelativePaths);
    }

    /**
     * Returns whether this codec may use upward relative paths.
     * @return whether this codec may use upward relative paths.
     */
    public boolean getAllowUpRelativePaths() {
        return allowUpRelativePaths;
    }

    /**
     * This method determines whether the codec should use upward relative paths
     * in order to reference a file that is located outside the
     * workspace directory and sub-directories to the maximum extent. If this is set to {@code true},
     * the codec accepts relative paths ({@code ../foo.lcd}).
     * @param aAllowUpRelativePaths whether this codec may use upward relative paths.
     */
    public void setAllowUpRelativePaths(boolean aAllowUpRelativePaths ) {
        Boolean old = allowUpRelativePaths;
        allowUpRelativePaths = aAllowUpRelativePaths;
        firePropertyChange( "allowUpRelativePaths", old, aAllowUpRelativePaths);
    }

    /**
     * Returns whether a thumbnail will be created on saving.
     * @return whether a thumbnail will be created on saving
     */
    public final boolean getThumbnailEnabled() {
        return thumbnailEnabled;
    }

    /**
     * Set this to true if a thumbnail should be created and saved together with the workspace snapshot
     * @param aEnabled true if the thumbnail should be created and saved. False otherwise.
     */
    public final void setThumbnailEnabled(boolean aEnabled) {
        thumbnailEnabled = aEnabled;
    }

    @Override
    public String encodePath(String aFullPortableId ) {
        String uid = null;
        // A null id stays null.
        if ( aFullPortableId != null ) {
            if ( useRelativePaths )
                uid = relativize( getWorkspaceStorageName(), aFullPortableId, getAllowUpRelativePaths() );
            else
                uid = super.toStoredUid( aFullPortableId );
        }
        return uid;
    }

    @Override
    public String decodePath(String aStoredUid ) {
        return (aStoredUid == null) ? aStoredUid : toPortablePath( getWorkspaceStorageName(), aStoredUid, this);
    }

    static String relativize( String aRelativeParentFile, String aPortableFileName, boolean aAllowUp ) {
        // For "file:" URIs the path part is relativized, and that result is used only if it
        // changed. Otherwise the whole string is treated as a path below.
        if ( aPortableFileName.startsWith( "file:" ) ) {
            try {
                String path = URI.create( aPortableFileName ).getPath();
                String rel = relativize( aRelativeParentFile, path, aAllowUp );
                if ( !path.equals( rel ) )
                    return rel;
            } catch ( Exception e ) {
                // Ignore.
            }
        }
        File fileToRelativize = new File( aPortableFileName );
        File relativeParentFile = new File( aRelativeParentFile ).getParentFile();
        // A storage name without a parent directory gives nothing to relativize against, so the
        // name is returned unchanged.
        if ( relativeParentFile == null ) {
            return aPortableFileName;
        } else {
            // Names that are already relative are kept as they are.
            if ( !fileToRelativize.isAbsolute() ) {
                return aPortableFileName;
            } else {
                try {
                    // toRealPath needs an existing file, so missing files raise IOException here
                    // and stay absolute.
                    return relativizeTo( relativeParentFile, aPortableFileName, aAllowUp );
                } catch ( IOException e ) {
                    return aPortableFileName;
                } catch ( SecurityException e ) {
                    return aPortableFileName;
                }
            }
        }
    }

    /**
     * Resolves a stored, possibly relative, path against the workspace storage name.
     *
     * @param aAbsoluteDir the workspace storage name
     * @param aRelativePart the stored path
     *
     * @return null or resolved path
     */
    static String toPortablePath( String aAbsoluteDir, String aRelativePart, Object aReferencer ) {
        return PathResolver.resolve( aAbsoluteDir, aRelativePart, aReferencer, false );
    }

    private static List getPathSegments(File aFile) throws IOException {
        List result = new ArrayList();
        // Resolves "." and ".." without following symbolic links. Segments run from leaf to root,
        // and the root's name is its full path. Example: "/ws/data" gives [data, ws, /].
        File f = aFile.toPath().toRealPath(LinkOption.NOFOLLOW_LINKS).toFile();
        while (f != null) {
            String name = f.getName();
            if (f.getParent() == null) {
                name = f.getPath();
            }
            result.add(name);
            f = f.getParentFile();
        }
        return result;
    }

    private static String relativePathOf(List aDir, List aFile, boolean aAllowUp) {
        String prefix = "";
        // Both lists end at the root, so the comparison starts from the end and walks toward the
        // leaves.
        int dirI = aDir.size() - 1;
        int fileI = aFile.size() - 1;

        while (dirI >= 0 && fileI >= 0 && aDir.get(dirI).equals(aFile.get(fileI))) {
            dirI--;
            fileI--;
        }

        // dirI >= 0 means the file lies outside the directory. Without permission to go up, null
        // makes the caller keep the absolute name.
        if (dirI >= 0 && !aAllowUp) {
            // It is not allowed to go up, so no requested relative path is possible.
            return null;
        }

        while (dirI >= 0) {
            prefix += "../";
            dirI--;
        }

        // Example: dir [ws, /] and file [m.shp, data, ws, /] give "data/m.shp". With going up
        // allowed, file [x.shp, other, /] gives "../other/x.shp".
        while (fileI >= 1) {
            prefix += aFile.get(fileI) + "/";
            fileI--;
        }

        String relativePath;
        // The file is the directory itself, for example the workspace folder, so the result is
        // ".".
        if (fileI == -1) {
            relativePath = prefix + ".";
        } else {
            relativePath = prefix + aFile.get(fileI);
        }
        return relativePath;
    }

    private static String relativizeTo( File aRelativeParentFile, String aPortableFileName, boolean aAllowUp ) throws IOException {
        List dir = getPathSegments(aRelativeParentFile);
        List file = getPathSegments(new File(aPortableFileName));
        String relativePath = relativePathOf(dir, file, aAllowUp);
        if (relativePath != null) {
            return relativePath;
        } else {
            return aPortableFileName;
        }
    }

    private static String backupExisting( String aWorkspaceFile ) {
        String result = null;
        File workspaceFile = new File( aWorkspaceFile );
        if ( workspaceFile.exists() ) {
            result = findBackupName( aWorkspaceFile );
            if ( result != null ) {
                // If the rename fails, no backup exists and null is returned.
                if ( !workspaceFile.renameTo( new File( result ) ) )
                    result = null;
            }
        }
        return result;
    }

    private static void restoreBackup( String aBackup, String aWorkspaceFile ) {
        File ws = new File( aWorkspaceFile );
        // The backup is moved back only when no new file remains.
        if ( ws.delete() || !ws.exists() ) {
            if ( aBackup != null )
                new File( aBackup ).renameTo( new File( aWorkspaceFile ) );
        }
    }

    private static void deleteBackup( String aBackup, String aWorkspaceFile ) {
        if ( aBackup != null )
            new File( aBackup ).delete();
    }

    private static String findBackupName( String aFileName ) {
        // Tries "a.lws~", then "a.lws~1" up to "a.lws~98". If all of these exist, null is returned
        // and no backup is made.
        String result = aFileName + "~";
        int i = 1;
        int max = 100;
        while ( i < max ) {
            File f = new File( result );
            if ( !f.exists() )
                break;
            result = aFileName + "~" + i;
            i++;
        }
        if ( i == max )
            return null;
        return result;
    }
}
