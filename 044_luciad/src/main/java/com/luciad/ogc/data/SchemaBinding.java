/*
 * Schema binding for a given namespace and schema location whose element factory is an
 * OwsElementFactory, created new on each createElementFactory call.
 */
package com.luciad.ogc.data;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;

import com.luciad.internal.format.xml.bind.schema.support.AbstractSchemaBinding;
import com.luciad.internal.ogc.ows.schema.OwsElementFactory;

class SchemaBinding extends AbstractSchemaBinding {

    SchemaBinding(String nsuri, String schemaLocation) {
        super(nsuri, schemaLocation);
    }

    public TLcdXMLSchemaTypeIdentifier createElementFactory() {
        return new OwsElementFactory();
    }

}
