package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.io.TLcdIOUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.modelreference.TLcyGeodeticReference;
import com.luciad.lucy.addons.modelreference.TLcyGridReference;
import com.luciad.lucy.addons.modelreference.TLcyUTMGridReference;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelReferenceMetadata;
import com.luciad.projection.ILcdProjection;
import com.luciad.reference.ALcdGeoReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.reference.TLcdUTMGrid;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Collection of different utility methods for loading and converting model references.
 */
public class ModelReferenceUtils {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( ModelReferenceUtils.class.getName() );

  private ModelReferenceUtils() {
  }
  /**
   * Loads a number of external model references and returns them as a list.
   * @param aModelReferenceFileNames the list of model reference filenames
   * @param aLucyEnv Lucy environment
   * @return a list of the successfully loaded model references, or null if no filenames were given
   */
  public static List<ILcdModelReference> loadModelReferences( String[] aModelReferenceFileNames, ILcyLucyEnv aLucyEnv ) {
    if ( aModelReferenceFileNames != null ) {
      ArrayList<ILcdModelReference> references_list = new ArrayList<ILcdModelReference>();
      for ( String ref_file_name : aModelReferenceFileNames ) {
        // Null and empty entries are skipped, so blank lines in a references file are tolerated.
        // Files that fail to decode are left out instead of aborting the whole list.
        if ( ref_file_name != null && !"".equals( ref_file_name ) ) {
          ILcdModelReference model_reference = loadModelReference( ref_file_name, aLucyEnv );
          if ( model_reference != null ) {
            references_list.add( model_reference );
          }
        }
      }
      return references_list;
    }
    // A null array returns null, while an empty array returns an empty list; callers must handle
    // both.
    return null;
  }

  /**
   * Loads a separate model reference file.
   * @param aRefFileName the name of the reference file
   * @param aLucyEnv Lucy environment
   * @return the loaded reference or null if an error occurred.
   */
  public static ILcdModelReference loadModelReference( String aRefFileName, ILcyLucyEnv aLucyEnv ) {
    try {
      // Every failure, including runtime exceptions, is logged and turned into a null result.
      return new TLcyCompositeModelReferenceDecoder( aLucyEnv ).decodeModelReference( aRefFileName );
    } catch ( Exception exception ) {
      sLogger.error( exception.getMessage(), exception );
    }
    return null;
  }

  /**
   * Extracts model reference filenames from the given file,
   * loads the model references from these files and returns them in a list.
   * @param aReferencesFile file containing external model references (each on a separate line)
   * @param aLucyEnv Lucy environment
   * @return model references loaded from the given file or null if the file couldn't be loaded
   */
  public static List loadModelReferencesFromFile( String aReferencesFile, ILcyLucyEnv aLucyEnv ) {
    InputStream in = null;
    try {
      TLcdIOUtil io_util = new TLcdIOUtil();
      io_util.setSourceName( aReferencesFile );
      in = new BufferedInputStream( io_util.retrieveInputStream() );
      // The reader uses the platform default charset.
      BufferedReader reader = new BufferedReader( new InputStreamReader( in ) );
      String line;
      List<String> reference_files = new ArrayList<String>();
      // Every line, including blank ones, is kept here; blank lines are filtered later in
      // loadModelReferences.
      while ( ( line = reader.readLine() ) != null ) {
        reference_files.add( line );
      }

      String[] reference_file_array = reference_files.toArray( new String[]{} );

      return loadModelReferences( reference_file_array, aLucyEnv );
    } catch ( IOException e ) {
      // Read errors return null without being logged; only a failure while closing the stream is
      // logged below.
      return null;
    } finally {
      if ( in != null ) {
        try {
          in.close();
        } catch ( IOException e ) {
          sLogger.error( "model references file could not be read", e );
        }
      }
    }
  }

  /**
   * Filters the model references in the given list and retains only the grid references.
   * @param aMixedModelReferences a list of model references
   * @return an array containing only the grid references from <code>aMixedModelReferences</code>
   */
  public static ILcdGridReference[] toGridReferences( List aMixedModelReferences ) {
    // A null list throws a NullPointerException. Elements that are not grid references are
    // silently dropped.
    List<ILcdGridReference> grid_references = new ArrayList<ILcdGridReference>( aMixedModelReferences.size() );
    for ( Object reference : aMixedModelReferences ) {
      if ( reference instanceof ILcdGridReference ) {
        grid_references.add( (ILcdGridReference) reference );
      }
    }
    return grid_references.toArray( new ILcdGridReference[]{} );
  }

