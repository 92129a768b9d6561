/*
 * Reads a PropertyList from a reference element and an optional following Value element, the same
 * layout that WfsValueMarshaller writes. The path text is unmarshalled as a path expression,
 * stored as the list's value reference, then walked segment by segment through data types. The
 * walk starts from the type that callers place in the unmarshalling context under featureTypeKey.
 * The type and binding type reached at the end of the walk decide how the Value content is
 * unmarshalled. A failure while resolving stops the walk silently and leaves a partial property
 * list.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext.Scope;
import com.luciad.format.xml.bind.XmlBindingContext;
import com.luciad.format.xml.bind.schema.BindingType;
import com.luciad.format.xml.bind.schema.SchemaDataTypes;
import com.luciad.format.xml.bind.schema.SchemaUnmarshallingContext;
import com.luciad.format.xml.bind.schema.StandardTypes;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;
import com.luciad.format.xml.expression.PathExpression;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;
import com.luciad.internal.format.xml.bind.schema.binding.DataTypeBinding;
import com.luciad.internal.ogc.wfs.common.model.BasicSpec;
import com.luciad.internal.ogc.wfs.common.model.PropertyList;
import com.luciad.ogc.filter.path.PropertyPath;

import java.util.ArrayList;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Value (FER) unmarshaller
 */
public class WfsValueUnmarshaller implements ILcdXMLTypeUnmarshaller<PropertyList> {

  /**
   * Lookup key, in default scope, for the TLcdDataType where path resolution begins.
   */
  public static final String featureTypeKey = "WFSPropertyType_FeatureType";
  private SchemaUnmarshallingContext schemaRegistry;

  public WfsValueUnmarshaller( SchemaUnmarshallingContext aSchemaRegistry ) {
    schemaRegistry = aSchemaRegistry;
  }

  public PropertyList readFeatureType( PropertyList aPropertyList, XMLStreamReader aXMLStreamReader, XmlBindingContext aUnmarshallingContext ) throws XMLStreamException {
    if ( aPropertyList == null ) {
      aPropertyList = new PropertyList();
    }
    // Moves from the enclosing start element to the reference element's start tag.
    aXMLStreamReader.nextTag();
    PropertyPath path = readValueReferencePath( aPropertyList, aXMLStreamReader, aUnmarshallingContext );
    TLcdDataType parent = ( TLcdDataType ) aUnmarshallingContext.lookup( featureTypeKey, Scope.DEFAULT );
    // New lists replace any the given list already had, so entries from an earlier read never mix
    // with this path.
    aPropertyList.setProperties( new ArrayList<>() );
    aPropertyList.setIndexes( new ArrayList<>() );
    BindingType propertyType = null;
    // Any exception ends resolution at the failing segment. parent and propertyType keep the
    // values of the last successful segment.
    try {
      for ( int i = 0; i < path.getSegmentCount(); i++ ) {
        DataTypeBinding dataTypeBinding = DataTypeBinding.forType( schemaRegistry.getTypeRegistry(), parent );
        QName property = path.getSegment( i ).getName();
        TLcdDataProperty theProperty = dataTypeBinding.getProperty( property );
        // An unprefixed segment that doesn't resolve is retried in the namespace named by the
        // parent type's data model.
        if ( theProperty == null && "".equals( property.getNamespaceURI() ) ) {
          property = new QName( parent.getDataModel().getName(), property.getLocalPart() );
          theProperty = dataTypeBinding.getProperty( property );
        }

        // A property that still doesn't resolve is added as null.
        aPropertyList.getProperties().add( theProperty );

        // Indexes are added in step with properties: a numeric segment index is stored as an
        // Integer, anything else as null.
        if ( path.getSegmentIndex( i ) instanceof Integer ) {
          aPropertyList.getIndexes().add( ( ( Integer ) path.getSegmentIndex( i ) ).intValue() );
        }
        else {
          aPropertyList.getIndexes().add( null );
        }
        // After each segment, parent and propertyType describe the property just resolved, and the
        // Value content is read with them.
        TLcdDataType newParent = dataTypeBinding.getPropertyType( property );
        parent = newParent;
        propertyType = dataTypeBinding.getPropertyBindingType( property );
      }
    }
    catch ( Exception ex ) { //If the path can't be resolved to properties, it might just have to do.
    }

    // The Value element is optional. Without it, the list's value is not set here.
    if ( "Value".equals( aXMLStreamReader.getName().getLocalPart() ) ) {

      Object value = readValueContent( aXMLStreamReader, aUnmarshallingContext, parent, propertyType );

      // When the value is a data object with a QName-typed "type" property, that property is set
      // to the last path segment's name.
      if ( path.getSegmentCount() > 0 ) {
        if ( value instanceof ILcdDataObject ) {
          ILcdDataObject container = ( ILcdDataObject ) value;
          TLcdDataProperty type = container.getDataType().getProperty( "type" );
          if ( type != null && type.getType() == SchemaDataTypes.QNAME_TYPE ) {
            Object enumlike = path.getSegment( path.getSegmentCount() - 1 ).getName();
            container.setValue( type, enumlike );
          }
        }
      }

      aPropertyList.setValue( value );
      aXMLStreamReader.nextTag();
    }

    return aPropertyList;
  }

