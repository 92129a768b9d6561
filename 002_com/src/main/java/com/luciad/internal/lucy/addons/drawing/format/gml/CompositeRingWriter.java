/*
 * Reuses the composite curve writing loop under the compositeRing element name, changing only the
 * label used in encoding error messages.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;

public class CompositeRingWriter extends CompositeCurveWriter {
  public static final MarshallerType BINDING = new CompositeRingBinding();

  public CompositeRingWriter(TLcdXMLSchemaBasedEncoder pSchema) {
    super(pSchema, SchemaNames.compositeRing);
  }

  @Override
  protected String getDisplayName() {
    return "Composite ring";
  }
}