  /**
   * Filters the model references in the given list and retains only the geodetic references.
   * @param aMixedModelReferences a list of model references
   * @return an array containing only the geodetic references from <code>aMixedModelReferences</code>
   */
  public static ILcdGeodeticReference[] toGeodeticReferences( List aMixedModelReferences ) {
    // A null list throws a NullPointerException. Non-geodetic elements are silently dropped.
    List<ILcdGeodeticReference> geodetic_references = new ArrayList<ILcdGeodeticReference>( aMixedModelReferences.size() );

    for ( final Object reference : aMixedModelReferences ) {
      if ( reference instanceof ILcdGeodeticReference ) {
        geodetic_references.add( (ILcdGeodeticReference) reference );
      }
    }
    return geodetic_references.toArray( new ILcdGeodeticReference[]{} );
  }

  /**
   * Collects the geodetic datums and ellipsoids used in the two given arrays
   *
   * @param aGeodeticReferences an array containing geodetic references
   * @param aGridReferences    an array containing grid references
   * @return an array containing two arrays:
   *         <ol>
   *         <li>the collected geodetic datums, and</li>
   *         <li>the distinct ellipsoids of these datums.</li>
   *         </ol>
   */
  public static Object[] collectDatumsAndEllipsoids( ILcdGeoReference[] aGeodeticReferences, ILcdGeoReference[] aGridReferences ) {
    Object[] ret_val = new Object[ 2 ];

    // collect datums
    ArrayList datums = new ArrayList();
    for ( int index = 0; index < aGeodeticReferences.length; index++ ) {
      ILcdGeoReference geodetic_reference = aGeodeticReferences[ index ];
      ILcdGeodeticDatum datum = geodetic_reference.getGeodeticDatum();

      // Only TLcdGeodeticDatum instances are converted. ModelGeodeticDatum and other datums are
      // compared as they are, so identical datums of different classes can both end up in the
      // list.
      if ( datum instanceof TLcdGeodeticDatum ) {
        datum = toLcyGeodeticDatum( datum );
      }

      // De-duplication relies on the datum's equals; with identity equality, every converted datum
      // counts as new.
      if ( !datums.contains( datum ) ) {
        datums.add( datum );
      }
    }
    for ( int index = 0; index < aGridReferences.length; index++ ) {
      ILcdGeoReference grid_reference = aGridReferences[ index ];
      ILcdGeodeticDatum datum = grid_reference.getGeodeticDatum();

      if ( datum instanceof TLcdGeodeticDatum ) {
        datum = toLcyGeodeticDatum( datum );
      }

      if ( !datums.contains( datum ) ) {
        datums.add( datum );
      }
    }
    // Index 0 holds an ILcdGeodeticDatum[] and index 1 an ILcdEllipsoid[]; callers must cast
    // accordingly.
    ret_val[ 0 ] = datums.toArray( new ILcdGeodeticDatum[ datums.size() ] );

    // collect ellipsoids 
    ArrayList ellipsoids = new ArrayList();
    // Ellipsoids are gathered from the already de-duplicated datums, so each datum contributes
    // exactly one ellipsoid before the ellipsoid de-duplication.
    for ( int index = 0; index < datums.size(); index++ ) {
      ILcdGeodeticDatum datum = (ILcdGeodeticDatum) datums.get( index );

      ILcdEllipsoid ellipsoid = datum.getEllipsoid();

      // replace TLcdEllipsoid instances with EditableEllipsoids
      if ( ellipsoid instanceof TLcdEllipsoid ) {
        ellipsoid = toLcyEllipsoid( ellipsoid );
      }

      // if this ellipsoid is not found yet, add it to the list
      if ( !ellipsoids.contains( ellipsoid ) ) {
        ellipsoids.add( ellipsoid );
      }
    }

    ret_val[ 1 ] = ellipsoids.toArray( new ILcdEllipsoid[ ellipsoids.size() ] );

    return ret_val;
  }