  private Object readValueContent( XMLStreamReader aXMLStreamReader, XmlBindingContext aUnmarshallingContext, TLcdDataType aCurrentType, BindingType aPropertyType )
      throws XMLStreamException {
    // Primitive types are read from the element text with a datatype unmarshaller. Other types are
    // filled into a new instance of the type by a type unmarshaller, starting at the Value start
    // tag.
    if ( aCurrentType.isPrimitive() ) {
      aXMLStreamReader.next();
      String region = TLinXMLStreamUtil.readText( aXMLStreamReader );

      SchemaUnmarshallingContext main = schemaRegistry;
      Object lcdValue = main.getUnmarshallerProvider()
          .getDatatypeUnmarshaller( aPropertyType, aCurrentType.getInstanceClass() )
          .unmarshal( region, aXMLStreamReader, aUnmarshallingContext );
      return lcdValue;
    }
    else {
      SchemaUnmarshallingContext main = schemaRegistry;
      ILcdDataObject result = aCurrentType.newInstance();
      return main.getUnmarshallerProvider()
          .getTypeUnmarshaller( aPropertyType, aCurrentType.getInstanceClass() )
          .unmarshalType( result, aXMLStreamReader, aUnmarshallingContext );
    }
  }

  private PropertyPath readValueReferencePath( PropertyList aPropertyList, XMLStreamReader aXMLStreamReader, XmlBindingContext aUnmarshallingContext )
      throws XMLStreamException {
    // Steps into the element content, where readText collects the path expression string.
    aXMLStreamReader.next();
    BindingType elementName = StandardTypes.PATH_EXPRESSION.getBindingType();
    SchemaUnmarshallingContext main = schemaRegistry;

    PathExpression feature = ( PathExpression ) main.getUnmarshallerProvider().getDatatypeUnmarshaller( elementName, PathExpression.class )
        .unmarshal( TLinXMLStreamUtil.readText( aXMLStreamReader ), aXMLStreamReader, aUnmarshallingContext );

    aPropertyList.setValueReference( new BasicSpec() );
    aPropertyList.getValueReference().setExpression( feature );

    // Moves on to the following tag, which readFeatureType checks for a Value element.
    aXMLStreamReader.nextTag();

    // The path is parsed again from the expression string with the same namespace context, so its
    // prefixes resolve as in the document.
    PropertyPath path = new PropertyPath( feature.getExpressionString(), feature.getNamespaceContext() );
    return path;
  }

  @Override
  public Object unmarshalType( Object aInstance, XMLStreamReader aXMLStreamReader, XmlBindingContext aUnmarshallingContext ) throws XMLStreamException {
    // A null instance is allowed, because readFeatureType then creates a new list.
    PropertyList list = ( PropertyList ) aInstance;
    return readFeatureType( list, aXMLStreamReader, aUnmarshallingContext );
  }
}
