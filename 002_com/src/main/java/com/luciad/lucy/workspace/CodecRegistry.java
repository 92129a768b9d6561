package com.luciad.lucy.workspace;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the workspace codec together with its delegate and object codecs.
 */
 public class CodecRegistry implements ILcdPropertyChangeSource {

    private static final Logger LOGGER = LoggerFactory.getLogger(CodecRegistry.class);

    //---------------------------------------------------------------
    // Delegate manager interface.
    //---------------------------------------------------------------

    /**
     * Change support for Java Beans.
     */
    final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport( this );

    /**
     * Passes workspaceStorageName changes of the attached codec on to this registry's listeners.
     */
    private final StorageNameListener storageNameListener = new StorageNameListener( this );

    /**
     * The list of delegate codecs that this workspace manager delegates to.
     */
    private final ArrayList<WorkspaceDelegateCodec> codecDelegates = new ArrayList<>();

    /**
     * The list of object codecs that this workspace manager uses to save objects.
     */
    private final ArrayList<WorkspaceObjectCodec> objectCodecs = new ArrayList<>();

    //---------------------------------------------------------------
    // Interface towards the lower layers.
    //---------------------------------------------------------------

    private WorkspaceCodec codec;

    //---------------------------------------------------------------
    // State
    //---------------------------------------------------------------

    /**
     * Keeps track of the workspace state; the workspace starts out as not changed.
     * Call setChanged(true) when the workspace has changed something that
     * should prompt the user to "Save changes before closing".
     */
    private boolean changed = false;

    /**
     * Listener list, to which {@link WorkspaceStatusListener}s can be added.
     */
    private final List<WorkspaceStatusListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Boolean indicating if the WorkspaceManager is currently reading a workspace.
     */
    private boolean reading = false;

    /**
     * Boolean indicating if the WorkspaceManager is currently writing a workspace.
     */
    private boolean writing = false;

    //---------------------------------------------------------------
    // Lifecycle
    //---------------------------------------------------------------

    /**
     * Creates the codec registry.
     *
     * Installs a default workspace codec implementation.
     */
    public CodecRegistry(ILcyLucyEnv aTLcyApplication) {
        // The default codec is attached without a property change event.
        attachCodec( new RelativePathWorkspaceCodec( aTLcyApplication, this ) );
    }

    //----------------------------------------------------------------
    // Delegate manager interface.
    //----------------------------------------------------------------

    @Override
    public void addPropertyChangeListener(PropertyChangeListener aListener ) {
        propertyChangeSupport.addPropertyChangeListener( aListener );
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener aListener ) {
        propertyChangeSupport.removePropertyChangeListener( aListener );
    }

    public void addListener(WorkspaceStatusListener aListener) {
        // A null listener is logged and ignored, not rejected. Duplicates are kept and notified
        // twice.
        if (aListener == null)
            LOGGER.warn("Trying to add a null ILcyWorkspaceManagerListener. Listener will be ignored");
        else
            listeners.add(aListener);
    }

    /**
     * Removes listener.
     *
     * @param aListener listener to be removed.
     */
    public void removeListener(WorkspaceStatusListener aListener) {
        if (aListener == null)
            LOGGER.warn("Trying to remove a null ILcyWorkspaceManagerListener. Listener will be ignored");
        else
            listeners.remove(aListener);
    }

    /**
     * Fires the {@link WorkspaceStatusListener#workspaceStatusChanged(WorkspaceStatus)} event.
     *
     * @param aStatus the new state.
     */
    private void fireStatusChanged(WorkspaceStatus aStatus) {
        // The copy-on-write list lets a listener remove itself during this loop, as
        // WeakStatusForwarder does.
        for ( WorkspaceStatusListener listener : listeners ) {
            listener.workspaceStatusChanged( aStatus );
        }
    }

    public void addCodecDelegate(WorkspaceDelegateCodec aCodecDelegate ) {
        // Null throws NullPointerException. Duplicates are allowed.
        Objects.requireNonNull( aCodecDelegate, "The ALcyWorkspaceCodecDelegate should not be null" );
        codecDelegates.add( aCodecDelegate );
    }

    public void removeCodecDelegate(WorkspaceDelegateCodec aCodecDelegate ) {
        // Removes the first equal entry; unknown delegates or null are ignored.
        codecDelegates.remove( aCodecDelegate );
    }

    List<WorkspaceDelegateCodec> getCodecDelegates() {
        // A live, read-only view: size and elements are read from this registry on each call.
        return new CodecDelegateList(this);
    }

    public int getCodecDelegateCount() {
        return codecDelegates.size();
    }

    public WorkspaceDelegateCodec getCodecDelegate(int aIndex) {
        return codecDelegates.get( aIndex );
    }

    public void addObjectCodec(WorkspaceObjectCodec aObjectCodec ) {
        Objects.requireNonNull( aObjectCodec, "The ALcyWorkspaceObjectCodec should not be null" );
        objectCodecs.add( aObjectCodec );
    }

    public void removeObjectCodec(WorkspaceObjectCodec aObjectCodec ) {
        objectCodecs.remove( aObjectCodec );
    }

    List<WorkspaceObjectCodec> getObjectCodecs() {
        return new ObjectCodecList(this);
    }

    public int getObjectCodecCount() {
        return objectCodecs.size();
    }

    public WorkspaceObjectCodec getObjectCodec(int aIndex) {
        return objectCodecs.get( aIndex );
    }

    public WorkspaceCodec getWorkspaceCodec() {
        return codec;
    }

    public void setWorkspaceCodec(WorkspaceCodec aCodec) {
        // The old value is taken before attaching, so the event carries both codecs.
        WorkspaceCodec old = codec;
        attachCodec( aCodec );
        propertyChangeSupport.firePropertyChange( "workspaceCodec", old, aCodec );
    }

    private void attachCodec( WorkspaceCodec aCodec ) {
        // The storage name listener moves from the old codec to the new one, so only the current
        // codec's changes are forwarded. A null codec is accepted.
        if ( codec != null ) {
            codec.removePropertyChangeListener( storageNameListener );
        }

        codec = aCodec;

        if ( codec != null ) {
            codec.addPropertyChangeListener( storageNameListener );
        }
    }

    //--------------------------------------------------------------------------------------------------------------
    // Default workspace manager interface
    //--------------------------------------------------------------------------------------------------------------

    /**
     * Returns {@code true} if the workspace is being read.
     * @return  {@code true} if the workspace is being read.
     */
    public boolean isReading() {
        return reading;
    }

    /**
     * Returns {@code true} if the workspace is being written.
     * @return  {@code true} if the workspace is being written.
     */
    public boolean isWriting() {
        return writing;
    }

    /**
     * Queries and returns whether this workspaceManger is in a 'changed' state.
     * @return true if changed.
     */
    public boolean isChanged() {
        return changed;
    }

    /**
     * Sets the workspace to the 'changed or saved' state.
     * @param aChanged if false, sets state to 'saved', otherwise to 'changed'.
     */
    public void setChanged( boolean aChanged ) {
        boolean old = changed;
        changed = aChanged;
        // Fires only when the value actually changes.
        if ( changed != old )
            propertyChangeSupport.firePropertyChange( "workspaceChanged", old, changed );
    }

    /**
     * Marks the workspace as being changed.
     */
    public void markChanged() {
        setChanged( true );
    }

    /**
     *
     * @return the storagename, in case of a file this should be the local path.
     */
    public String getBaseDirectory() {
        // Returns the codec's storage name as it is.
        return getWorkspaceCodec().getWorkspaceStorageName();
    }

    /**
     *
     * From {@link WorkspaceCodec#isStorageReadable(String)}.
     * @param aWorkspaceStorageName the storagename, in case of a file this should be the local path.
     * @return the answer of the workspace codec.
     */
    public boolean isStorageReadable(String aWorkspaceStorageName ) {
        return codec.isStorageReadable( aWorkspaceStorageName );
    }

    /**
     * Writes the workspace using the {@link WorkspaceCodec}.
     *
     * Fires an {@link WorkspaceStatus} with a start and end indicator.
     *
     */
    public void writeWorkspace( String aWorkspaceStorageName ) throws IOException, WorkspaceException {
        // The flag is set and WRITE_START fired before the codec runs. The workspace is marked
        // saved only if writing succeeds.
        writing = true;
        fireStatusChanged(  new WorkspaceStatus( this, WorkspaceStatus.WRITE_START ) );

        try {
            codec.writeWorkspace( aWorkspaceStorageName );
            // The workspace now matches the storage.
            setChanged( false );
        } finally {
            // The flag is reset before WRITE_END, so listeners already see isWriting() false.
            // WRITE_END is fired even when writing fails.
            writing = false;
            fireStatusChanged( new WorkspaceStatus( this, WorkspaceStatus.WRITE_END ) );
        }
    }

    /**
     *
     * From {@link WorkspaceCodec#isStorageWritable(String)}.
     *
     * @param aWorkspaceStorageName the storagename, in case of a file this should be the local path.
     * @return the answer of the workspace codec.
     */
    public boolean isStorageWritable(String aWorkspaceStorageName ) {
        return codec.isStorageWritable( aWorkspaceStorageName );
    }

    /**
     *
     * From {@link WorkspaceCodec#isStorageWritable(String, List)}.
     *
     * @param aWorkspaceStorageName the storagename, in case of a file this should be the local path.
     * @param aReportBuffer This buffer may receive messages describing why the
     * workspace is not valid.
     * @return the answer of the workspace codec. Additional info in the report buffer.
     */
    public boolean isStorageWritable(String aWorkspaceStorageName, List<String> aReportBuffer ) {
        return codec.isStorageWritable( aWorkspaceStorageName, aReportBuffer );
    }

    /**
     * Reads the workspace using the {@link WorkspaceCodec}.
     *
     * Fires an {@link WorkspaceStatus} with a start and end indicator.
     */
    public void readWorkspace( String aWorkspaceStorageName ) throws IOException, WorkspaceException {

        // Same order as writeWorkspace. The changed flag is cleared only after a successful read,
        // and READ_END always follows.
        reading = true;
        fireStatusChanged( new WorkspaceStatus( this, WorkspaceStatus.READ_START ) );

        try {
            codec.readWorkspace( aWorkspaceStorageName );
            // The workspace now matches the storage.
            setChanged( false );
        } finally {
            reading = false;
            fireStatusChanged( new WorkspaceStatus( this, WorkspaceStatus.READ_END ) );
        }
    }

}
