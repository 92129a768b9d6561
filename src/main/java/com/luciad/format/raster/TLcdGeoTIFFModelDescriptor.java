package com.luciad.format.raster;

import com.luciad.imaging.ILcdImageModelDescriptor;

/**
 * Model descriptor for models containing GeoTIFF data.
 */
public class TLcdGeoTIFFModelDescriptor extends TLcdRasterModelDescriptor
    implements ILcdImageModelDescriptor {

  /**
   * Passed to the superclass as the type name of every descriptor of this class.
   */
  private static final String TYPE_NAME = "GeoTIFF";

  /**
   * Either array may be null, which the lookup methods treat as having no entries.
   */
  private TLcdGeoTIFFField[] tiffFields;
  private TLcdGeoTIFFField[] geoKeys;

  /**
   * Creates a TLcdGeoTIFFModelDescriptor with the given source and display names.
   * The flag isElevation is set to false.
   *
   * @param aSourceName  source name of this model.
   * @param aDisplayName the name for display purposes this model.
   */
  public TLcdGeoTIFFModelDescriptor( String aSourceName, String aDisplayName ) {
    // The defaults are no elevation, no TIFF fields and no geo keys.
    this(aSourceName, aDisplayName, false);
  }

  /**
   * Creates a TLcdGeoTIFFModelDescriptor with the given source and display names.
   *
   * @param aSourceName  source name of this model.
   * @param aIsElevation flag indicating whether the source is elevation data
   *                     or image data
   * @param aDisplayName the name for display purposes this model.
   */
  public TLcdGeoTIFFModelDescriptor(
      String aSourceName,
      String aDisplayName,
      boolean aIsElevation) {
    this(aSourceName, aDisplayName, aIsElevation, null);
  }

  /**
   * Creates a TLcdGeoTIFFModelDescriptor with the given source and display names.
   *
   * @param aSourceName  source name of this model.
   * @param aIsElevation flag indicating whether the source is elevation data
   *                     or image data
   * @param aDisplayName the name for display purposes this model.
   * @param aTIFFFields  array of TIFF fields entries contained in the source
   *                     file of the model.
   */
  public TLcdGeoTIFFModelDescriptor(
      String aSourceName,
      String aDisplayName,
      boolean aIsElevation,
      TLcdGeoTIFFField[] aTIFFFields) {
    this(aSourceName, aDisplayName, aIsElevation, aTIFFFields, null);
  }

  /**
   * Creates a TLcdGeoTIFFModelDescriptor with the given source and display names.
   *
   * @param aSourceName  source name of this model.
   * @param aIsElevation flag indicating whether the source is elevation data
   *                     or image data
   * @param aDisplayName the name for display purposes this model.
   * @param aTIFFFields  array of TIFF fields entries contained in the source
   *                     file of the model.
   * @param aGeoKeys     array of GeoTIFF geo key entries contained in the
   *                     source file of the model.
   */
  public TLcdGeoTIFFModelDescriptor(
      String aSourceName,
      String aDisplayName,
      boolean aIsElevation,
      TLcdGeoTIFFField[] aTIFFFields,
      TLcdGeoTIFFField[] aGeoKeys) {
    super(aSourceName, aDisplayName, TYPE_NAME, aIsElevation);
    // The arrays are kept by reference, so later changes by the caller show through this
    // descriptor.
    tiffFields = aTIFFFields;
    geoKeys = aGeoKeys;
  }

  /**
   * Registers the elevation flag for this model descriptor.
   * The following code snippet shows how to change the elevation flag for an
   * existing GeoTIFF model descriptor:
   * <pre>
   *   ILcdModel model = ...
   *   TLcdGeoTIFFModelDescriptor model_desc = (TLcdGeoTIFFModelDescriptor)
   *                                                   model.getModelDescriptor();
   *   model_desc.setElevation(true);
   * </pre>
   *
   * @param aIsElevation flag indicating whether the model represents elevation
   *                     data or raw raster data.
   */
  @Override
  public void setElevation( boolean aIsElevation ) {
    super.setElevation( aIsElevation );
  }

  /**
   * Sets the array of TIFF fields found in the source file of the model.
   *
   * @param aTIFFFields TIFF field entries contained in the source
   *                    file of the model.
   */
  public void setTIFFFields( TLcdGeoTIFFField[] aTIFFFields ) {
    tiffFields = aTIFFFields;
  }

  /**
   * Returns an array of all TIFF fields found for this model, or null if
   * no fields have been found or set.
   *
   * @return an array of TIFF fields for this model.
   */
  public TLcdGeoTIFFField[] getTIFFFields() {
    return tiffFields;
  }

  /**
   * Returns a TIFF field entry with the given tag or null if no such field has
   * been found for this model.
   *
   * @param aTag tag of the TIFF field
   *
   * @return a TIFF field entry.
   */
  public TLcdGeoTIFFField getTIFFFields( int aTag ) {
    // Same lookup as getTIFFField; the plural name is kept only as an alias.
    return getTIFFField( aTag );
  }

  /**
   * Returns a TIFF field entry with the given tag or null if no such field has
   * been found for this model.
   *
   * @param aTag tag of the TIFF field
   *
   * @return a TIFF field entry.
   */
  public TLcdGeoTIFFField getTIFFField( int aTag ) {
    if ( tiffFields != null ) {
      // A linear scan returns the first match, so if tags repeat the earlier entry wins. Null
      // elements in the array would throw.
      for ( int index = 0; index < tiffFields.length; index++ ) {
        TLcdGeoTIFFField field = tiffFields[index];
        if ( field.getTag() == aTag ) {
          return field;
        }
      }
    }

    return null;
  }

  /**
   * Returns an array of all geo key entries found for this model.
   *
   * @return an array of geo key entries for this model.
   */
  public TLcdGeoTIFFField[] getGeoKeys() {
    return geoKeys;
  }

  /**
   * Returns the geo fields entry with the given geo key or null if no such geo
   * key has been found for this model.
   *
   * @param aGeoKey geo key to retrieve.
   *
   * @return a TIFF field entry with the given geo key.
   */
  public TLcdGeoTIFFField getGeoKey( int aGeoKey ) {
    if ( geoKeys != null ) {
      // Like the TIFF field lookup, the first entry whose tag equals the key wins.
      for ( int index = 0; index < geoKeys.length; index++ ) {
        TLcdGeoTIFFField field = geoKeys[index];
        if ( field.getTag() == aGeoKey ) {
          return field;
        }
      }
    }

    return null;
  }
}
