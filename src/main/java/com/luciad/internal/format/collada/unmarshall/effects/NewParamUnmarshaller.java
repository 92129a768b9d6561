/*
 * Reads a newparam element into a CommonNewparam. readAttributes requires a sid attribute and
 * throws without one; readContent dispatches each child by qualified name: a surface and a 2D
 * sampler fill their own fields, a single float sets a scalar, and a float2, float3 or float4 sets
 * a vector, with other children skipped. The four child unmarshallers are looked up from the
 * decoder on first use and cached in fields, so repeated children of one kind reuse the same
 * instance.
 */
package com.luciad.internal.format.collada.unmarshall.effects;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.ColladaConstants;
import com.luciad.internal.format.collada.elements.effects.CommonNewparam;
import com.luciad.internal.format.collada.elements.effects.FxSample2DCommon;
import com.luciad.internal.format.collada.elements.effects.FxSurfaceCommon;
import com.luciad.internal.format.collada.unmarshall.AbstractTypeUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Unmarshaller for the {@link com.luciad.internal.format.collada.elements.effects.CommonNewparam} type.
 */
public class NewParamUnmarshaller extends AbstractTypeUnmarshaller<CommonNewparam> {

  /**
   * Lazily filled caches; each stays null until a child of its kind is met or its getter is
   * called.
   */
  private ILcdXMLTypeUnmarshaller surfaceUnmarshaller;
  private ILcdXMLTypeUnmarshaller sampler2DUnmarshaller;
  private ILcdXMLTypeUnmarshaller floatUnmarshaller;
  private ILcdXMLTypeUnmarshaller colorUnmarshaller;


  public NewParamUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
    super(aDecoder);
  }

  @Override
  protected void readContent(CommonNewparam aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    TLinXMLStreamUtil.skipSpacesAndComments(aReader);
    while (aReader.isStartElement()) {
      if (aReader.getName().equals(ColladaConstants.SURFACE_ELEMENT.getElementNames()[0])) {
        // The cached unmarshaller is untyped, hence the cast to the surface type.
        FxSurfaceCommon surface = (FxSurfaceCommon) getSurfaceUnmarshaller().unmarshalType(null, aReader, aContext);
        aResult.setSurface(surface);
      } else if (aReader.getName().equals(ColladaConstants.SAMPLER2D_ELEMENT.getElementNames()[0])) {
        FxSample2DCommon sampler2D = (FxSample2DCommon) getSampler2DUnmarshaller().unmarshalType(null, aReader, aContext);
        aResult.setSampler(sampler2D);
      } else if (aReader.getName().equals(ColladaConstants.FLOAT_TYPE.getTypeName())) {
        // The float child is matched by type name and decoded as a boxed Double.
        Double value = (Double) getFloatUnmarshaller().unmarshalType(null, aReader, aContext);
        aResult.setSingleValue(value);
      } else if (aReader.getName().equals(ColladaConstants.FLOAT2_TYPE.getTypeName()) || aReader.getName()
                                                                                                .equals(ColladaConstants.FLOAT3_TYPE.getTypeName()) || aReader.getName()
                                                                                                                                                              .equals(ColladaConstants.FLOAT4_TYPE.getTypeName())) {
        // All three vector sizes are decoded by the same cached unmarshaller, the one resolved for
        // the float2 type, into a double array.
        double[] value = (double[]) getColorUnmarshaller().unmarshalType(null, aReader, aContext);
        aResult.setVector(value);
      } else {
        //skip the unknown element
        skipElement(aReader);
      }
      // Moves to the next child start tag or to the newparam end tag, which ends the loop.
      aReader.nextTag();
    }

  }

  @Override
  protected void readAttributes(CommonNewparam aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    String sid = aReader.getAttributeValue("", "sid");
    // A missing sid raises an unchecked IllegalArgumentException rather than an
    // XMLStreamException, so callers catching only stream errors will not catch it.
    if (sid == null) {
      throw new IllegalArgumentException("newparam sid is mandatory");
    }
    aResult.setSid(sid);
  }

  protected CommonNewparam createNewParam() {
    return new CommonNewparam();
  }


  /**
   * Resolves the surface type unmarshaller once and returns the cached instance on later calls.
   */
  private ILcdXMLTypeUnmarshaller getSurfaceUnmarshaller() {
    if (surfaceUnmarshaller == null) {
      surfaceUnmarshaller = this.getTypeUnmarshaller2(ColladaConstants.FX_SURFACE_COMMON_TYPE,
                                                      FxSurfaceCommon.class);
    }
    return surfaceUnmarshaller;
  }

  private ILcdXMLTypeUnmarshaller getSampler2DUnmarshaller() {
    if (sampler2DUnmarshaller == null) {
      sampler2DUnmarshaller = this.getTypeUnmarshaller2(ColladaConstants.SAMPLER2D_ELEMENT,
                                                        FxSample2DCommon.class);
    }
    return sampler2DUnmarshaller;
  }

  /**
   * Public, unlike the surface and sampler getters; resolves the float type unmarshaller once and
   * returns the cached instance afterwards.
   */
  public ILcdXMLTypeUnmarshaller getFloatUnmarshaller() {
    if (floatUnmarshaller == null) {
      floatUnmarshaller = this.getTypeUnmarshaller2(ColladaConstants.FLOAT_TYPE,
                                                    Double.class);
    }
    return floatUnmarshaller;
  }

  /**
   * Resolves and caches the unmarshaller for the float2 type, which readContent uses for every
   * vector child.
   */
  public ILcdXMLTypeUnmarshaller getColorUnmarshaller() {
    if (colorUnmarshaller == null) {
      colorUnmarshaller = this.getTypeUnmarshaller2(ColladaConstants.FLOAT2_TYPE,
                                                    double[].class);
    }
    return colorUnmarshaller;
  }

  @Override
  protected CommonNewparam createObject() {
    return createNewParam();
  }


}
