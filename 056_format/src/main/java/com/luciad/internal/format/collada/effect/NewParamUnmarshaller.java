/*
 * Fills a Parameter from an element that must carry a sid attribute and holds typed children: a
 * surface, a sampler, a float, or a float2, float3 or float4 vector. unmarshalType runs
 * readAttributes before readContent, so a missing sid fails before any child is read. The four
 * child bindings are looked up from the schema on first use and then kept in fields for later
 * calls on this instance.
 */
package com.luciad.internal.format.collada.effect;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.collada.ElementNames;
import com.luciad.internal.format.document.model.Parameter;
import com.luciad.internal.format.document.model.Surface;
import com.luciad.internal.format.document.model.Texture;
import com.luciad.internal.format.collada.unmarshal.ElementUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.XMLConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class NewParamUnmarshaller extends ElementUnmarshaller {
  /**
   * Binding found under SURFACE_TYPE and used for surface children; it stays null until
   * getParamUnmarshaller first runs.
   */
  private TLcdXMLSchemaElement paramUnmarshaller;
  private TLcdXMLSchemaElement samplerUnmarshaller;
  private TLcdXMLSchemaElement doubleUnmarshaller;
  private TLcdXMLSchemaElement doubleArrayUnmarshaller;

  public NewParamUnmarshaller(SchemaContext aSchema) {
    super(aSchema);
  }

  /**
   * Loops while the reader is on a child start tag. Each branch must leave the reader on that
   * child's end tag, so the trailing nextTag reaches the next sibling or the parent's end tag,
   * which ends the loop.
   */
  protected void readContent(Parameter toSet, XMLStreamReader aContext, BindingContext aH) throws XMLStreamException {
    TLinXMLStreamUtil.nextTag(aContext);

    while (aContext.isStartElement()) {
      if (aContext.getName().equals(ElementNames.SURFACE.getNames()[0])) {
        toSet.setSurface(
                (Surface) getParamUnmarshaller().unmarshalType(null, aContext, aH));
      } else if (aContext.getName().equals(ElementNames.SAMPLER.getNames()[0])) {
        toSet.setTexture(
                (Texture) getSamplerUnmarshaller().unmarshalType(null, aContext, aH));
      } else if (aContext.getName().equals(ElementNames.FLOAT.getName())) {
        toSet.setWeight(
                (Double) getDoubleUnmarshaller().unmarshalType(null, aContext, aH));
      } else if (aContext.getName().equals(ElementNames.FLOAT2.getName()) || aContext.getName().equals(ElementNames.FLOAT3.getName()) || aContext.getName().equals(ElementNames.FLOAT4.getName())) {
        toSet.setCoordinates(
                (double[]) getDoubleArrayUnmarshaller().unmarshalType(null, aContext, aH));
      } else {
        skipUnknown(aContext);
      }
      aContext.nextTag();
    }
  }

  /**
   * A missing sid raises IllegalArgumentException rather than XMLStreamException, so callers that
   * catch only stream errors will not catch it.
   */
  protected void readAttributes(Parameter toSet, XMLStreamReader aContext, BindingContext aH) throws XMLStreamException {
    String name = aContext.getAttributeValue(XMLConstants.NULL_NS_URI, "sid");
    if (name == null) {
      throw new IllegalArgumentException("newparam sid is mandatory");
    }
    toSet.setName(name);
  }

  protected Parameter createNewParam() {
    return new Parameter();
  }

  /**
   * Fetches the binding on first call and caches it; if the lookup returns null, it is retried on
   * every call.
   */
  private TLcdXMLSchemaElement getParamUnmarshaller() {
    if (paramUnmarshaller == null) {
      paramUnmarshaller = getSchemaFor(ElementNames.SURFACE_TYPE, Surface.class);
    }
    return paramUnmarshaller;
  }

  private TLcdXMLSchemaElement getSamplerUnmarshaller() {
    if (samplerUnmarshaller == null) {
      samplerUnmarshaller = getSchemaFor(ElementNames.SAMPLER, Texture.class);
    }
    return samplerUnmarshaller;
  }

  public TLcdXMLSchemaElement getDoubleUnmarshaller() {
    if (doubleUnmarshaller == null) {
      doubleUnmarshaller = getSchemaFor(ElementNames.FLOAT, Double.class);
    }
    return doubleUnmarshaller;
  }

  public TLcdXMLSchemaElement getDoubleArrayUnmarshaller() {
    if (doubleArrayUnmarshaller == null) {
      doubleArrayUnmarshaller = getSchemaFor(ElementNames.FLOAT2, double[].class);
    }
    return doubleArrayUnmarshaller;
  }

  @Override
  protected Object createValue() {
    return createNewParam();
  }

  @Override
  protected void readAttributes(Object toSet, XMLStreamReader aContext, BindingContext aH) throws XMLStreamException {
    readAttributes((Parameter) toSet, aContext, aH);
  }

  @Override
  protected void readContent(Object toSet, XMLStreamReader aContext, BindingContext aH) throws XMLStreamException {
    readContent((Parameter) toSet, aContext, aH);
  }
}
