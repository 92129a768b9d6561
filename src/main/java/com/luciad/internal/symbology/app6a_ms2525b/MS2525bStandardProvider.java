package com.luciad.internal.symbology.app6a_ms2525b;

import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.model.MilitarySymbology;
import com.luciad.internal.symbology.app6a_ms2525b.model.SidcRepresentation;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.security.AccessControlException;
import java.util.HashMap;

/**
 * Represents a MIL-STD-2525 symbology standard.
 * One instance is kept per {@link ELcdMS2525Standard}; it gives access to the resource files of that standard.
 */
public class MS2525bStandardProvider extends MilitarySymbology {

  /**
   * One instance per standard, created on the first request. reset empties the cache, and later
   * requests create new instances.
   */
  private static HashMap<ELcdMS2525Standard, MS2525bStandardProvider> instances = new HashMap<ELcdMS2525Standard, MS2525bStandardProvider>();
  /**
   * Transient, so readObject rebuilds this and symbolSet after default deserialization.
   */
  transient private Ms2525ResourceProvider resourceLocator;
  transient private SidcRepresentation symbolSet;
  /**
   * The default code matches the SIDC representation: 20 digits for MIL-STD-2525D, 15 characters
   * otherwise. setCode may replace it.
   */
  private String defaultCode = getStandard() == ELcdMS2525Standard.MIL_STD_2525d ? "10000000000000000000" : "SUPP-----------";
  /**
   * Remains null if the system property cannot be read, so getDefaultStandard tries again on the
   * next call.
   */
  private static ELcdMS2525Standard defaultStandard;

  private MS2525bStandardProvider( ELcdMS2525Standard aStandard ) {
    super( CommonSymbology.fromStandard( aStandard ) );
    initialize( getStandard() );
  }

  private void initialize( ELcdMS2525Standard aStandard ) {
    resourceLocator = new MilStd2525ResourceLocator( aStandard );
    if ( isMil2525d( aStandard ) ) {
      symbolSet = SidcRepresentation.DIGIT_20_INSTANCE;
    } else {
      symbolSet = SidcRepresentation.LETTER_15_INSTANCE;
    }
  }

  /**
   * Restores the transient fields, which default deserialization leaves null.
   */
  private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    initialize( getStandard() );
  }

  /**
   * Returns the instance responsible for a particular MIL STD 2525 aStandard.
   *
   * @param aStandard the {@link ELcdMS2525Standard} to get the {@link MS2525bStandardProvider instance} for.
   * @return the instance for the given aStandard.
   */
  public static MS2525bStandardProvider getInstance( ELcdMS2525Standard aStandard ) {
    // Creates an instance on the first request for a standard. Later calls return that same object
    // until reset is called.
    MS2525bStandardProvider ms2525 = instances.get( aStandard );
    if ( ms2525 == null ) {
      ms2525 = new MS2525bStandardProvider( aStandard );
      instances.put( aStandard, ms2525 );
    }
    return ms2525;
  }

  /**
   * Resets the singleton map. The map will be recreated when needed again. After calling this method, the {@link #getInstance(ELcdMS2525Standard) getInstance} method will return instances that
   * might be different from the previously registered singleton instances.
   */
  public static void reset() {
    instances.clear();
  }

  /**
   * Returns the instance responsible for symbolizing the given object.
   *
   * @param aObject the object to be symbolized.
   * @return the instance responsible for the given object.
   */
  public static MS2525bStandardProvider forObject( Object aObject ) {
    return getInstance( standardOf( aObject ) );
  }

  @Override
  public SidcRepresentation getSidcRepresentation() {
    return symbolSet;
  }

  public ELcdMS2525Standard getStandard() {
    return (ELcdMS2525Standard) super.getStandard();
  }

  /**
   * Get the default {@link ELcdMS2525Standard}: MIL-STD-2525C if the system property
   * "com.luciad.symbology.milstd2525b.ms2525c" is true, MIL-STD-2525B otherwise, or <code>null</code> if the property cannot be read.
   *
   * @return the default {@link ELcdMS2525Standard}.
   */
  public static ELcdMS2525Standard getDefaultStandard() {
    if ( defaultStandard == null ) {
      try {
        // A missing property yields false, so the default is MIL-STD-2525B. MIL-STD-2525D is never
        // chosen here.
        if ( Boolean.valueOf( System.getProperty( "com.luciad.symbology.milstd2525b.ms2525c" ) ) ) {
          defaultStandard = ELcdMS2525Standard.MIL_STD_2525c;
        } else {
          defaultStandard = ELcdMS2525Standard.MIL_STD_2525b;
        }
      } catch ( AccessControlException e ) {
        // Ignore
      }
    }
    return defaultStandard;
  }

  /**
   * Gets the {@link ELcdMS2525Standard} of the given aObject.
   *
   * @param aObject the object from which to get the {@link ELcdMS2525Standard}.
   * @return the {@link ELcdMS2525Standard} of the given aObject.
   */
  public static ELcdMS2525Standard standardOf( Object aObject ) {
    if ( aObject instanceof ILcdMS2525bCoded ) {
      return ( (ILcdMS2525bCoded) aObject ).getMS2525Standard();
    }
    // Also reached for null, since instanceof is false for null.
    throw new IllegalArgumentException( "Expected ILcdMS2525bCoded, but got: " + aObject );
  }

  public static boolean isMil2525d( ELcdMS2525Standard aStandard ) {
    return aStandard == ELcdMS2525Standard.MIL_STD_2525d;
  }

  @Override
  public Ms2525ResourceProvider getSymbologyRules() {
    return resourceLocator;
  }

  @Override
  public String getSymbolSetName() {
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
