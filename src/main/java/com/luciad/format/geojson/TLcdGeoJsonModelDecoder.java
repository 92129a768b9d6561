package com.luciad.format.geojson;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdIOUtil;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcdDataModelDescriptor;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.TLcdStringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Set;

/**
 * A model decoder for the GeoJSON file format.
 * <p>
 * The model decoder reads a JSON feature collection into a model.
 * The methods {@link #getDataType()} and {@link #setModelElementType(com.luciad.datamodel.TLcdDataType)}
 * provide access to a template {@link com.luciad.datamodel.TLcdDataType} for representing
 * the properties of the features.
 * <p>
 * Sources are opened with an {@link com.luciad.io.ILcdInputStreamFactory}, by default a
 * {@link com.luciad.io.TLcdInputStreamFactory}.
 **/
public class TLcdGeoJsonModelDecoder implements ILcdInputStreamFactoryCapable, ILcdModelDecoder {

  private ILcdInputStreamFactory inputStreamFactory = null;
  private ILcdModelReference defaultModelReference = new TLcdGeodeticReference();
  private String dataTypeName = null;
  private String dataModelName = null;

  private TLcdDataType modelElementType = null;

  /**
   * Constructs a decoder that uses a default input stream factory.
   */
  public TLcdGeoJsonModelDecoder() {
    inputStreamFactory = new TLcdInputStreamFactory();
  }

  /**
   * Sets a GeoJson feature template.
   * The template must contain only primitive properties or maps or lists of them.
   *
   * @param modelElementType a template for the attributes of each feature.
   */
  public void setModelElementType( TLcdDataType modelElementType ) {
    // Validation runs before assignment, so a rejected type leaves the previous template in place.
    if ( !GeoJsonDecoder.hasOnlySimpleProperties( modelElementType ) ) {
      throw new IllegalArgumentException( "The data type is not supported by the decoder. " +
                                          "Must only use primitive data types," +
                                          "or use maps or lists to represent collections." );
    }

    this.modelElementType = modelElementType;
  }

  /**
   * Returns the TLcdDataType representing the model elements.
   *
   * @return the model element data type, null if not set.
   */
  public TLcdDataType getDataType() {
    return modelElementType;
  }

  public String getDisplayName() {
    return GeoJsonConstants.GEOJSON_URN;
  }

  public boolean canDecodeSource( String aSourceName ) {
    return isJsonSourceName( aSourceName );
  }

  static boolean isJsonSourceName( String aSourceName ) {
    // Matching is case-insensitive and needs no dot, e.g. "data.JSON" and "myjson" both match. The
    // encoder uses this same check in canSave.
    return // Files are considered JSON if they end in "json", "js" or "geojson"
           TLcdStringUtil.endsWithIgnoreCase( aSourceName, "json" ) ||
           TLcdStringUtil.endsWithIgnoreCase( aSourceName, "js" ) ||
           TLcdStringUtil.endsWithIgnoreCase( aSourceName, "geojson" );
  }

  public ILcdModel decode( String aSourceName ) throws IOException {
    // Unsupported names fail before any stream is opened.
    if ( !canDecodeSource( aSourceName ) ) {
      throw new IOException( "Cannot decode source: " + aSourceName );
    }

    // The stream is opened outside the try, so the finally block below only closes a stream that
    // was actually created.
    InputStream inputStream =
        inputStreamFactory.createInputStream( aSourceName );

    TLcd2DBoundsIndexedModel returnModel = null;
    try {
      String actualDataModelName = deriveDataModelName( aSourceName );
      // The type name is derived from the model name after that name has been cleaned. With no
      // fixed names, "my-roads.v2.geojson" gives model "myroadsv2" and type "myroadsv2_type".
      String actualDataTypeName = deriveDataTypeName( actualDataModelName );

      // decode the FeatureCollection from Json
      FeatureCollection featureCollection = GeoJsonDecoder.readFeatureCollection(
          inputStream,
          defaultModelReference,
          actualDataModelName,
          actualDataTypeName,
          modelElementType );

      // construct the model to return
      returnModel = new TLcd2DBoundsIndexedModel();
      List<GeoJsonFeature> objects = featureCollection.getFeatures();
      for ( Object o : objects ) {
        // NO_EVENT is used because the model is not yet visible to any listener while it is being
        // filled.
        returnModel.addElement( o, ILcdModel.NO_EVENT );
      }

      // update model reference if it was set from the file
      if ( featureCollection.getReference() != null ) {
        // A reference found in the file overrides defaultModelReference. Otherwise the features
        // keep the default passed to the reader.
        returnModel.setModelReference( featureCollection.getReference() );
      }

      String fileName = TLcdIOUtil.getFileName( aSourceName );
      TLcdModelDescriptor modelDescriptor = new TLcdModelDescriptor( aSourceName, "JSON", fileName );

      TLcdDataModel dataModel = featureCollection.getDataModel();
      Set<TLcdDataType> dataType = dataModel.getDeclaredTypes();
      // The declared types are passed both as model types and as model element types.
      TLcdDataModelDescriptor dataModelDescriptor = new TLcdDataModelDescriptor(aSourceName, "JSON", fileName, dataModel, dataType, dataType);

      TLcdGeoJsonModelDescriptor geoJsonModelDescriptor = new TLcdGeoJsonModelDescriptor( dataModelDescriptor, modelDescriptor );
      returnModel.setModelDescriptor( geoJsonModelDescriptor );
    }
    catch ( Exception e ) {
      // Any failure, checked or not, becomes an IOException with the cause kept. In that case no
      // partly built model is returned.
      throw new IOException( "Cannot decode FeatureCollection.", e );
    }
    finally {
      inputStream.close();
    }

    return returnModel;
  }

