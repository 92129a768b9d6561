/*
 * Maps the XLink simple link attributes of an element onto two data object properties: one holding
 * the parsed link info object and one holding the object that the href points to. The codec
 * declares, collects and binds both properties, but reads and writes through the first one only.
 * When reading, the attributes are parsed into a link object, stored, and passed on to href
 * resolution. The same link object is exposed as XML attribute nodes for tree navigation, using a
 * static table that maps each link property index to its XLink attribute name.
 */
package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedMapping;
import com.luciad.format.xml.bind.xlink.model.TLcdXLinkDataTypes;
import com.luciad.format.xml.bind.xlink.model.TLcdXLinkSimpleLink;
import com.luciad.internal.format.xml.bind.xlink.TLinXLinkSupport;
import com.luciad.internal.format.xml.bind.xlink.XLinkAttributes;
import com.luciad.internal.format.xml.bind.xlink.xml.TLinXLinkConstants;
import com.luciad.internal.format.xml.model.ILinXMLNode;
import com.luciad.internal.format.xml.model.TLinXMLAttribute;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Attribute codec that maps the XLink simple link attributes onto a link info property
 * and a property for the linked object.
 */
class XLinkSimpleLinkCodec
    extends AttributeCodec {

  /**
   * Sized to the property count of the simple link info type and indexed by property index. It is
   * filled by the static block at the end of this class.
   */
  private static final QName[] attributeNames = new QName[TLcdXLinkDataTypes.SimpleLinkInfoType.getProperties().size()];

  public XLinkSimpleLinkCodec( QName aName ) {
    // The mapping is passed as null, so this codec relies on no mapping of its own.
    super( aName, null, MappingBinding.ofMapping( (TLcdXMLSchemaBasedMapping) null ) );
  }

  @Override
  public void declareProperties( SchemaDataModelBuilder aBuilder, TLcdDataTypeBuilder aTypeBuilder ) {
    aTypeBuilder.addProperty( "linkInfo", TLcdCoreDataTypes.OBJECT_TYPE );
    // linkedObject is declared as not contained, so it refers to an object owned elsewhere.
    aTypeBuilder.addProperty( "linkedObject", TLcdCoreDataTypes.OBJECT_TYPE ).contained( false );
    // The XLink data model becomes a dependency only when the builder's actuate type comes from
    // that model.
    if ( usesXLinkDataModel( aBuilder ) ) {
      aTypeBuilder.getDataModelBuilder().addDependency( TLcdXLinkDataTypes.getDataModel() );
    }
  }

  private boolean usesXLinkDataModel( SchemaDataModelBuilder aBuilder ) {
    TLcdDataType type = aBuilder.getType( TLinXLinkConstants.XLink.Type.actuateType.getIdentifier() );
    return type != null && type.getDataModel() == TLcdXLinkDataTypes.getDataModel();
  }

  @Override
  public void collectProperty( List<TLcdDataProperty> aResult ) {
    super.collectProperty( aResult );
    // Adds the linked object property right after the link info property added by the superclass.
    aResult.add( getProperty().getType().getDeclaredProperty( "linkedObject" ) );
  }

  @Override
  public int collectProperties( List<TLcdDataProperty> aResult, TLcdDataType aType, int aNextFeature ) {
    // Consumes two consecutive declared properties. For example, with aNextFeature at 3,
    // properties 3 and 4 are added and 5 is returned.
    aResult.add( aType.getDeclaredProperties().get( aNextFeature++ ) );
    aResult.add( aType.getDeclaredProperties().get( aNextFeature++ ) );
    return aNextFeature;
  }

  @Override
  public void bindProperties( Iterator<TLcdDataProperty> aIterator ) {
    super.bindProperties( aIterator );
    // Skips the linkedObject property, so the next codec binds to the property that follows it.
    aIterator.next();
  }

  @Override
  public boolean readObject( ILcdDataObject aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aDocumentContext ) throws XMLStreamException {
    TLcdXLinkSimpleLink link = XLinkAttributes.readSimpleLink( aReader );
    if ( link != null ) {
      aObject.setValue( getProperty(), link );
      TLinXLinkSupport.parseHref( aObject, link, aDocumentContext );
    }
    // Returns true even when no link attributes are present, since attributes are optional.
    return true;
  }

  @Override
  public boolean writeObject( ILcdDataObject aFeatured, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    Object link = aFeatured.getValue( getProperty() );
    if ( link instanceof TLcdXLinkSimpleLink ) {
      XLinkAttributes.writeAttributes( (TLcdXLinkSimpleLink) link, aWriter );
    }
    return true;
  }

  @Override
  public boolean isIdType() {
    return false;
  }

  @Override
  public void collectAttributeNodes( Object aObject, Collection<ILinXMLNode> aAttributes ) {
    // Only link attributes with a non-null value become attribute nodes, each named from
    // attributeNames.
    Object linkInfo = ( (ILcdDataObject) aObject ).getValue( getProperty() );
    if ( linkInfo instanceof TLcdXLinkSimpleLink ) {
      TLcdXLinkSimpleLink link = (TLcdXLinkSimpleLink) linkInfo;
      for ( TLcdDataProperty p : link.getDataType().getProperties() ) {
        Object value = link.getValue( p );
        if ( value != null ) {
          aAttributes.add( new TLinXMLAttribute( value, attributeNames[ p.getIndex() ] ) );
        }
      }
    }
  }

  @Override
  public ILinXMLNode getAttributeNode( Object aObject, QName aName ) {
    // Any name outside the XLink namespace is rejected at once, without reading the object.
    if ( !"http://www.w3.org/1999/xlink".equals( aName.getNamespaceURI() ) ) {
      return null;
    }

    Object linkInfo = ( (ILcdDataObject) aObject ).getValue( getProperty() );
    if ( linkInfo instanceof TLcdXLinkSimpleLink ) {
      TLcdXLinkSimpleLink link = (TLcdXLinkSimpleLink) linkInfo;
      for ( TLcdDataProperty p : link.getDataType().getProperties()) {
        // The first property whose XLink name equals aName decides the result, which is null when
        // that property has no value.
        if ( attributeNames[p.getIndex()].equals( aName ) ) {
          Object value = link.getValue( p );
          return value == null ? null : new TLinXMLAttribute( value, aName );
        }
      }
    }
   return null;
  }

  static {
    // Ties each simple link property index to its XLink attribute name, so lookups in both
    // directions use the same table.
    attributeNames[TLcdXLinkSimpleLink.ACTUATE_PROPERTY.getIndex()] = TLinXLinkConstants.XLink.Name.actuate;
    attributeNames[TLcdXLinkSimpleLink.ARCROLE_PROPERTY.getIndex()] = TLinXLinkConstants.XLink.Name.arcrole;
    attributeNames[TLcdXLinkSimpleLink.HREF_PROPERTY.getIndex()] = TLinXLinkConstants.XLink.Name.href;
    attributeNames[TLcdXLinkSimpleLink.ROLE_PROPERTY.getIndex()] = TLinXLinkConstants.XLink.Name.role;
    attributeNames[TLcdXLinkSimpleLink.SHOW_PROPERTY.getIndex()] = TLinXLinkConstants.XLink.Name.show;
    attributeNames[TLcdXLinkSimpleLink.TITLE_PROPERTY.getIndex()] = TLinXLinkConstants.XLink.Name.title;
  }
}
