/*
 * Declares the GML 3.2 data model by hand rather than from the schema, using only the abstract
 * feature type and its abstract dynamic subtype on top of the XLink data model. An annotation
 * factory attaches a schema type mapping that records the GML 3.2 namespace and the bundled schema
 * location. The model is built eagerly in the static initializer and shared through getDataModel
 * and the two type constants.
 */
package com.luciad.format.gml32.model;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLSchemaTypeMappingAnnotation;
import com.luciad.format.xml.bind.xlink.model.TLcdXLinkDataTypes;
import com.luciad.internal.format.xml.TLinCachingEntityResolver;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLCustomStringBasedSchemaTypeMapping;

/**
 * The data model of the GML 3.2 namespace. It depends on the XLink data model, as the GML 3.2
 * schema imports XLink, and its schema mapping annotation tells where the GML 3.2.1 schema is found
 * (the resource net/opengis/gml/3.2.1/gml.xsd), so that schemas importing GML 3.2 can be resolved
 * without going online.
 */
public final class TLcdGML32DataTypes {

  public static final String NAMESPACE_URI = "http://www.opengis.net/gml/3.2";

  private static final String SCHEMA_RESOURCE = "net/opengis/gml/3.2.1/gml.xsd";

  /**
   * Static fields initialise in textual order, so this line must stay above the two type
   * constants; otherwise getDeclaredType would be called on a null model.
   */
  private static final TLcdDataModel sDataModel = createDataModel();

  /**
   * The abstract GML feature, and the dynamic feature: a feature whose state changes in time
   * (GML 3.2's gml:DynamicFeatureType), the base of the time-sliced features of application schemas.
   */
  public static final TLcdDataType AbstractFeatureType = sDataModel.getDeclaredType("AbstractFeatureType");
  public static final TLcdDataType DynamicFeatureType = sDataModel.getDeclaredType("DynamicFeatureType");

  private TLcdGML32DataTypes() {
  }

  public static TLcdDataModel getDataModel() {
    return sDataModel;
  }

  private static TLcdDataModel createDataModel() {
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(NAMESPACE_URI);
    builder.addDependency(TLcdXLinkDataTypes.getDataModel());
    // Both declared types are abstract, so the model holds no concrete GML 3.2 type.
    // DynamicFeatureType names AbstractFeatureType as its supertype, so the builder must know both
    // names before createDataModel.
    builder.typeBuilder("AbstractFeatureType").abstractType(true);
    builder.typeBuilder("DynamicFeatureType").superType("AbstractFeatureType").abstractType(true);
    // The factory receives the finished data model, which is why the type mapping can be built on
    // it here rather than before createDataModel.
    builder.annotateFromFactory(new TLcdDataModelBuilder.DataModelAnnotationFactory<TLcdXMLSchemaTypeMappingAnnotation>() {
      @Override
      public TLcdXMLSchemaTypeMappingAnnotation createAnnotation(TLcdDataModel aDataModel) {
        return new TLcdXMLSchemaTypeMappingAnnotation(new TLinXMLCustomStringBasedSchemaTypeMapping(NAMESPACE_URI, aDataModel),
                                                      NAMESPACE_URI,
                                                      TLinCachingEntityResolver.getResourceAsURL(SCHEMA_RESOURCE));
      }
    });
    return builder.createDataModel();
  }
}