  /**
   * Converts the given reference into a Lucy-specific model reference.
   * <p/>
   * If the reference is already Lucy-specific, a copy is returned.
   * Otherwise a new Lucy-specific model reference is created that contains all properties of the given model reference.
   *
   * @param aModelReference a model reference
   * @return a Lucy-specific model reference.
   */
  public static ILcdModelReference toLcyReference( ILcdModelReference aModelReference ) {
    if ( aModelReference instanceof ILcdGeodeticReference ) {
      return toLcyGeodeticReference( (ILcdGeodeticReference) aModelReference );
    } else if ( aModelReference instanceof ILcdGridReference ) {
      return toLcyGridReference( (ILcdGridReference) aModelReference );
    }
    // Any other reference type is only cloned, not converted, and the clone result is cast back to
    // ILcdModelReference.
    return (ILcdModelReference) aModelReference.clone();
  }

  /**
   * Converts the given reference into a non Lucy-specific model reference.
   * <p/>
   * If the reference is non Lucy-specific, clone is returned. Otherwise a new
   * non Lucy-specific model reference is created that contains all properties of the given
   * model reference.
   *
   * @param aModelReference a model reference
   * @return a non Lucy-specific model reference.
   */
  public static ILcdModelReference toLcdReference( ILcdModelReference aModelReference ) {
    if ( aModelReference instanceof ILcdGeodeticReference ) {
      return toLcdGeodeticReference( (ILcdGeodeticReference) aModelReference );
    } else if ( aModelReference instanceof ILcdGridReference ) {
      return toLcdGridReference( (ILcdGridReference) aModelReference );
    }
    // Like toLcyReference, a reference that is neither geodetic nor grid is only cloned.
    return (ILcdModelReference) aModelReference.clone();
  }

  public static TLcyGeodeticReference toLcyGeodeticReference( ILcdGeodeticReference aModelReference ) {
    ModelGeodeticDatum lcy_geodetic_datum = toLcyGeodeticDatum( aModelReference.getGeodeticDatum() );

    // Unsupported datum types end up here. Instead of failing, the method returns a default
    // reference, so the caller always gets a non-null result, but without the original datum, name
    // or metadata.
    if ( lcy_geodetic_datum == null ) {
      sLogger.error( "unable to load a model reference" );
      return new TLcyGeodeticReference();
    }
    TLcyGeodeticReference lcy_geodetic_reference = new TLcyGeodeticReference( lcy_geodetic_datum );

    copyReferenceProperties( aModelReference, lcy_geodetic_reference );

    if ( aModelReference instanceof TLcyGeodeticReference ) {
      lcy_geodetic_reference.setEditable( ( (TLcyGeodeticReference) aModelReference ).isEditable() );
    }

    return lcy_geodetic_reference;
  }

  public static TLcdGeodeticReference toLcdGeodeticReference( ILcdGeodeticReference aModelReference ) {
    TLcdGeodeticDatum lcd_geodetic_datum = toLcdGeodeticDatum( aModelReference.getGeodeticDatum() );
    // As in the Lucy variant, an unsupported datum produces a default reference instead of null.
    if ( lcd_geodetic_datum == null ) {
      sLogger.error( "unable to load a model reference" );
      return new TLcdGeodeticReference();
    }
    TLcdGeodeticReference lcd_geodetic_reference = new TLcdGeodeticReference( lcd_geodetic_datum );

    copyReferenceProperties( aModelReference, lcd_geodetic_reference );

    return lcd_geodetic_reference;
  }

  private static void copyReferenceProperties( ILcdGeoReference aModelReference, ALcdGeoReference aLcdGeodeticReference ) {
    if ( aModelReference instanceof ALcdGeoReference ) {
      ALcdGeoReference geoReference = (ALcdGeoReference) aModelReference;
      aLcdGeodeticReference.setName( geoReference.getName() );
      TLcdModelReferenceMetadata metadata = geoReference.getModelReferenceMetadata();
      // The metadata is cloned so the two references can be edited independently; null stays null.
      // Name and metadata are copied only when the source extends ALcdGeoReference.
      aLcdGeodeticReference.setModelReferenceMetadata( metadata == null ? null : (TLcdModelReferenceMetadata) metadata.clone() );
    }
  }

