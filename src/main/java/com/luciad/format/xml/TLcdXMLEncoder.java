package com.luciad.format.xml;

import com.luciad.internal.format.xml.XMLDocumentContext;
import com.luciad.format.xml.schema.ALcdXMLTypedVisitorBasedElementAdapter;
import com.luciad.format.xml.schema.ILcdXMLSchemaLocationsMap;
import com.luciad.format.xml.schema.TLcdXMLSchemaLocationsMap;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactoryCapable;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Used to encode an object as an XML file using an
 * XML element adapter.
 *
 */
public class TLcdXMLEncoder implements ILcdOutputStreamFactoryCapable {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdXMLEncoder.class.getName() );

  // XML Schema instance namespace
  private static final String xsiNamespace = "http://www.w3.org/2001/XMLSchema-instance";

  /**
   * By default the destination is treated as a file path.
   */
  private ILcdOutputStreamFactory outputStreamFactory = new ILcdOutputStreamFactory() {
    public OutputStream createOutputStream( String aString ) throws IOException {
      return new BufferedOutputStream( new FileOutputStream( aString ) );
    }
  };
  private ILcdXMLElementNameProvider elementNameProvider;
  private ILcdXMLElementAdapterProvider elementAdapterProvider;
  private ILcdXMLPrefixMap prefixMap = new TLcdXMLPrefixMap();
  private ILcdXMLSchemaLocationsMap schemaLocationsMap = new TLcdXMLSchemaLocationsMap();
  private String defaultNamespace;

  /**
   * Returns the element name provider object.
   *
   * @return The element name provider object.
   */
  public ILcdXMLElementNameProvider getElementNameProvider() {
    return elementNameProvider;
  }

  /**
   * Sets the object that provides element names based on object instances.
   *
   * @param aElementNameProvider the object that will provide element names.
   */
  public void setElementNameProvider( ILcdXMLElementNameProvider aElementNameProvider ) {
    this.elementNameProvider = aElementNameProvider;
  }

  /**
   * Returns the object resposible for providing element adapters.
   *
   * @return The object resposible for providing element adapters.
   */
  public ILcdXMLElementAdapterProvider getElementAdapterProvider() {
    return elementAdapterProvider;
  }

  /**
   * Sets the object responsible for providing element adapters.
   *
   * @param aElementAdapterProvider The object responsible for providing element adapters.
   */
  public void setElementAdapterProvider( ILcdXMLElementAdapterProvider aElementAdapterProvider ) {
    this.elementAdapterProvider = aElementAdapterProvider;
  }

  /**
   * Sets the factory that creates output streams for the given destination names.
   *
   * @param aOutputStreamFactory The object that can create output streams for the given destination names.
   * @throws NullPointerException if the given factory is null.
   */
  public void setOutputStreamFactory(ILcdOutputStreamFactory aOutputStreamFactory) {
    if (aOutputStreamFactory == null) {
      throw new NullPointerException("The given output stream factory should not be null.");
    }
    this.outputStreamFactory = aOutputStreamFactory;
  }

  /**
   * Returns the factory that creates output streams for the given destination names.
   * The default factory returns buffered file output streams.
   *
   * @return The object that can create output streams for the given destination names.
   */
  public ILcdOutputStreamFactory getOutputStreamFactory() {
    return outputStreamFactory;
  }

  /**
   * Sets the prefix map that will be used to encode the xml file. In case of one global
   * namespace using the default namespace parameter is more appropiate.
   *
   * @param aPrefixMap The prefix map associated with this document.
   * @see #setDefaultNamespace(String)
   */
  public void setPrefixMap( ILcdXMLPrefixMap aPrefixMap ) {
    prefixMap = aPrefixMap;
  }

  /**
   * Returns the prefix map used by this document. Defaults to an empty prefix map.
   *
   * @return The prefix map associated with this document.
   */
  public ILcdXMLPrefixMap getPrefixMap() {
    return prefixMap;
  }

  /**
   * Sets the schema locations map for the given namespaces.
   * @param aSchemaLocationsMap the schema locations map for the given namespaces.
   */
   public void setSchemaLocationsMap(ILcdXMLSchemaLocationsMap aSchemaLocationsMap){
    schemaLocationsMap = aSchemaLocationsMap;
  }

  /**
   * Returns the schema locations map for the given namespaces.
   * @return schemaLocationsMap The schema locations map for the given namespaces.
   */
  public ILcdXMLSchemaLocationsMap getSchemaLocationsMap(){
    return schemaLocationsMap;
  }

  /**
   * Sets the default namespace. It is declared with the empty prefix.
   *
   * @param aDefaultNamespace The default namespace.
   */
  public void setDefaultNamespace( String aDefaultNamespace ) {
    defaultNamespace = aDefaultNamespace;
  }

  /**
   * Returns the default namespace, which is declared with the empty prefix.
   *
   * @return The default namespace.
   */
  public String getDefaultNamespace() {
    return defaultNamespace;
  }

  /**
   * Encodes an object to XML. The content is filled in
   * by the element adapter provided by the adapter provider.
   *
   * @throws NullPointerException when the object is null.
   * @throws IOException when no element adapter could be found for
   *                     the object. Intermediate IO exceptions are also propagated as an IOException.
   */
  public void encodeXML( Object aObject, String aDestination ) throws IOException {
    if (aObject == null) {
      throw new NullPointerException("The object to be encoded can not be null.");
    }

    XmlWriter writer;

    // The factory may return null. Then nothing is written, but the adapter still runs against a
    // NullXmlWriter, so a missing adapter still raises the IOException below.
    OutputStream os = outputStreamFactory.createOutputStream( aDestination );
    if (os != null) {
      DataOutputStream dos = new DataOutputStream( os );
      // writeBytes keeps only the low byte of each char, which leaves this ASCII-only header
      // intact.
      dos.writeBytes( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" );

      writer = new TLcdXMLWriter();
      ( (TLcdXMLWriter) writer ).setOutputStream( dos );
      ( (TLcdXMLWriter) writer ).setPrefixMap( prefixMap );
      ( (TLcdXMLWriter) writer ).setSchemaLocations(schemaLocationsMap);
      ( (TLcdXMLWriter) writer ).setDefaultNamespace( defaultNamespace );
    } else {
      //No actual encode but we still need to create and run the element adapter to determine if it can be encoded.
      writer = new NullXmlWriter();
    }

    ILcdXMLEditableObjectStack object_stack = new TLcdXMLObjectStack();
    ILcdXMLEditableNameStack name_stack = new NameAndSchemaStack();
    // The root adapter is looked up with empty stacks and no parent object.
    ILcdXMLElementAdapter element_adapter = elementAdapterProvider.getAdapterForObject(name_stack, object_stack, null, aObject );
    if ( element_adapter != null ) {
      XMLDocumentContext context = new XMLDocumentContext();
      // A fresh scope for each call, seeded from the prefix map and default namespace. Adapters
      // can reach it through the context under "PrefixMapping".
      NamespaceScope prefix_map = createPrefixMap();
      context.put( "PrefixMapping", prefix_map,
                   ILcdXMLDocumentContext.Scope.GLOBAL );
      XmlElementVisitor ev = new XmlElementVisitor( writer, prefix_map );
      try {
        element_adapter.visitElement( name_stack, object_stack, null, aObject, ev, context );
      } catch ( TLcdXMLInterruptedException e ) {
        // The visitor turns write failures into TLcdXMLInterruptedException. They are turned back
        // into the IOException this method declares.
        throw new IOException( e.getMessage(), e );
      }
      writer.close();
    } else {
      throw new IOException( "Could not find an XML element adapter for the root object." );
    }
  }

  private NamespaceScope createPrefixMap() {
    NamespaceScope prefix_map = new NamespaceScope();
    // This outer scope holds the document-wide declarations. Each startElement pushes a nested
    // scope and each endElement pops it.
    prefix_map.startElement();
    for ( int i = 0; i < prefixMap.getNamespaceCount(); i++ ) {
      String namespace = prefixMap.getNamespaceURI( i );
      prefix_map.declarePrefix( namespace, prefixMap.getPrefix( namespace ) );
    }
    if ( defaultNamespace != null ) {
      prefix_map.declarePrefix( defaultNamespace, "" );
    }
    return prefix_map;
  }

  private class XmlElementVisitor implements ILcdXMLElementVisitor {

    private XmlWriter writer;
    private NamespaceScope prefixMap;

    public XmlElementVisitor( XmlWriter aWriter, NamespaceScope aPrefixMap ) {
      this.writer = aWriter;
      this.prefixMap = aPrefixMap;
    }

    public void attribute( TLcdXMLName aXMLName, Object aValue, String aValueAsString ) throws TLcdXMLInterruptedException {
      // Attributes in the "xmlns" or XML Schema instance namespace are not written. Namespace
      // declarations reach the writer through prefix(), and schema locations were handed to the
      // writer directly.
      if ( !aXMLName.getNameSpaceURI().equals( "xmlns" ) &&
           !aXMLName.getNameSpaceURI().equals( "http://www.w3.org/2001/XMLSchema-instance" ) ) {
        try {
          writer.writeAttribute( aXMLName, aValueAsString );
        } catch ( IOException e ) {
          // Logged with its stack trace here, because only the message travels in the new
          // exception.
          sLogger.error(e.getMessage(), e);
          throw new TLcdXMLInterruptedException( "IO error: " + e.getMessage() );
        }
      }
    }

    public void content( Object aContent, String aContentAsString ) throws TLcdXMLInterruptedException {
      try {
        writer.writeText( aContentAsString );
      } catch ( IOException e ) {
        sLogger.error(e.getMessage(), e);
        throw new TLcdXMLInterruptedException( "IO error: " + e.getMessage() );
      }
    }

    public void endElement( ILcdXMLNameStack aElementNameStack, ILcdXMLObjectStack aObjectStack ) throws TLcdXMLInterruptedException {
      try {
        writer.writeEndElement( aElementNameStack.peekName() );
      } catch ( IOException e ) {
        sLogger.error(e.getMessage(), e);
        throw new TLcdXMLInterruptedException( "IO error: " + e.getMessage() );
      }
      prefixMap.endElement();
    }

    public boolean startElement( ILcdXMLNameStack aElementNameStack, ILcdXMLObjectStack aObjectStack, Object aCurrentAdapter ) throws TLcdXMLInterruptedException {
      boolean mixed = false;
      // Only typed adapters can report mixed content. All other elements are written as non-mixed.
      if ( aCurrentAdapter instanceof ALcdXMLTypedVisitorBasedElementAdapter ) {
        mixed = ( (ALcdXMLTypedVisitorBasedElementAdapter) aCurrentAdapter ).getType().isMixed();
      }

      // The scope is pushed before the start tag and popped after the end tag, so prefixes
      // declared for this element hold until its end tag.
      prefixMap.startElement();
      try {
        writer.writeStartElement( aElementNameStack.peekName(), mixed );
      } catch ( IOException e ) {
        sLogger.error(e.getMessage(), e);
        throw new TLcdXMLInterruptedException( "IO error: " + e.getMessage() );
      }

      return true;
    }

    public void prefix( String aNamespaceURI, String aPrefix ) throws TLcdXMLInterruptedException {
      try {
        writer.prefix( aNamespaceURI, aPrefix );
      } catch ( IOException e ) {
        sLogger.error(e.getMessage(), e);
        throw new TLcdXMLInterruptedException( "IO error: " + e.getMessage() );
      }
      // The prefix is also added to the encoder's own prefix map, so later encodeXML calls declare
      // it at the root from the start.
      TLcdXMLEncoder.this.prefixMap.addPrefix( aNamespaceURI, aPrefix );
      prefixMap.declarePrefix( aNamespaceURI, aPrefix );
    }

  }

  /**
   * Discards all output. Used when the stream factory returns null.
   */
  static class NullXmlWriter implements XmlWriter {
    public void writeBooleanAttribute( TLcdXMLName aName, boolean aValue ) {
    }

    public void writeAttribute( TLcdXMLName aElementName, String aValue ) {
    }

    public void writeText( String aContent ) {
    }

    public void writeEndElement( TLcdXMLName aElementName ) {
    }

    public void writeStartElement( TLcdXMLName aElementName, boolean aMixed ) {
    }

    public void prefix( String aNamespaceURI, String aPrefix ) {
    }

    public void close() {
    }
  }
}
