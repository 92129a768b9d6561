/*
 * Reads a setparam element into a SetParam. The ref attribute is required and copied. Each
 * recognised child becomes one typed value on the SetParam: a Surface, a Texture, a Double or a
 * double array. Each of these is unmarshalled through its own schema element, which is looked up
 * lazily and cached in a field. Unknown children are skipped. The Object-typed overrides cast the
 * value to SetParam and forward to the typed overloads.
 */
package com.luciad.internal.format.collada.effect2;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.document.model.Surface;
import com.luciad.internal.format.document.model.Texture;
import com.luciad.internal.format.collada.unmarshal.ElementUnmarshaller;
import com.luciad.internal.format.collada.ElementNames;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;
import com.luciad.internal.format.collada.document.effect.SetParam;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class SetParamBinding extends ElementUnmarshaller {

  /**
   * Schema element used for surface children; it is looked up with SURFACE_ELEMENT, while the
   * child is matched by SURFACE.
   */
  private TLcdXMLSchemaElement colorBinding;
  private TLcdXMLSchemaElement textureBinding;
  private TLcdXMLSchemaElement doubleBinding;
  /**
   * One binding, looked up with DOUBLE_ARRAY, serves all three double-array element names that
   * parseChildren matches.
   */
  private TLcdXMLSchemaElement doubleArrayBinding;

  public SetParamBinding(SchemaContext schemaContext) {
    super(schemaContext);
  }

  protected void parseAttributes(SetParam aValue, XMLStreamReader aStreamReader, BindingContext aBindingContext) throws XMLStreamException {
    String ref = aStreamReader.getAttributeValue("", "ref");
    // A missing ref stops the parse with an IllegalArgumentException rather than an
    // XMLStreamException, so a caller that catches only stream errors sees it propagate.
    if (ref == null) {
      throw new IllegalArgumentException("setparam ref is mandatory");
    }
    aValue.setRef(ref);
  }

  protected void parseChildren(SetParam setParam, XMLStreamReader aStreamReader, BindingContext aBindingContext) throws XMLStreamException {
    TLinXMLStreamUtil.nextTag(aStreamReader);
    while (aStreamReader.isStartElement()) {
      // Surface and texture are compared by the first of their QNames, while the double and
      // double-array names are compared by getQName. Each unmarshalType result is cast to the
      // setter's type, so a binding that returns another type raises a ClassCastException.
      if (aStreamReader.getName().equals(ElementNames.SURFACE.getQNames()[0])) {
        setParam.setSurface((Surface) getColorBinding().unmarshalType(null, aStreamReader, aBindingContext));

      } else if (aStreamReader.getName().equals(ElementNames.TEXTURE.getQNames()[0])) {
        setParam.setTexture((Texture) getTextureBinding().unmarshalType(null, aStreamReader, aBindingContext));

      } else if (aStreamReader.getName().equals(ElementNames.DOUBLE.getQName())) {
        setParam.setDouble((Double) getDoubleBinding().unmarshalType(null, aStreamReader, aBindingContext));

      } else if (aStreamReader.getName().equals(ElementNames.DOUBLE_ARRAY.getQName()) || aStreamReader.getName().equals(ElementNames.DOUBLE_ARRAY_ALT.getQName()) || aStreamReader.getName().equals(ElementNames.DOUBLE_ARRAY_ALT2.getQName())) {
        setParam.setDoubleArray((double[]) getDoubleArrayBinding().unmarshalType(null, aStreamReader, aBindingContext));
      } else {
        skipUnknown(aStreamReader);
      }
      // Each branch must leave the reader on the child's end tag; this then moves to the next
      // sibling, or to the setparam end tag, which ends the loop.
      aStreamReader.nextTag();//look for next open/close tag
    }
  }

  protected SetParam createSetParam() {
    return new SetParam();
  }

  private TLcdXMLSchemaElement getColorBinding() {
    if (colorBinding == null) {
      colorBinding = getSchemaFor(ElementNames.SURFACE_ELEMENT, Surface.class);
    }
    return colorBinding;
  }

  private TLcdXMLSchemaElement getTextureBinding() {
    if (textureBinding == null) {
      textureBinding = getSchemaFor(ElementNames.TEXTURE, Texture.class);
    }
    return textureBinding;
  }

  /**
   * This is public, while the surface and texture getters are private. It uses the same lazy
   * lookup, which repeats on every call while getSchemaFor returns null.
   */
  public TLcdXMLSchemaElement getDoubleBinding() {
    if (doubleBinding == null) {
      doubleBinding = getSchemaFor(ElementNames.DOUBLE, Double.class);
    }
    return doubleBinding;
  }

  public TLcdXMLSchemaElement getDoubleArrayBinding() {
    if (doubleArrayBinding == null) {
      doubleArrayBinding = getSchemaFor(ElementNames.DOUBLE_ARRAY, double[].class);
    }
    return doubleArrayBinding;
  }

  @Override
  protected Object createValue() {
    return createSetParam();
  }

  @Override
  protected void parseAttributes(Object aValue, XMLStreamReader aStreamReader, BindingContext aBindingContext) throws XMLStreamException {
    parseAttributes((SetParam) aValue, aStreamReader, aBindingContext);
  }

  @Override
  protected void parseChildren(Object aValue, XMLStreamReader aStreamReader, BindingContext aBindingContext) throws XMLStreamException {
    parseChildren((SetParam) aValue, aStreamReader, aBindingContext);
  }
}
