package com.luciad.lucy.workspace;

import com.luciad.internal.lucy.workspace.ObjectList;
import com.luciad.internal.lucy.workspace.StreamStrings;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeedadapter.gxy.TLcyLspFallbackFormatAddOn;
import com.luciad.lucy.util.LongPrefixes;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.io.PropertiesIo;
import com.luciad.util.LogListener;
import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.util.WeakPropertyChangeListener;
import com.luciad.util.WorkspaceCodecMorpher;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * <p>
 *   Abstract base class for workspace encoders/decoders.
 * </p>
 */
public abstract class WorkspaceCodec implements ILcdPropertyChangeSource {

  private static final Logger LOG = LoggerFactory.getLogger(WorkspaceCodec.class.getName());

  /**
   * Key under which writeWorkspace stores the UIDs of the delegates it wrote; readWorkspaceUids
   * reads them back, or gets an empty array when the key is absent.
   */
  private static final String codecUidsKey = "ALcyWorkspaceCodec.codecUIDs";
  private static final String applicationHeaderKey = "ALcyWorkspaceCodec.applicationHeader";

  /**
   * Entry name of the header property list. It is written before any delegate entry and is the
   * first entry read when loading.
   */
  private static final String codecStreamName = "com.luciad.lucy.workspace.ALcyWorkspaceCodec";
  /**
   * A missing delegate or object codec whose UID starts with this prefix sets
   * missingFallbackFormat, which adds an extra hint to the load warning.
   */
  private static final String fallbackFormatPrefix = LongPrefixes.getLongPrefix(TLcyLspFallbackFormatAddOn.class);

  private final PropertyChangeSupport propertyChanges = new PropertyChangeSupport(this);

  private LogListener logListener;
  private WorkspaceCodecMorpher statusListener;

  private final TLcyWorkspaceManager codecRegistry;
  private Component parentComponent;

  /**
   * Objects already referenced during the current write. Index i matches the UID at index i in
   * encodedReferences, so the two lists must always be added to and cleared together.
   */
  private final ObjectList<Object> encodedObjects = new ObjectList<>();

  private final ArrayList<String> encodedReferences = new ArrayList<>();

  /**
   * Reset to 0 at the start of each write, so reference UIDs restart at "%0" for every workspace.
   */
  private int referenceCounter;

  /**
   * Objects decoded during the current read. Index i matches the UID at index i in
   * decodedReferences, and a null entry marks a reference whose codec was missing.
   */
  private final ObjectList<Object> decodedObjects = new ObjectList<>();

  private final ArrayList<String> decodedReferences = new ArrayList<>();

  /**
   * Reference UIDs whose createObject call has not returned yet. This is used to detect circular
   * references.
   */
  private final ArrayList<String> decodingStack = new ArrayList<>();

  /**
   * Delegate UIDs still to be decoded. decodeDelegate removes an entry before decoding it, so the
   * loop in readWorkspace ends even when the delegate is missing.
   */
  private final ArrayList<String> pendingReferences = new ArrayList<>();

  private String storageName;

  private boolean hasMissingDelegates = false;
  private boolean missingFallbackFormat = false;

  // Prefix of the UIDs generated for object references
  private static final String referencePrefix = "%";

  /**
   * <p>Creates a new codec instance based on the given environment.</p>
   *
   * @param aEnvironment the Lucy environment.
   * @param aCodecRegistry The codec registry.
   */
  protected WorkspaceCodec(ILcyLucyEnv aEnvironment, TLcyWorkspaceManager aCodecRegistry) {
    codecRegistry = aCodecRegistry;
    // The environment serves as the initial status listener, and setStatusListener can replace it.
    statusListener = aEnvironment;
    logListener = new WorkspaceLogger(aEnvironment, aCodecRegistry, this);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    propertyChanges.addPropertyChangeListener(aListener);
  }