  private String deriveDataTypeName( String actualDataModelName ) {
    String actualDataTypeName;
    // A fixed name set through setDataTypeName is used unchanged; it was already restricted to
    // letters and digits.
    if ( dataTypeName != null ) {
      actualDataTypeName = dataTypeName;
    }
    else {
      actualDataTypeName = actualDataModelName;
      String pattern = "[^a-zA-Z0-9]";
      // Strips everything except ASCII letters and digits before adding the suffix, e.g.
      // "my-roads" becomes "myroads_type".
      actualDataTypeName = actualDataTypeName.replaceAll( pattern, "" );
      actualDataTypeName += "_type";
    }
    return actualDataTypeName;
  }

  private String deriveDataModelName( String aSourceName ) {
    String actualDataModelName;
    try {
      // A fixed model name is used verbatim; setDataModelName does not restrict its characters.
      if ( dataModelName != null ) {
        actualDataModelName = dataModelName;
      }
      else {
        actualDataModelName = TLcdIOUtil.getFileName( aSourceName );
        int index = actualDataModelName.lastIndexOf( '.' );
        // Only the last extension is removed. A name with no dot, or with its only dot at index 0
        // such as ".json", falls back to the full source name, path included, before cleaning.
        if ( index > 0 ) {
          actualDataModelName = actualDataModelName.substring( 0, index );
        }
        else {
          actualDataModelName = aSourceName;
        }
        String pattern = "[^a-zA-Z0-9]";
        actualDataModelName = actualDataModelName.replaceAll( pattern, "" );
      }
    }
    catch ( Exception e ) {
      // if extraction fails we'll use source name.
      actualDataModelName = aSourceName;
    }
    return actualDataModelName;
  }

  public void setInputStreamFactory( ILcdInputStreamFactory aInputStreamFactory ) {
    inputStreamFactory = aInputStreamFactory;
  }

  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * Specifies a default model reference for the loaded data. Will be overwritten
   * when there is an explicit mention of a model reference in the file.
   *
   * @param modelReference the default model reference for the loaded data.
   */
  public void setDefaultModelReference( ILcdModelReference modelReference ) {
    defaultModelReference = modelReference;
  }

  /**
   * Retrieves the default model reference for the loaded data.
   *
   * @return the default model reference.
   */
  public ILcdModelReference getDefaultModelReference() {
    return defaultModelReference;
  }

  /**
   * Sets a fixed name for the TLcdDataTypes generated during decoding. Must only contain letters
   * or digits.
   *
   * @param dataTypeName the name for the TLcdDataType.
   */
  public void setDataTypeName( String dataTypeName ) {
    String pattern = "[a-zA-Z0-9]*";
    // Removing every run of letters and digits leaves only the offending characters, e.g. "ab-c"
    // leaves "-" and is rejected.
    String nullstring = dataTypeName.replaceAll( pattern, "" );
    if ( !nullstring.equals( "" ) ) {
      throw new IllegalArgumentException( "Data type must only contain " +
                                          "letters or digits. " + dataTypeName );
    }
    this.dataTypeName = dataTypeName;
  }

  /**
   * Retrieves the name used for the data type.
   *
   * @return the name used for the data type.
   */
  public String getDataTypeName() {
    return dataTypeName;
  }

  /**
   * Sets a fixed name for the TLcdDataModel generated during decoding.
   *
   * @param dataModelName the name for the TLcdDataModel.
   */
  public void setDataModelName( String dataModelName ) {
    this.dataModelName = dataModelName;
  }

  /**
   * Retrieves the name used for the data model.
   *
   * @return the name used for the data model.
   */
  public String getDataModelName() {
    return this.dataModelName;
  }


  /**
   * Decodes a GeoJSON feature from the specified InputStream into a ILcdDataObject.
   *
   * @param aGeoJsonFeatureInputStream the InputStream with a GeoJSON feature body.
   * @param modelReference             the model reference to be used for the returned feature.
   * @param dataType                   the data type to be used for the returned feature.
   * @throws IOException if the InputStream does not contain a GeoJSON Feature
   */
  public static ILcdDataObject decodeFeature( InputStream aGeoJsonFeatureInputStream,
                                             ILcdModelReference modelReference,
                                             TLcdDataType dataType ) throws IOException {
    try {
      // Every exception from reading is rethrown as an IOException with the cause kept.
      return GeoJsonDecoder.readFeature(
          aGeoJsonFeatureInputStream,
          modelReference,
          dataType );
    }
    catch ( Exception e ) {
      throw new IOException( "Cannot decode feature.", e );
    }
  }
}
