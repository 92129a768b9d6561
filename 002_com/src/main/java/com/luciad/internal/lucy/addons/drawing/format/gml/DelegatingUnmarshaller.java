package com.luciad.internal.lucy.addons.drawing.format.gml;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;

/**
 * Unmarshaller that reads the content of a wrapping element through a given delegate or
 * through the unmarshaller registered for the nested element.
 */
public class DelegatingUnmarshaller implements ILcdXMLUnmarshaller, ILcdXMLTypeUnmarshaller {
  private static com.luciad.util.logging.ILcdLogger sLogger =
    com.luciad.util.logging.TLcdLoggerFactory.getLogger(DelegatingUnmarshaller.class.getName());

  private TLcdXMLSchemaBasedDecoder schema;
  private Class boundType;
  /**
   * Package-private so DelegateUnmarshaller can read it on each call.
   */
  ILcdXMLTypeUnmarshaller delegate;

  /**
   * Register a delegating unmarshaller for unspecified QName and the given type.
   * The QName is resolved against the registered unmarshallers.
   *
   * @param aBoundType type of registration
   * @param aSchema schema to use
   */
  public DelegatingUnmarshaller(Class aBoundType, TLcdXMLSchemaBasedDecoder aSchema) {
    super();
    boundType = aBoundType;
    schema = aSchema;
  }

  /**
   * Specialized constructor. Allows encoder to create a chain.
   * @param aDelegate unmarshaller for the nested content
   * @param aSchema schema to use
   */
  public DelegatingUnmarshaller(ILcdXMLTypeUnmarshaller aDelegate, TLcdXMLSchemaBasedDecoder aSchema) {
    // boundType stays null here; it is only read when delegate is null.
    schema = aSchema;
    delegate = aDelegate;
  }

  public Object unmarshal(XMLStreamReader aStreamReader,
                          ILcdXMLDocumentContext aContext) throws XMLStreamException {

    return unmarshalType(null, aStreamReader, aContext);

  }

  /**
   * Moves from the wrapping element onto its first nested element, whose name selects the
   * unmarshaller.
   */
  public Object unmarshalType(Object aInstance, XMLStreamReader aStreamReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    aStreamReader.nextTag();
    return unmarshalElement(aStreamReader.getName(), aStreamReader,
                            aContext);

  }

  /**
   * Internal method for unmarshalling an embedded compound structure. Searches
   * the table of registered unmarshallers for a matching structure.
   * @param aName the instance declared an element name.
   * @param aStreamReader The source input stream.
   * @param aContext the unmarshalling context.
   * @return The read instance. Possibly <code>null</code>.
   * @throws XMLStreamException when the input stream has an error.
   */
  protected final Object unmarshalElement(QName aName, XMLStreamReader aStreamReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    ILcdXMLUnmarshaller child;
    if (delegate != null) {
      // A set delegate takes precedence over any unmarshaller registered on the schema.
      child = new DelegateUnmarshaller(this);
    } else {
      child = schema.bdF().d(aName, boundType);
    }
    if (child != null) {
      Object result = child.unmarshal(aStreamReader, aContext);
      // In both branches the reader is advanced one tag before returning.
      aStreamReader.nextTag();

      return result;
    } else {
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("No unmarshaller found for [" + aName + "," + boundType + "]");
      }
      aStreamReader.nextTag();
      // A missing unmarshaller yields null rather than an exception, and the nested content is not
      // read.
      return null;
    }
  }
}
