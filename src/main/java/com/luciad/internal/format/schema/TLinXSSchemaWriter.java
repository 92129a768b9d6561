/*
 * Serializes a TLinXSSchema model as an XML Schema document through the library's schema-based
 * encoder. Both writeSchema variants build an encoder around a SchemaLibrary. Its configureEncoder
 * registers namespace prefixes and installs SchemaMarshaller under the xsd:schema name. The
 * encoder's marshal call then writes the schema element with its attributes, annotation, imports,
 * top-level elements and finally types. Private helpers recurse into complex types, particles,
 * simple types and annotation DOM content, and each open element must be matched by an end call so
 * the XML nesting stays balanced.
 */
package com.luciad.internal.format.schema;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLMarshaller;
import com.luciad.format.xml.bind.TLcdXMLMarshallerProvider;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.Result;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Writer that saves a schema on an output stream.
 */
public class TLinXSSchemaWriter {

  /**
   * Serves both as the root element name passed to encode and as the key SchemaMarshaller is
   * registered under, so the two lookups always match.
   */
  final static QName schemaElementName = new QName("http://www.w3.org/2001/XMLSchema", "schema");

  /**
   * Stream variant: an XMLStreamException from the encoder is rethrown as an IOException that
   * keeps the message and cause.
   */
  public void writeSchema(TLinXSSchema aSchema, OutputStream aStream) throws IOException {
    TLcdXMLSchemaBasedEncoder marshaller = new TLcdXMLSchemaBasedEncoder(new SchemaLibrary(aSchema));
    try {
      marshaller.encode(aSchema, schemaElementName, aStream);
    } catch (XMLStreamException e) {
      throw new IOException(e.getMessage(), e);
    }
  }

  /**
   * Writer variant: stream errors propagate unchanged, while an IOException from the encoder is
   * wrapped in an XMLStreamException.
   */
  public void writeSchema(final TLinXSSchema aSchema, final XMLStreamWriter aStreamWriter) throws XMLStreamException {
    TLcdXMLSchemaBasedEncoder marshaller = new TLcdXMLSchemaBasedEncoder(new SchemaLibrary(aSchema));
    // Use an output factory that hands out the given stream writer
    marshaller.setXMLOutputFactory(new XMLOutputFactory() {
      // The property methods ignore any setting, report nothing as supported and return null for
      // every property.
      @Override
      public void setProperty(String aArg0, Object aArg1) throws IllegalArgumentException {
      }

      @Override
      public boolean isPropertySupported(String aArg0) {
        return false;
      }

      @Override
      public Object getProperty(String aArg0) throws IllegalArgumentException {
        return null;
      }

      // This overload and the Result overload return the caller's writer, so output requested
      // through them lands in aStreamWriter rather than in the given target.
      @Override
      public XMLStreamWriter createXMLStreamWriter(OutputStream aArg0, String aArg1) throws XMLStreamException {
        return aStreamWriter;
      }

      @Override
      public XMLStreamWriter createXMLStreamWriter(Result aArg0) throws XMLStreamException {
        return aStreamWriter;
      }

      // These two overloads do not use the caller's writer; they create a fresh writer on the
      // supplied stream or Writer from the shared factory.
      @Override
      public XMLStreamWriter createXMLStreamWriter(OutputStream aArg0) throws XMLStreamException {
        return TLinXMLStreamUtil.newXMLOutputFactory().createXMLStreamWriter(aArg0);
      }

      @Override
      public XMLStreamWriter createXMLStreamWriter(Writer aArg0) throws XMLStreamException {
        return TLinXMLStreamUtil.newXMLOutputFactory().createXMLStreamWriter(aArg0);
      }

      // All four event-writer overloads return null.
      @Override
      public XMLEventWriter createXMLEventWriter(OutputStream aArg0, String aArg1) throws XMLStreamException {
        return null;
      }

      @Override
      public XMLEventWriter createXMLEventWriter(Writer aArg0) throws XMLStreamException {
        return null;
      }

      @Override
      public XMLEventWriter createXMLEventWriter(OutputStream aArg0) throws XMLStreamException {
        return null;
      }

      @Override
      public XMLEventWriter createXMLEventWriter(Result aArg0) throws XMLStreamException {
        return null;
      }
    });
    try {
      // The StreamResult is only the Result argument; the writer actually written to comes from
      // the factory above, and the document context is created by this same encoder.
      marshaller.encode(aSchema, schemaElementName, new StreamResult("test"), marshaller.createDocumentContext());
    } catch (IOException e) {
      throw new XMLStreamException(e);
    }
  }

