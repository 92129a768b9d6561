/*
 * Builds the schema annotation attached to a data model: each call wraps the given model in a new
 * XPathTypeResolver and pairs it with the WFS namespace, and createAnnotation delegates to
 * buildAnnotation, so both return a fresh object per call.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;

class WfsAnnotationFactory2 implements TLcdDataModelBuilder.DataModelAnnotationFactory<com.luciad.format.xml.bind.schema.a.q> {
  public com.luciad.format.xml.bind.schema.a.q buildAnnotation(TLcdDataModel aDataModel) {
    com.luciad.format.xml.bind.schema.dataobject.ILcdXMLSchemaTypeMapping typeResolver = new XPathTypeResolver(this, aDataModel);
    return new com.luciad.format.xml.bind.schema.a.q(typeResolver, "http://www.opengis.net/wfs", null);
  }

  public com.luciad.format.xml.bind.schema.a.q createAnnotation(TLcdDataModel aDataModel) {
    return buildAnnotation(aDataModel);
  }
}