  public static TLcyGridReference toLcyGridReference( ILcdGridReference aModelReference ) {
    ModelGeodeticDatum lcy_geodetic_datum = toLcyGeodeticDatum( aModelReference.getGeodeticDatum() );
    if ( lcy_geodetic_datum == null ) {
      sLogger.error( "unable to load a model reference" );
      return new TLcyGridReference();
    }
    TLcyGridReference lcy_grid_reference;
    // UTM references are checked before the generic grid case so that the zone ID and hemisphere
    // are kept. A non-UTM grid gets a plain TLcyGridReference, whose projection and parameters are
    // set below.
    if ( aModelReference instanceof TLcyUTMGridReference ) {
      lcy_grid_reference = new TLcyUTMGridReference( ( (TLcyUTMGridReference) aModelReference ).getZoneID(), ( (TLcyUTMGridReference) aModelReference ).isNorthernHemisphere() );
    } else if ( aModelReference instanceof TLcdUTMGrid ) {
      lcy_grid_reference  = new TLcyUTMGridReference( ( (TLcdUTMGrid) aModelReference ).getZoneID(), ( (TLcdUTMGrid) aModelReference ).isNorthernHemisphere() );
    } else {
      lcy_grid_reference = new TLcyGridReference();
    }
    // The projection is cloned so the new reference does not share a mutable projection with the
    // source. A source without a projection would fail here with a NullPointerException.
    ILcdProjection lcd_projection = (ILcdProjection) aModelReference.getProjection().clone();

    // The datum is set explicitly after construction, so the UTM constructors' own datum is
    // overwritten with the converted one.
    lcy_grid_reference.setGeodeticDatum( lcy_geodetic_datum );
    lcy_grid_reference.setProjection( lcd_projection );
    lcy_grid_reference.setFalseEasting( aModelReference.getFalseEasting() );
    lcy_grid_reference.setFalseNorthing( aModelReference.getFalseNorthing() );
    lcy_grid_reference.setScale( aModelReference.getScale() );
    lcy_grid_reference.setUnitOfMeasure( aModelReference.getUnitOfMeasure() );
    lcy_grid_reference.setRotation( aModelReference.getRotation() );

    copyReferenceProperties( (ILcdGeoReference) aModelReference, lcy_grid_reference );

    // Editability is copied only from a Lucy grid reference; every other source leaves the new
    // reference's default editable state.
    if ( aModelReference instanceof TLcyGridReference ) {
      lcy_grid_reference.setEditable( ( (TLcyGridReference) aModelReference ).isEditable() );
    }

    return lcy_grid_reference;
  }

  public static TLcdGridReference toLcdGridReference( ILcdGridReference aModelReference ) {
    TLcdGeodeticDatum lcd_geodetic_datum = toLcdGeodeticDatum( aModelReference.getGeodeticDatum() );
    if ( lcd_geodetic_datum == null ) {
      sLogger.error( "unable to load a model reference" );
      return new TLcdGridReference();
    }
    TLcdGridReference lcd_grid_reference;
    if ( aModelReference instanceof TLcyUTMGridReference ) {
      lcd_grid_reference = new TLcdUTMGrid( ( (TLcyUTMGridReference) aModelReference ).getZoneID(), ( (TLcyUTMGridReference) aModelReference ).isNorthernHemisphere() );
    } else if ( aModelReference instanceof TLcdUTMGrid ) {
      lcd_grid_reference  = new TLcdUTMGrid( ( (TLcdUTMGrid) aModelReference ).getZoneID(), ( (TLcdUTMGrid) aModelReference ).isNorthernHemisphere() );
    } else {
      lcd_grid_reference = new TLcdGridReference();
    }
    ILcdProjection lcd_projection = (ILcdProjection) aModelReference.getProjection().clone();

    lcd_grid_reference.setGeodeticDatum( lcd_geodetic_datum );
    lcd_grid_reference.setProjection( lcd_projection );
    lcd_grid_reference.setFalseEasting( aModelReference.getFalseEasting() );
    lcd_grid_reference.setFalseNorthing( aModelReference.getFalseNorthing() );
    lcd_grid_reference.setScale( aModelReference.getScale() );
    lcd_grid_reference.setUnitOfMeasure( aModelReference.getUnitOfMeasure() );
    lcd_grid_reference.setRotation( aModelReference.getRotation() );

    copyReferenceProperties( (ILcdGeoReference) aModelReference, lcd_grid_reference );

    return lcd_grid_reference;
  }