  /**
   * Keeps the schema being written so configureEncoder can read its target namespace and imported
   * namespaces.
   */
  private static class SchemaLibrary implements ILcdXMLSchemaBasedEncoderLibrary {

    private TLinXSSchema schema;

    private SchemaLibrary(TLinXSSchema aSchema) {
      schema = aSchema;
    }

    @Override
    public void configureEncoder(TLcdXMLSchemaBasedEncoder aMarshallerContext) {
      TLcdXMLMarshallerProvider provider = aMarshallerContext.getMarshallerProvider();

      // Register namespaces
      if (!aMarshallerContext.getNamespaceURIs().contains("http://www.w3.org/2001/XMLSchema")) {
        aMarshallerContext.registerNamespaceURI("http://www.w3.org/2001/XMLSchema", "xsd", "");
      }
      if (!aMarshallerContext.getNamespaceURIs().contains(schema.getTargetNamespace())) {
        aMarshallerContext.registerNamespaceURI(schema.getTargetNamespace(), "tns", "");
      }
      for (Map.Entry<String, String> entry : schema.getImportedSchemas().entrySet()) {
        aMarshallerContext.registerNamespaceURI(entry.getKey(), schema.getSchemaSet().getSchema(entry.getKey()).getDefaultPrefix(), null);
      }

      // Binds the marshaller to the xsd:schema element name and to TLinXSSchema objects.
      provider.registerMarshaller(schemaElementName, TLinXSSchema.class, new SchemaMarshaller());
    }

    private static class SchemaMarshaller implements ILcdXMLMarshaller {

      public void writeSchemaElement(TLinXSSchema aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
        aWriter.writeStartElement("http://www.w3.org/2001/XMLSchema", "schema");
        this.writeSchemaContent(aObject, aWriter, aContext);
        aWriter.writeEndElement();
      }

      /**
       * Attributes are written first because StAX attributes attach to the still-open start tag
       * and must precede any child element. Children follow in order: annotation, imports,
       * top-level elements, then types.
       */
      public void writeSchemaContent(TLinXSSchema aSchema, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
        // set attribute 'targetNamespace'
        aWriter.writeAttribute("targetNamespace", aSchema.getTargetNamespace());
        // set attribute 'elementFormDefault'
        aWriter.writeAttribute("elementFormDefault", "qualified");
        // set attribute 'version'
        aWriter.writeAttribute("version", aSchema.getApplicationSchemaVersion());

        this.writeAnnotation((TLinXSComponent) aSchema, aWriter);
        writeImports(aSchema, aWriter);

        // write top elements first
        for (TLinXSElement elem : aSchema.getElements()) {
          this.writeElement(elem, aWriter);
        }

        for (TLinXSType type : aSchema.getTypes()) {
          this.writeType(type, aWriter);
        }

      }

      /**
       * Dispatches on isSimpleType; any type that is not simple must be a TLinXSComplexType, or
       * the cast in asComplexType fails.
       */
      private void writeType(TLinXSType type, XMLStreamWriter aWriter) throws XMLStreamException {
        if (type.isSimpleType()) {
          writeSimpleType(type.asSimpleType(), aWriter);
        } else {
          writeComplexType(type.asComplexType(), aWriter);
        }
      }

      /**
       * An import whose location is null is skipped entirely.
       */
      private void writeImports(TLinXSSchema aSchema, XMLStreamWriter aWriter) throws XMLStreamException {
        for (Map.Entry<String, String> entry : aSchema.getImportedSchemas().entrySet()) {
          if (entry.getValue() != null) {
            writeImport(aWriter, entry.getKey(), entry.getValue());
          }
        }
      }

