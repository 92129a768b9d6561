/*
 * Builds the XLink namespace data model once, when the class loads, and exposes its declared types
 * as constants. createDataModel first declares three string-based types, typeType, __show and
 * __actuate, each with its data object wrapper. It then declares SimpleLinkInfoType, whose
 * properties SimpleLinkTypeSetup defines, and attaches annotations that tie the model to the XLink
 * schema. One of those annotations calls createSchemaTypeMapping with the data model given to its
 * factory.
 */
package com.luciad.format.xml.bind.xlink.model;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.datamodel.TLcdResourceBundleDataModelDisplayNameProvider;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedMappingLibrary;
import com.luciad.format.xml.bind.schema.dataobject.ILcdXMLSchemaTypeMapping;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLSchemaTypeMappingAnnotation;
import com.luciad.internal.format.xml.TLinCachingEntityResolver;
import com.luciad.internal.format.xml.bind.schema.dataobject.ALinXMLSchemaMappingAnnotationFactory;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLAddToSchemaPoolAnnotation;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLCustomStringBasedSchemaTypeMapping;
import com.luciad.internal.format.xml.bind.xlink.xml.XLinkDataObjectMappingLibrary;

/**
 * This class defines a data model describing a simplified model of XLink's simple link.
 */
public class TLcdXLinkDataTypes {

  /**
   * The data model represents the XLINK namespace.
   */
  private static final TLcdDataModel dataModel = createDataModel();

  /**
   * These lookups run after dataModel is assigned because static fields initialize in source
   * order; moving them above dataModel would dereference null.
   */
  public static final TLcdDataType actuate = dataModel.getDeclaredType( "__actuate" );
  public static final TLcdDataType show = dataModel.getDeclaredType( "__show" );
  public static final TLcdDataType typeType = dataModel.getDeclaredType( "typeType" );

  public static final TLcdDataType SimpleLinkInfoType = dataModel.getDeclaredType( "SimpleLinkInfoType" );

  private TLcdXLinkDataTypes() {
  }

  /**
   * Returns the data model for this class.
   *
   * @return the data model for this class
   */
  public static TLcdDataModel getDataModel() {
    return dataModel;
  }

  private static TLcdDataModel createDataModel() {
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder( "http://www.w3.org/1999/xlink" );

    // The annotations are registered before any types are declared.
    builder.annotate( new TLinXMLAddToSchemaPoolAnnotation() );
    builder.annotateFromFactory( new ALinXMLSchemaMappingAnnotationFactory( "xlink", "http://www.w3.org/1999/xlink.xsd" ) {
      @Override
      public ILcdXMLSchemaBasedMappingLibrary createMappingLibrary() {
        return new XLinkDataObjectMappingLibrary();
      }
    } );

    // This factory receives the data model, so createSchemaTypeMapping can look up the declared
    // __show and __actuate types.
    builder.annotateFromFactory( new TLcdDataModelBuilder.DataModelAnnotationFactory<TLcdXMLSchemaTypeMappingAnnotation>() {
      @Override
      public TLcdXMLSchemaTypeMappingAnnotation createAnnotation( TLcdDataModel aDataModel ) {
        return new TLcdXMLSchemaTypeMappingAnnotation(
                createSchemaTypeMapping( aDataModel ),
                "http://www.w3.org/1999/xlink",
                TLinCachingEntityResolver.getResourceAsURL( "org/w3/xlink/1999/xlinks.xsd" ) );
      }
    } );

    //Create the basic string mapped types of the model.
    TLcdDataTypeBuilder typeBuilder = builder.typeBuilder( "typeType" ).superType( TLcdCoreDataTypes.STRING_TYPE ).instanceClass( String.class );
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType( builder, typeBuilder );

    // Values of this type are ELcdXLinkShow constants, not plain strings, so getShow on a simple
    // link can cast them.
    typeBuilder = builder.typeBuilder( "__show" ).superType( TLcdCoreDataTypes.STRING_TYPE ).instanceClass( ELcdXLinkShow.class );
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType( builder, typeBuilder );

    typeBuilder = builder.typeBuilder( "__actuate" ).superType( TLcdCoreDataTypes.STRING_TYPE ).instanceClass( ELcdXLinkActuate.class );
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType( builder, typeBuilder );

    // Simple link type
    typeBuilder = builder.typeBuilder( "SimpleLinkInfoType" );
    // SimpleLinkInfoType refers to __show and __actuate by name, and both are declared above in
    // this same builder.
    SimpleLinkTypeSetup.defineProperties( typeBuilder );

    builder.displayNameProvider( new TLcdResourceBundleDataModelDisplayNameProvider( "com/luciad/format/xml/bind/xlink/model/TLcdXLinkDataTypes" ) );

    // The model is built once and cached in the static dataModel field, so every caller of
    // getDataModel gets the same instance.
    return builder.createDataModel();
  }

  /**
   * Creates a schema type mapping for the XLink namespace. It maps the show and actuate
   * schema types onto the enum based data types.
   *
   * @param aDataModel the data model that declares the mapped types
   * @return the schema type mapping
   */
  public static ILcdXMLSchemaTypeMapping createSchemaTypeMapping( TLcdDataModel aDataModel ) {
    TLinXMLCustomStringBasedSchemaTypeMapping result = new TLinXMLCustomStringBasedSchemaTypeMapping( "http://www.w3.org/1999/xlink", aDataModel );
    // This maps the schema's showType name onto the __show data type, so show values are read as
    // ELcdXLinkShow constants.
    result.map( "showType", aDataModel.getDeclaredType( "__show" ) );
    result.map( "actuateType", aDataModel.getDeclaredType( "__actuate" ) );
    return result;
  }

}
