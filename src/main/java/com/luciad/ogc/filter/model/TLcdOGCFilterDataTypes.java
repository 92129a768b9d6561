/*
 * Builds a data model for the filter namespace once, when the class loads, with two declared types
 * whose instances are the filter and sort-by classes, and publishes those types as constants. The
 * model also carries a schema type mapping annotation that points at a bundled schema resource.
 */
package com.luciad.ogc.filter.model;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLSchemaTypeMappingAnnotation;
import com.luciad.internal.format.xml.TLinCachingEntityResolver;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLCustomStringBasedSchemaTypeMapping;

/**
 * The data model of the OGC Filter 1.1 namespace: the filter and sort-by types, whose instances
 * are {@link TLcdOGCFilter} and {@link TLcdOGCSortBy}. Its schema mapping annotation tells where
 * the Filter 1.1.0 schema is found (net/opengis/filter/1.1.0/filter.xsd), so that schemas
 * importing it resolve without going online.
 */
public final class TLcdOGCFilterDataTypes {

  public static final String NAMESPACE_URI = "http://www.opengis.net/ogc";

  private static final String SCHEMA_RESOURCE = "net/opengis/filter/1.1.0/filter.xsd";

  /**
   * Must stay above FilterType and SortByType: static fields initialize in textual order, and
   * those lookups read sDataModel.
   */
  private static final TLcdDataModel sDataModel = createDataModel();

  /**
   * The names passed to getDeclaredType must match the names given to typeBuilder in
   * createDataModel.
   */
  public static final TLcdDataType FilterType = sDataModel.getDeclaredType("FilterType");

  public static final TLcdDataType SortByType = sDataModel.getDeclaredType("SortByType");

  private TLcdOGCFilterDataTypes() {
  }

  public static TLcdDataModel getDataModel() {
    return sDataModel;
  }

  private static TLcdDataModel createDataModel() {
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(NAMESPACE_URI);
    builder.typeBuilder("FilterType").instanceClass(TLcdOGCFilter.class);
    builder.typeBuilder("SortByType").instanceClass(TLcdOGCSortBy.class);
    // The factory is called with the model under construction, so the string-based type mapping
    // can refer to that same model.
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
