/*
 * Attaches XML schema information to a data model. createAnnotation builds a new
 * SchemaModelAnnotation from three parts: OwsDataModel's type binder for that model, the OWS super
 * namespace URI, and the owsAll.xsd resource URL obtained from TLinCachingEntityResolver.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.ILcdAnnotation;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.format.xml.bind.schema.annotation.SchemaModelAnnotation;
import com.luciad.internal.format.xml.TLinCachingEntityResolver;

/**
 * OWS annotation factory
 */
class OwsSchemaAnnotationFactory implements TLcdDataModelBuilder.DataModelAnnotationFactory<SchemaModelAnnotation> {
    public SchemaModelAnnotation buildSchema(TLcdDataModel aMapping) {
        return new SchemaModelAnnotation(OwsDataModel.createTypeBinder(aMapping), "http://www.opengis.net/ows/super", TLinCachingEntityResolver.getResourceAsURL("net/opengis/ows/super/owsAll.xsd"));
    }

    public ILcdAnnotation createAnnotation(TLcdDataModel aModel) {
        return buildSchema(aModel);
    }
}
