/*
 * Writes a PropertyList as two sibling XML elements: a reference element holding a property path,
 * then a value element, written only when the list's "Value" is not null. The path text is built
 * from the list's data properties, joined by "/", with "@" before a final attribute and optional
 * "[n]" indexes. When the list has no properties, its stored path expression is marshalled
 * instead. Values go through the schema context's marshaller provider, matched by data-type
 * binding for data objects and by class binding, walking up superclasses, for other values.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.TypeBinding;
import com.luciad.format.xml.bind.XmlBindingContext;
import com.luciad.format.xml.bind.schema.BindingType;
import com.luciad.format.xml.bind.schema.QNameUtil;
import com.luciad.format.xml.bind.schema.SchemaMarshallingContext;
import com.luciad.format.xml.bind.schema.StandardTypes;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeMarshaller;
import com.luciad.format.xml.expression.PathExpression;
import com.luciad.internal.format.xml.bind.schema.binding.DataTypeBinding;
import com.luciad.internal.ogc.wfs.common.model.BasicSpec;
import com.luciad.internal.ogc.wfs.common.model.PropertyList;

import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Value (FER) marshaller
 */
public class WfsValueMarshaller implements ILcdXMLTypeMarshaller<PropertyList> {

  /**
   * Name of the element that holds the path text.
   */
  private QName elementName;
  /**
   * Name of the element that wraps the value. It is never written when the value is null.
   */
  private QName valueElementName;
  /**
   * Supplies the marshallers and the type registry. writeProperties registers data models in it,
   * so writing changes this shared context.
   */
  private SchemaMarshallingContext schemaRegistry;

  public WfsValueMarshaller( SchemaMarshallingContext aSchemaRegistry, QName aElementName, QName aValueElementName ) {
    schemaRegistry = aSchemaRegistry;
    elementName = aElementName;
    valueElementName = aValueElementName;
  }

  /**
   * @param aPropertyList The PropertyList object to write to xml
   * @param aXMLStreamWriter The stream to write to
   * @param aMarshallingContext The context for marshalling
   * @throws XMLStreamException If there is problem writing
   */
  public void writeValue( PropertyList aPropertyList, XMLStreamWriter aXMLStreamWriter, XmlBindingContext aMarshallingContext ) throws XMLStreamException {
    // The reference is written before the value. Both are written at the writer's current
    // position, and this method opens no surrounding element.
    writeValueReference( aPropertyList, aXMLStreamWriter );
    writeValueContent( aPropertyList, aXMLStreamWriter, aMarshallingContext );
  }

  private void writeValueContent( PropertyList aPropertyList, XMLStreamWriter aXMLStreamWriter, XmlBindingContext aMarshallingContext ) throws XMLStreamException {
    // A null "Value" writes nothing, not even an empty value element.
    Object value = aPropertyList.getValue( "Value" );
    if ( value != null ) {
      aXMLStreamWriter.writeStartElement( valueElementName.getNamespaceURI(), valueElementName.getLocalPart() );

      if ( value instanceof ILcdDataObject ) {
        // findBindingType throws IllegalArgumentException when no binding matches the object's
        // data type.
        BindingType type = findBindingType( ( ILcdDataObject ) value );
        schemaRegistry.getMarshallerProvider().getTypeMarshaller( type, value.getClass() ).marshalType( value, aXMLStreamWriter, aMarshallingContext );
      }
      else {
        //look for a binding type of the value's class or of its closest superclass that has one
        Class<?> bindingClass = value.getClass();
        Set<BindingType> types = schemaRegistry.getMarshallerProvider().getBindingTypes( bindingClass );
        // Example: if Integer had no binding types, Number would be tried next, then Object. The
        // loop stops at the first class that has bindings, or at Object, whose superclass is null.
        while ( types.isEmpty() && bindingClass.getSuperclass() != null ) {
          bindingClass = bindingClass.getSuperclass();
          types = schemaRegistry.getMarshallerProvider().getBindingTypes( bindingClass );
        }

        // Only the first binding type the set yields is used. With no bindings anywhere in the
        // chain, the value element is left empty.
        for ( BindingType bindingType : types ) {
          String marshalled = schemaRegistry.getMarshallerProvider().getDatatypeMarshaller( bindingType, bindingClass ).marshal( value, aXMLStreamWriter, aMarshallingContext );
          aXMLStreamWriter.writeCharacters( marshalled );
          break;
        }
      }
      aXMLStreamWriter.writeEndElement();
    }
  }

  private void writeValueReference( PropertyList aPropertyList, XMLStreamWriter aXMLStreamWriter ) throws XMLStreamException {
    aXMLStreamWriter.writeStartElement( elementName.getNamespaceURI(), elementName.getLocalPart() );
    // Explicit properties take precedence. The stored "ValueReference" is used only when the
    // property list is null, and it must then be a BasicSpec.
    if ( aPropertyList.getProperties() != null ) {
      writeProperties( aPropertyList, aXMLStreamWriter );
    }
    else {
      BasicSpec spec = ( BasicSpec ) aPropertyList.getValue( "ValueReference" );
      writeFeatureContext( spec.getExpression(), aXMLStreamWriter );
    }
    aXMLStreamWriter.writeEndElement();
  }

