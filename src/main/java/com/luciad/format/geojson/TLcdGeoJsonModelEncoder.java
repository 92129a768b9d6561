package com.luciad.format.geojson;

import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactoryCapable;
import com.luciad.io.TLcdFileOutputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReferenceFormatter;
import com.luciad.shape.ILcdShape;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;

/**
 * A model encoder for the GeoJSON file format.
 * <p>
 * The methods {@link #getModelReferenceFormatter()} and {@link #setModelReferenceFormatter(com.luciad.model.ILcdModelReferenceFormatter)}
 * provide access to the encoding of the model reference of the model.
 * <p>
 * Output is written through an {@link com.luciad.io.ILcdOutputStreamFactory}, by default a
 * {@link com.luciad.io.TLcdFileOutputStreamFactory}. The method {@link #setTextEncodingCharset(String)}
 * specifies the character encoding for the output.
 * The method {@link #setFeatureMetaDataProvider(com.luciad.format.geojson.TLcdFeatureMetaDataProvider)}
 * allows to have detailed control over the generated JSON.
 **/
public class TLcdGeoJsonModelEncoder implements ILcdOutputStreamFactoryCapable, ILcdModelEncoder {

  private ILcdOutputStreamFactory outputStreamFactory = new TLcdFileOutputStreamFactory();
  private GeoJsonEncodingOptions encoderSettings = new GeoJsonEncodingOptions();

  /**
   * Sets the ILcdModelReferenceFormatter to use when encoding the model reference.
   *
   * @param pModelReferenceFormatter a formatter for the model reference.
   */
  public void setModelReferenceFormatter( ILcdModelReferenceFormatter pModelReferenceFormatter ) {
    encoderSettings.setReferenceFormatter( pModelReferenceFormatter );
  }

  /**
   * Gets the ILcdModelReferenceFormatter that is currently used when encoding the model reference.
   *
   * @return the formatter used when encoding the model reference.
   */
  public ILcdModelReferenceFormatter getModelReferenceFormatter() {
    return encoderSettings.getReferenceFormatter();
  }

  /**
   * Sets the name of the character set used for encoding the output.
   *
   * @param pEncoding - a String identifier for the character set
   * @see #getTextEncodingCharset()
   */
  public void setTextEncodingCharset( String pEncoding ) {
    encoderSettings.setEncoding( pEncoding );
  }

  /**
   * Returns the name of the character set used for encoding the output.
   *
   * @return a String identifier for the character set.
   * @see #setTextEncodingCharset(String)
   */
  public String getTextEncodingCharset() {
    return encoderSettings.getEncoding();
  }

  /**
   * Sets whether the JSON output is pretty-printed.
   *
   * @param prettyJson true to pretty-print the JSON, false otherwise.
   */
  public void setPrettyJson( boolean prettyJson ) {
    // The pretty-print flag is stored as the write-nulls setting; isPrettyJson reads back that
    // same setting.
    if ( prettyJson == true ) {
      encoderSettings.enableWriteNulls();
    }
    else {
      encoderSettings.disableWriteNulls();
    }
  }

  /**
   * Returns true when the encoder pretty-prints the JSON.
   *
   * @return true when the JSON is pretty-printed, false otherwise.
   */
  public boolean isPrettyJson() {
    return encoderSettings.isWriteNulls();
  }

  /**
   * Write out coordinate pairs or triples into the JSON?
   *
   * @param only2DJson false to include also the z coordinate in JSON, true to leave out the z coordinate.
   */
  public void set2DJson( boolean only2DJson ) {
    // The flag is inverted here: true turns 3D output off, and is2DJson negates is3D back.
    if ( only2DJson == true ) {
      encoderSettings.disable3D();
    }
    else {
      encoderSettings.enable3D();
    }
  }

  /**
   * Write out coordinate pairs (if true) or triples (if false)?
   *
   * @return false to include also the z coordinate in JSON, true to leave out the z coordinate.
   */
  public boolean is2DJson() {
    return !encoderSettings.is3D();
  }

  /**
   * Follow the strict JSON definition that repeats the first vertex of a polygon?
   *
   * @param polygonEncodingStrict true to repeat the first vertex, false otherwise.
   */
  public void setPolygonEncodingStrict( boolean polygonEncodingStrict ) {
    if ( polygonEncodingStrict == true ) {
      encoderSettings.enableStrict();
    }
    else {
      encoderSettings.disableStrict();
    }
  }

  /**
   * The encoder follows the strict JSON definition that repeats the first vertex of a polygon.
   *
   * @return true when the first vertex will be repeated, false otherwise.
   */
  public boolean isPolygonEncodingStrict() {
    return encoderSettings.isStrict();
  }

  /**
   * Sets whether features that cannot be encoded are skipped.
   *
   * @param skipUnsupportedFeature true to skip unsupported features, false otherwise.
   */
  public void setSkipUnsupportedFeature( boolean skipUnsupportedFeature ) {
    // Stored as the preserve-order setting; isSkipUnsupportedFeature and canExport read it back
    // from there.
    encoderSettings.setPreserveOrder( skipUnsupportedFeature );
  }

  /**
   * Returns whether features that cannot be encoded are skipped.
   *
   * @return true when unsupported features are skipped, false otherwise.
   */
  public boolean isSkipUnsupportedFeature() {
    return encoderSettings.isPreserveOrder();
  }

