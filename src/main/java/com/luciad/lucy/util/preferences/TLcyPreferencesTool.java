/*
 * Loads a tool's preferences when it is plugged into the Lucy environment, keeps them as separate
 * system, user and workspace property sets with two composite views over them, and writes the
 * changes back on shutdown. On plugInto, defaults from the constructor and the optional config
 * source are overlaid with values persisted under longPrefix + shortPrefix in the preferences
 * manager, then passed through the composite property converter. Workspace preferences move only
 * through the nested codec delegate, which sets the shared workspace codec around each encode or
 * decode so that converters can reach it. Persisting happens on the CLOSING event and again on
 * unplugFrom, and stores only values that differ from the defaults.
 */
package com.luciad.lucy.util.preferences;

import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.internal.util.TLinExceptionUtil;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.ILcyLucyEnvListener;
import com.luciad.lucy.TLcyLucyEnvEvent;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.TLcyVetoException;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyCompositeProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyCompositePropertyConverter;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.EventQueue;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * <p>
 *   Provides a utility to load and save preferences.
 * </p>
 * <p>
 *   The constructor takes a long and a short prefix. The short prefix is expected at the start of
 *   all preference keys, the combination of long and short prefix is the keyspace in which the
 *   preferences are persisted. You also provide the constructor argument <code>#configSource</code>.
 *   This is used to learn the keyset of the preferences (and default values).
 * </p>
 * <p>
 *   Processing occurs as follows:
 *   <ol>
 *     <li>
 *       Load configuration preferences from <code>#configSource</code>.
 *     </li>
 *     <li>
 *       Load the previously saved system preferences from the Lucy preferences manager using the
 *       long and short prefix.
 *     </li>
 *     <li>
 *       These two preference sets are merged using a simple copy operation.
 *       Specifically, the preferences loaded from the <code>Lucy preference manager</code>
 *       override the values from the configuration file. The same is done for user preferences.
 *     </li>
 *     <li>
 *       Combinations of these values are available: {@code #getCompositeUserPreferences()} contains
 *       the combined system + user preferences, {@code #getCompositeWorkspacePreferences()} also
 *       contains the workspace preferences.
 *     </li>
 *     <li>
 *       At shutdown, these same preference sets are persisted again. System preferences are
 *       persisted to the system preferences keyspace, while user preferences are persisted to
 *       the user preferences keyspace of the Lucy preferences manager. Properties that are
 *       identical to the system/user initial values are not persisted.
 *     </li>
 *   </ol>
 * </p>
 *
 * <p>
 *   To setup this preferences tool, you explicitly construct it:
 *   <pre>TLcyPreferencesTool preferences = new TLcyPreferencesTool(
 *   "/custom-defaults.sfct",
 *   "com.custom.Custom",
 *   "customtool/"
 * );</pre>
 * </p>
 * <p>
 *   You can then build up a composite property set:
 *   <pre>
 * // Composite properties keeps a pointer to the properties it wraps, it doesn't take a snapshot!
 * TLcyCompositeProperties props = new TLcyCompositeProperties();
 * props.addProperties(preferences.getSystemPreferences());
 * props.addProperties(preferences.getUserPreferences());</pre>
 * </p>
 * <p>
 *   When persisting, the {@code persistPreferences} method first stores all changes of the system
 *   preferences to the system preferences, then it stores all changes of the user preferences in
 *   the user preferences.
 * </p>
 * <p>
 *   The direct constructor (with explicit defaults) is used when {@code configSource} is not
 *   known beforehand and therefore <code>null</code>.
 * </p>
 */
public class TLcyPreferencesTool extends ALcyTool {

  /**
   * Static, yet reassigned by the trace setters, so a change made through one instance affects
   * logging for every instance.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyPreferencesTool.class.getName());

  // Fields set at construction.
  private final String configSource;

  // The prefix that can be used as keyspace in evaluating persisted preferences.
  private final String longPrefix;

  // The prefix assigned to this preference keyspace.
  // It helps to distinguish keys in user/system preference keyspaces that do pertain to this class.
  private final String shortPrefix;

  /**
   * These five sets are null until plugInto creates them, and unplugFrom sets them back to null.
   */
  private ALcyProperties compositeWorkspacePreferences;
  private ALcyProperties compositeUserPreferences;
  private ALcyProperties systemPreferences;
  private ALcyProperties userPreferences;
  private ALcyProperties workspacePreferences;

  // The preferences to which the keys/values in the config source file will be decoded.
  private final TLcyStringProperties systemDefaults = new TLcyStringProperties();
  /**
   * Both default sets receive the constructor defaults, then the config source values. They are
   * also the reference in persistPreferences, so a value equal to its default is removed from the
   * persistent store rather than written.
   */
  private final TLcyStringProperties userDefaults = new TLcyStringProperties();

  /**
   * Registered in plugInto and removed in unplugFrom, so preferences are persisted on the CLOSING
   * event only while plugged.
   */
  private final EnvStatusListener envListener = new EnvStatusListener();

  // Property converter that may be used when writing objects to the properties.
  private final TLcyCompositePropertyConverter compositePropertyConverter = new TLcyCompositePropertyConverter();
  /**
   * Created anew on each plugInto and kept so that unplugFrom can remove the same instance from
   * the workspace manager.
   */
  private WorkspacePreferencesCodecDelegate workspaceCodecDelegate;

  /**
   * Construct a preferences tool that reads the default preferences from a configuration file.
   *
   * @param aConfigSource The source to the configuration file.
   * @param aClass        The class for which this tool is created.
   *
   * @deprecated use {@link #TLcyPreferencesTool(String, String, String)} instead.
   */
  @Deprecated
  public TLcyPreferencesTool( String aConfigSource, Class aClass ) {
    // Both prefixes are derived from aClass, and this goes through the constructor that rejects a
    // null config source.
    this( aConfigSource, getLongPrefix( aClass ), getShortPrefix( aClass ) );
  }

  /**
   * Construct a preferences tool that reads the default preferences from a configuration file.
   *
   * @param aConfigSource The source to the configuration file. Cannot be <code>null</code>.
   * @param aLongPrefix   The prefix that will be added to the short prefix when saving
   *                      preferences.
   * @param aShortPrefix  The prefix that all the preference keys are expected to start with.
   */
  public TLcyPreferencesTool( String aConfigSource, String aLongPrefix, String aShortPrefix ) {
    // Passes true, so a null config source fails at construction rather than later in plugInto.
    this( null, null, aConfigSource, aLongPrefix, aShortPrefix, true );
  }

  /**
   * Construct a preferences tool with explicit defaults and an optional configuration file.
   *
   * @param aSystemDefaults An optional set of default properties for the system defaults.
   *                        Values in this set can be overruled by the settings in the file
   *                        {@code aConfigSource}.
   * @param aUserDefaults   An optional set of default properties for the user defaults.
   *                        Values in this set can be overruled by the settings in the file
   *                        {@code aConfigSource}.
   * @param aConfigSource   The source to the configuration file. Can be <code>null</code>, if
   *                        the default preferences are not read from a file.
   * @param aLongPrefix     The prefix that will be added to the short prefix when saving
   *                        preferences.
   * @param aShortPrefix    The prefix that all the preference keys are expected to start with.
   */
  public TLcyPreferencesTool( ALcyProperties aSystemDefaults, ALcyProperties aUserDefaults, String aConfigSource, String aLongPrefix, String aShortPrefix ) {
    // Passes false, so the config source may be null and the defaults then come only from the two
    // arguments.
    this( aSystemDefaults, aUserDefaults, aConfigSource, aLongPrefix, aShortPrefix, false );
  }

  /**
   * The flag only controls the config source check; both prefixes are always required because
   * every persisted key and subset is built from them.
   */
  private TLcyPreferencesTool( ALcyProperties aSystemDefaults, ALcyProperties aUserDefaults, String aConfigSource, String aLongPrefix, String aShortPrefix, boolean aFailIfNoConfigSource ) {
    if ( aFailIfNoConfigSource ) {
      TLinCheck.checkNotNull( aConfigSource, "Configuration file source cannot be null for this constructor" );
    }
    TLinCheck.checkNotNull( aLongPrefix, "Long prefix cannot be null" );
    TLinCheck.checkNotNull( aShortPrefix, "Short prefix cannot be null" );
    this.configSource = aConfigSource;
    this.longPrefix = aLongPrefix;
    this.shortPrefix = aShortPrefix;
    // The argument defaults are merged here, before plugInto decodes the config source into the
    // same sets, so config file values override them.
    if ( aSystemDefaults != null ) {
      systemDefaults.putAll( aSystemDefaults );
    }
    if ( aUserDefaults != null ) {
      userDefaults.putAll( aUserDefaults );
    }
  }

  /**
   * Returns a view on the combination of all system preferences, the current user preferences and the
   * workspace preferences.
   */
  public ALcyProperties getCompositeWorkspacePreferences() {
    // All five sets and views exist only between plugInto and unplugFrom.
    assertPlugged();
    return compositeWorkspacePreferences;
  }

  /**
   * Returns a view on the combination of all system preferences and the current user preferences.
   */
  public ALcyProperties getCompositeUserPreferences() {
    assertPlugged();
    return compositeUserPreferences;
  }

  /**
   * Returns the preferences that will be persisted in the persistent system preferences.
   */
  public ALcyProperties getSystemPreferences() {
    assertPlugged();
    return systemPreferences;
  }

  /**
   * Returns the preferences that will be persisted in the persistent user preferences.
   */
  public ALcyProperties getUserPreferences() {
    assertPlugged();
    return userPreferences;
  }

  /**
   * Returns the preferences that will be written out when workspaces are saved.
   */
  public ALcyProperties getWorkspacePreferences() {
    assertPlugged();
    return workspacePreferences;
  }

  /**
   * Returns the property converter that's used by this tool.
   * Use this to add your own property converters to this object.
   */
  public TLcyCompositePropertyConverter getCompositePropertyConverter() {
    // Not guarded by assertPlugged, so converters can be registered before plugging, which matters
    // because plugInto already runs convertAfterDecode on the loaded sets.
    return compositePropertyConverter;
  }

  private ALcyProperties createSystemPreferences() {
    // An IOException here is rethrown, so a missing or broken config file makes plugInto fail,
    // unlike the user path below, which tolerates both.
    if ( configSource != null ) {
      try {
        // We're parsing sfct
        getLucyEnv().getPreferencesManager().getSystemPreferencesPropertiesDecoder().decodeSFCT( configSource, systemDefaults, true );
      } catch ( IOException e ) {
        throw new RuntimeException( e );
      }
    }

    // Remember the system defaults separately: it allows to only persist the changed ones.
    TLcyProperties systemProperties = new TLcyProperties();
    // First copy the system defaults
    copyProperties( systemDefaults, systemProperties );
    // Then copy the persisted values for this tool's properties (short prefix)
    ALcyProperties persistentSys = getLucyEnv().getPreferencesManager().getSystemPreferences().subset( longPrefix + shortPrefix );
    // Values are read from the manager under longPrefix + shortPrefix and written under
    // shortPrefix, so persisted values override defaults for the same keys, and the long prefix
    // exists only in the manager's keyspace.
    copyProperties( persistentSys, systemProperties.subset( shortPrefix ) );

    // Keys outside the short prefix are only logged; they stay in memory, but persistPreferences
    // never stores them because it only writes the shortPrefix subset.
    warnUnexpectedKeys( systemProperties, shortPrefix );
    // Conversion runs after the merge, with whatever converters are registered at this moment,
    // turning stored strings back into objects.
    getCompositePropertyConverter().convertAfterDecode( systemProperties );

    return systemProperties;
  }

  private ALcyProperties createUserPreferences() {
    if ( configSource != null ) {
      try {
        // We're parsing sfct
        getLucyEnv().getPreferencesManager().getUserPreferencesPropertiesDecoder().decodeSFCT( configSource, userDefaults, true );
      } catch ( FileNotFoundException ignored ) {
        // No user preferences file: keep the defaults.
      } catch ( IOException e ) {
        // We don't want to bail out because of a broken file.
        userDefaults.clear();
        // Clearing above also drops any user defaults passed to the constructor, so after a broken
        // file only persisted values remain; the error is logged twice, once with the root cause
        // message and once with the stack trace.
        sLogger.error( "createUserPreferences: Could not decode user preferences because: " + TLinExceptionUtil.getBaseThrowable( e ).getMessage(), this );
        sLogger.error( e.getMessage(), e );
      }
    }

    // This local shadows the field; the field is set only from the return value in plugInto.
    TLcyProperties userPreferences = new TLcyProperties();
    // First copy the raw keys/values from the user defaults
    copyProperties( userDefaults, userPreferences );
    // Then copy the keys from the current user
    ALcyProperties persistentUser = getLucyEnv().getPreferencesManager().getCurrentUserPreferences().subset( longPrefix + shortPrefix );
    // User values come from the current user's preferences, under the same combined prefix as the
    // system values.
    copyProperties( persistentUser, userPreferences.subset( shortPrefix ) );

    warnUnexpectedKeys( userPreferences, shortPrefix );
    getCompositePropertyConverter().convertAfterDecode( userPreferences );

    return userPreferences;
  }

  /**
   * The workspace set starts empty, so the warning check finds nothing; it is only filled later by
   * the codec delegate's decode.
   */
  private ALcyProperties createWorkspacePreferences() {
    TLcyProperties workspaceProperties = new TLcyProperties();
    warnUnexpectedKeys( workspaceProperties, shortPrefix );
    return workspaceProperties;
  }

  /**
   * Returns the combination of the system, user, and workspace preferences.
   */
  private ALcyProperties createCompositeWorkspacePreferences() {
    // Must run after the three sets are assigned in plugInto, because the getters return the
    // fields, and they would return null before that.
    TLcyCompositeProperties composite = new TLcyCompositeProperties();
    composite.addProperties( getSystemPreferences() );
    composite.addProperties( getUserPreferences() );
    composite.addProperties( getWorkspacePreferences() );
    return composite;
  }

  /**
   * Returns the combination of the system and user preferences.
   */
  private ALcyProperties createCompositeUserPreferences() {
    // Like the workspace composite, but without the workspace set; plugInto builds it after the
    // system and user sets are assigned.
    TLcyCompositeProperties composite = new TLcyCompositeProperties();
    composite.addProperties( getSystemPreferences() );
    composite.addProperties( getUserPreferences() );
    return composite;
  }

  /**
   * Copies key by key through getString, so target entries with the same key are overwritten and
   * target keys missing from the source are left as they are.
   */
  private void copyProperties( ALcyProperties aFrom, ALcyProperties aToSFCT) {
    for ( Iterator<String> keys = aFrom.keys(); keys.hasNext(); ) {
      String key = keys.next();
      String value = aFrom.getString( key, null );
      aToSFCT.putString( key, value );
    }
  }

  /**
   * Makes aToSFCT hold only the entries of aActual that differ from aReference. Example: reference
   * color=red; actual color=red removes color from the target, actual color=blue stores blue, and
   * a key size present only in actual is stored.
   */
  private void storeChangedProperties( ALcyProperties aReference, ALcyProperties aActual, ALcyProperties aToSFCT) {
    for ( Iterator<String> keys = aActual.keys(); keys.hasNext(); ) {
      String key = keys.next();
      String value = aActual.getString( key, null );
      String defaultValue = aReference.getString( key, null );

      // True when exactly one of the two values is null, or both are present and differ; equal
      // values, or both null, fall through to removal.
      if ( value != null && defaultValue == null || defaultValue != null && value == null ||
           value != null && !value.equals( defaultValue ) ) {
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "  Storing key[" + key + "] with value[" + value + "]" );
        }
        aToSFCT.putString( key, value );
      } else {
        if ( sLogger.isTraceEnabled() && aToSFCT.containsKey( key ) ) {
          sLogger.trace( "  Removing key[" + key + "] with value[" + value + "] because value identical to default value" );
        }
        aToSFCT.remove( key );
      }
    }

    // Remove the keys from the to set that are no longer in the actual set.
    ArrayList<String> toRemove = new ArrayList<String>();
    // Keys are collected first and removed afterwards, so the target is not modified while its key
    // iterator is in use. Example: a target key old that is missing from actual is removed here.
    for ( Iterator<String> toKeys = aToSFCT.keys(); toKeys.hasNext(); ) {
      String key = toKeys.next();
      if ( !aActual.containsKey( key ) ) {
        toRemove.add( key );
      }
    }
    for ( String key : toRemove ) {
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "Removing key[" + key + "] because it no longer exists" );
      }
      aToSFCT.remove( key );
    }
  }

  /**
   * Only logs a warning and never removes keys, so loading continues with unexpected keys present.
   */
  private void warnUnexpectedKeys( ALcyProperties aProps, String aShortPrefix ) {
    for ( Iterator<String> keys = aProps.keys(); keys.hasNext(); ) {
      String key = keys.next();
      if ( !key.startsWith( aShortPrefix ) ) {
        sLogger.warn( "Properties contains key[" + key + "] that does not start with expected short prefix[" + aShortPrefix + "]." );
      }
    }
  }

  private void persistPreferences() {
    // First system preferences
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "Listing saved system preferences for [" + longPrefix + "]:" );
    }
    // Converting a copy keeps convertBeforeEncode from replacing the live objects in
    // systemPreferences with their encoded strings.
    TLcyProperties clone = new TLcyProperties( );
    clone.putAll( systemPreferences );
    compositePropertyConverter.convertBeforeEncode(clone);
    ALcyProperties persistentSystem = getLucyEnv().getPreferencesManager().getSystemPreferences().subset( longPrefix + shortPrefix );
    // The reference holds the constructor and config defaults, so a user who sets a value back to
    // its default removes the stored entry instead of saving a duplicate.
    storeChangedProperties( systemDefaults.subset( shortPrefix ), clone.subset( shortPrefix ), persistentSystem );
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "Done listing saved system preferences for [" + longPrefix + "]" );
    }

    // Then user preferences
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "Listing saved user preferences for [" + longPrefix + "]:" );
    }
    clone = new TLcyProperties( );
    // Same copy-then-convert as for the system set, so userPreferences itself is left unchanged.
    clone.putAll( userPreferences );
    compositePropertyConverter.convertBeforeEncode(clone);
    ALcyProperties persistentUser = getLucyEnv().getPreferencesManager().getCurrentUserPreferences().subset( longPrefix + shortPrefix );
    // Only changes against userDefaults reach the current user's keyspace, under the same combined
    // prefix used when loading.
    storeChangedProperties( userDefaults.subset( shortPrefix ), clone.subset( shortPrefix ), persistentUser );
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "Done listing saved user preferences for [" + longPrefix + "]" );
    }
  }

  @Override
  public void plugInto( ILcyLucyEnv aLucyEnv ) {
    // super.plugInto comes first so that getLucyEnv works in the create methods; the composites
    // come after the three sets they wrap, and the listener and delegate are registered last.
    super.plugInto( aLucyEnv );
    systemPreferences = createSystemPreferences();
    userPreferences = createUserPreferences();
    workspacePreferences = createWorkspacePreferences();
    compositeWorkspacePreferences = createCompositeWorkspacePreferences();
    compositeUserPreferences = createCompositeUserPreferences();
    aLucyEnv.addLucyEnvListener( envListener );
    workspaceCodecDelegate = new WorkspacePreferencesCodecDelegate();
    aLucyEnv.getWorkspaceManager().addWorkspaceCodecDelegate( workspaceCodecDelegate );
  }

  @Override
  public void unplugFrom( ILcyLucyEnv aLucyEnv ) {
    // Must run before the fields are nulled, because persistPreferences reads systemPreferences
    // and userPreferences; persisting again after CLOSING writes the same differences.
    persistPreferences();
    aLucyEnv.removeLucyEnvListener( envListener );
    compositeWorkspacePreferences = null;
    compositeUserPreferences = null;
    workspacePreferences = null;
    userPreferences = null;
    systemPreferences = null;
    // The delegate is removed by the same reference that plugInto added.
    aLucyEnv.getWorkspaceManager().removeWorkspaceCodecDelegate( workspaceCodecDelegate );
    workspaceCodecDelegate = null;
    // super.unplugFrom comes last, so the environment is still reachable while persisting and
    // deregistering.
    super.unplugFrom( aLucyEnv );
  }

  private class EnvStatusListener implements ILcyLucyEnvListener {
    @Override
    public void lucyEnvStatusChanged( TLcyLucyEnvEvent aEvent ) throws TLcyVetoException {
      // Only CLOSING triggers a save, and it never throws TLcyVetoException, so shutdown is not
      // blocked.
      if ( aEvent.getID() == TLcyLucyEnvEvent.CLOSING ) {
        persistPreferences();
      }
    }
  }

  // Package visible method to get the workspace codec, used by ALcyPreferencesPropertyConverter.
 ALcyWorkspaceCodec getWorkspaceCodec() {
    // Null except while the delegate's encode or decode runs, or after an outside call to
    // setWorkspaceCodec.
    return workspaceCodec;
  }

  // Method to set the workspace codec that is in use while encoding or decoding a workspace.
  public void setWorkspaceCodec( ALcyWorkspaceCodec aWorkspaceCodec ) {
    // Public, so any caller can replace the codec that converters see through getWorkspaceCodec.
    workspaceCodec = aWorkspaceCodec;
  }

  /**
   * Shared mutable state between the delegate and the property converters.
   */
  private ALcyWorkspaceCodec workspaceCodec;

  private class WorkspacePreferencesCodecDelegate extends ALcyWorkspaceCodecDelegate {

    private final TLcyStringPropertiesCodec stringPropertiesCodec = new TLcyStringPropertiesCodec();

    @Override
    public String getUID() {
      // The UID is built from longPrefix alone, so two tools with the same long prefix produce the
      // same delegate UID.
      return longPrefix + "workspacePreferencesCodecDelegate";
    }

    @Override
    public void encode( ALcyWorkspaceCodec aWSCodec, OutputStream aOut ) throws IOException {
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "Encoding preferences for [" + longPrefix + "] in workspace" );
      }
      // The codec is set only for the duration of writeProperties, so converters can use it during
      // convertBeforeEncode.
      TLcyPreferencesTool.this.setWorkspaceCodec( aWSCodec );
      writeProperties( workspacePreferences, aOut );
      TLcyPreferencesTool.this.setWorkspaceCodec( null );
    }

    /**
     * The workspace node is skipped entirely when no workspace preferences are set.
     */
    @Override
    public boolean canEncode( ALcyWorkspaceCodec aWSCodec ) {
      // Only store this node if there are workspace preferences
      return workspacePreferences.size() > 0;
    }

    @Override
    public void decode( final ALcyWorkspaceCodec aWSCodec, InputStream aIn ) throws IOException {
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "Decoding preferences for [" + longPrefix + "] from workspace" );
      }
      TLcyPreferencesTool.this.setWorkspaceCodec( aWSCodec );
      // Reading and conversion happen on the calling thread while the codec is set. Applying
      // happens later on the event dispatch thread, and the null check covers a tool unplugged
      // before then.
      final TLcyProperties props = readProperties( aIn );
      TLcyPreferencesTool.this.setWorkspaceCodec( null );
      // Apply the decoded preferences later on the event dispatch thread
      EventQueue.invokeLater( new Runnable() {
        @Override
        public void run() {
          if ( workspacePreferences != null ) {
            workspacePreferences.clear();
            // The set is replaced wholesale rather than merged, and the composite workspace view
            // reflects the change because it wraps this same instance.
            workspacePreferences.putAll( props );
          }
        }
      } );
    }

    /**
     * A copy is converted, so turning objects into strings never alters the live
     * workspacePreferences.
     */
    private void writeProperties( ALcyProperties aProperties, OutputStream aOut ) throws IOException {
      // Use a tempset to keep the restriction: only encode strings
      // Then convert all objects to strings.
      TLcyProperties stringProperties = new TLcyProperties();
      stringProperties.putAll( aProperties );
      compositePropertyConverter.convertBeforeEncode( stringProperties );
      stringPropertiesCodec.encode( stringProperties, aOut );
    }

    private TLcyProperties readProperties( InputStream aIn ) throws IOException {
      // Decoding goes into a string-only set first; its values are then moved into a general set,
      // so convertAfterDecode can put objects back.
      TLcyStringProperties props = new TLcyStringProperties();
      stringPropertiesCodec.decodeSFCT( aIn, props, true );
      TLcyProperties aProperties = new TLcyProperties();
      aProperties.putAll( props );
      compositePropertyConverter.convertAfterDecode( aProperties );
      return aProperties;
    }
  }

  /**
   * Set to true to see all messages belonging to the specified class and its subclasses.
   *
   * @param aClassTraceOn The flag indicating whether tracing is activated.
   * @deprecated work with the predefined  {@link TLcdLoggerFactory}.
   */
  @Deprecated
  public static void setClassTraceOn( boolean aClassTraceOn ) {
    // Replaces the shared static logger, so the setting applies to all instances.
    sLogger = TLinFilteredLogger.setClassTraceOn( sLogger, aClassTraceOn );
  }

  /**
   * Set to true to see all messages belonging to this instance.
   *
   * @param aTraceOn The flag indicating whether tracing is activated.
   * @deprecated work with the predefined  {@link TLcdLoggerFactory}.
   */
  @Deprecated
  public void setTraceOn( boolean aTraceOn ) {
    // Although this is an instance method, it reassigns the static logger, so it changes logging
    // for all instances.
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  /**
   * Returns <code>true</code> if tracing is on for this instance, <code>false</code> otherwise.
   *
   * @deprecated work with the predefined  {@link TLcdLoggerFactory}.
   */
  @Deprecated
  public boolean isTraceOn() {
    // Reports the trace state of the shared logger, which the static and instance setters both
    // change.
    return sLogger.isTraceEnabled();
  }

}
