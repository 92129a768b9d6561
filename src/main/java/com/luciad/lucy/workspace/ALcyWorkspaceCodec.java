package com.luciad.lucy.workspace;

import com.luciad.internal.lucy.workspace.ObjectIndex;
import com.luciad.internal.lucy.workspace.WorkspaceStreamUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.util.ILcdLogListener;
import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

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
 * <p>An abstract base class for producing codecs for the workspace manager. the implemented method should return the input and
 * output streams corresponding to the given stream name, which can then be used by restoring and retrieving objects.</p>
 *
 */
public abstract class ALcyWorkspaceCodec implements ILcdPropertyChangeSource {

  /**
   * Shared by every codec instance; used for warnings about listener misuse, missing codecs and
   * unresolvable references.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger( ALcyWorkspaceCodec.class.getName() );

  /**
   * Key in the properties written to the stream named after this class; holds the UIDs of the
   * delegates that wrote the workspace, in encoding order.
   */
  private static final String codecUIDsKey = "ALcyWorkspaceCodec.codecUIDs";
  /**
   * Optional key written only when createApplicationHeader returns non-null; decoding passes its
   * value, or null when absent, to checkApplicationHeader.
   */
  private static final String applicationHeaderKey = "ALcyWorkspaceCodec.applicationHeader";

  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport( this );

  public void addPropertyChangeListener( PropertyChangeListener aListener ) {
    fPropertyChangeSupport.addPropertyChangeListener( aListener );
  }

  public void addPropertyChangeListener( String aProperty, PropertyChangeListener aListener ) {
    // A weak listener registered for one property name can never remove itself, so the
    // registration still goes ahead but a warning is logged.
    if ( aListener instanceof ALcdWeakPropertyChangeListener ) {
      LOGGER.warn( "The ALcdWeakPropertyChangeListener [" + aListener +
                   "] is registered to an ALcyWorkspaceCodec instance [" + this +
                   "] for a specific property name [" + aProperty +
                   "]. The listener will never be able to de-register itself." +
                   " Consult the class javadoc of ALcdWeakPropertyChangeListener for more information." );
    }
    fPropertyChangeSupport.addPropertyChangeListener( aProperty, aListener );
  }

  public void removePropertyChangeListener( PropertyChangeListener aListener ) {
    fPropertyChangeSupport.removePropertyChangeListener( aListener );
  }

  public void removePropertyChangeListener( String aProperty, PropertyChangeListener aListener ) {
    fPropertyChangeSupport.removePropertyChangeListener( aProperty, aListener );
  }

  protected void firePropertyChange( String aProperty, Object aOldValue, Object aNewValue ) {
    fPropertyChangeSupport.firePropertyChange( aProperty, aOldValue, aNewValue );
  }

  // workspace manager

  private final TLcyWorkspaceManager workspaceManager;

  /**
   * Returns the workspace manager that this codec is associated with.
   *
   * @return the workspace manager that this codec is associated with.
   */
  public TLcyWorkspaceManager getWorkspaceManager() {
    return workspaceManager;
  }

  // parent component

  private Component parentComponent;

  /**
   * returns the parent component for the encoding or decoding process. Objects that need to show
   * dialogs should use this component as the parent component of those dialogs.
   *
   * @return the parent component for the encoding or decoding process.
   */
  public Component getParentComponent() {
    return parentComponent;
  }

  /**
   * Sets the parent component for the encoding or decoding process. Objects that need to show
   * dialogs should use this component as the parent component of those dialogs.
   *
   * @param aParentComponent the parent component for the encoding or decoding process.
   */
  public void setParentComponent( Component aParentComponent ) {
    Object old = parentComponent;
    parentComponent = aParentComponent;
    firePropertyChange( "parentComponent", old, parentComponent );
  }

  // log messages and message status listeners

  private ILcdLogListener logListener;

  public ILcdLogListener getLogListener() {
    return logListener;
  }