  private void writeProperties( PropertyList aPropertyList, XMLStreamWriter aXMLStreamWriter ) throws XMLStreamException {
    List<Integer> rawIndexes = null;
    if ( aPropertyList.getIndexes() != null ) {
      // Indexes are used only when there is exactly one per property. A list of the wrong length
      // is ignored entirely rather than partly applied.
      if ( aPropertyList.getIndexes().size() == aPropertyList.getProperties().size() ) {
        rawIndexes = aPropertyList.getIndexes();
      }
    }
    for ( int i = 0; i < aPropertyList.getProperties().size(); i++ ) {
      TLcdDataProperty propery = ( TLcdDataProperty ) aPropertyList.getProperties().get( i );
      SchemaMarshallingContext dataModel = schemaRegistry;
      // Registering the declaring type's data model lets the binding lookup below resolve its
      // types.
      dataModel.registerDataModel( propery.getDeclaringType().getDataModel() );

      if ( i > 0 ) {
        aXMLStreamWriter.writeCharacters( "/" );
      }
      DataTypeBinding dataTypeBinding = DataTypeBinding.forType( dataModel.getTypeRegistry(), propery.getDeclaringType() );

      Object container = null;
      // For an inner step, a container instance is built so the binding can choose the property's
      // element name. When the next property is declared on a subtype of this property's type,
      // that subtype is instantiated instead, and an abstract type leaves the container null.
      if ( i < aPropertyList.getProperties().size() - 1 ) {
        TLcdDataType type = propery.getType();
        if ( type.isAssignableFrom( ( ( TLcdDataProperty ) aPropertyList.getProperties().get( i + 1 ) ).getDeclaringType() ) ) {
          type = ( ( TLcdDataProperty ) aPropertyList.getProperties().get( i + 1 ) ).getDeclaringType();
        }
        if ( !type.isAbstract() ) {
          container = type.newInstance();
        }
      }
      else {
        // The last step uses the actual value as its container.
        container = aPropertyList.getValue( "Value" );
      }
      QName name = dataTypeBinding.getPropertyName( propery, container, dataModel );
      // Example: properties [address, zip], with zip bound as an attribute and indexes [2, null],
      // produce "address[2]/@zip", with prefixes taken from the writer.
      if ( i == aPropertyList.getProperties().size() - 1 && dataTypeBinding.isAttribute( name ) ) {
        aXMLStreamWriter.writeCharacters( "@" );
      }
      aXMLStreamWriter.writeCharacters( QNameUtil.toPrefixedName( name, aXMLStreamWriter ) );
      if ( rawIndexes != null ) {
        // A null entry means that step has no index.
        if ( rawIndexes.get( i ) != null ) {
          aXMLStreamWriter.writeCharacters( "[" + rawIndexes.get( i ) + "]" );
        }
      }
    }
  }

  private void writeFeatureContext( PathExpression spec, XMLStreamWriter aXMLStreamWriter ) throws XMLStreamException {
    // The expression is marshalled with the standard path-expression binding, and no binding
    // context is passed.
    String marshalled = schemaRegistry.getMarshallerProvider().getDatatypeMarshaller( StandardTypes.PATH_EXPRESSION.getBindingType(), spec.getClass() ).marshal( spec, aXMLStreamWriter, null );
    aXMLStreamWriter.writeCharacters( marshalled );
  }

  private BindingType findBindingType( ILcdDataObject obj ) {
    // Returns the first binding type registered for the object's class whose binding is a
    // DataTypeBinding for exactly the object's data type. This tells apart several data types that
    // share one Java class.
    TLcdDataType theType = obj.getDataType();
    Set<BindingType> xmlTypes = ( Set<BindingType> ) ( Set ) schemaRegistry.getTypeRegistry().getBindings().getBindingTypes( obj.getClass() );
    for ( BindingType xmlType : xmlTypes ) {
      TypeBinding bind = schemaRegistry.getTypeRegistry().getBindings().getBinding( xmlType, obj.getClass() );
      if ( bind instanceof DataTypeBinding ) {
        if ( ( ( DataTypeBinding ) bind ).getType().equals( theType ) ) {
          return xmlType;
        }
      }
    }
    throw new IllegalArgumentException( "Unknown type" );
  }

  /**
   * Creates a new data object of the type of <code>aObject</code> that only contains the value
   * of the property path starting at <code>aIndex</code>.
   *
   * @param aObject       the data object containing the value
   * @param aProperties   the property path of the value
   * @param aIndex        the index describing the property in the hierarchy
   * @return the data object, containing the value for the property
   */
  static ILcdDataObject nestPropertyValue( ILcdDataObject aObject, List<TLcdDataProperty> aProperties, int aIndex ) {
    // Each level creates an empty instance of the same data type and sets only the one property.
    // Example: for path [a, b], the result holds in a a new object whose b is the original b
    // value. Every value on an inner step must be an ILcdDataObject.
    ILcdDataObject container = aObject.getDataType().newInstance();
    Object value = aObject.getValue( aProperties.get( aIndex ) );
    if ( aIndex < aProperties.size() - 1 ) {
      value = nestPropertyValue( ( ILcdDataObject ) value, aProperties, aIndex + 1 );
    }
    container.setValue( aProperties.get( aIndex ), value );
    return container;
  }

  @Override
  public void marshalType( Object aObject, XMLStreamWriter aWriter, XmlBindingContext aMarshallingContext ) throws XMLStreamException {
    // The object must be a PropertyList.
    writeValue( ( PropertyList ) aObject, aWriter, aMarshallingContext );
  }
}
