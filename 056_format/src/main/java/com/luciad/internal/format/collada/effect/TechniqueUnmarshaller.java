/*
 * Shading reader whose value is a fresh LambertTechnique; all reading of diffuse, specular,
 * ambient, emission and shininess children comes from ShadingUnmarshaller.
 */
package com.luciad.internal.format.collada.effect;

import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.document.model.LambertTechnique;

public class TechniqueUnmarshaller extends ShadingUnmarshaller {

  public TechniqueUnmarshaller(SchemaContext aSchema) {
    super(aSchema);
  }

  protected LambertTechnique createTechnique() {
    return new LambertTechnique();
  }

  @Override
  protected Object createValue() {
    return createTechnique();
  }
}
