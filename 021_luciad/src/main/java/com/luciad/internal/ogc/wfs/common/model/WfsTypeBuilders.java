/*
 * Static helpers that fill a data type builder. One defines an object with an XPath name and an
 * untyped value. The other defines a query type with string attributes, a type name list, a choice
 * list of property selectors, a filter, a sort specification and a list of feature types.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataTypeBuilder;

import com.luciad.format.xml.xpath.XPathString;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLSchemaChoiceAnnotationFactory;
import com.luciad.internal.ogc.filter.datamodel.FilterDataModels;
import com.luciad.ogc.filter.model.FilterDataTypes;

class WfsTypeBuilders {
  public static void defineXPathString(TLcdDataTypeBuilder aBuilder) {
    // Makes the filter data model a dependency, so the filter types referenced in these
    // definitions are available from this model.
    aBuilder.getDataModelBuilder().addDependency(FilterDataModels.getDataModel());
    // Declares a primitive type called "XPathString" in the data model, backed by the XPathString
    // class. The Name property below refers to this type by that name.
    aBuilder.getDataModelBuilder().typeBuilder("XPathString").primitive(true).instanceClass(XPathString.class);
    aBuilder.instanceClass(ILcdDataObject.class);
    // Name refers to the type declared above by its string name and is not nullable. Value accepts
    // any object.
    aBuilder.addProperty("Name", "XPathString").nullable(false);
    aBuilder.addProperty("Value", TLcdCoreDataTypes.OBJECT_TYPE);
  }

  public static void defineQueryType(TLcdDataTypeBuilder aBuilder) {
    aBuilder.instanceClass(ILcdDataObject.class);
    aBuilder.addProperty("featureVersion", TLcdCoreDataTypes.STRING_TYPE);
    aBuilder.addProperty("handle", TLcdCoreDataTypes.STRING_TYPE);
    aBuilder.addProperty("srsName", TLcdCoreDataTypes.STRING_TYPE);
    // typeName refers to a "TypeNameListType" by name and is not nullable. That type is not
    // defined in this method.
    aBuilder.addProperty("typeName", "TypeNameListType").nullable(false);
    // The three alternatives are stored together in a single list property.
    TLinXMLSchemaChoiceAnnotationFactory anno = new TLinXMLSchemaChoiceAnnotationFactory();
    anno.addChoice("PropertyName", true, TLcdCoreDataTypes.STRING_TYPE);
    // Here typeBuilder is called with "_XlinkPropertyName" to get the builder for that type from
    // the data model, and that builder becomes the XlinkPropertyName alternative.
    anno.addChoice("XlinkPropertyName", true, aBuilder.getDataModelBuilder().typeBuilder("_XlinkPropertyName"));
    anno.addChoice("Function", true, FilterDataTypes.FUNCTION_TYPE);
    // The property name joins the three choice names with underscores. Its element type is OBJECT,
    // so one list can hold strings, xlink entries and functions, with the annotation recording
    // which alternative each one is.
    aBuilder.addProperty("PropertyName_XlinkPropertyName_Function", TLcdCoreDataTypes.OBJECT_TYPE)
            .collectionType(TLcdDataProperty.CollectionType.LIST)
            .annotateFromFactory(anno);
    aBuilder.addProperty("Filter", FilterDataTypes.FILTER_TYPE);
    aBuilder.addProperty("SortBy", FilterDataTypes.SORT_BY_TYPE);
    // featureTypes is an explicitly nullable list of untyped objects.
    aBuilder.addProperty("featureTypes", TLcdCoreDataTypes.OBJECT_TYPE)
            .collectionType(TLcdDataProperty.CollectionType.LIST).nullable(true);
  }
}