  /**
   * Sets a <code>ILcdLogListener</code> object, which should be used to collect all log messages
   * when encoding/decoding workspace.
   */
  public void setLogListener( ILcdLogListener aLogListener ) {
    Object old = logListener;
    logListener = aLogListener;
    firePropertyChange( "logListener", old, logListener );
  }

  private ILcdStatusListener statusListener;

  public ILcdStatusListener getStatusListener() {
    return statusListener;
  }

  /**
   * <p>Sets an status listener, which will receive information about the
   * status of the current encoding or decoding process.</p>
   * <p>By default, the Lucy environment passed to the constructor is used as status listener.</p>
   */
  public void setStatusListener( ILcdStatusListener aStatusListener ) {
    Object old = statusListener;
    statusListener = aStatusListener;
    firePropertyChange( "statusListener", old, statusListener );
  }

  //Construction/initialization:
  /**
   * Creates a new workspace encoder/decoder attached to the specified workspace manager.
   *
   * @param aLucyEnv          The Lucy environment.
   * @param aWorkspaceManager The workspace manager that provides access to the workspace codecs.
   */
  protected ALcyWorkspaceCodec( ILcyLucyEnv aLucyEnv, TLcyWorkspaceManager aWorkspaceManager ) {
    workspaceManager = aWorkspaceManager;
    // The Lucy environment doubles as the default status listener until setStatusListener replaces
    // it.
    statusListener = aLucyEnv;
    logListener = new WorkspaceMessageLog( aLucyEnv, aWorkspaceManager, this );
  }

  /**
   * Delegate and object codec UIDs double as stream names, and object reference keys start with
   * "%". A codec UID starting with that prefix would clash with reference streams, and
   * decodeFromInputStream would treat it as an object. Spaces are rejected as well.
   */
  private void checkUID( String aUID, Object aCodec ) throws IOException {
    if ( aUID == null ) {
      throw new IOException( "UID of codec[" + aCodec + "] must not be null" );
    }
    if ( "".equals( aUID ) ) {
      throw new IOException( "UID of codec[" + aCodec + "] must not be the empty string" );
    }
    if ( aUID.startsWith( referencePrefix ) ) {
      throw new IOException( "UID[" + aUID + "] of codec[" + aCodec + "] " +
                             "is not allowed to start with a " + referencePrefix );
    }
    if ( aUID.indexOf( " " ) >= 0 ) {
      throw new IOException( "UID[" + aUID + "] of codec[" + aCodec + "] " +
                             "is not allowed to contain a space" );
    }
  }

  /**
   * Runs before every encode and decode. Delegate UIDs must be unique among delegates, object
   * codec UIDs unique among object codecs, and no UID may be shared between the two groups,
   * because all of them name streams in the same workspace. The first clash throws, reporting both
   * indices.
   */
  private void checkUniqueUIDs() throws IOException {
    Map<String, Integer> deleg_uids = new HashMap<String, Integer>();
    int count = workspaceManager.getWorkspaceCodecDelegateCount();
    for ( int index = 0; index < count; index++ ) {
      ALcyWorkspaceCodecDelegate codec = workspaceManager.getWorkspaceCodecDelegate( index );
      String uid = codec.getUID();
      checkUID( uid, codec );
      if ( deleg_uids.containsKey( uid ) ) {
        throw new IOException( "UID[" + uid + "] of codec[" + codec + "] " +
                               "is used by ALcyWorkspaceCodecDelegate at index[" + deleg_uids.get( uid ) + "] and [" + index + "].  " +
                               "One of the most common causes for this is plugging in multiple ALcyPreferencesAddOn extensions which " +
                               "do not have a globally unique long prefix. Consult the ALcyPreferencesAddOn javadoc for more information." );
      }
      deleg_uids.put( uid, index );
    }

    Map<String, Integer> obj_uids = new HashMap<String, Integer>();
    count = workspaceManager.getWorkspaceObjectCodecCount();
    for ( int index = 0; index < count; index++ ) {
      ALcyWorkspaceObjectCodec codec = workspaceManager.getWorkspaceObjectCodec( index );
      String uid = codec.getUID();
      checkUID( uid, codec );
      if ( obj_uids.containsKey( uid ) ) {
        throw new IOException( "UID[" + uid + "] is used by ALcyWorkspaceObjectCodec at index[" + obj_uids.get( uid ) + "] " +
                               "and [" + index + "]. " +
                               "One of the most common causes for this is plugging in multiple ALcyPreferencesAddOn extensions " +
                               "which do not have a globally unique long prefix. Consult the ALcyPreferencesAddOn javadoc for " +
                               "more information." );
      }
      // Delegates were gathered first, so an object codec that reuses a delegate UID is caught
      // here.
      if ( deleg_uids.containsKey( uid ) ) {
        throw new IOException( "UID[" + uid + "] is used by ALcyWorkspaceCodecDelegate at index[" + deleg_uids.get( uid ) + "] " +
                               "and ALcyWorkspaceObjectCodec at index[" + index + "]. " +
                               "One of the most common causes for this is plugging in multiple ALcyPreferencesAddOn extensions " +
                               "which do not have a globally unique long prefix. Consult the ALcyPreferencesAddOn javadoc for " +
                               "more information." );
      }
      obj_uids.put( uid, index );
    }
  }


