/*
 * Creates a PhongTechnique as the value for its element and leaves all attribute and content
 * reading to ShadingUnmarshaller.
 */
package com.luciad.internal.format.collada.effect;

import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.document.model.PhongTechnique;

public class ProfileReader extends ShadingUnmarshaller {

  public ProfileReader(SchemaContext schemaContext) {
    super(schemaContext);
  }

  @Override
  protected Object createValue() {
    return createProfile();
  }

  protected PhongTechnique createProfile() {
    return new PhongTechnique();
  }
}
