/*
 * Supplies the WCS annotator to the schema annotation machinery, passing the prefix and schema
 * location to the base class; each call to createAnnotator returns a new WcsAnnotator.
 */
package com.luciad.internal.ogc.wcs.common.datamodel;

import com.luciad.format.xml.bind.schema.SchemaAnnotator;
import com.luciad.internal.format.xml.bind.schema.annotation.AbstractAnnotationFactory;
import com.luciad.internal.ogc.wcs.common.binding.WcsAnnotator;

/**
 * Annotation factory for WCS 2.0
 */
class WcsAnnotationFactory extends AbstractAnnotationFactory {

  WcsAnnotationFactory(String prefix, String schemaLocation) {
    super(prefix, schemaLocation);
  }

  @Override
  public SchemaAnnotator createAnnotator() {
    return new WcsAnnotator();
  }
}