      private void writeImport(XMLStreamWriter aWriter, String aNamespace, String aLocation) throws XMLStreamException {
        aWriter.writeStartElement("http://www.w3.org/2001/XMLSchema", "import");
        aWriter.writeAttribute("namespace", aNamespace);
        // An empty location still produces an import, just without a schemaLocation attribute.
        if (aLocation != null && aLocation.length() > 0) {
          aWriter.writeAttribute("schemaLocation", aLocation);
        }
        aWriter.writeEndElement();
      }

      /**
       * Always writes a restriction whose base QName is printed with the writer's bound prefixes.
       * Each value becomes an enumeration child, so a type without values yields an empty
       * restriction. The two final end calls close restriction, then simpleType.
       */
      private void writeSimpleType(TLinXSSimpleType aType, XMLStreamWriter aWriter) throws XMLStreamException {
        aWriter.writeStartElement("http://www.w3.org/2001/XMLSchema", "simpleType");

        if (aType.getName() != null) {
          aWriter.writeAttribute("name", aType.getName());
        }
        aWriter.writeStartElement("http://www.w3.org/2001/XMLSchema", "restriction");
        aWriter.writeAttribute("base", TLcdXMLBuiltInDatatypeConverter.printQName(aType.getBaseType().getQName(), aWriter));
        for (String s : aType.getValues()) {
          aWriter.writeStartElement("http://www.w3.org/2001/XMLSchema", "enumeration");
          aWriter.writeAttribute("value", s);
          aWriter.writeEndElement();
        }
        aWriter.writeEndElement();
        aWriter.writeEndElement();

      }

      /**
       * The sequence is written only when the type has particles, and attributes follow it. Start
       * and End share the same base-type test, so any simpleContent or complexContent wrapper they
       * open is closed again.
       */
      private void writeComplexType(TLinXSComplexType aType, XMLStreamWriter aXMLWriter) throws XMLStreamException {

        this.writeComplexTypeStart(aType, aXMLWriter);
        if (!aType.getElements().isEmpty()) {
          aXMLWriter.writeStartElement("http://www.w3.org/2001/XMLSchema", "sequence");
          for (TLinXSParticle property : aType.getElements()) {
            this.writeParticle(property, aXMLWriter);
          }
          aXMLWriter.writeEndElement();
        }

        for (TLinXSAttribute attribute : aType.getAttributes()) {
          this.writeAttribute(attribute, aXMLWriter);
        }
        this.writeComplexTypeEnd(aType, aXMLWriter);
      }

      /**
       * use is omitted for OPTIONAL, the XSD default; any other value is written as the enum's
       * toString.
       */
      private void writeAttribute(TLinXSAttribute aAttribute, XMLStreamWriter aXMLWriter) throws XMLStreamException {
        aXMLWriter.writeStartElement("http://www.w3.org/2001/XMLSchema", "attribute");
        aXMLWriter.writeAttribute("name", aAttribute.getName());
        aXMLWriter.writeAttribute("type", prefixedName(aAttribute.getType(), aXMLWriter));
        if (aAttribute.getUse() != TLinXSAttribute.Use.OPTIONAL) {
          aXMLWriter.writeAttribute("use", aAttribute.getUse().toString());
        }
        aXMLWriter.writeEndElement();
      }

      /**
       * Looks up the prefix the writer has bound to the declaring schema's target namespace. For
       * example prefix "tns" and name "Foo" give "tns:Foo"; a null or empty prefix returns just
       * "Foo".
       */
      private String prefixedName(TLinXSDeclaration aComponent, XMLStreamWriter aWriter) throws XMLStreamException {
        String result = aComponent.getName();
        String prefix = aWriter.getPrefix(aComponent.getSchema().getTargetNamespace());
        if (prefix != null && prefix.length() > 0) result = prefix + ":" + result;
        return result;
      }

