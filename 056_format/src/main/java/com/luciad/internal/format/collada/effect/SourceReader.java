/*
 * Creates a BlinnTechnique as the value for its element; attribute and content reading are
 * inherited unchanged from ShadingUnmarshaller.
 */
package com.luciad.internal.format.collada.effect;

import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.document.model.BlinnTechnique;

public class SourceReader extends ShadingUnmarshaller {

  public SourceReader(SchemaContext schemaContext) {
    super(schemaContext);
  }

  @Override
  protected Object createValue() {
    return createSource();
  }

  protected BlinnTechnique createSource() {
    return new BlinnTechnique();
  }
}
