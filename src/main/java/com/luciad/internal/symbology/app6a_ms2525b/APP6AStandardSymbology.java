package com.luciad.internal.symbology.app6a_ms2525b;

import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.model.MilitarySymbology;
import com.luciad.internal.symbology.app6a_ms2525b.model.SidcRepresentation;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.security.AccessControlException;
import java.util.HashMap;

/**
 * Represents an APP-6 symbology standard.
 * One instance is kept per {@link ELcdAPP6Standard}; it gives access to the resource files of that standard.
 */
public class APP6AStandardSymbology extends MilitarySymbology {

  // APP_6C static constants
  public static final String DEFAULT_CODE_APP6C = "10000000000000000000";
  // APP_6A static constants
  public static final String DEFAULT_CODE_APP6A = "SUZP-----------";

  /**
   * Lazily filled cache holding one instance per standard. reset and invalidate empty it, after
   * which getInstance builds fresh instances.
   */
  private static HashMap<ELcdAPP6Standard, APP6AStandardSymbology> instances = new HashMap<ELcdAPP6Standard, APP6AStandardSymbology>();
  /**
   * Transient, so readObject rebuilds this and symbolSet from the standard after default
   * deserialization.
   */
  transient private Ms2525ResourceProvider resourceLocator;
  transient private SidcRepresentation symbolSet;
  /**
   * The default code's length follows the SIDC representation chosen in initialize: 20 digits for
   * APP_6C, 15 characters otherwise. setCode may replace it later.
   */
  private String defaultCode = getStandard() == ELcdAPP6Standard.APP_6C ? DEFAULT_CODE_APP6C : DEFAULT_CODE_APP6A;
  /**
   * Stays null if reading the system property is denied, so getDefaultStandard tries again on each
   * call.
   */
  private static ELcdAPP6Standard defaultStandard;

  private APP6AStandardSymbology( ELcdAPP6Standard aStandard ) {
    super( CommonSymbology.fromStandard( aStandard ) );
    initialize( getStandard() );
  }

  private void initialize( ELcdAPP6Standard aStandard ) {
    resourceLocator = new App6ResourceLocator( aStandard );
    symbolSet = aStandard == ELcdAPP6Standard.APP_6C ?
                SidcRepresentation.DIGIT_20_INSTANCE :
                SidcRepresentation.LETTER_15_INSTANCE;
  }

  /**
   * Restores the transient resource locator and SIDC representation, which default deserialization
   * leaves null.
   */
  private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    initialize( getStandard() );
  }

  /**
   * Returns the instance responsible for a particular APP6 aStandard.
   *
   * @param aStandard the {@link ELcdAPP6Standard} to get the {@link APP6AStandardSymbology instance} for.
   * @return the instance for the given aStandard.
   */
  public static APP6AStandardSymbology getInstance( ELcdAPP6Standard aStandard ) {
    // Creates an instance on the first request for a standard. Later calls return that same object
    // until reset or invalidate is called.
    APP6AStandardSymbology app6 = instances.get( aStandard );
    if ( app6 == null ) {
      app6 = new APP6AStandardSymbology( aStandard );
      instances.put( aStandard, app6 );
    }
    return app6;
  }

  /**
   * Returns the instance responsible for symbolizing the given object.
   *
   * @param aObject the object to be symbolized.
   * @return the instance responsible for the given object.
   */
  public static APP6AStandardSymbology forObject( Object aObject ) {
    return getInstance( standardOf( aObject ) );
  }

  /**
   * Resets the singleton map. The map will be recreated when needed again. After calling this method, the {@link #getInstance(ELcdAPP6Standard) getInstance} method will return instances that
   * might be different from the previously registered singleton instances.
   */
  public static void reset() {
    instances.clear();
  }

  @Override
  public SidcRepresentation getSidcRepresentation() {
    return symbolSet;
  }

  public ELcdAPP6Standard getStandard() {
    return (ELcdAPP6Standard) super.getStandard();
  }

  /**
   * Get the default {@link ELcdAPP6Standard}: APP_6B if the system property
   * "com.luciad.symbology.app6a.app6b" is true, APP_6A otherwise, or <code>null</code> if the property cannot be read.
   *
   * @return the default {@link ELcdAPP6Standard}.
   */
  public static ELcdAPP6Standard getDefaultStandard() {
    if ( defaultStandard == null ) {
      try {
        // Boolean.valueOf yields false for a missing property or any value other than "true", so
        // an unset property gives APP_6A.
        if ( Boolean.valueOf( System.getProperty( "com.luciad.symbology.app6a.app6b" ) ) ) {
          defaultStandard = ELcdAPP6Standard.APP_6B;
        } else {
          defaultStandard = ELcdAPP6Standard.APP_6A;
        }
      } catch ( AccessControlException e ) {
        // Ignore
      }
    }
    return defaultStandard;
  }

  /**
   * Gets the {@link ELcdAPP6Standard} of the given aObject.
   *
   * @param aObject the object from which to get the {@link ELcdAPP6Standard}.
   * @return the {@link ELcdAPP6Standard} of the given aObject.
   */
  public static ELcdAPP6Standard standardOf( Object aObject ) {
    if ( aObject instanceof ILcdAPP6ACoded ) {
      return ( (ILcdAPP6ACoded) aObject ).getAPP6Standard();
    }
    // A null argument also ends up here, since instanceof is false for null.
    throw new IllegalArgumentException( "Expected ILcdAPP6ACoded, but got: " + aObject );
  }

  /**
   * Returns <code>true</code> if the standard of this symbology is APP_6A, <code>false</code> otherwise.
   */
  public boolean isApp6A() {
    return getStandard() == ELcdAPP6Standard.APP_6A;
  }

  /**
   * Returns <code>true</code> if the standard of this symbology is APP_6B, <code>false</code> otherwise.
   */
  public boolean isApp6B() {
    return getStandard() == ELcdAPP6Standard.APP_6B;
  }

  /**
   * Clears the singleton map, like {@link #reset()}.
   */
  public static void invalidate() {
    instances.clear();
  }

  @Override
  public Ms2525ResourceProvider getSymbologyRules() {
    return resourceLocator;
  }

  @Override
  public String getSymbolSetName() {
    // Returns the default code, which starts as one of the constants above unless setCode replaced
    // it.
    return defaultCode;
  }

  @Override
  public void setCode( String aDefaultCode ) {
    defaultCode = aDefaultCode;
  }

  public Object getStandardObject() {
    return getStandard();
  }
}
