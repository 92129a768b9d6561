/*
 * Runs a SAX parse of an XML stream and passes events to a caller-set ContentHandler. The setters
 * configure the parser; parse then builds a reader through JAXP or the Xerces class name, turns on
 * namespaces, sets both validation features from the one schema-validation flag, and disables
 * external entities and DTD loading before parsing. Feature settings that the parser rejects are
 * logged and skipped, so parsing still goes ahead. The default error handler logs warnings and
 * errors and stops only on fatal errors.
 */
package com.luciad.format.gml;

import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

class XmlParser {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( XmlParser.class.getName() );

  /** Default parser name. */
  public static final String DEFAULT_SAX_PARSER = "org.apache.xerces.parsers.SAXParser";

  // Feature ids

  /** Namespaces feature id (http://xml.org/sax/features/namespaces). */
  protected static final String NAMESPACES_FEATURE =
          "http://xml.org/sax/features/namespaces";

  /** Validation feature id (http://xml.org/sax/features/validation). */
  protected static final String VALIDATION_FEATURE =
          "http://xml.org/sax/features/validation";

  /** Schema validation feature id (http://apache.org/xml/features/validation/schema). */
  protected static final String SCHEMA_VALIDATION_FEATURE =
          "http://apache.org/xml/features/validation/schema";

  /** Schema full checking feature id (http://apache.org/xml/features/validation/schema-full-checking). */
  protected static final String SCHEMA_FULL_CHECKING_FEATURE =
          "http://apache.org/xml/features/validation/schema-full-checking";


  /**
   * One flag drives both DTD validation and schema validation, and it is false unless set.
   */
  private boolean fSchemaValidation;

  private String fSaxParser = DEFAULT_SAX_PARSER;

  /**
   * Has to be set before parse, since the reader receives whatever value this holds at that
   * moment.
   */
  private ContentHandler fContentHandler;

  /**
   * Replacing this handler also replaces the logging and the abort on fatal errors.
   */
  private ErrorHandler fErrorHandler = new LoggingErrorHandler();


  public boolean isSchemaValidation() {
    return fSchemaValidation;
  }

  public void setSchemaValidation( boolean aSchemaValidation ) {
    fSchemaValidation = aSchemaValidation;
  }

  public String getSAXParser() {
    return fSaxParser;
  }

  public void setSAXParser( String aSAXParser ) {
    fSaxParser = aSAXParser;
  }

  public ContentHandler getContentHandler() {
    return fContentHandler;
  }

  public void setContentHandler( ContentHandler aContentHandler ) {
    fContentHandler = aContentHandler;
  }

  public ErrorHandler getErrorHandler() {
    return fErrorHandler;
  }

  public void setErrorHandler( ErrorHandler aErrorHandler ) {
    fErrorHandler = aErrorHandler;
  }

  /**
   * The reader is configured anew on every call, so setter changes made between parses take effect
   * on the next call.
   */
  public void parse( InputStream aInputStream ) throws SAXException, IOException {
    XMLReader parser = null;
    // try to create a parser with JAXP
    try {
      // A SAXException from newSAXParser is not caught here and goes to the caller; only a
      // configuration failure leads to the fallback below.
      SAXParserFactory factory = SAXParserFactory.newInstance();
      parser = factory.newSAXParser().getXMLReader();
    }
    catch ( ParserConfigurationException e ) {
      sLogger.warn( "Could not create SAX parser: " + e.getMessage() );
    }

    // if JAXP could not create a parser, fall back to the default parser class.
    if ( parser == null ) {
      // Throws SAXException if that class cannot be loaded, which ends the parse.
      parser = org.xml.sax.helpers.XMLReaderFactory.createXMLReader( DEFAULT_SAX_PARSER );
    }

    try {
      parser.setFeature( NAMESPACES_FEATURE, true );
    }
    catch ( SAXException e ) {
      sLogger.warn( "Parser does not support feature (" + NAMESPACES_FEATURE + ")" );
    }

    try {
      parser.setFeature( VALIDATION_FEATURE, isSchemaValidation() );
    }
    catch ( SAXException e ) {
      sLogger.warn( "warning: Parser does not support feature (" + VALIDATION_FEATURE + ")" );
    }

    // A parser that does not recognise this feature is skipped silently, while one that recognises
    // it but cannot support it is logged.
    try {
      parser.setFeature( SCHEMA_VALIDATION_FEATURE, isSchemaValidation() );
    }
    catch ( SAXNotRecognizedException e ) {
      // ignored
    }
    catch ( SAXNotSupportedException e ) {
      sLogger.warn( "warning: Parser does not support feature (" + SCHEMA_VALIDATION_FEATURE + ")" );
    }

    // do not resolve external general entities
    try {
      parser.setFeature( "http://xml.org/sax/features/external-general-entities", false );
    }
    catch ( SAXException e ) {
      sLogger.warn( "warning: Parser does not support feature (http://xml.org/sax/features/external-general-entities)" );
    }

    // do not resolve external parameter entities
    try {
      parser.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
    }
    catch ( SAXException e ) {
      sLogger.warn( "warning: Parser does not support feature (http://xml.org/sax/features/external-parameter-entities)" );
    }

    // do not load external DTDs
    try {
      parser.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
    }
    catch ( SAXException e ) {
      sLogger.warn( "warning: Parser does not support feature (http://apache.org/xml/features/nonvalidating/load-external-dtd)" );
    }

    // Both handlers are set last, after all features, just before parsing starts.
    parser.setErrorHandler( fErrorHandler );
    parser.setContentHandler( fContentHandler );

    new TLcdInputStreamFactory();

    parser.parse( new InputSource( aInputStream ) );
  }

  /**
   * Reports each problem as "name:line:column: message".
   */
  private static class LoggingErrorHandler implements ErrorHandler {

    @Override
    public void warning( SAXParseException exception ) throws SAXException {
      // Warnings and recoverable errors are only logged, so parsing goes on.
      sLogger.warn( formatException( exception ) );
    }

    @Override
    public void error( SAXParseException exception ) throws SAXException {
      sLogger.error( formatException( exception ) );
    }

    @Override
    public void fatalError( SAXParseException exception ) throws SAXException {
      sLogger.error( formatException( exception ) );
      // Rethrowing makes parse stop and pass the exception to its caller.
      throw exception;
    }

    private String formatException( SAXParseException aException ) {
      StringBuilder builder = new StringBuilder();
      String s_system_id = aException.getSystemId();
      if ( s_system_id != null ) {
        int index = s_system_id.lastIndexOf( '/' );
        if ( index != -1 ) {
          s_system_id = s_system_id.substring( index + 1 );
        }
        builder.append( s_system_id );
      }
      builder.append( ':' );
      builder.append( aException.getLineNumber() );
      builder.append( ':' );
      builder.append( aException.getColumnNumber() );
      builder.append( ": " );
      builder.append( aException.getMessage() );
      builder.append( "\n" );

      return builder.toString();
    }
  }

}
