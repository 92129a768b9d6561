/*
 * Supplies the annotation for one data property: each call to createAnnotation wraps the attribute
 * definition given at construction in a new AttributeAnnotation, whatever property is passed in.
 */
package com.luciad.format.s57;

import com.luciad.datamodel.ILcdAnnotation;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataPropertyBuilder;

class AttributeAnnotationFactory implements TLcdDataPropertyBuilder.PropertyAnnotationFactory<ILcdAnnotation> {
    final AttributeDefinition attribute;
    final S57CatalogReader owner;

    AttributeAnnotationFactory(S57CatalogReader owner, AttributeDefinition attribute) {
        this.owner = owner;
        this.attribute = attribute;
    }

    public ILcdAnnotation createAnnotation(TLcdDataProperty dataProperty) {
        return new AttributeAnnotation(attribute);
    }
}