  /**
   * Named-property variant. A weak listener registered here cannot remove itself, so that case is
   * only logged and the listener is still added.
   */
  public void addPropertyChangeListener(String aPropertyName, PropertyChangeListener aListener) {
    if (aListener instanceof WeakPropertyChangeListener) {
      LOG.warn("The ALcdWeakPropertyChangeListener [" + aListener + "] is registered to an ALcyWorkspaceCodec instance [" + this + "] for a specific property name [" + aPropertyName + "]. "
               + "The listener will never be able to de-register itself. "
               + "Consult the class javadoc of ALcdWeakPropertyChangeListener for more information.");
    }
    propertyChanges.addPropertyChangeListener(aPropertyName, aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    propertyChanges.removePropertyChangeListener(aListener);
  }

  public void removePropertyChangeListener(String aPropertyName, PropertyChangeListener aListener) {
    propertyChanges.removePropertyChangeListener(aPropertyName, aListener);
  }

  // Used in subclasses to fire property changes
  protected void firePropertyChange(String aPropertyName, Object aOldValue, Object aNewValue) {
    propertyChanges.firePropertyChange(aPropertyName, aOldValue, aNewValue);
  }

  /**
   * <p>Returns the codec registry contained in this workspace codec.</p>
   *
   * @return the codec registry contained in this workspace codec.
   */
  public TLcyWorkspaceManager getCodecRegistry() {
    return codecRegistry;
  }

  /**
   * <p>Returns the listener receiving messages about the workspace's state.</p>
   *
   * @return the listener receiving messages about the workspace's state.
   */
  public LogListener getLogListener() {
    return logListener;
  }

  /**
   * <p>Sets a new log listener.</p>
   *
   * @param aLogListener a new log listener.
   */
  public void setLogListener(LogListener aLogListener) {
    LogListener oldValue = logListener;
    logListener = aLogListener;
    firePropertyChange("logListener", oldValue, aLogListener);
  }

  /**
   * <p>Returns the listener receiving status messages.</p>
   *
   * @return the listener receiving status messages.
   */
  public WorkspaceCodecMorpher getStatusListener() {
    return statusListener;
  }

  /**
   * <p>Sets a new status listener.</p>
   *
   * @param aStatusListener a new status listener.
   */
  public void setStatusListener(WorkspaceCodecMorpher aStatusListener) {
    WorkspaceCodecMorpher oldValue = statusListener;
    statusListener = aStatusListener;
    firePropertyChange("statusListener", oldValue, aStatusListener);
  }

  /**
   * Rejects null, empty, space-containing and "%"-prefixed UIDs. A "%" prefix would clash with
   * generated reference UIDs, for example "%0".
   */
  private void validateUid(String aUid, Object aCodecOrDelegate) throws IOException {
    if (aUid == null) {
      throw new IOException("UID of codec[" + aCodecOrDelegate + "] must not be null");
    }
    if ("".equals(aUid)) {
      throw new IOException("UID of codec[" + aCodecOrDelegate + "] must not be the empty string");
    }
    if (aUid.startsWith(referencePrefix)) {
      throw new IOException("UID[" + aUid + "] of codec[" + aCodecOrDelegate + "] is not allowed to start with a " + referencePrefix);
    }
    if (aUid.indexOf(" ") >= 0) {
      throw new IOException("UID[" + aUid + "] of codec[" + aCodecOrDelegate + "] is not allowed to contain a space");
    }
  }

  /**
   * Makes sure that all delegate UIDs and object codec UIDs are unique, both within each group and
   * across the two groups, because they share one entry namespace. The first duplicate found
   * throws.
   */
  private void validateCodecUids() throws IOException {
    Map<String, Integer> delegateMap = new HashMap<>();

    int delegateCount = codecRegistry.getWorkspaceCodecDelegateCount();
    for (int i = 0; i < delegateCount; ++i) {
      WorkspaceDelegateCodec codec = codecRegistry.getWorkspaceCodecDelegate(i);
      String uid = codec.getUID();
      validateUid(uid, codec);
      if (delegateMap.containsKey(uid)) {
        throw new IOException("UID[" + uid + "] of codec[" + codec + "] is used by ALcyWorkspaceCodecDelegate at index[" + delegateMap.get(uid) + "] and [" + i + "].  " +
                              "One of the most common causes for this is plugging in multiple ALcyPreferencesAddOn extensions which do not have a globally unique long prefix. " +
                              "Consult the ALcyPreferencesAddOn javadoc for more information.");
      } else {
        delegateMap.put(uid, i);
      }
    }

    Map<String, Integer> objectCodecMap = new HashMap<>();

    int objectCodecCount = codecRegistry.getWorkspaceObjectCodecCount();
    for (int i = 0; i < objectCodecCount; ++i) {
      WorkspaceObjectCodec objectCodec = codecRegistry.getWorkspaceObjectCodec(i);
      String uid = objectCodec.getUID();
      validateUid(uid, objectCodec);
      if (objectCodecMap.containsKey(uid)) {
        throw new IOException("UID[" + uid + "] is used by ALcyWorkspaceObjectCodec at index[" + objectCodecMap.get(uid) + "] and [" + i + "]. " +
                              "One of the most common causes for this is plugging in multiple ALcyPreferencesAddOn extensions which do not have a globally unique long prefix. " +
                              "Consult the ALcyPreferencesAddOn javadoc for more information.");
      } else if (delegateMap.containsKey(uid)) {
        throw new IOException("UID[" + uid + "] is used by ALcyWorkspaceCodecDelegate at index[" + delegateMap.get(uid) + "] and ALcyWorkspaceObjectCodec at index[" + i + "]. " +
                              "One of the most common causes for this is plugging in multiple ALcyPreferencesAddOn extensions which do not have a globally unique long prefix. " +
                              "Consult the ALcyPreferencesAddOn javadoc for more information.");
      } else {
        objectCodecMap.put(uid, i);
      }
    }
  }

  /**
   * <p>Saves the current workspace into the given storage.</p>
   *
   * @param aStorageName a workspace storage name.
   * @throws IOException when the write fails because of an IO error.
   * @throws WorkspaceException when the write fails because one of the ALcyWorkspaceCodecDelegates throws an exception.
   * @see #readWorkspace
   */
  public void writeWorkspace(String aStorageName) throws IOException, WorkspaceException {
    validateCodecUids();
    // The storage name is set before any stream is opened; openOutputStream is expected to use it.
    setWorkspaceStorageName(aStorageName);
    encodedObjects.clear();
    encodedReferences.clear();
    referenceCounter = 0;

    try {
      // First, create a property list with some general workspace info.
      TLcyStringProperties codecProperties = new TLcyStringProperties();

      // There is a possibility for subclasses to store a header in the property list
      String header = getApplicationHeader();
      if (header != null) {
        codecProperties.putString(applicationHeaderKey, header);
      }

      // Write uids for all ALcyWorkspaceCodecDelegates that qualify
      ArrayList<String> uids = new ArrayList<>();
      ArrayList<WorkspaceDelegateCodec> codecs = new ArrayList<>();
      // Only delegates that report canEncode are listed and written. The UID list and the codecs
      // list stay in the same order.
      for (WorkspaceDelegateCodec codec : codecRegistry.getCodecDelegates()) {
        if (codec.canEncode(this)) {
          uids.add(codec.getUID());
          codecs.add(codec);
        }
      }
      codecProperties.putStringArray(codecUidsKey, uids.toArray(new String[0]));

      // Write property list entry
      try (OutputStream outputStream = openOutputStream(codecStreamName)) {
        new PropertiesIo().write(codecProperties, outputStream);
      }

      // Write all delegates
      for (WorkspaceDelegateCodec codec : codecs) {
        try (OutputStream outputStream = openOutputStream(codec.getUID())) {
          encodeDelegate(codec, outputStream);
        }
      }
    } finally {
      encodedObjects.clear();
      encodedReferences.clear();
    }
  }

  /**
   * <p>Reads the codec uids from the given storage name.</p>
   *
   * @param aStorageName a workspace storage name.
   * @return the codec uids from the given storage name.
   * @throws IOException when the read fails because of an IO error.
   */
  public String[] readCodecUids(String aStorageName) throws IOException {
    return readWorkspaceUids(aStorageName);
  }

  /**
   * Validates the registry, binds the storage, then checks the application header before it trusts
   * the UID list. A header mismatch throws before any delegate is decoded.
   */
  private String[] readWorkspaceUids(String aStorageName) throws IOException {
    validateCodecUids();
    setWorkspaceStorageName(aStorageName);

    try (InputStream inputStream = openInputStream(codecStreamName)) {
      ALcyProperties codecProperties = new PropertiesIo().read(inputStream);
      checkApplicationHeader(codecProperties.getString(applicationHeaderKey, null));
      return codecProperties.getStringArray(codecUidsKey, new String[0]);
    }
  }

  /**
   * <p>Reads the workspace from a storage to which the current workspace codec has
   * been previously associated.</p>
   *
   * @param aStorageName a workspace storage name.
   * @throws IOException when the read fails because of an IO error.
   * @throws WorkspaceException when the read fails because one of the ALcyWorkspaceCodecDelegates throws an exception.
   * @see #writeWorkspace
   */
  public void readWorkspace(String aStorageName) throws IOException, WorkspaceException {
    hasMissingDelegates = false;
    missingFallbackFormat = false;
    decodedObjects.clear();
    decodedReferences.clear();
    pendingReferences.clear();
    try {
      // Locate persisted delegates.
      String[] readUids = readWorkspaceUids(aStorageName);

      pendingReferences.addAll(Arrays.asList(readUids));

      // Process all pending referenced entries.
      while (!pendingReferences.isEmpty()) {
        String reference = pendingReferences.get(0);

        // Decode delegate.
        try (InputStream inputStream = openInputStream(reference)) {
          decodeDelegate(reference, inputStream);
        }
      }

      if (hasMissingDelegates) {
        String message = Language.getString("Some codec delegates or object codecs were missing (see message(s) above). " +
                                            "This is happening because the workspace was saved with a different setup as it was loaded with. " +
                                            "For example fewer addons are loaded now, or a different frontend is used.");

        if (missingFallbackFormat) {
          message += System.lineSeparator() + Language.getString("At least one of the errors seems to be caused by the " +
                                                                 "TLcyLspFallbackFormatAddOn being missing. Note that this add-on was deprecated in 2021.1, and subsequently removed " +
                                                                 "from the default add-ons. For some of the formats that still depended on this add-on, a full-fledged " +
                                                                 "native Lightspeed add-on was added instead. Check the release notes for details. " +
                                                                 "If necessary, it is still possible to re-add the deprecated add-on.");
        }

        LOG.warn(message, this);
      }
    } finally {
      decodedObjects.clear();
      decodedReferences.clear();
      pendingReferences.clear();
    }
  }

  /**
   * Removes the UID from the pending list first, so an unknown delegate is skipped rather than
   * retried forever.
   */
  private void decodeDelegate(String aUid, InputStream aInputStream) throws IOException {
    pendingReferences.remove(aUid);
    WorkspaceDelegateCodec codec = findDelegate(aUid);
    if (codec != null) {
      codec.decode(this, aInputStream);
    } else {
      LOG.warn("Can't find codec delegate for UID[" + aUid + "]");
      hasMissingDelegates = true;
      missingFallbackFormat |= aUid.startsWith(fallbackFormatPrefix);
    }
  }

  /**
   * <p>Checks, while reading a workspace, whether the read application header matches
   * the header requested by this codec.</p>
   *
   * @param aHeader the application header read from the workspace.
   * @throws IOException when the provided header is not valid.
   * @see #getApplicationHeader()
   */
  protected void checkApplicationHeader(String aHeader) throws IOException {
    String header = getApplicationHeader();
    if (!Objects.equals(header, aHeader)) {
      LOG.warn("Expected application header[" + header + "], found application header[" + aHeader + "] in workspace [" + getWorkspaceStorageName() + "].");
      throw new IOException(MessageFormat.format(Language.getString("Can't read workspace {0} because it was written by another application ({1})."),
                                                 Objects.toString(getWorkspaceStorageName()), aHeader));
    }
  }

  /**
   * <p>Subclass hook to provide a String which identifies this application.</p>
   *
   * @return {@code null}, meaning that this workspace codec does not write an application header.
   * @see #checkApplicationHeader(String)
   */
  protected String getApplicationHeader() {
    return null;
  }

  /**
   * <p>Decodes the entry with the given name. Names containing a '%' are read as
   * object references, all other names are decoded by the matching codec delegate.</p>
   * <p>The stream corresponds to the entry with the specified entry name and not to
   * the complete underlying stream. It is already open, so there is no need to call
   * openInputStream().</p>
   *
   * @param aName the name (uid) of the object.
   * @param aInputStream the stream passed to the codec.
   * @throws IOException when the read fails because of an IO error.
   */
  protected void decodeEntry(String aName, InputStream aInputStream) throws IOException {
    // Any '%' anywhere in the name sends it to readObject. Validated delegate UIDs can still
    // contain '%' in a later position and would be taken as references.
    if (aName.indexOf('%') != -1) {
      readObject(aName, aInputStream);
    } else {
      decodeDelegate(aName, aInputStream);
    }
  }

  /**
   * <p>Returns the storage name to which the current workspace codec has been associated.</p>
   *
   * @return the storage name to which the current workspace codec has been associated.
   */
  public String getWorkspaceStorageName() {
    return storageName;
  }

  /**
   * <p>Resets the current workspace storage name of the codec.</p>
   */
  public void clearWorkspaceStorageName() {
    setWorkspaceStorageName(null);
  }

  private void setWorkspaceStorageName(String aStorageName) {
    String oldName = storageName;
    storageName = aStorageName;
    firePropertyChange("workspaceStorageName", oldName, aStorageName);
  }

  /**
   * <p>Checks if the given object can be referenced.</p>
   * @param aObject the object to check for referencability.
   * @param aParent the parent in which the object will live, can be null.
   * @return whether the given object can be referenced.
   */
  public boolean canReference(Object aObject, Object aParent) {
    // True for an object already referenced in this write, even if no codec would accept it now.
    return encodedObjects.contains(aObject) || findObjectCodec(aObject, aParent) != null;
  }

  /**
   * <p>Checks if the given object can be referenced.</p>
   * @param aObject the object to check for referencability.
   * @return whether the given object can be referenced.
   * @see #canReference(Object, Object)
   */
  public boolean canReferenceObject(Object aObject) {
    return canReference(aObject, null);
  }

  /**
   * Yields "%0", "%1", … in the order objects are first referenced.
   */
  private String nextReferenceUid() {
    return referencePrefix + referenceCounter++;
  }

  /**
   * <p>Saves a reference to the given object and returns this referenced object's ID.</p>
   * <p>The reference can be used with {@link #decodeReference} method to get
   * the object back.</p>
   *
   * @param  aObject the object to reference.
   * @param  aParent the parent in which the object will live, can be null.
   * @return this referenced object's ID or {@code null} if no ALcyWorkspaceObjectCodec is registered for the object.
   * @throws IOException when a reference cannot be written due to an IO error.
   * @throws WorkspaceException when a reference cannot be written due to
   *         other reasons, for example a CRS problem.
   * @see    #decodeReference
   */
  public String encodeReference(Object aObject, Object aParent) throws IOException, WorkspaceException {
    // Returns null for null objects and for objects that no codec accepts. An object referenced
    // twice gets the same UID both times.
    if (aObject == null) {
      return null;
    }
    int index = encodedObjects.indexOf(aObject);
    if (index >= 0) {
      return encodedReferences.get(index);
    } else if (findObjectCodec(aObject, aParent) != null) {
      String uid = nextReferenceUid();
      // Registering before writing lets a cyclic reference back to this object, for example
      // through its parent, resolve to the existing UID instead of recursing.
      encodedObjects.add(aObject); // First register the object and then actually write it
      encodedReferences.add(uid);
      writeObject(uid, aObject, aParent);
      return uid;
    } else {
      return null;
    }
  }

  /**
   * <p>Saves a reference to the given object and returns this referenced object's ID.</p>
   * <p>The reference can be used with {@link #decodeReference} method to get
   * the object back.</p>
   *
   * @param  aObject the object to reference.
   * @return this referenced object's ID or {@code null} if no ALcyWorkspaceObjectCodec is registered for the object.
   * @throws IOException when a reference cannot be written due to an IO error.
   * @see    #decodeReference
   */
  public String encodeReference(Object aObject) throws IOException {
    return encodeReference(aObject, null);
  }

  private void writeObject(String aUid, Object aObject, Object aParent) throws IOException {
    //First encode reference for parent
    String parentUid = null;
    if (aParent != null) {
      // This can recursively write the parent entry before this object's entry is opened.
      parentUid = encodeReference(aParent); // the parent might not have been encoded at this point!
    }
    WorkspaceObjectCodec objectCodec = findObjectCodec(aObject, aParent);
    if (objectCodec != null) {
      // Entry layout: parent reference UID, or "" if none, then the object codec UID, then the
      // codec's own data. readObject reads the same fields in the same order.
      OutputStream outputStream = openOutputStream(aUid);
      boolean success = false;
      try {
        // write the parent reference, first
        if (parentUid != null) {
          StreamStrings.writeString(parentUid, outputStream);
        } else {
          StreamStrings.writeString("", outputStream);
        }

        // write the object uid
        StreamStrings.writeString(objectCodec.getUID(), outputStream);

        encodeObjectWith(aObject, aParent, objectCodec, outputStream);
        success = true;
      } finally {
        // Always close the stream, and throw any exception if it happens, but only if we don't have another exception already
        try {
          // A close failure is rethrown only after success, so it never hides the exception from
          // encoding.
          outputStream.close();
        } catch (IOException e) {
          if (success) {
            throw e;
          }
        }
      }
    } else {
      LOG.warn("Could not encode object[" + aObject + "] (parent[" + aParent + "]) because no suitable object codec found.");
    }
  }

  private void encodeDelegate(WorkspaceDelegateCodec aCodec, OutputStream aOutputStream) throws IOException {
    aCodec.encode(this, aOutputStream);
  }

  //helper method to be able to override the encoding process
  protected void encodeObjectWith(Object aObject, Object aParent, WorkspaceObjectCodec objectCodec, OutputStream outputStream) throws IOException {
    // write object
    objectCodec.encodeObject(this, aObject, aParent, outputStream);
  }

  /**
   * <p>Returns an object identified by the referenced UID or null.</p>
   *
   * @param  aUid an object referencing UID.
   * @return this referenced object or {@code null} if it is not found.
   * @throws IOException when a reference cannot be read due to an IO error.
   * @throws WorkspaceException when a reference cannot be retrieved due to
   *         other reasons, for example a CRS problem.
   * @see    #encodeReference
   */
  public Object decodeReference(String aUid) throws IOException, WorkspaceException {
    if (aUid == null) {
      return null;
    }
    // Only UIDs that start with "%" are accepted; anything else is a programming error and is not
    // treated as bad stream data.
    if (!aUid.startsWith(referencePrefix)) {
      throw new IllegalArgumentException("The given object reference UID \"" + aUid + "\" is not valid.\n" +
                                         "The reference UID must be a string that was generated by the ALcyWorkspaceCodec#encodeReference method");
    }
    int index = decodedReferences.indexOf(aUid);
    if (index >= 0) { // if it is already parsed, return it
      return decodedObjects.get(index);
    }

    // The UID is still being created further up the call stack. The message lists the chain,
    // starting from its first occurrence.
    int lastIndex = decodingStack.indexOf(aUid);
    if (lastIndex >= 0) { // If we reached this, we found a circular reference problem
      List<String> references = decodingStack.subList(lastIndex, decodingStack.size());
      throw new IOException("Circular reference problem: object reference[" + aUid + "] is requested " +
                            "while its ALcyWorkspaceObjectCodec.createObject() method isn't finished yet. " +
                            "The stack of object references under (unfinished) creation is " + references);
    }

    // Check if there is a possibility to get input stream.
    // Note that there isn't a default implementation for this method in the base class.
    InputStream inputStream = openInputStream(aUid);
    if (inputStream != null) {
      return readObject(aUid, inputStream);
    }
    LOG.warn("No inputstream available for object[" + aUid + "], skipping it.");
    return null;
  }

  /**
   * Reads an entry in the layout written by writeObject. The parent is resolved before the object
   * is created, so createObject receives it.
   */
  private Object readObject(String aUid, InputStream aInputStream) throws IOException {
    Object result = null;
    boolean success = false;
    try {
      // Read object parent and uid
      String parentUid = StreamStrings.readString(aInputStream);

      // reference parent, if any
      Object parent = null;
      // An empty parent UID means the object had no parent.
      if (!parentUid.isEmpty()) {
        parent = decodeReference(parentUid);
      }

      String objectUid = StreamStrings.readString(aInputStream);

      WorkspaceObjectCodec objectCodec = findObjectCodecByUid(fromStoredUid(objectUid));
      if (objectCodec != null) {
        decodingStack.add(aUid);

        result = objectCodec.createObject(this, parent, aInputStream);
        // The object is registered only after createObject returns. References made during
        // createObject fail as circular; references made during decodeObject find it.
        decodingStack.remove(aUid);
        decodedObjects.add(result); // Make available under uid BEFORE decoding! Otherwise circular references will fail.
        decodedReferences.add(aUid);

        if (result != null) {
          objectCodec.decodeObject(this, result, parent, aInputStream);
        }
      } else {
        LOG.warn("Could not decode reference[" + aUid + "] because codec for uid[" + objectUid + "] was not available.", this);
        hasMissingDelegates = true;
        missingFallbackFormat |= objectUid.startsWith(fallbackFormatPrefix);
        // will return null, but make available under this uid
        decodedObjects.add(null);
        decodedReferences.add(aUid);
      }
      success = true;
    } finally {
      // Also clears the stack entry when createObject throws, so a failed read cannot show up
      // later as a false circular reference.
      decodingStack.remove(aUid);
      // Always close the stream, and throw any exception if it happens, but only if we don't have another exception already
      try {
        aInputStream.close();
      } catch (IOException e) {
        if (success) {
          throw e;
        } else {
          // Otherwise do nothing, we already have another exception that will cause the method to return exceptionally
        }
      }
    }
    return result;
  }

  private WorkspaceObjectCodec findObjectCodec(final Object aObject, final Object aParent) {
    // The first registered codec that accepts the object wins, so registry order decides between
    // overlapping codecs.
    return codecRegistry.getObjectCodecs().stream().filter(
        codec -> codec.canEncodeObject(this, aObject, aParent)).findFirst().orElse(null);
  }

  private WorkspaceDelegateCodec findDelegate(final String aUid) {
    return codecRegistry.getCodecDelegates().stream().filter(
        codec -> aUid.equals(codec.getUID())).findFirst().orElse(null);
  }

  private WorkspaceObjectCodec findObjectCodecByUid(final String aUid) {
    return getCodecRegistry().getObjectCodecs().stream().filter(
        codec -> codec.getUID().equals(aUid)).findFirst().orElse(null);
  }

  /**
   * <p>
   * Converts an UID of a codec (<see cref="ALcyWorkspaceObjectCodec.UID"/>)
   * to an UID that should be used at the moment of encoding.
   * This method should be overridden if the UID used should be different from the
   * actual codec UID.
   * </p>
   * <p>
   * The default implementation just returns the supplied <code>aUid</code>.
   * </p>
   *
   * @param aUid     UID
   * @return The UID of a codec (<see cref="ALcyWorkspaceObjectCodec.UID"/>)
   * to be used at the moment of encoding.
   */
  public String toStoredUid(String aUid) {
    return aUid;
  }

  /**
   * <p>
   * Converts an loaded UID (<see cref="ALcyWorkspaceObjectCodec.UID"/>) to an UID
   * of a codec currently registered in <see cref="TLcyWorkspaceManager"/>.
   * This method should be overridden if the UID used when encoding should be converted
   * to find a corresponding registered codec.
   * </p>
   * <p>
   * The default implementation just returns the supplied <code>aUid</code>.
   * </p>
   *
   * @param aUid     UID
   * @return The UID of a codec (<see cref="ALcyWorkspaceObjectCodec.UID"/>) currently
   * used in <see cref="TLcyWorkspaceManager"/>.
   */
  public String fromStoredUid(String aUid) {
    return aUid;
  }

  /**
   * <p>Returns the parent component of dialog boxes, if any.</p>
   *
   * @return the parent component of dialog boxes, if any.
   */
  public Component getParentComponent() {
    return parentComponent;
  }

  /**
   * <p>Sets the parent component of dialog boxes, if any.</p>
   *
   * @param aParentComponent the parent component.
   */
  public void setParentComponent(Component aParentComponent) {
    Component oldParent = parentComponent;
    parentComponent = aParentComponent;
    firePropertyChange("parentComponent", oldParent, aParentComponent);
  }

  /**
   * <p>Returns whether the given storage name is valid and/or the workspace can be written.
   * Note that this doesn't necessarily mean the storage actually exists.</p>
   *
   * @param aStorageName the storage to be checked.
   * @return {@code true} if the storage is valid and/or the workspace can be written, {@code false} otherwise.
   * @see #openOutputStream(String)
   */
  public abstract boolean isStorageWritable(String aStorageName);

  /**
   * <p>Returns whether the given storage name is valid and/or the workspace can be written.
   * Note that this doesn't necessarily mean the storage actually exists.</p>
   *
   * <p>
   * Same as {@link #isStorageWritable(String)}, but allowing to pass a list of alternative storage names that should be checked to reach a decision.
   * For codecs of which it is impossible to tell for sure whether they can write to a storage by just checking the storage name.
   * In such case, the storage should only be considered writable if all alternatives are writable.
   * </p>
   *
   * <p>
   * The default implementation ignores the alternatives, and is the same as {@link #isStorageWritable(String)}.
   * </p>
   *
   * @param aStorageName         the storage to be checked.
   * @param aAlternativeStorages a list of alternative storages that must all be writable as well
   * @return {@code true} if the storage is valid and/or the workspace can be written, {@code false} otherwise.
   * @see #openOutputStream(String)
   */
  public boolean isStorageWritable(String aStorageName, List<String> aAlternativeStorages) {
    return isStorageWritable(aStorageName);
  }

  /**
   * <p>Returns whether the given storage name is valid and/or the workspace can be read.
   * Note that this doesn't necessarily mean the storage actually exists.</p>
   *
   * @param aStorageName the storage to be checked.
   * @return {@code true} if the storage is valid and/or the workspace can be read, {@code false} otherwise.
   * @see #openInputStream(String)
   */
  public abstract boolean isStorageReadable(String aStorageName);

  /**
   * <p>
   * Returns the output stream corresponding to the given storage name. This stream is
   * used to write data corresponding to the given storage name.
   * </p>
   *
   * @param aStorageName the storage name for which to get the output stream through which data can be written.
   * @return the output stream corresponding to the given storage name.
   * @throws IOException when this output stream can't be opened.
   * @see #isStorageWritable(String)
   * @see #openInputStream(String)
   */
  protected abstract OutputStream openOutputStream(String aStorageName) throws IOException;

  /**
   * <p>
   * Returns the input stream corresponding to the given storage name. This stream is
   * used to read data corresponding to the given storage name.
   * </p>
   *
   * @param aStorageName the storage name for which to get the input stream from which data can be read.
   * @return the input stream corresponding to the given storage name.
   * @throws IOException when this input stream can't be opened.
   * @see #isStorageReadable(String)
   * @see #openOutputStream(String)
   */
  protected abstract InputStream openInputStream(String aStorageName) throws IOException;
}