  /**
   * Converts the given geodetic datum into a Lucy-specific geodetic datum.
   * <p/>
   * If the datum is already a Lucy-specific datum, a copy is returned.
   *
   * @param aGeodeticDatum the geodetic datum to be converted
   * @return a Lucy-specific geodetic datum that contains all properties of the given geodetic datum.
   */
  public static ModelGeodeticDatum toLcyGeodeticDatum( ILcdGeodeticDatum aGeodeticDatum ) {
    // Stays null for any datum that is neither a TLcdGeodeticDatum nor a ModelGeodeticDatum;
    // callers treat null as a failed conversion.
    ModelGeodeticDatum lcy_geodetic_datum = null;
    if ( aGeodeticDatum instanceof TLcdGeodeticDatum ) {
      // The TLcdGeodeticDatum is cloned before wrapping, so later edits through the
      // ModelGeodeticDatum do not reach the caller's datum. Its ellipsoid is then replaced by an
      // EditableEllipsoid built by toLcyEllipsoid.
      lcy_geodetic_datum = new ModelGeodeticDatum( (TLcdGeodeticDatum) aGeodeticDatum.clone() );
      lcy_geodetic_datum.setEllipsoid( toLcyEllipsoid( lcy_geodetic_datum.getEllipsoid() ) );
    } else if ( aGeodeticDatum instanceof ModelGeodeticDatum ) {
      lcy_geodetic_datum = (ModelGeodeticDatum) aGeodeticDatum.clone();
      lcy_geodetic_datum.setEllipsoid( toLcyEllipsoid( lcy_geodetic_datum.getEllipsoid() ) );
    }
    return lcy_geodetic_datum;
  }

  private static TLcdGeodeticDatum toLcdGeodeticDatum( ILcdGeodeticDatum aGeodeticDatum ) {
    TLcdGeodeticDatum lcd_geodetic_datum = null;
    if ( aGeodeticDatum instanceof TLcdGeodeticDatum ) {
      lcd_geodetic_datum = (TLcdGeodeticDatum) aGeodeticDatum.clone();
      // The ellipsoid is rebuilt as a plain TLcdEllipsoid, replacing any EditableEllipsoid left
      // from a Lucy conversion.
      lcd_geodetic_datum.setEllipsoid( toLcdEllipsoid( lcd_geodetic_datum.getEllipsoid() ) );
    } else if ( aGeodeticDatum instanceof ModelGeodeticDatum ) {
      // The ModelGeodeticDatum's delegate is cloned rather than returned, so the result shares no
      // datum with the wrapper.
      lcd_geodetic_datum = (TLcdGeodeticDatum) ( (ModelGeodeticDatum) aGeodeticDatum ).getDelegate().clone();
      lcd_geodetic_datum.setEllipsoid( toLcdEllipsoid( lcd_geodetic_datum.getEllipsoid() ) );
    }
    return lcd_geodetic_datum;
  }

  private static EditableEllipsoid toLcyEllipsoid( ILcdEllipsoid aEllipsoid ) {
    TLcdEllipsoid delegate_ellipsoid = new TLcdEllipsoid();
    // Only the semi-major axis and inverse flattening are carried over into a fresh delegate, so
    // the result never shares state with the input ellipsoid. The editable flag survives only when
    // the input is already an EditableEllipsoid; any other ellipsoid comes back non-editable.
    delegate_ellipsoid.initializeA1OverF( aEllipsoid.getA(), aEllipsoid.get1OverF() );
    boolean editable = aEllipsoid instanceof EditableEllipsoid && ( (EditableEllipsoid) aEllipsoid ).isEditable();
    return new EditableEllipsoid( delegate_ellipsoid, editable, aEllipsoid.getName() );
  }

  private static TLcdEllipsoid toLcdEllipsoid( ILcdEllipsoid aEllipsoid ) {
    TLcdEllipsoid lcd_ellipsoid = new TLcdEllipsoid();
    lcd_ellipsoid.setName( aEllipsoid.getName() );
    lcd_ellipsoid.initializeA1OverF( aEllipsoid.getA(), aEllipsoid.get1OverF() );
    return lcd_ellipsoid;
  }

  /**
   * Sets the editable flag on the model reference and its geodetic datum and ellipsoid.
   *
   * @param aModelReference a model reference
   * @param aEditable       the new editable state to set
   */
  public static void setEditable( ILcdGeodeticReference aModelReference, boolean aEditable ) {
    if ( aModelReference instanceof TLcyGeodeticReference ) {
      ( (TLcyGeodeticReference) aModelReference ).setEditable( aEditable );
    }
    setDatumAndEllipsoidEditable( aModelReference, aEditable );
  }

