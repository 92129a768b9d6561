/*
 * Base reader for shading techniques. Subclasses supply the TechniqueBase value through
 * createValue, and this class reads its diffuse, specular, ambient, emission and shininess
 * children from the COLLADA schema namespace. The four colour children share one
 * TextureOrColorUnmarshaller, which builds a fresh FloatSource on each call; shininess uses a
 * FloatParamUnmarshaller, which builds a ReferencedValue.
 */
package com.luciad.internal.format.collada.effect;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.document.model.FloatSource;
import com.luciad.internal.format.document.model.ReferencedValue;
import com.luciad.internal.format.document.model.TechniqueBase;
import com.luciad.internal.format.collada.unmarshal.ElementUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public abstract class ShadingUnmarshaller<T extends TechniqueBase> extends ElementUnmarshaller<T> {
  private TLcdXMLSchemaElement colorUnmarshaller;
  private TLcdXMLSchemaElement floatUnmarshaller;

  /**
   * The child readers are built directly from the schema context instead of being looked up as
   * bindings, so each ShadingUnmarshaller owns its own pair.
   */
  public ShadingUnmarshaller(SchemaContext aSchema) {
    super(aSchema);
    this.colorUnmarshaller = new TextureOrColorUnmarshaller(aSchema);
    this.floatUnmarshaller = new FloatParamUnmarshaller(aSchema);
  }

  @Override
  protected void readContent(T toSet, XMLStreamReader aContext, BindingContext aH) throws XMLStreamException {
    TLinXMLStreamUtil.nextTag(aContext);

    while (aContext.isStartElement()) {
      // These branches fix the mapping: diffuse goes to setTangentSource, specular to
      // setInTangentSource, ambient to setOutputSource, and emission to setInputSource.
      if (aContext.getName().equals(new QName("http://www.collada.org/2005/11/COLLADASchema", "diffuse"))) {
        toSet.setTangentSource(
                (FloatSource) colorUnmarshaller.unmarshalType(null, aContext, aH));
      } else if (aContext.getName().equals(new QName("http://www.collada.org/2005/11/COLLADASchema", "specular"))) {
        toSet.setInTangentSource(
                (FloatSource) colorUnmarshaller.unmarshalType(null, aContext, aH));
      } else if (aContext.getName().equals(new QName("http://www.collada.org/2005/11/COLLADASchema", "ambient"))) {
        toSet.setOutputSource(
                (FloatSource) colorUnmarshaller.unmarshalType(null, aContext, aH));
      } else if (aContext.getName().equals(new QName("http://www.collada.org/2005/11/COLLADASchema", "emission"))) {
        toSet.setInputSource(
                (FloatSource) colorUnmarshaller.unmarshalType(null, aContext, aH));
      } else if (aContext.getName().equals(new QName("http://www.collada.org/2005/11/COLLADASchema", "shininess"))) {
        toSet.setReferenceValue(
                (ReferencedValue) floatUnmarshaller.unmarshalType(null, aContext, aH));
      } else {
        // Any other child, including one from another namespace, is logged at trace level and
        // skipped.
        skipUnknown(aContext);
      }
      aContext.nextTag();
    }
  }
}
