/*
 * Supplies the schema annotation that a data model builder attaches to a data model. It pairs the
 * SchemaTypes annotation for that model with the super WFS namespace and the superwfs.xsd resource
 * found through TLinCachingEntityResolver.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder.DataModelAnnotationFactory;
import com.luciad.format.xml.bind.schema.datamodel.SchemaAnnotation;
import com.luciad.internal.format.xml.TLinCachingEntityResolver;

class WfsAnnotationFactory implements DataModelAnnotationFactory<SchemaAnnotation> {

  public SchemaAnnotation createSuperWfsAnnotation(TLcdDataModel aDataModel) {
    return new SchemaAnnotation(SchemaTypes.createSchemaAnnotation(aDataModel), "http://www.opengis.net/wfs/super", TLinCachingEntityResolver.getResourceAsURL("net/opengis/wfs/superwfs.xsd"));
  }

  @Override
  public SchemaAnnotation createAnnotation(TLcdDataModel aDataModel) {
    // This is the builder-facing entry point and adds nothing of its own, so both methods build
    // the annotation the same way.
    return createSuperWfsAnnotation(aDataModel);
  }
}
