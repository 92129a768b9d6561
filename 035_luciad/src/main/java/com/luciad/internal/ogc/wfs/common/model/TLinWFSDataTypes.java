/*
 * Configures caller-supplied type builders for two WFS model types without building them.
 * defineXPathStringType adds a filter model dependency and a primitive XPathString type to the
 * builder's data model, then gives the target type a required Name and an untyped Value.
 * defineQueryType adds query attributes, a mixed choice list, and filter and sort properties.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.format.xml.xpath.TLcdXMLXPathString;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLSchemaChoiceAnnotationFactory;
import com.luciad.internal.ogc.filter.xml.TLinOGCFilter11DataTypes;
import com.luciad.ogc.filter.model.TLcdOGCFilterDataTypes;

/**
 * Static helpers that configure data type builders for WFS model types.
 */
class TLinWFSDataTypes {

  /**
   * Must be called on a builder whose data model builder is still open, because it adds a
   * dependency and a new type to that model.
   */
  public static void defineXPathStringType( TLcdDataTypeBuilder aTypeBuilder ) {

    aTypeBuilder.getDataModelBuilder().addDependency( TLinOGCFilter11DataTypes.getDataModelWithDirectMapping() );

    // Primitive with instance class TLcdXMLXPathString, so values of this type are stored as that
    // class rather than as nested data objects.
    aTypeBuilder.getDataModelBuilder().typeBuilder( "XPathString" ).primitive( true ).instanceClass( TLcdXMLXPathString.class );
    aTypeBuilder.instanceClass( ILcdDataObject.class );
    // Refers to the type by the name "XPathString", which is declared just above in the same data
    // model builder; Value accepts any object.
    aTypeBuilder.addProperty( "Name", "XPathString" ).nullable( false );
    aTypeBuilder.addProperty( "Value", TLcdCoreDataTypes.OBJECT_TYPE );

  }

  public static void defineQueryType( TLcdDataTypeBuilder aTypeBuilder ) {

    aTypeBuilder.instanceClass( ILcdDataObject.class );

    aTypeBuilder.addProperty( "featureVersion", TLcdCoreDataTypes.STRING_TYPE );
    aTypeBuilder.addProperty( "handle", TLcdCoreDataTypes.STRING_TYPE );
    aTypeBuilder.addProperty( "srsName", TLcdCoreDataTypes.STRING_TYPE );
    // Declared by type name, so "TypeNameListType" must resolve in the data model when it is
    // built; it is required.
    aTypeBuilder.addProperty( "typeName", "TypeNameListType" ).nullable( false );

    // Each choice pairs an element name with a type, letting one list hold entries of three
    // different kinds.
    TLinXMLSchemaChoiceAnnotationFactory annotationFactory2 = new TLinXMLSchemaChoiceAnnotationFactory();
    annotationFactory2.addChoice( "PropertyName", true, TLcdCoreDataTypes.STRING_TYPE );
    annotationFactory2.addChoice( "XlinkPropertyName", true, aTypeBuilder.getDataModelBuilder().typeBuilder( "_XlinkPropertyName" ) );
    annotationFactory2.addChoice( "Function", true, TLcdOGCFilterDataTypes.FunctionType );
    // A single list of plain objects whose elements may be a string, an _XlinkPropertyName object
    // or a FunctionType object; the annotation records the three choices.
    aTypeBuilder.addProperty( "PropertyName_XlinkPropertyName_Function", TLcdCoreDataTypes.OBJECT_TYPE ).collectionType( TLcdDataProperty.CollectionType.LIST ).annotateFromFactory( annotationFactory2 );

    aTypeBuilder.addProperty( "Filter", TLcdOGCFilterDataTypes.FilterType );
    aTypeBuilder.addProperty( "SortBy", TLcdOGCFilterDataTypes.SortByType );

    // An untyped list, explicitly nullable.
    aTypeBuilder.addProperty( "featureTypes", TLcdCoreDataTypes.OBJECT_TYPE ).collectionType( TLcdDataProperty.CollectionType.LIST ).nullable( true );
  }

}
