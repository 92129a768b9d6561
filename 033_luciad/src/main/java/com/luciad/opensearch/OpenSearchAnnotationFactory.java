/*
 * Supplies the OpenSearch binding classes to the shared annotation machinery: each create method
 * returns a new element, attribute or value binding object, and OpenSearchModel registers one
 * instance of this factory while it builds its data model.
 */
package com.luciad.opensearch;

import com.luciad.format.xml.bind.schema.AttributeBinding;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.ValueBinding;
import com.luciad.internal.format.xml.bind.schema.annotation.AbstractAnnotationFactory;
import com.luciad.internal.opensearch.binding.OpenSearchAttributeBinding;
import com.luciad.internal.opensearch.binding.OpenSearchElementBinding;
import com.luciad.internal.opensearch.binding.OpenSearchValueBinding;

class OpenSearchAnnotationFactory extends AbstractAnnotationFactory {

    /**
     * Passes both prefixes unchanged to the superclass; OpenSearchModel calls it with os and an
     * empty string.
     */
    OpenSearchAnnotationFactory(String schemaPrefix, String qualifiedTypePrefix) {
        super(schemaPrefix, qualifiedTypePrefix);
    }

    @Override
    public TLcdXMLSchemaElement createElementBinding() {
        return new OpenSearchElementBinding();
    }

    @Override
    public AttributeBinding createAttributeBinding() {
        return new OpenSearchAttributeBinding();
    }

    @Override
    public ValueBinding createValueBinding() {
        return new OpenSearchValueBinding();
    }
}
