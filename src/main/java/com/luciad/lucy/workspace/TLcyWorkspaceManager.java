package com.luciad.lucy.workspace;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p/>
 * <code>TLcyWorkspaceManager</code> coordinates the encoding and decoding
 * of workspaces.
 * By registering various <code>ALcyWorkspaceObjectCodec</code> a wide range of
 * objects can be stored in the workspace.
 */
public class TLcyWorkspaceManager implements ILcdPropertyChangeSource {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyWorkspaceManager.class);

  /**
   * Two listener channels: bean property changes (the codec, the changed flag, the forwarded
   * storage name) and the start and end events for workspace coding.
   */
  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);
  private final StorageNameForwarder storageNameForwarder = new StorageNameForwarder();

  private final ArrayList<ALcyWorkspaceCodecDelegate> codecDelegates = new ArrayList<ALcyWorkspaceCodecDelegate>();
  private final ArrayList<ALcyWorkspaceObjectCodec> objectCodecs = new ArrayList<ALcyWorkspaceObjectCodec>();
  private ALcyWorkspaceCodec workspaceCodec;

  private boolean workspaceChanged = false;
  /**
   * Copy-on-write, so a listener can remove itself while an event is being fired.
   */
  private final List<ILcyWorkspaceManagerListener> workspaceManagerListeners = new CopyOnWriteArrayList<ILcyWorkspaceManagerListener>();

  private boolean decodingWorkspace = false;
  private boolean encodingWorkspace = false;

  public TLcyWorkspaceManager(ILcyLucyEnv aLucyEnv) {
    // A file codec is installed by default, so the getters and delegating methods have a codec to
    // use from the start.
    installCodec(new TLcyFileWorkspaceCodec(aLucyEnv, this));
  }

  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aPropertyChangeListener);
  }

  public void addWorkspaceManagerListener(ILcyWorkspaceManagerListener aListener) {
    if (aListener == null) {
      LOGGER.warn("Trying to add a null ILcyWorkspaceManagerListener. Listener will be ignored");
      return;
    }
    workspaceManagerListeners.add(aListener);
  }

  public void removeWorkspaceManagerListener(ILcyWorkspaceManagerListener aListener) {
    if (aListener == null) {
      LOGGER.warn("Trying to remove a null ILcyWorkspaceManagerListener. Listener will be ignored");
      return;
    }
    workspaceManagerListeners.remove(aListener);
  }

  private void fireEvent(TLcyWorkspaceManagerEvent aEvent) {
    for (ILcyWorkspaceManagerListener listener : workspaceManagerListeners) {
      listener.workspaceStatusChanged(aEvent);
    }
  }

  /**
   * Adds an <code>ALcyWorkspaceCodecDelegate</code>.
   */
  public void addWorkspaceCodecDelegate(ALcyWorkspaceCodecDelegate aDelegate) {
    Objects.requireNonNull(aDelegate, "The ALcyWorkspaceCodecDelegate should not be null");
    codecDelegates.add(aDelegate);
  }

  /**
   * Removes an <code>ALcyWorkspaceCodecDelegate</code> added earlier.
   */
  public void removeWorkspaceCodecDelegate(ALcyWorkspaceCodecDelegate aDelegate) {
    codecDelegates.remove(aDelegate);
  }

  public int getWorkspaceCodecDelegateCount() {
    return codecDelegates.size();
  }

  public ALcyWorkspaceCodecDelegate getWorkspaceCodecDelegate(int aIndex) {
    return codecDelegates.get(aIndex);
  }

  /**
   * Adds a new workspace object codec.
   */
  public void addWorkspaceObjectCodec(ALcyWorkspaceObjectCodec aObjectCodec) {
    Objects.requireNonNull(aObjectCodec, "The ALcyWorkspaceObjectCodec should not be null");
    objectCodecs.add(aObjectCodec);
  }

  /**
   * Removes a workspace object codec added earlier to the list.
   */
  public void removeWorkspaceObjectCodec(ALcyWorkspaceObjectCodec aObjectCodec) {
    objectCodecs.remove(aObjectCodec);
  }

  public int getWorkspaceObjectCodecCount() {
    return objectCodecs.size();
  }

  public ALcyWorkspaceObjectCodec getWorkspaceObjectCodec(int aIndex) {
    return objectCodecs.get(aIndex);
  }

  public ALcyWorkspaceCodec getWorkspaceCodec() {
    return workspaceCodec;
  }

  public void setWorkspaceCodec(ALcyWorkspaceCodec aWorkspaceCodec) {
    ALcyWorkspaceCodec old = workspaceCodec;
    installCodec(aWorkspaceCodec);
    // Installs the new codec before firing, so listeners already see it in place.
    fPropertyChangeSupport.firePropertyChange("workspaceCodec", old, aWorkspaceCodec);
  }

  /**
   * Moves the storage-name forwarder from the old codec to the new one, so only the active codec's
   * storage name changes are passed on.
   */
  private void installCodec(ALcyWorkspaceCodec aWorkspaceCodec) {
    if (workspaceCodec != null) {
      workspaceCodec.removePropertyChangeListener(storageNameForwarder);
    }
    workspaceCodec = aWorkspaceCodec;
    if (workspaceCodec != null) {
      workspaceCodec.addPropertyChangeListener(storageNameForwarder);
    }
  }

  public boolean isDecodingWorkspace() {
    return decodingWorkspace;
  }

  public boolean isEncodingWorkspace() {
    return encodingWorkspace;
  }

  /**
   * Returns <code>true</code> if the current workspace has not been saved
   * to storage yet, <code>false</code> in all other cases.
   */
  public boolean isWorkspaceChanged() {
    return workspaceChanged;
  }

  /**
   * Specifies if the current workspace has not been saved
   * to storage yet (<code>true</code>) or not (<code>false</code>)
   */
  public void setWorkspaceChanged(boolean aWorkspaceChanged) {
    // Fires only on a real change.
    if (workspaceChanged != aWorkspaceChanged) {
      boolean tmp = workspaceChanged;
      workspaceChanged = aWorkspaceChanged;
      fPropertyChangeSupport.firePropertyChange("workspaceChanged", tmp, aWorkspaceChanged);
    }
  }

  /**
   * Should be called when something has changed in the workspace, to mark
   * the workspace as changed.
   */
  public void notifyWorkspaceChanged() {
    setWorkspaceChanged(true);
  }

  //
  // Methods delegated to the workspace codec.
  //

  /**
   * Returns the name or identifier of the object that identifies the workspace
   * and can be used to save the workspace.
   *
   * @return the name or identifier of the object that identifies the workspace.
   * @see ALcyWorkspaceCodec#getWorkspaceStorageName
   */
  public String getWorkspaceStorageName() {
    // Throws a NullPointerException if the codec was set to null.
    return getWorkspaceCodec().getWorkspaceStorageName();
  }

  /**
   * Returns whether or not the given <code>aDestinationName</code> can be encoded as
   * a workspace.
   * <code>aDestinationName</code> is e.g. a file name or URL.
   *
   * @param aDestinationName the name for the destination
   * @return <code>true</code> if the given <code>aDestinationName</code> can be encoded as
   *         workspace, a <code>false</code> otherwise.
   * @see ALcyWorkspaceCodec#canEncodeWorkspace
   */
  public boolean canEncodeWorkspace(String aDestinationName) {
    return workspaceCodec.canEncodeWorkspace(aDestinationName);
  }

  /**
   * Saves the workspace to <code>aDestinationName</code> by delegating
   * to the workspace codec.
   *
   * @param aDestinationName the destination name
   * @throws java.io.IOException if an exception occurs while writing the workspace.
   * @see ALcyWorkspaceCodec#encodeWorkspace
   */
  public void encodeWorkspace(String aDestinationName) throws IOException, TLcyWorkspaceAbortedException {
    // The flag and the start event come before the codec call, and the finally always resets the
    // flag and fires the end event. The changed flag is cleared only when encoding returns
    // normally.
    encodingWorkspace = true;
    fireEvent(new TLcyWorkspaceManagerEvent(this, TLcyWorkspaceManagerEvent.STARTING_WORKSPACE_ENCODING));
    try {
      workspaceCodec.encodeWorkspace(aDestinationName);
      setWorkspaceChanged(false);
    } finally {
      encodingWorkspace = false;
      fireEvent(new TLcyWorkspaceManagerEvent(this, TLcyWorkspaceManagerEvent.WORKSPACE_ENCODING_ENDED));
    }
  }

  /**
   * Returns whether or not the given <code>aSourceName</code> can be decoded as a workspace.
   * <code>aSourceName</code> can represent a file name, a URL, ...
   *
   * @param aSourceName the name for the source
   * @return <code>true</code> if the given <code>aSourceName</code> can be decoded as workspace, a
   *         <code>false</code> otherwise.
   * @see ALcyWorkspaceCodec#canDecodeWorkspace
   */
  public boolean canDecodeWorkspace(String aSourceName) {
    return workspaceCodec.canDecodeWorkspace(aSourceName);
  }

  /**
   * Returns whether or not the given <code>aSourceName</code> can be decoded as a workspace.
   * If the source cannot be decoded, the reasons why the source cannot be decoded can be
   * added to <code>aReasonsSFCT</code>.
   *
   * @param aSourceName    the name for the source
   * @param aReasonsSFCT a list where the different reasons can be added to.
   * @return <code>true</code> if the given <code>aSourceName</code> can be decoded as workspace, a
   *         <code>false</code> otherwise.
   * @see ALcyWorkspaceCodec#canDecodeWorkspace
   */
  public boolean canDecodeWorkspace(String aSourceName, List<String> aReasonsSFCT) {
    return workspaceCodec.canDecodeWorkspace(aSourceName, aReasonsSFCT);
  }

  /**
   * Loads the workspace from <code>aSourceName</code> by delegating
   * to the workspace codec.
   *
   * @param aSourceName the source name
   * @throws java.io.IOException if an exception occurs while loading the workspace.
   * @see ALcyWorkspaceCodec#decodeWorkspace
   */
  public void decodeWorkspace(String aSourceName) throws IOException, TLcyWorkspaceAbortedException {
    // Same bracketing as encoding: the end event fires even when decoding throws, and the changed
    // flag is cleared only on success.
    decodingWorkspace = true;
    fireEvent(new TLcyWorkspaceManagerEvent(this, TLcyWorkspaceManagerEvent.STARTING_WORKSPACE_DECODING));
    try {
      workspaceCodec.decodeWorkspace(aSourceName);
      setWorkspaceChanged(false);
    } finally {
      decodingWorkspace = false;
      fireEvent(new TLcyWorkspaceManagerEvent(this, TLcyWorkspaceManagerEvent.WORKSPACE_DECODING_ENDED));
    }
  }

  /**
   * Listen for the storage name of the workspace codec and forward the change events.
   * When the workspace codec is replaced by another, this listener is removed from the old one.
   */
  private class StorageNameForwarder implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      if ("workspaceStorageName".equals(evt.getPropertyName())) {
        fPropertyChangeSupport.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
      }
    }
  }
}
