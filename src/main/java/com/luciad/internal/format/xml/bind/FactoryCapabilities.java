/*
 * Finds out, by writing a small test document, how an XMLOutputFactory's stream writers handle
 * namespace declarations, and remembers the answer per factory class. Both public queries first
 * look for a stored result for the factory's exact class and otherwise call probeFactory, which
 * writes the test document, checks the text it produced and stores the result.
 */
package com.luciad.internal.format.xml.bind;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.xml.XMLConstants;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class FactoryCapabilities {

  private static class FactoryProbeResult {
    final Class<? extends XMLOutputFactory> factoryClass;
    final boolean ignoresNamespaceWriteResult;
    final boolean forcesXsiResult;

    public FactoryProbeResult( Class<? extends XMLOutputFactory> aClass,
                               boolean contains,
                               boolean writeXSI) {
      factoryClass = aClass;
      ignoresNamespaceWriteResult = contains;
      forcesXsiResult = writeXSI;
    }
  }

  /**
   * Shared by all callers; results are matched by class only, so factory settings present at the
   * first probe decide the answer for every later instance of that class.
   */
  private static CopyOnWriteArraySet<FactoryProbeResult> cache = new CopyOnWriteArraySet<FactoryProbeResult>();

  public static boolean ignoresNamespaceWrite( XMLOutputFactory aFactory ) {
    for ( FactoryProbeResult cached : cache ) {
      if ( cached.factoryClass == aFactory.getClass() ) {
        return cached.ignoresNamespaceWriteResult;
      }
    }
    return probeFactory( aFactory ).ignoresNamespaceWriteResult;
  }


  public static boolean forcesXsiNamespace( XMLOutputFactory aFactory ) {
    for ( FactoryProbeResult cached : cache ) {
      if ( cached.factoryClass == aFactory.getClass() ) {
        return cached.forcesXsiResult;
      }
    }
    return probeFactory( aFactory ).forcesXsiResult;
  }

  private static FactoryProbeResult probeFactory( XMLOutputFactory aFactory ) {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    try {
      // A failure while writing is swallowed below, so the flags are judged on whatever reached
      // the buffer.
      XMLStreamWriter writer = aFactory.createXMLStreamWriter( bos );

      writer.writeStartDocument();
      writer.writeStartElement( "test" );
      if (writer.getPrefix( XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI ) == null){
        writer.setPrefix( "xsi", XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI );
      }
      writer.writeAttribute( XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, "schemaLocation", "a b" );

      // The test-uri binding is set but never declared with writeNamespace, so the URI only
      // appears if the writer declares it by itself.
      writer.setPrefix( "test-prefix", "test-uri" );
      String prefix = writer.getPrefix( "test-uri" );
      if ( prefix == null ) {
        prefix = "test-prefix";
      }
      writer.writeCharacters( prefix + ":something" );
      writer.writeEndElement();
      writer.writeEndDocument();
      writer.flush();
    }
    catch ( XMLStreamException e ) {
    }


    // Any test-uri in the output means the writer declared the binding on its own.
    boolean ignoreWriteNamespace = bos.toString().contains( "test-uri" );
    // No xmlns:xsi means the xsi attribute was written without its prefix being declared.
    boolean forceXSI = !bos.toString().contains( "xmlns:xsi" );

    FactoryProbeResult result = new FactoryProbeResult( aFactory.getClass(), ignoreWriteNamespace, forceXSI );
    cache.add( result );
    return result;
  }
}