  /**
   * Specifies which properties of the features are encoded.
   *
   * @param featureMetaDataProvider provides the id and properties of the features.
   */
  public void setFeatureMetaDataProvider( TLcdFeatureMetaDataProvider featureMetaDataProvider ) {
    encoderSettings.setFeatureMetaDataProvider( featureMetaDataProvider );
  }

  /**
   * Returns the provider of the id and properties of the features.
   *
   * @return the TLcdFeatureMetaDataProvider.
   */
  public TLcdFeatureMetaDataProvider getFeatureMetaDataProvider() {
    return encoderSettings.getFeatureMetaDataProvider();
  }

  private void writeModel( ILcdModel aModel, String aDestinationName ) throws IOException {

    OutputStream lOutputStream = outputStreamFactory.createOutputStream( aDestinationName );
    // IllegalArgumentException must be caught before Exception, since the reverse order does not
    // compile. It is rethrown unchanged in type, while every other failure becomes an IOException.
    try {
      GeoJsonEncoder.encodeModel( aModel, encoderSettings, lOutputStream );
    }
    catch ( IllegalArgumentException e ) {
      throw new IllegalArgumentException( "Cannot encode domain objects.", e );
    }
    catch ( IOException e ) {
      throw new IOException( "Cannot encode domain objects.", e );
    }
    catch ( Exception e ) {
      throw new IOException( "Cannot encode domain objects.", e );
    }
    finally {
      // The stream is closed even when encoding fails. A failed encode may leave a partly written
      // destination.
      lOutputStream.close();
    }
  }

  /**
   * Return the name of this encoder.
   *
   * @return the name of this encoder.
   */
  public String getDisplayName() {
    return GeoJsonConstants.GEOJSON_URN;
  }


  private String sourceNameOf( ILcdModel aModel ) {
    ILcdModelDescriptor md = aModel.getModelDescriptor();
    if ( md != null ) {
      return md.getSourceName();
    }
    else {
      return null;
    }
  }

  /**
   * Returns true if this model can be encoded to a JSON file.
   *
   * @param aModel the model
   * @return true if this model can be encoded to a JSON file.
   */
  public boolean canSave( ILcdModel aModel ) {
    String sourceName = sourceNameOf( aModel );
    // A model without a descriptor or source name cannot be saved. Otherwise save writes back to
    // the model's own source name.
    return sourceName != null &&
           TLcdGeoJsonModelDecoder.isJsonSourceName( sourceName );
  }

  /**
   * Save the model to a JSON file.
   *
   * @param aModel the model to export
   * @throws IllegalArgumentException when the model can't be saved
   * @throws IOException              when writing the model failed
   */
  public void save( ILcdModel aModel ) throws IllegalArgumentException, IOException {
    if ( canSave( aModel ) ) {
      String sname = sourceNameOf( aModel );
      export( aModel, sname );
    }
    else {
      throw new IllegalArgumentException( "Cannot save model. " +
                                          "HINT: try .canSave/1 first before invoking .save/1" );
    }
  }

  public boolean canExport( ILcdModel aModel, String aDestinationName ) {
    // When the flag is set every model counts as exportable, and the elements are not inspected.
    if ( isSkipUnsupportedFeature() ) {
      return true;
    }
    Enumeration elements = aModel.elements();
    // An empty model is always exportable.
    if ( !elements.hasMoreElements() ) {
      return true;
    }
    // Only the first element is examined; a null first element counts as exportable.
    Object o = elements.nextElement();
    return o != null
           ? GeoJsonEncoder.isEncodable( o )
           : true;
  }

  /**
   * Encode a domain object as a GeoJSON feature to an output stream.
   *
   * @param aDomainObject the object to encode.
   * @param aWriter       the stream to encode to.
   * @throws IOException when writing the object failed
   */
  public void exportFeature( Object aDomainObject, OutputStream aWriter ) throws IOException {
    // Unlike exportGeometry, no encodability check is made before encoding.
    GeoJsonEncoder.encodeObject( aDomainObject, encoderSettings, aWriter );
  }

  /**
   * Encode a shape as a GeoJSON geometry to an output stream.
   *
   * @param aGeometry the shape to encode.
   * @param aWriter   the stream to encode to.
   * @throws IOException when writing the shape failed
   */
  public void exportGeometry( ILcdShape aGeometry, OutputStream aWriter ) throws IOException {
    // Unsupported shapes are rejected before anything is written to aWriter.
    if ( GeoJsonEncoder.canEncode( aGeometry ) ) {
      GeoJsonEncoder.encodeShape( aGeometry, encoderSettings, aWriter );
    }
    else {
      throw new IllegalArgumentException( "Cannot encode the shape to a GeoJson geometry" );
    }
  }

  public void export( ILcdModel aModel, String aOutputLocation )
      throws IllegalArgumentException, IOException {
    writeModel( aModel, aOutputLocation );
  }

  public void setOutputStreamFactory( ILcdOutputStreamFactory aOutputStreamFactory ) {
    outputStreamFactory = aOutputStreamFactory;
  }

  public ILcdOutputStreamFactory getOutputStreamFactory() {
    return outputStreamFactory;
  }
}