  // encoding methods and fields


  /**
   * <p>Encodes the workspace. This method writes the UIDs of all codec delegates that can encode,
   * and then lets each of those delegates write its own stream.
   * Codecs derived from this class should implement their own functionality to obtain output
   * streams for each object in the workspace. </p>
   *
   * @param aDestinationName The destination name, corresponding with the workspace to encode.
   * @throws IOException if an error occurs when writing to the workspace.
   */
  public void encodeWorkspace( String aDestinationName ) throws IOException, TLcyWorkspaceAbortedException {
    // Validation comes first so that a bad setup fails before any stream is opened or the storage
    // name changes.
    checkUniqueUIDs();

    setWorkspaceStorageName( aDestinationName );
    //reset all references
    encodedObjects.clear();
    encodedObjectKeys.clear();
    pendingObjects.clear();
    pendingParents.clear();
    pendingKeys.clear();
    referenceCounter = 0;
    try {
      //write a file that contains unique IDs of all ALcyWorkspaceCodecDelegate(s) that wrote
      //to this workspace
      ArrayList<String> codec_uids = new ArrayList<String>();
      ArrayList<ALcyWorkspaceCodecDelegate> codecs = new ArrayList<ALcyWorkspaceCodecDelegate>();
      int c = workspaceManager.getWorkspaceCodecDelegateCount();
      for ( int i = 0; i < c; i++ ) {
        ALcyWorkspaceCodecDelegate codec = workspaceManager.getWorkspaceCodecDelegate( i );
        // Only delegates that accept this codec are listed in the header, and only they get a
        // stream. Decoding reads this list, so skipped delegates are never looked up.
        if ( codec.canEncode( this ) ) {
          codec_uids.add( codec.getUID() );
          codecs.add( codec );
        }
      }
      // The header stream is written before any delegate stream, so decoding can read it first to
      // learn which delegate streams exist.
      OutputStream ws_codec_out = retrieveOutputStream( "com.luciad.lucy.workspace.ALcyWorkspaceCodec" );
      TLcyStringProperties props = new TLcyStringProperties();
      String header = createApplicationHeader();
      if ( header != null ) {
        props.putString( applicationHeaderKey, header );
      }

      String value[] = codec_uids.toArray( new String[codec_uids.size()] );
      props.putStringArray( codecUIDsKey, value );
      new TLcyStringPropertiesCodec().encode( props, ws_codec_out );
      ws_codec_out.close();

      //write all objects to their respective ALcyWorkspaceCodecDelegate objects
      int c1 = codecs.size();
      for ( int i = 0; i < c1; i++ ) {
        ALcyWorkspaceCodecDelegate codec = codecs.get( i );
        OutputStream out = retrieveOutputStream( codec.getUID() );
        boolean encoding_finished = false;
        // A failed close is rethrown only when encode succeeded, so it can never hide the
        // exception that encode threw.
        try {
          codec.encode( this, out );
          encoding_finished = true;
        }
        finally {
          try {
            out.close();
          }
          catch ( IOException ioEx ) {
            if ( encoding_finished ) {
              throw ioEx;
            }
          }
        }
      }

      //write all pending objects to their respective ALcyWorkspaceObjectCodec
      for ( int index = 0; index < pendingObjects.size(); index++ ) {
        Object object = pendingObjects.get( index );
        Object parent = pendingParents.get( index );
        String key = pendingKeys.get( index );
        encodeObject( key, object, parent );
      }

    }
    finally {
      encodedObjects.clear();
      encodedObjectKeys.clear();
      pendingObjects.clear();
      pendingParents.clear();
      pendingKeys.clear();
    }
  }


