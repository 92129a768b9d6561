/*
 * Builds the schema annotation that ties a data model to the OWS 1.1 namespace, pairing the
 * binding from Ows11DataTypes with the located owsAll.xsd resource.
 */
package com.luciad.internal.ogc.ows;

import com.luciad.datamodel.ILcdAnnotation;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.format.xml.bind.schema.annotation.SchemaDataModelAnnotation;
import com.luciad.internal.format.xml.XmlSchemaResources;

class OwsTypeAnnotator
  implements TLcdDataModelBuilder.DataModelAnnotationFactory<SchemaDataModelAnnotation> {

  public SchemaDataModelAnnotation create(TLcdDataModel aDataModel) {
    return new SchemaDataModelAnnotation(Ows11DataTypes.createBinding(aDataModel), "http://www.opengis.net/ows/1.1", XmlSchemaResources.locate("net/opengis/ows/1.1.0/owsAll.xsd"));
  }

  /**
   * Delegates to create, so both methods return a new annotation per call.
   */
  public ILcdAnnotation createAnnotation(TLcdDataModel aDataModel) {
    return create(aDataModel);
  }
}
