package com.luciad.format.gml;

import com.luciad.internal.monitoring.TLinDecoderPerformanceLogger;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * <p>The TLcdGMLModelDecoder is a decoder for the GML file format.</p>
 * <p/>
 * By default the model reference is decoded from a companion file whose name is the source name
 * with its extension replaced by <code>_ref.gml</code>.
 * A ILcdGMLModelObjectFactory can be registered per feature name to create custom model objects.
 */
public class TLcdGMLModelDecoder implements ILcdInputStreamFactoryCapable, ILcdModelDecoder {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(
      TLcdGMLModelDecoder.class.getName() );

  /**
   * Defaults to (x,y,z) order; this only matters for non-Cartesian geometries.
   */
  private boolean readCoordinatesAsXY = true;

  private ILcdModelReferenceDecoder modelReferenceDecoder;

  /**
   * Keys are qualified feature type names; the table itself is handed to each GmlModelHandler, so
   * changes affect later decodes.
   */
  private Hashtable gmlModelObjectFactories;

  private ILcdInputStreamFactory inputStreamFactory;

  public TLcdGMLModelDecoder() {
    modelReferenceDecoder = new ModelReferenceDecoder();
    gmlModelObjectFactories = new Hashtable();
    inputStreamFactory = new TLcdInputStreamFactory();
  }

  @Override
  public String getDisplayName() {
    return "GML 2.1.2";
  }

  /**
   * Switches the logging of trace messages for this class on or off.
   */
  public static void setClassTraceOn( boolean aClassTraceOn ) {
    sLogger = TLinFilteredLogger.setClassTraceOn( sLogger, aClassTraceOn );
  }

  /**
   * Sets whether geometry coordinates should be read in (x,y,z) order or (phi,lambda,h) order.
   *
   * @param aBoolean true if coordinates in non-Cartesian geometries have to be read in (x,y,z) order (as opposed to (phi,lambda,h) order).
   */
  public void setReadCoordinatesAsXY( boolean aBoolean ) {
    readCoordinatesAsXY = aBoolean;
  }

  /**
   * Returns the model reference decoder used by this model decoder.
   *
   * @return model reference decoder
   */
  public ILcdModelReferenceDecoder getModelReferenceDecoder() {
    return modelReferenceDecoder;
  }

  /**
   * Sets a model reference decoder which can be used to retrieve the model reference from a source. This model reference decoder
   * has to be able to handle the model reference immediately after the reading of the geometry; i.e. the decodeModelReference method
   * has to be called from within the decode method of this class.
   *
   * @param aModelReferenceDecoder model reference decoder
   */
  public void setModelReferenceDecoder( ILcdModelReferenceDecoder aModelReferenceDecoder ) {
    modelReferenceDecoder = aModelReferenceDecoder;
  }

  /**
   * Adds a custom ILcdGMLModelObjectFactory for a certain model object which has to be instantiated in stead of the default.
   *
   * @param aFeatureName               a qualified feature type name.
   * @param aGMLModelObjectFactory the ILcdGMLModelObjectFactory instance.
   */
  public void addGMLModelObjectFactory( String aFeatureName, ILcdGMLModelObjectFactory aGMLModelObjectFactory ) {
    gmlModelObjectFactories.put( aFeatureName, aGMLModelObjectFactory );
  }

  /**
   * Cancels the registering of a custom ILcdGMLModelObjectFactory for a certain model feature.
   */
  public void removeGMLModelObjectFactory( String aFeatureName ) {
    gmlModelObjectFactories.remove( aFeatureName );
  }


  @Override
  public boolean canDecodeSource( String aSource ) {
    // only checks for the .gml extension
    return aSource.endsWith( ".gml" );
  }



  private ILcdModel decodeModel( InputStream aInput, final String aSource) throws IOException {
    try {
      if ( aInput == null ) {
        sLogger.error("A valid input stream must be given.");
        throw new IOException("Cannot decode 'null'.");
      }

      if ( modelReferenceDecoder == null ){
        sLogger.error("A valid model reference decoder must be given.");
        throw new IOException("Can't decode model without a valid model reference.");

      }
      // The performance logger wraps the result in finish, so it only reports successful decodes.
      TLinDecoderPerformanceLogger performance_logger= new TLinDecoderPerformanceLogger(TLcdGMLModelDecoder.this);

      // decode the model reference, passing model decoder to sub decoders
      ILcdModelReference ref = modelReferenceDecoder.decodeModelReference( aSource );

      GmlModelHandler handler = new GmlModelHandler( aSource );
      handler.setReadCoordinatesAsXY( readCoordinatesAsXY );
      handler.setModelObjectFactoryTable( gmlModelObjectFactories );
      handler.setModelReference( ref );
      handler.setInputStreamFactory( inputStreamFactory );


      XmlParser saxParser = new XmlParser();

      saxParser.setContentHandler( new StructuredDocumentHandler( handler ) );
      // Validation is disabled so documents are parsed without checking them against a schema or
      // DTD.
      saxParser.setSchemaValidation( false );

      saxParser.parse( aInput);

      ILcdModel result = handler.getModel();
      return performance_logger.finish( result );
    }
    catch ( SAXException e ) {
      // SAX failures are rethrown as IOException with the cause attached, matching the declared
      // contract.
      sLogger.error( e.getMessage(), e );
      throw (IOException)new IOException( "SAXException occurred:" + e.getMessage() ).initCause( e );
    }
  }