  // decoding methods and fields

  /**
   * <p>Decodes the workspace. This method reads the UIDs of the codec delegates that wrote the
   * workspace, and lets each of the available delegates decode its own stream.</p>
   *
   * @param aSourceName The source name, corresponding with the workspace to read.
   * @throws IOException if an error occurs when reading from the workspace.
   */
  public void decodeWorkspace( String aSourceName ) throws IOException, TLcyWorkspaceAbortedException {
    checkUniqueUIDs();

    setWorkspaceStorageName( aSourceName );
    // Reset per decode; it is set whenever a delegate or object codec UID has no match, and it
    // triggers a single summary warning at the end.
    missingCodecs = false;
    decodedObjects.clear();
    decodedObjectUIDs.clear();
    pendingCodecUIDs.clear();
    try {
      //decode the ALcyWorkspaceCodec streams
      InputStream ws_codec_in = retrieveInputStream( "com.luciad.lucy.workspace.ALcyWorkspaceCodec" );
      ALcyProperties config = new TLcyStringPropertiesCodec().decode( ws_codec_in );
      ws_codec_in.close();

      String app_header = config.getString( applicationHeaderKey, null );
      checkApplicationHeader( app_header );

      String[] defaultValue = new String[]{};
      String[] uids = config.getStringArray( codecUIDsKey, defaultValue );
      pendingCodecUIDs.addAll( Arrays.asList( uids ) );
      // The queue is not walked by index because decodeDelegate removes each UID. A delegate may
      // also decode another delegate's stream early through decodeFromInputStream, which takes
      // that UID off the queue so it is not decoded twice.
      while ( !pendingCodecUIDs.isEmpty() ) {
        String uid = pendingCodecUIDs.get( 0 );
        InputStream in = retrieveInputStream( uid );
        decodeDelegate( uid, in );
        in.close();
      }
      if ( missingCodecs ) {
        LOGGER.warn( TLcyLang.getString( "Some codec delegates or object codecs were missing (see message(s) above). This is happening because the workspace was saved with a different setup as it was loaded with. For example fewer addons are loaded now, or a different frontend is used." ), this );
      }
    }
    finally {
      decodedObjects.clear();
      decodedObjectUIDs.clear();
      pendingCodecUIDs.clear();
    }
  }

  private void decodeDelegate( String aUID, InputStream aIn ) throws IOException {
    // The UID is dequeued before decoding. Even if the delegate is missing or decode throws, it
    // will not be retried.
    pendingCodecUIDs.remove( aUID );
    ALcyWorkspaceCodecDelegate codec = findCodecDelegate( aUID );
    if ( codec != null ) {
      codec.decode( this, aIn );
    }
    else {
      LOGGER.warn( "Can't find codec delegate for UID[" + aUID + "]" );
      missingCodecs = true;
    }
  }

