/*
 * Configures an XML schema-based decoder for the LTS data model so that four shape-valued
 * properties are read from the single geometry element nested inside each of them.
 * doConfigureDecoder registers two things for each of these properties: a factory that creates no
 * object, and a shared ShapeTypeUnmarshaller that returns the nested geometry. The asset metadata
 * type also gets a customizer that resets the global SRS name before its content is read. OGC
 * filter decoding and GML 3.1 data types are then added to the same decoder.
 */
package com.luciad.internal.fusion.core.xml;

import com.luciad.format.gml31.model.TLcdGML31DataTypes;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLObjectFactory;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataObjectDecoderLibrary;
import com.luciad.internal.format.gmlcommon.TLinGMLReferenceUtil;
import com.luciad.internal.format.xml.bind.schema.TLinXMLSchemaLibraryUtil;
import com.luciad.internal.format.xml.bind.schema.TLinXMLTypeUnmarshallerCustomizer;
import com.luciad.internal.fusion.core.model.TLinLTSAssetMetadata;
import com.luciad.internal.fusion.core.model.TLinLTSDataTypes;
import com.luciad.internal.fusion.core.xml.TLinLTSConstants.LTS;
import com.luciad.ogc.filter.xml.TLcdOGCFilterDecoderLibrary;
import com.luciad.shape.ILcdShape;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * XML decoder library for the LTS data model.
 */
public class LinLTSDecoderLibrary extends TLcdXMLDataObjectDecoderLibrary {

  public LinLTSDecoderLibrary() {
    super(TLinLTSDataTypes.getDataModel());
  }

  @Override
  protected void doConfigureDecoder(TLcdXMLSchemaBasedDecoder aDecoder) {
    // The inherited configuration runs first, so the registrations below come after the data
    // model's own setup.
    super.doConfigureDecoder(aDecoder);
    
    // One stateless factory instance is shared by all four shape properties.
    NullObjectFactory nullObjectFactory = new NullObjectFactory<ILcdShape>();
    // The shape should not be decoded as an empty one, but should not be decoded at all
    aDecoder.getMapping().getTypeObjectFactoryProvider().registerTypeObjectFactory(LTS.Type.AssetMetadataType_ClippingShape.getIdentifier(), ILcdShape.class, nullObjectFactory);
    aDecoder.getMapping().getTypeObjectFactoryProvider().registerTypeObjectFactory(LTS.Type.ReplicationSettingsType_AreaOfInterest.getIdentifier(), ILcdShape.class, nullObjectFactory);
    aDecoder.getMapping().getTypeObjectFactoryProvider().registerTypeObjectFactory(LTS.Type.ExportResourceType_AreaOfInterest.getIdentifier(), ILcdShape.class, nullObjectFactory);
    aDecoder.getMapping().getTypeObjectFactoryProvider().registerTypeObjectFactory(LTS.Type.ReplicationAreaOfInterestType_AreaOfInterest.getIdentifier(), ILcdShape.class, nullObjectFactory);
    // One unmarshaller instance is shared by the same four type identifiers used for the factories
    // above.
    ShapeTypeUnmarshaller shapeTypeUnmarshaller = new ShapeTypeUnmarshaller(aDecoder);
    // all these types represent shapes
    aDecoder.getTypeUnmarshallerProvider().registerTypeUnmarshaller(LTS.Type.AssetMetadataType_ClippingShape.getIdentifier(), ILcdShape.class, shapeTypeUnmarshaller);
    aDecoder.getTypeUnmarshallerProvider().registerTypeUnmarshaller(LTS.Type.ReplicationSettingsType_AreaOfInterest.getIdentifier(), ILcdShape.class, shapeTypeUnmarshaller);
    aDecoder.getTypeUnmarshallerProvider().registerTypeUnmarshaller(LTS.Type.ExportResourceType_AreaOfInterest.getIdentifier(), ILcdShape.class, shapeTypeUnmarshaller);
    aDecoder.getTypeUnmarshallerProvider().registerTypeUnmarshaller(LTS.Type.ReplicationAreaOfInterestType_AreaOfInterest.getIdentifier(), ILcdShape.class, shapeTypeUnmarshaller);

    // The customizer hooks into unmarshalling of AssetMetadataType so its start step runs before
    // the metadata content is read.
    TLinXMLSchemaLibraryUtil.registerCustomUnmarshaller(aDecoder, LTS.Type.AssetMetadataType.getIdentifier(), TLinLTSAssetMetadata.class, new AssetMetadataUnmarshallerCustomizer());

    // Decode OGC Filter expressions
    TLcdOGCFilterDecoderLibrary filterDecoderLibrary = new TLcdOGCFilterDecoderLibrary();
    filterDecoderLibrary.configureDecoder(aDecoder);

    // Decode GML 3.1 geometries
    aDecoder.configure(TLcdGML31DataTypes.getDataModel());
  }

  /**
   * Shape type unmarshaller that unmarshals the single shape element nested in the property element.
   */
  private static class ShapeTypeUnmarshaller implements ILcdXMLTypeUnmarshaller<ILcdShape> {

    /**
     * The unmarshaller provider is queried on every call. Geometry unmarshallers configured on
     * this decoder after construction, such as GML 3.1 at the end of doConfigureDecoder, are
     * therefore still found.
     */
    private final TLcdXMLSchemaBasedDecoder decoder;

    public ShapeTypeUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
      decoder = aDecoder;
    }

    @Override
    public ILcdShape unmarshalType(ILcdShape aShape, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      // aShape is ignored. The reader starts on the property start tag, and nextTag moves it to
      // the nested geometry element, skipping whitespace.
      aReader.nextTag();
      // The geometry unmarshaller is chosen by the nested element's qualified name, so each
      // geometry element type gets its own unmarshaller.
      ILcdShape geom = (ILcdShape) decoder.getUnmarshallerProvider().getUnmarshaller(aReader.getName(), ILcdShape.class).unmarshal(aReader, aContext);
      // This advances from the geometry's end to the property's end tag, leaving the reader where
      // the caller expects the property to be finished.
      aReader.nextTag();
      return geom;
    }
  }

  /**
   * createObject always yields null, and resolveObject passes the given object through unchanged.
   */
  static class NullObjectFactory<O> implements ILcdXMLObjectFactory<O> {
    public O createObject(ILcdXMLDocumentContext aContext) {
      return null;
    }

    public O resolveObject(O aObject, ILcdXMLDocumentContext aContext) {
      return aObject;
    }
  }

  /**
   * Customizer that clears the global SRS name in the context before the asset metadata is unmarshalled.
   */
  private static class AssetMetadataUnmarshallerCustomizer extends TLinXMLTypeUnmarshallerCustomizer<TLinLTSAssetMetadata> {

    @Override
    public void startUnmarshalType(TLinLTSAssetMetadata aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      // The SRS name is cleared before the base start step, so that step and the metadata's
      // content see no global SRS name already held by this context.
      TLinGMLReferenceUtil.setGlobalSrsName(null, aContext);
      super.startUnmarshalType(aObject, aReader, aContext);
    }
  }
}