  /**
   * Parses the given input stream and returns the model described by the document.
   *
   * @return the model described by the document in the istream.
   * @throws IOException when the parsing is impossible due to unacceptable document contents.
   * @throws IOException when the stream can not be accessed.
   */
  public ILcdModel decode( InputStream aInput ) throws IOException {
    return decodeModel( aInput, "" );
  }

  /**
   * Retrieves a GML document from the given source and parses its contents.
   * The loaded model represents the model described by the document.
   *
   * @param aSource The source to which the GML document points.
   * @return the model describes by the fetched document.
   * @throws IOException when the parsing is impossible due to unacceptable document contents.
   * @throws IOException when the source can not be accessed.
   */
  @Override
  public ILcdModel decode( String aSource ) throws IOException {
    if ( aSource != null ) {
      // The stream is created here and closed once decoding ends.
      InputStream input = this.inputStreamFactory.createInputStream( aSource );
      try {
        return decodeModel( input, aSource );
      }
      finally {
        if ( input != null ) {
          input.close();
        }
      }
    }
    else {
      sLogger.error("a source name different from null must be given ");
      throw new IOException("Cannot decode 'null'.");
    }
  }


  /**
   * ModelReferenceDecoder which decodes GML ModelReferences.
   */
  private class ModelReferenceDecoder implements ILcdModelReferenceDecoder {
    // Replaces the extension of the source by "_ref.gml".
    private String referencePathFor( String aSource ) {
      String ref_path = null;
      // Only the last dot is removed, e.g. "data/roads.v2.gml" becomes "data/roads.v2_ref.gml" and
      // "roads" becomes "roads_ref.gml".
      if ( aSource.lastIndexOf( '.' ) != -1 ) {
        ref_path = aSource.substring( 0, aSource.lastIndexOf( '.' ) );
      }
      else {
        ref_path = aSource;
      }
      ref_path = ref_path + "_ref.gml";
      return ref_path;
    }

    /**
     * Decodes a model reference from the given source and returns a corresponding model
     * reference instance.
     *
     * @param aSource a string describing a location or other resource, from a source the model reference has to be decoded
     *
     * @return a model reference.
     *
     * @throws java.io.IOException when the model reference can not be decoded or its source can not be accessed.
     */
    @Override
    public ILcdModelReference decodeModelReference( String aSource ) throws IOException {
      String ref_path = referencePathFor( aSource );

      // The guard avoids building the message string when tracing is off.
      if ( sLogger.isTraceEnabled() )
        sLogger.trace( "starting to decode [" + ref_path + "]" );
      try {
        if ( ref_path == null ) {
          throw new java.io.IOException( "a source must be given to decode the model reference from " );
        }
        // A missing reference file is expected to surface as FileNotFoundException and is reported
        // with the derived path.
        InputStream input = inputStreamFactory.createInputStream(ref_path);
        SAXParserFactory spf = SAXParserFactory.newInstance();
        GmlReferenceHandler handler = new GmlReferenceHandler();
        // Each feature is set separately; one that the parser does not support is only logged, and
        // the rest are still applied.
        setParserFeature( spf, "http://xml.org/sax/features/validation", false );
        setParserFeature( spf, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
        // External entities and external DTD loading are disabled, so the reference file cannot
        // pull in other resources.
        setParserFeature( spf, "http://xml.org/sax/features/string-interning", true );
        setParserFeature( spf, "http://xml.org/sax/features/external-general-entities", false );
        setParserFeature( spf, "http://xml.org/sax/features/external-parameter-entities", false );
        // Namespace awareness must be set before newSAXParser; it is passed to the
        // GmlReferenceHandler as local names and URIs.
        spf.setNamespaceAware( true );
        javax.xml.parsers.SAXParser saxParser = spf.newSAXParser();
        saxParser.parse( new InputSource( input ), ( handler ) );
        return handler.getModelReference();
      }
      catch ( SAXException e ) {
        sLogger.error( e.getMessage() );
        throw (IOException)new IOException( "SAXException occurred while decoding model reference:" + e.getMessage() ).initCause( e );
      }
      catch ( ParserConfigurationException e ) {
        sLogger.error( e.getMessage() );
        throw (IOException)new IOException( "ParserConfigurationException occurred while decoding model reference:" + e.getMessage() ).initCause( e );
      }
      catch ( FileNotFoundException e ) {
        sLogger.error( "Could not load model reference from " + ref_path );
        throw (IOException)new IOException( "Could not find model reference file: " + ref_path ).initCause( e );
      }
    }
  }

  /**
   * Returns whether the feature was applied; the callers ignore the result, so unsupported
   * features only produce warnings.
   */
  private boolean setParserFeature( SAXParserFactory spf, String feature, boolean value ) {
    try {
      spf.setFeature( feature, value );
      return true;
    }
    catch ( ParserConfigurationException e ) {
      sLogger.warn( e.getMessage() );
      return false;
    }
    catch ( SAXNotRecognizedException e2 ) {
      sLogger.warn( "Feature \"" + feature + "\" not recognized by SAXParserFactory" );
      return false;
    }
    catch ( SAXNotSupportedException e3 ) {
      sLogger.warn( "Feature \"" + feature + "\" not supported by SAXParserFactory" );
      return false;
    }
  }

  @Override
  public void setInputStreamFactory( ILcdInputStreamFactory aInputStreamFactory ) {
    this.inputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory(){
    return this.inputStreamFactory;
  }
}