  /**
   * The default accepts only the header that createApplicationHeader returns.
   */
  protected void checkApplicationHeader( String aHeader ) throws IOException {
    String header = createApplicationHeader();
    if ( !Objects.equals( header, aHeader ) ) {
      LOGGER.warn( "Expected application header[" + header +
                   "], found application header[" + aHeader + "] in workspace [" + Objects.toString( this.getWorkspaceStorageName() ) + "]." );
      throw new IOException( MessageFormat.format(
              TLcyLang.getString( "Can't read workspace {0} because it was written by another application ({1})." ), Objects.toString( this.getWorkspaceStorageName() ), aHeader ) );
    }
  }

  protected String createApplicationHeader() {
    return null;
  }

  /**
   * Decodes the object from the input stream. The UID argument is obtained from one of the
   * other objects (ALcyWorkspaceCodecDelegate, ALcyWorkspaceObjectCodec).
   *
   * @param aStreamUID   The UID of the stream
   * @param aInputStream The input stream
   * @throws IOException If something goes wrong while decoding from the inputstream.
   */
  protected void decodeFromInputStream( String aStreamUID, InputStream aInputStream ) throws IOException {
    // Only object reference keys contain "%", since codec UIDs may not start with it. Any other
    // UID is treated as a delegate stream.
    if ( aStreamUID.indexOf( '%' ) != -1 ) {
      decodeObject( aStreamUID, aInputStream );
    }
    else {
      decodeDelegate( aStreamUID, aInputStream );
    }
  }

  // workspace storage name

  private String workspaceStorageName;

  public String getWorkspaceStorageName() {
    return workspaceStorageName;
  }

  /**
   * Clears the name and fires a property change with a null new value.
   */
  public void flushWorkspaceStorageName() {
    setWorkspaceStorageName( null );
  }

  private void setWorkspaceStorageName( String aWorkspaceStorageName ) {
    Object old = workspaceStorageName;
    workspaceStorageName = aWorkspaceStorageName;
    firePropertyChange( "workspaceStorageName", old, workspaceStorageName );
  }

  private final ObjectIndex<Object> encodedObjects = new ObjectIndex<Object>();
  private final ArrayList<String> encodedObjectKeys = new ArrayList<String>();
  private int referenceCounter;

  private final ObjectIndex<Object> pendingObjects = new ObjectIndex<Object>();
  private final ArrayList<Object> pendingParents = new ArrayList<Object>();
  private final ArrayList<String> pendingKeys = new ArrayList<String>();

  private final ObjectIndex<Object> decodedObjects = new ObjectIndex<Object>();
  private final ArrayList<String> decodedObjectUIDs = new ArrayList<String>();
  /**
   * Holds the reference keys whose createObject call is still running. It is used to report cycles
   * that cannot be resolved.
   */
  private final ArrayList<String> objectsInCreation = new ArrayList<String>();

  private final ArrayList<String> pendingCodecUIDs = new ArrayList<String>();

  private boolean missingCodecs = false;
  /**
   * With noIndex as the starting value, the cached-index fast path in findObjectCodec never runs,
   * so every lookup scans from index 0.
   */
  private final int noIndex = -1;

  private final boolean strictMode = false;


  /**
   * Checks whether the codec can encode a reference to the given object.
   *
   * @param aObject the object to encode.
   * @param aParent the parent of the object to encode.
   * @return whether the codec can encode a reference to the given object.
   */
  public boolean canEncodeReference( Object aObject, Object aParent ) {
    // True for an object already encoded in this run, even if no codec matches it now.
    return encodedObjects.contains( aObject ) || findObjectCodec( aObject, aParent ) != null;
  }

  /**
   * Checks whether the codec can encode a reference to the given object, without parent.
   *
   * @param aObject the object to encode.
   * @return whether the codec can encode a reference to the given object.
   */
  public boolean canEncodeReference( Object aObject ) {
    return canEncodeReference( aObject, null );
  }

  private static final String referencePrefix = "%";

  private String nextReferenceKey() {
    // Post-increment: with the counter at 0 this returns "%0" and leaves the counter at 1.
    return referencePrefix + referenceCounter++;
  }