  /**
   * Sets the editable flag on the model reference and its geodetic datum and ellipsoid.
   *
   * @param aModelReference a model reference
   * @param aEditable       the new editable state to set
   */
  public static void setEditable( ILcdGridReference aModelReference, boolean aEditable ) {
    if ( aModelReference instanceof TLcyGridReference ) {
      ( (TLcyGridReference) aModelReference ).setEditable( aEditable );
    }
    setDatumAndEllipsoidEditable( aModelReference, aEditable );
  }

  /**
   * Sets the editable flag on the UTM model reference and its geodetic datum and ellipsoid.
   *
   * @param aModelReference a model reference
   * @param aEditable       the new editable state to set
   */
  public static void setEditable( TLcyUTMGridReference aModelReference, boolean aEditable ) {
    aModelReference.setEditable( aEditable );
    setDatumAndEllipsoidEditable( aModelReference, aEditable );
  }

  private static void setDatumAndEllipsoidEditable( ILcdGeoReference aModelReference, boolean aEditable ) {
    ILcdGeodeticDatum geodetic_datum = aModelReference.getGeodeticDatum();
    if ( geodetic_datum instanceof ModelGeodeticDatum ) {
      ( (ModelGeodeticDatum) geodetic_datum ).setEditable( aEditable );
    }
    // A reference without a geodetic datum would throw a NullPointerException here. The ellipsoid
    // flag changes only when the datum holds an EditableEllipsoid, as references produced by
    // toLcyGeodeticDatum do.
    if ( geodetic_datum.getEllipsoid() instanceof EditableEllipsoid ) {
      ( (EditableEllipsoid) geodetic_datum.getEllipsoid() ).setEditable( aEditable );
    }
  }

  /**
   * Appends the given prefix string to the names of the model reference, its geodetic datum,
   * and its ellipsoid.
   *
   * @param aModelReference an arbitrary model reference
   * @param aPrefix         a name prefix
   */
  public static void addNamePrefix( ILcdGeodeticReference aModelReference, String aPrefix ) {
    // Only TLcd references have their own name updated; the datum and ellipsoid names are always
    // handled by the shared overload.
    if ( aModelReference instanceof TLcdGeodeticReference ) {
      ( (TLcdGeodeticReference) aModelReference ).setName( appendPrefix( ( (TLcdGeodeticReference) aModelReference ).getName(), aPrefix ) );
    }
    addNamePrefix( (ILcdGeoReference) aModelReference, aPrefix );
  }

  /**
   * Appends the given prefix string to the names of the model reference, its geodetic datum,
   * and its ellipsoid.
   *
   * @param aModelReference an arbitrary model reference
   * @param aPrefix         a name prefix
   */
  public static void addNamePrefix( ILcdGridReference aModelReference, String aPrefix ) {
    if ( aModelReference instanceof TLcdGridReference ) {
      ( (TLcdGridReference) aModelReference ).setName( appendPrefix( ( (TLcdGridReference) aModelReference ).getName(), aPrefix ) );
    }
    addNamePrefix( (ILcdGeoReference) aModelReference, aPrefix );
  }

  private static void addNamePrefix( ILcdGeoReference aModelReference, String aPrefix ) {
    ILcdGeodeticDatum geodetic_datum = aModelReference.getGeodeticDatum();
    if ( geodetic_datum instanceof ModelGeodeticDatum ) {
      ( (ModelGeodeticDatum) geodetic_datum ).setName( appendPrefix( geodetic_datum.getName(), aPrefix ) );
    }
    // The ellipsoid name is changed in place, so any other datum sharing this EditableEllipsoid
    // sees the new name too.
    if ( geodetic_datum.getEllipsoid() instanceof EditableEllipsoid ) {
      ( (EditableEllipsoid) geodetic_datum.getEllipsoid() ).setName( appendPrefix( geodetic_datum.getEllipsoid().getName(), aPrefix ) );
    }
  }

  private static String appendPrefix( String aName, String aPrefix ) {
    // Despite the name, the prefix is appended after the name: name "WGS84" with prefix " copy"
    // gives "WGS84 copy". A null name yields only the trimmed prefix, "copy", so leading or
    // trailing blanks meant as a separator are dropped.
    return ( aName != null ) ? aName + aPrefix : aPrefix.trim();
  }

}