      /**
       * Leaves complexType open, and also the content and derivation elements when a base applies,
       * so writeComplexTypeEnd must be called afterwards to close them.
       */
      private void writeComplexTypeStart(TLinXSComplexType aType, XMLStreamWriter aWriter) throws XMLStreamException {

        aWriter.writeStartElement("http://www.w3.org/2001/XMLSchema", "complexType");

        if (aType.getName() != null) {
          aWriter.writeAttribute("name", aType.getName());
        }

        if (aType.isAbstract()) {
          aWriter.writeAttribute("abstract", "true");
        }

        // A base counts only when it is non-null and not anyType. The same condition appears in
        // writeComplexTypeEnd, and the two must stay identical to keep the end calls balanced.
        if (aType.getBaseType() != null && !TLcdXMLBuiltInConstants.XSD.Type.anyType.equals(aType.getBaseType().getSchemaType())) {

          // write start of <base class>Content <restriction base="<base class>" >
          if (aType.getBaseType().isSimpleType()) {
            aWriter.writeStartElement("http://www.w3.org/2001/XMLSchema", "simpleContent");
          } else {
            aWriter.writeStartElement("http://www.w3.org/2001/XMLSchema", "complexContent");
          }
          // isRestriction chooses between restriction and extension; the base QName goes on that
          // element.
          aWriter.writeStartElement("http://www.w3.org/2001/XMLSchema", aType.isRestriction() ? "restriction" : "extension");
          aWriter.writeAttribute("base", TLcdXMLBuiltInDatatypeConverter.printQName(aType.getBaseType().getQName(), aWriter));
        }
      }

      /**
       * Attribute group references go inside the derivation element when one is open, before it
       * and the content wrapper are closed.
       */
      private void writeComplexTypeEnd(TLinXSComplexType aType, XMLStreamWriter aWriter) throws XMLStreamException {

        // write references <attributeGroup ref="..." />
        for (QName attrGroup : aType.getAttributeGroups()) {
          aWriter.writeStartElement("http://www.w3.org/2001/XMLSchema", "attributeGroup");
          aWriter.writeAttribute("ref", TLcdXMLBuiltInDatatypeConverter.printQName(attrGroup, aWriter));
          aWriter.writeEndElement();
        }

        if (aType.getBaseType() != null && !TLcdXMLBuiltInConstants.XSD.Type.anyType.equals(aType.getBaseType().getSchemaType())) {
          aWriter.writeEndElement(); // </restriction> or </extension>
          aWriter.writeEndElement(); // </simpleContent> or </complexContent>
        }

        aWriter.writeEndElement();
      }

      /**
       * A named type is referenced through a type attribute plus an optional substitutionGroup. A
       * local type is written inline as an anonymous child instead.
       */
      private void writeElement(TLinXSElement aElement, XMLStreamWriter aWriter) throws XMLStreamException {
        aWriter.writeStartElement("http://www.w3.org/2001/XMLSchema", "element");
        aWriter.writeAttribute("name", aElement.getName());
        if (!aElement.getType().isLocal()) {
          aWriter.writeAttribute("type", TLcdXMLBuiltInDatatypeConverter.printQName(aElement.getType().getQName(), aWriter));
          if (aElement.getSubstitutionGroup() != null) {
            aWriter.writeAttribute("substitutionGroup", TLcdXMLBuiltInDatatypeConverter.printQName(aElement.getSubstitutionGroup().getQName(), aWriter));
          }
        } else {
          writeType(aElement.getType(), aWriter);
        }
        aWriter.writeEndElement();
      }