  /**
   * Encodes a reference to the given object, with the given parent
   *
   * @param aObject the object to encode.
   * @param aParent the parent of the object to encode.
   * @return An String ID that represents a reference to the requested object
   * @throws IOException If something goes wrong while encoding the object
   */
  public String encodeReference( Object aObject, Object aParent ) throws IOException, TLcyWorkspaceAbortedException {
    // A null object, or one no codec accepts, yields a null reference, and decodeReference maps
    // null back to null.
    if ( aObject == null ) {
      return null;
    }
    int index = encodedObjects.indexOf( aObject );
    if ( index >= 0 ) {
      return encodedObjectKeys.get( index );
    }

    ALcyWorkspaceObjectCodec codec = findObjectCodec( aObject, aParent );
    if ( codec != null ) {
      String key = nextReferenceKey();

      // The object is registered before its stream is written. A cycle back to it during
      // encodeObject then returns this key instead of recursing forever.
      encodedObjects.add( aObject );
      encodedObjectKeys.add( key );
      encodeObject( key, aObject, aParent );
      return key;
    }
    else {
      return null;
    }
  }

  /**
   * Encodes a reference to the given object, without parent
   *
   * @param aObject the object to encode.
   * @return An String ID that represents a reference to the requested object
   * @throws IOException If something goes wrong while encoding the object
   */
  public String encodeReference( Object aObject ) throws IOException, TLcyWorkspaceAbortedException {
    return encodeReference( aObject, null );
  }

  private void encodeObject( String aKey, Object aObject, Object aParent ) throws IOException, TLcyWorkspaceAbortedException {
    String parent_uid = null;
    if ( aParent != null ) {
      // The parent is encoded first, and also without a parent of its own, so its key can be
      // written as the first line of this object's stream.
      parent_uid = encodeReference( aParent );
    }
    ALcyWorkspaceObjectCodec codec = findObjectCodec( aObject, aParent );
    if ( codec != null ) {
      OutputStream out = retrieveOutputStream( aKey );

      boolean encoding_finished = false;

      // Stream layout: a line with the parent key, empty when there is no parent, then a line with
      // the object codec UID, then the codec's own data. decodeObject reads it in the same order.
      try {
        if ( parent_uid != null ) {
          WorkspaceStreamUtil.writeLine( parent_uid, out );
        }
        else {
          WorkspaceStreamUtil.writeLine( "", out );
        }
        WorkspaceStreamUtil.writeLine( codec.getUID(), out );
        codec.encodeObject( this, aObject, aParent, out );

        encoding_finished = true;
      }
      finally {
        try {
          out.close();
        }
        catch ( IOException ioEx ) {
          if ( encoding_finished ) {
            throw ioEx;
          }
        }
      }
    }
    else {
      LOGGER.warn( "Could not encode object[" + aObject + "] (parent[" + aParent + "]) because no suitable object codec found." );
    }
  }


  /**
   * Resolves an  reference, with the given parent
   *
   * @param aObjectReferenceUID the UID of the object to decode.
   * @return The object that belongs to the given aObjectReferenceUID, or null
   * @throws IOException If something goes wrong while decoding the object
   */
  public Object decodeReference( String aObjectReferenceUID ) throws IOException, TLcyWorkspaceAbortedException {
    if ( aObjectReferenceUID == null ) {
      return null;
    }
    // A UID without the "%" prefix was not produced by encodeReference. That is a caller error,
    // not a stream error, so it is reported as an unchecked exception.
    if ( !aObjectReferenceUID.startsWith( referencePrefix ) ) {
      throw new IllegalArgumentException( "The given object reference UID \"" + aObjectReferenceUID + "\" is not valid.\n" +
                                          "The reference UID must be a string that was generated by the ALcyWorkspaceCodec#encodeReference method" );
    }
    // a circular reference will be detected if the object is still being created
    int index = decodedObjectUIDs.indexOf( aObjectReferenceUID );
    // Already decoded, so the same instance is shared. A cached null is returned for objects whose
    // codec was missing.
    if ( index >= 0 ) {
      return decodedObjects.get( index );
    }
    index = objectsInCreation.indexOf( aObjectReferenceUID );
    // The object is referenced again from inside its own createObject, before any instance exists.
    // That cannot be resolved; decodeObject can resolve cycles only because the instance is
    // registered before it runs.
    if ( index >= 0 ) {
      List<String> stack = objectsInCreation.subList( index, objectsInCreation.size() );
      throw new IOException( "Circular reference problem: object reference[" + aObjectReferenceUID + "] " +
                             "is requested while its ALcyWorkspaceObjectCodec.createObject() method isn't finished yet. " +
                             "The stack of object references under (unfinished) creation is " + stack );
    }

    InputStream in = retrieveInputStream( aObjectReferenceUID );
    if ( in != null ) {
      return decodeObject( aObjectReferenceUID, in );
    }
    else {
      LOGGER.warn( "No inputstream available for object[" + aObjectReferenceUID + "], skipping it." );
      return null;
    }
  }

