/*
 * Reads a setparam element into an InstanceEffectSetparam. readAttributes requires and stores the
 * ref attribute. readContent then sends each child by name to a matching type unmarshaller:
 * surface, sampler2D, a single float, or a float2, float3 or float4 vector. The result is stored
 * on the parameter, and unknown children are skipped. Four fields cache those unmarshallers, each
 * resolved only when a child first needs it, so one instance reuses them across every setparam it
 * reads.
 */
package com.luciad.internal.format.collada.unmarshall.materials;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.ColladaConstants;
import com.luciad.internal.format.collada.elements.effects.FxSample2DCommon;
import com.luciad.internal.format.collada.elements.effects.FxSurfaceCommon;
import com.luciad.internal.format.collada.elements.materials.InstanceEffectSetparam;
import com.luciad.internal.format.collada.unmarshall.AbstractTypeUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Unmarshaller for <code>setparam</code> elements.
 */
public class SetParamUnmarshaller extends AbstractTypeUnmarshaller {

  /**
   * These fields stay null until their getter first runs, so a setparam with only float children
   * never resolves the surface or sampler2D unmarshaller.
   */
  private ILcdXMLTypeUnmarshaller surfaceUnmarshaller;
  private ILcdXMLTypeUnmarshaller sampler2DUnmarshaller;
  private ILcdXMLTypeUnmarshaller doubleUnmarshaller;
  private ILcdXMLTypeUnmarshaller doubleArrayUnmarshaller;

  public SetParamUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
    super(aDecoder);
  }

  /**
   * ref is the only attribute read. A missing ref throws IllegalArgumentException, which rejects
   * the whole setparam.
   */
  protected void readRef(InstanceEffectSetparam aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    String ref = aReader.getAttributeValue("", "ref");
    if (ref == null) {
      throw new IllegalArgumentException("setparam ref is mandatory");
    }
    aResult.setRef(ref);
  }

  protected void parseChildren(InstanceEffectSetparam aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    TLinXMLStreamUtil.skipSpacesAndComments(aReader);
    // With no children the loop never runs, and the parameter keeps only its ref.
    while (aReader.isStartElement()) {

      // Surface and sampler2D are matched on element names. The float children below are matched
      // on the QName of the type constants instead.
      if (aReader.getName().equals((ColladaConstants.SURFACE_ELEMENT.getElementNames())[0])) {
        FxSurfaceCommon surface = (FxSurfaceCommon) getSurfaceUnmarshaller().unmarshalType(null, aReader, aContext);
        aResult.setSurface(surface);
      } else if (aReader.getName().equals((ColladaConstants.SAMPLER2D_ELEMENT.getElementNames())[0])) {
        FxSample2DCommon sampler2D = (FxSample2DCommon) getSampler2DUnmarshaller().unmarshalType(null, aReader, aContext);
        aResult.setSampler2D(sampler2D);
      } else if (aReader.getName().equals(ColladaConstants.FLOAT_TYPE.getTypeName())) {
        // The cast throws ClassCastException if the float type's unmarshaller returns anything
        // other than a Double.
        Double value = (Double) getDoubleUnmarshaller().unmarshalType(null, aReader, aContext);
        aResult.setSingleValue(value);
      } else if (aReader.getName().equals(ColladaConstants.FLOAT2_TYPE.getTypeName()) ||
                 aReader.getName().equals(ColladaConstants.FLOAT3_TYPE.getTypeName()) ||
                 aReader.getName().equals(ColladaConstants.FLOAT4_TYPE.getTypeName())) {
        // float2, float3 and float4 all share the unmarshaller looked up for FLOAT2_TYPE.
        double[] value = (double[]) getDoubleArrayUnmarshaller().unmarshalType(null, aReader, aContext);
        // The array goes to setVector as the shared unmarshaller returns it, whichever of float2,
        // float3 or float4 was matched.
        aResult.setVector(value);
      } else {
        // skipElement must leave the reader on the skipped child's end tag, or the nextTag below
        // would not reach the next sibling.
        skipElement(aReader);
      }
      // If several value children are present, each setter is called in document order.
      aReader.nextTag();
    }
  }

  /**
   * Overriding this factory changes the object createObject returns, which readRef and
   * parseChildren then fill.
   */
  protected InstanceEffectSetparam newSetParam() {
    return new InstanceEffectSetparam();
  }

  private ILcdXMLTypeUnmarshaller getSurfaceUnmarshaller() {

    if (surfaceUnmarshaller == null) {
      // The surface unmarshaller is looked up by type constant and expected to produce
      // FxSurfaceCommon, which parseChildren casts to.
      surfaceUnmarshaller = getTypeUnmarshaller2(ColladaConstants.FX_SURFACE_COMMON_TYPE, FxSurfaceCommon.class);
    }
    return surfaceUnmarshaller;
  }

  private ILcdXMLTypeUnmarshaller getSampler2DUnmarshaller() {

    if (sampler2DUnmarshaller == null) {
      // This is looked up by SAMPLER2D_ELEMENT, while the surface lookup uses the
      // FX_SURFACE_COMMON_TYPE constant.
      sampler2DUnmarshaller = getTypeUnmarshaller2(ColladaConstants.SAMPLER2D_ELEMENT, FxSample2DCommon.class);
    }
    return sampler2DUnmarshaller;
  }

  /**
   * This is public, unlike the other lookups. The unmarshaller is resolved on the first call and
   * cached.
   */
  public ILcdXMLTypeUnmarshaller getDoubleUnmarshaller() {

    if (doubleUnmarshaller == null) {
      doubleUnmarshaller = getTypeUnmarshaller2(ColladaConstants.FLOAT_TYPE, Double.class);
    }
    return doubleUnmarshaller;
  }

  /**
   * This one is also public. It is keyed on FLOAT2_TYPE but declared to produce double[], and it
   * is cached after the first call.
   */
  public ILcdXMLTypeUnmarshaller getDoubleArrayUnmarshaller() {

    if (doubleArrayUnmarshaller == null) {
      doubleArrayUnmarshaller = getTypeUnmarshaller2(ColladaConstants.FLOAT2_TYPE, double[].class);
    }
    return doubleArrayUnmarshaller;
  }

  @Override
  protected Object createObject() {
    // The new parameter is empty until readRef sets its ref.
    return newSetParam();
  }

  @Override
  protected void readAttributes(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // Attribute parsing for setparam only checks and stores ref.
    readRef((InstanceEffectSetparam) aObject, aReader, aContext);
  }

  @Override
  protected void readContent(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // Children are read after the ref check has passed, since a missing ref throws in
    // readAttributes.
    parseChildren((InstanceEffectSetparam) aObject, aReader, aContext);
  }
}
