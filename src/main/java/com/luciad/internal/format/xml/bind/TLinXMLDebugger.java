/*
 * Writes debug-level trace lines for reading and writing XML, and writes nothing when debug
 * logging is off. Start and end calls bracket the whole document and each type inside it.
 * Unmarshal type lines carry the reader's current line and column. Marshal type lines carry the
 * object's string form. Each type line begins with S or E.
 */
package com.luciad.internal.format.xml.bind;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Formatter;

import javax.xml.stream.XMLStreamReader;

/**
 * This class allows to print debug information of un/marshal operations.
 *
 */
public class TLinXMLDebugger {

  /**
   * The one logger used by every static method here, so its debug level controls all output.
   */
  private static ILcdLogger logger = TLcdLoggerFactory.getLogger( TLinXMLDebugger.class );

  public static boolean isDebug() {
    return logger.isDebugEnabled();
  }

  public static void startUnmarshal( String aSystemId ) {
    if ( isDebug() ) {
      logger.debug( aSystemId );
    }
  }

  public static void startUnmarshalType( String aClassName, XMLStreamReader aReader ) {
    if ( isDebug() ) {
      Formatter fmt = new Formatter();
      logger.debug( fmt.format( "S %-4s %-4s %-60s", aReader.getLocation().getLineNumber(), aReader.getLocation().getColumnNumber(), aClassName ).toString() );
    }
  }

  public static void endUnmarshalType( String aClassName, XMLStreamReader aReader ) {
    if ( isDebug() ) {
      Formatter fmt = new Formatter();
      logger.debug( fmt.format( "E %-4s %-4s %-60s", aReader.getLocation().getLineNumber(), aReader.getLocation().getColumnNumber(), aClassName ).toString() );
    }
  }

  public static void endUnmarshal() {
  }

  public static void startMarshal( String aSystemId ) {
    if ( isDebug() ) {
      logger.debug( "Start encoding of " + aSystemId );
    }
  }

  public static void startMarshalType( String aClassName, Object aObject ) {
    if ( isDebug() ) {
      Formatter fmt = new Formatter();
      // The object comes first and the class name second, each padded to 60 characters.
      logger.debug( fmt.format( "S %-60s %-60s", aObject, aClassName ).toString() );
    }
  }

  public static void endMarshalType( String aClassName, Object aObject ) {
    if ( isDebug() ) {
      Formatter fmt = new Formatter();
      logger.debug( fmt.format( "E %-60s %-60s", aObject, aClassName ).toString() );
    }
  }

  public static void endMarshal() {
  }
}