  private Object decodeObject( String aObjectReferenceUID, InputStream aIn ) throws IOException {
    boolean decoding_finished = false;

    try {
      String parent_uid = WorkspaceStreamUtil.readLine( aIn );
      Object parent = null;
      if ( ( parent_uid != null ) && !parent_uid.isEmpty() ) {
        // The parent is resolved before the codec line is read, matching the write order in
        // encodeObject.
        parent = decodeReference( parent_uid );
      }
      String codec_uid = WorkspaceStreamUtil.readLine( aIn );
      ALcyWorkspaceObjectCodec codec = findObjectCodecByUID( codec_uid );
      if ( codec != null ) {
        // first create the object, so it can be referenced by decodeObject
        // (and avoid circular referencing problems), then decode it
        objectsInCreation.add( aObjectReferenceUID );
        Object object = codec.createObject( this, parent, aIn );
        objectsInCreation.remove( aObjectReferenceUID );
        decodedObjects.add( object );
        decodedObjectUIDs.add( aObjectReferenceUID );
        if ( object != null ) {
          // a null object is not decoded any further
          codec.decodeObject( this, object, parent, aIn );
        }
        decoding_finished = true;
        return object;
      }
      LOGGER.warn( "Could not decode reference[" + aObjectReferenceUID + "] because codec for uid[" + codec_uid + "] was not available.", this );
      missingCodecs = true;
      // A null is cached under the key so later references return null without reopening the
      // stream or warning again.
      decodedObjects.add( null );
      decodedObjectUIDs.add( aObjectReferenceUID );
      decoding_finished = true;
      return null;
    }
    finally {
      // Also removes the key when createObject throws, so a failed object is not misreported as a
      // cycle later.
      objectsInCreation.remove( aObjectReferenceUID );
      try {
        aIn.close();
      }
      catch ( IOException ioEx ) {
        if ( decoding_finished ) {
          throw ioEx;
        }
      }
    }
  }

  // internal helper methods

  private ALcyWorkspaceObjectCodec findObjectCodec( Object aObject, Object aParent ) {
    int count = workspaceManager.getWorkspaceObjectCodecCount();
    int last_index = noIndex;
    if ( ( last_index >= 0 ) && ( last_index < count ) ) {
      ALcyWorkspaceObjectCodec codec = workspaceManager.getWorkspaceObjectCodec( last_index );
      if ( codec.canEncodeObject( this, aObject, aParent ) ) {
        return codec;
      }
    }
    // The first codec whose canEncodeObject accepts the object wins, so codec order decides
    // priority. The assignment to last_index has no effect once the method returns.
    for ( int index = 0; index < count; index++ ) {
      if ( index != last_index ) {
        ALcyWorkspaceObjectCodec codec = workspaceManager.getWorkspaceObjectCodec( index );
        if ( codec.canEncodeObject( this, aObject, aParent ) ) {
          last_index = index;
          return codec;
        }
      }
    }
    return null;
  }

