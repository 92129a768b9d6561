/*
 * Shading reader whose value is a fresh ConstantTechnique; all reading of diffuse, specular,
 * ambient, emission and shininess children comes from ShadingUnmarshaller.
 */
package com.luciad.internal.format.collada.effect;

import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.document.model.ConstantTechnique;

public class PhongUnmarshaller extends ShadingUnmarshaller {

  public PhongUnmarshaller(SchemaContext aSchema) {
    super(aSchema);
  }

  protected ConstantTechnique createPhong() {
    return new ConstantTechnique();
  }

  @Override
  protected Object createValue() {
    return createPhong();
  }
}