      /**
       * An element with no scope is global and referenced by ref. A scoped element is declared in
       * place with a name, a type or inline type, and its annotation. Occurs attributes come
       * before any child element, as the writer requires.
       */
      private void writeParticle(TLinXSParticle aParticle, XMLStreamWriter aWriter) throws XMLStreamException {
        aWriter.writeStartElement("http://www.w3.org/2001/XMLSchema", "element");
        if (aParticle.getElement().getScope() == null) {
          aWriter.writeAttribute("ref", TLcdXMLBuiltInDatatypeConverter.printQName(aParticle.getElement().getQName(), aWriter));
        } else {
          aWriter.writeAttribute("name", aParticle.getElement().getName());
        }
        writeOccurs(aParticle.getMinOccurs(), aParticle.getMaxOccurs(), aWriter);

        if (aParticle.getElement().getScope() != null) {
          if (!aParticle.getElement().getType().isLocal()) {
            aWriter.writeAttribute("type", TLcdXMLBuiltInDatatypeConverter.printQName(aParticle.getElement().getType().getQName(), aWriter));
            if (aParticle.getElement().getSubstitutionGroup() != null) {
              aWriter.writeAttribute("substitutionGroup", TLcdXMLBuiltInDatatypeConverter.printQName(aParticle.getElement().getSubstitutionGroup().getQName(), aWriter));
            }
          } else {
            writeType(aParticle.getElement().getType(), aWriter);
          }
          this.writeAnnotation(aParticle.getElement(), aWriter);
        }
        aWriter.writeEndElement();
      }

      /**
       * 1 is the XSD default for both bounds and is not written, while -1 means unbounded. For
       * example min 0 and max -1 give minOccurs="0" maxOccurs="unbounded", and 1 and 1 give
       * nothing.
       */
      private void writeOccurs(int aMinOccurs, int aMaxOccurs, XMLStreamWriter aWriter) throws XMLStreamException {
        if (aMinOccurs != 1) {
          aWriter.writeAttribute("minOccurs", "" + aMinOccurs);
        }
        if (aMaxOccurs != 1) {
          if (aMaxOccurs == -1) {
            aWriter.writeAttribute("maxOccurs", "unbounded");
          } else {
            aWriter.writeAttribute("maxOccurs", "" + aMaxOccurs);
          }
        }
      }

      /**
       * Copies the children of the stored DOM element, not the element itself, into a new
       * xsd:annotation.
       */
      private void writeAnnotation(TLinXSComponent aComponent, XMLStreamWriter aWriter) throws XMLStreamException {
        if (aComponent.getAnnotation() != null) {
          aWriter.writeStartElement("http://www.w3.org/2001/XMLSchema", "annotation");
          writeNodes(aComponent.getAnnotation().getElement().getChildNodes(), aWriter);
          aWriter.writeEndElement();
        }
      }

      private void writeNodes(NodeList aChildNodes, XMLStreamWriter aWriter) throws XMLStreamException {
        for (int i = 0; i < aChildNodes.getLength(); i++) {
          writeNode(aChildNodes.item(i), aWriter);
        }
      }

      /**
       * Recursively copies DOM content. Elements keep their namespace and local name, namespaced
       * attributes are written with their URI and others by plain name, and text is written with
       * getWholeText. Other node kinds, such as comments, are dropped.
       */
      private void writeNode(Node aItem, XMLStreamWriter aWriter) throws XMLStreamException {
        if (aItem instanceof Element) {
          Element elem = (Element) aItem;
          aWriter.writeStartElement(elem.getNamespaceURI(), elem.getLocalName());
          // Write attributes
          for (int i = 0; i < elem.getAttributes().getLength(); i++) {
            Attr attr = (Attr) elem.getAttributes().item(i);
            if (attr.getNamespaceURI() != null && attr.getNamespaceURI().length() > 0) {
              aWriter.writeAttribute(attr.getNamespaceURI(), attr.getLocalName(), attr.getValue());
            } else {
              aWriter.writeAttribute(attr.getName(), attr.getValue());
            }
          }

          writeNodes(elem.getChildNodes(), aWriter);
          aWriter.writeEndElement();
        } else if (aItem instanceof Text) {
          aWriter.writeCharacters(((Text) aItem).getWholeText());
        }
      }

      /**
       * Casts the object to TLinXSSchema, so the encoder must only route schema objects to this
       * marshaller.
       */
      @Override
      public void marshal(Object o, XMLStreamWriter writer, ILcdXMLDocumentContext context) throws XMLStreamException {
        writeSchemaElement((TLinXSSchema) o, writer, context);
      }
    }

  }

}