  private ALcyWorkspaceCodecDelegate findCodecDelegate( String aUID ) {
    int count = workspaceManager.getWorkspaceCodecDelegateCount();
    for ( int index = 0; index < count; index++ ) {
      ALcyWorkspaceCodecDelegate codec = workspaceManager.getWorkspaceCodecDelegate( index );
      // Matches the first delegate with an equal UID; checkUniqueUIDs ensures there is at most
      // one.
      if ( aUID.equals( codec.getUID() ) ) {
        return codec;
      }
    }
    return null;
  }

  private ALcyWorkspaceObjectCodec findObjectCodecByUID( String aCodecUID ) {
    TLcyWorkspaceManager manager = this.getWorkspaceManager();
    int count = manager.getWorkspaceObjectCodecCount();
    for ( int index = 0; index < count; index++ ) {
      ALcyWorkspaceObjectCodec codec = manager.getWorkspaceObjectCodec( index );
      // A null aCodecUID, from a stream that ended early, matches nothing and ends up as a missing
      // codec.
      if ( codec.getUID().equals( aCodecUID ) ) {
        return codec;
      }
    }
    return null;
  }

  // path utils

  /**
   * Returns the encoded version of the given path. The encoding process should make sure
   * that the returned path is independent of the actual file system. When the decodePath
   * method is called with the returned path, it should return a path that can be used locally.
   * In the default implementation, the same path is returned.
   *
   * @param aPath the path to encode.
   * @return the encoded version of the given path.
   */
  public String encodePath( String aPath ) {
    return aPath;
  }

  /**
   * Decodes the encoded path and returns it.
   *
   * @param aPath the path to decode.
   * @return the decoded path.
   * @see ALcyWorkspaceCodec#encodePath(String)
   */
  public String decodePath( String aPath ) {
    return aPath;
  }

  /**
   * <p>Checks whether this codec can decode the workspace with the given name.</p>
   *
   * @param aSourceName the name of the workspace to decode.
   * @return true if this codec can decode the workspace.
   */
  public abstract boolean canDecodeWorkspace( String aSourceName );

  /**
   * <p>Checks whether the workspace stored under the given storage name can currently be decoded by this codec. The
   * list of reasons preventing a successful decoding, if any, will be filled into the argument.
   * This list can be used to show a error message to the user.</p>
   *
   * @param aSourceName the name of the workspace to decode.
   * @param aReasonsSFCT A list of reasons why it cannot be decoded.
   * @return true if this codec can decode the workspace.
   */
  public boolean canDecodeWorkspace( String aSourceName, List<String> aReasonsSFCT ) {
    // The default reports no reasons and leaves the list unchanged; it only delegates to the
    // one-argument check.
    return canDecodeWorkspace( aSourceName );
  }

  /**
   * <p>Checks whether the workspace can currently be encoded by this codec under the given
   * storage name.</p>
   *
   * @param aDestinationName the name of the workspace to encode.
   * @return true if this codec can encode the workspace.
   */
  public abstract boolean canEncodeWorkspace( String aDestinationName );

  /**
   * Opens an <code>OutputStream</code> for writing to the workspace. This output stream is
   * connected to an entity (file, path, ZIP file, memory, ...) that is returned by the
   * <code>getWorkspaceStorageName( )</code> method.</p>
   *
   * @param aStreamUID the UID of the stream to open.
   * @return an <code>OutputStream</code> to this workspace.
   * @throws IOException if an error occurs while opening the output stream to the workspace.
   */
  protected abstract OutputStream retrieveOutputStream( String aStreamUID ) throws IOException;

  /**
   * Opens an <code>InputStream</code> for reading from the workspace. This input stream is
   * connected to an entity (file, path, ZIP file, memory, ...) that is returned by the
   * <code>getWorkspaceStorageName( )</code> method.</p>
   *
   * @param aStreamUID the UID of the stream to open.
   * @return an <code>InputStream</code> to this workspace.
   * @throws IOException if an error occurs while opening the input stream to the workspace.
   */
  protected abstract InputStream retrieveInputStream( String aStreamUID ) throws IOException;

}
