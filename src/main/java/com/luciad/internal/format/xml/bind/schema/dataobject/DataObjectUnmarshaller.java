/*
 * Reads the XML content of a data object type from a stream into an existing data object, driven
 * by the type codecs of the type and its bases. The constructor collects the attribute codecs, a
 * single simple content codec, and the element codecs from all type codecs, and splits the element
 * codecs into named and wildcard lists. On the first unmarshal, each codec is bound to the
 * properties of a matching object factory. Reading then runs in this order: the attributes on the
 * start tag, the optional simple content, then child elements until the end element.
 */
package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLObjectFactory;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

class DataObjectUnmarshaller<T extends ILcdDataObject> implements ILcdXMLTypeUnmarshaller {

  private final TLcdXMLSchemaTypeIdentifier typeId;
  private final Class<T> type;
  private final List<DataObjectTypeCodec> typeCodecs;

  /**
   * Holds the element and mixed content codecs, which are tried before the wildcard codecs in
   * otherElementCodecs.
   */
  private final List<ParticleCodec> elementCodecs = new ArrayList<ParticleCodec>();
  private final List<ParticleCodec> otherElementCodecs = new ArrayList<ParticleCodec>();
  private final List<AttributeCodec> attributeCodecs = new ArrayList<AttributeCodec>();
  private SimpleTypeCodec anyCodec;

  private final TLcdXMLSchemaBasedDecoder decoder;

  private boolean initialized;

  public DataObjectUnmarshaller( TLcdXMLSchemaTypeIdentifier aTypeId, Class<T> aClass, List<DataObjectTypeCodec> aTypeCodecs, TLcdXMLSchemaBasedDecoder aDecoder ) {
    typeId = aTypeId;
    type = aClass;
    decoder = aDecoder;
    typeCodecs = aTypeCodecs;

    // The lists follow the order of aTypeCodecs and, within each codec, the order of its
    // declarations. If several codecs have simple content, the last non-null one becomes anyCodec.
    for ( DataObjectTypeCodec codec : aTypeCodecs ) {
      for ( AttributeCodec attributeCodec : codec.getAttributeCodecs() ) {
        attributeCodecs.add( attributeCodec );
      }
      if ( codec.getSimpleTypeCodec() != null ) {
        anyCodec = codec.getSimpleTypeCodec();
      }
      for ( ParticleCodec termCodec : codec.getChildElements() ) {
        if ( (termCodec instanceof ElementTermCodec) || (termCodec instanceof MixedContentCodec) ) {
          elementCodecs.add( termCodec );
        } else if ( termCodec instanceof WildcardCodec ) {
          otherElementCodecs.add( termCodec );
        }
      }
    }

  }

  public T unmarshal( T aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext ) throws XMLStreamException {

    ensureInitialized();

    // Attributes are read while the reader still sits on the start element, which is the only
    // place they are available.
    for ( AttributeCodec codec : attributeCodecs ) {
      codec.readObject( aObject, aReader, aContext );
    }

    // Moves past the start tag, so the checks below see content or the end tag.
    aReader.next();

    TLinXMLStreamUtil.skipSpacesAndComments( aReader );

    if ( anyCodec != null ) {
      anyCodec.readObject( aObject, aReader, aContext );
    }

    // Loops until this object's end element. Wildcard codecs are tried only when no named codec
    // reads, and an element that no codec reads is skipped as unknown.
    while ( !aReader.isEndElement() ) {
      boolean read = false;
      for ( ParticleCodec codec : elementCodecs ) {
        // The end element check lets a codec that has consumed the last child stop the scan,
        // without asking the remaining codecs.
        if ( aReader.isEndElement() || codec.readObject( aObject, aReader, aContext ) ) {
          read = true;
          break;
        }
      }
      if ( !read ) {
        for ( ParticleCodec codec : otherElementCodecs ) {
          if ( aReader.isEndElement() || codec.readObject( aObject, aReader, aContext ) ) {
            read = true;
            break;
          }
        }
      }
      if ( !read ) {
        TLinXMLStreamUtil.scanUnknownElement( aReader );
      }
    }

    return aObject;

  }

  @Override
  public String toString() {
    return "ILcdXMLTypeUnmarshaller for [" + typeId + " ," + type + "]";
  }

  private void ensureInitialized() {
    if ( !initialized ) {
      initialize();
      initialized = true;
    }
  }

  /**
   * For each codec, the classes registered for its type ID are tried in order, and the first whose
   * object factory is a data object factory supplies the properties. A codec with no such factory
   * is left unbound.
   */
  private void initialize() {
    for ( DataObjectTypeCodec codec : typeCodecs ) {
      for ( Class<?> clazz : decoder.getTypeUnmarshallerProvider().getTypeClasses( codec.getTypeId() ) ) {
        ILcdXMLObjectFactory<?> objectFactory = decoder.getMapping().getTypeObjectFactoryProvider().getTypeObjectFactory( codec.getTypeId(), clazz, true );
        if ( objectFactory != null && objectFactory instanceof TLinXMLDataObjectSchemaObjectFactory<?> ) {
          TLinXMLDataObjectSchemaObjectFactory<?> featuredObjectFactory = (TLinXMLDataObjectSchemaObjectFactory<?>) objectFactory;
          codec.bindProperties( featuredObjectFactory.getTermToPropertyMapping(), featuredObjectFactory.getType() );
          break;
        }
      }
    }
  }

  @Override
  public Object unmarshalType( Object o, XMLStreamReader reader, ILcdXMLDocumentContext context ) throws XMLStreamException {
    // Unchecked cast, so the caller must pass an instance of T.
    return unmarshal( (T) o, reader, context );
  }
}
