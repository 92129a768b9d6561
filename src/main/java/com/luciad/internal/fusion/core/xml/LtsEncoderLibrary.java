/*
 * Builds a schema-based XML encoder for the LTS data model by starting from the default data
 * object encoding and wrapping or replacing the marshallers of a few types, then adding GML 3.2,
 * GML 3.1 and OGC filter encoding to the same encoder. Shape-valued properties are first declared
 * with ILcdShape as their instance class, then routed to one shared ShapeMarshaller that picks a
 * GML geometry marshaller from the runtime class of each shape. Metadata and replication objects
 * have their georeferences passed to TLinGMLReferenceUtil with the document context before they
 * are written. Bounds written as gml:PolygonType become a four-corner polygon first.
 */
package com.luciad.internal.fusion.core.xml;

import com.luciad.format.gml31.model.TLcdGML31DataTypes;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLMarshaller;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeMarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataObjectEncoderLibrary;
import com.luciad.internal.format.gml31.xml.TLinGML31GeometryExportEncoderLibrary;
import com.luciad.internal.format.gml32.xml.TLinGML32Constants;
import com.luciad.internal.format.gml32.xml.TLinGML32GeometryExportEncoderLibrary;
import com.luciad.internal.format.gmlcommon.TLinGMLReferenceUtil;
import com.luciad.internal.format.xml.bind.schema.TLinXMLSchemaLibraryUtil;
import com.luciad.internal.format.xml.bind.schema.TLinXMLTypeMarshallerCustomizer;
import com.luciad.internal.fusion.core.model.TLinLTSAssetMetadata;
import com.luciad.internal.fusion.core.model.TLinLTSDataTypes;
import com.luciad.internal.fusion.core.model.TLinLTSReplicationAreaOfInterest;
import com.luciad.internal.fusion.core.model.TLinLTSReplicationSettings;
import com.luciad.ogc.filter.xml.TLcdOGCFilterEncoderLibrary;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdXYPolygon;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Encoder library for LTS data
 *
 * This encoder library contains the following encoders:
 * <ul>
 * <li>Default data object encoder</li>
 * <li>GML3.2 encoder library</li>
 * <li>GML3.1 encoder library</li>
 * <li>OGCFilter encoder library</li>
 * </ul>
 *
 * Customizations:
 * <ul>
 * <li>AssetMetadata:
 *     the default SRS name is set before the <AssetMetadata/> element is marshalled.</li>
 * <li>ClippingShape, ExportResource > AreaOfInterest, ReplicationSettings > AreaOfInterest and
 *     ReplicationAreaOfInterest > AreaOfInterest:
 *     the ILcdShape is marshalled with the gml:AbstractGeometry marshaller.</li>
 * <li>ReplicationSettings and ReplicationAreaOfInterest:
 *     the SRS name of the area of interest is handled before marshalling.</li>
 * <li>gml:PolygonType:
 *     an ILcdBounds is marshalled as a rectangular polygon.</li>
 * </ul>
 */
public class LtsEncoderLibrary extends TLcdXMLDataObjectEncoderLibrary {

  /**
   * Hands the superclass the LTS data model, the string "lts" and the location of the schema that
   * the encoder is built from.
   */
  public LtsEncoderLibrary() {
    super(TLinLTSDataTypes.getDataModel(), "lts", "fusion/lts/1.1.1/LuciadTileService.xsd");
  }

  @Override
  protected void doConfigureEncoder(TLcdXMLSchemaBasedEncoder aEncoder) {
    // Runs first so the default mappings and marshallers exist. The AssetMetadata registration
    // below reads the marshaller already registered for that type as its delegate. That lookup is
    // evaluated before the new marshaller is registered, so it gets the default marshaller rather
    // than the wrapper itself.
    super.doConfigureEncoder(aEncoder);

    // Register ILcdShape for the shape properties, without a type object factory
    aEncoder.getMapping().getTypeObjectFactoryProvider().registerTypeObjectFactory(
            TLinLTSConstants.LTS.Type.AssetMetadataType_ClippingShape.getIdentifier(), ILcdShape.class, null);
    aEncoder.getMapping().getTypeObjectFactoryProvider().registerTypeObjectFactory(
            TLinLTSConstants.LTS.Type.ReplicationSettingsType_AreaOfInterest.getIdentifier(), ILcdShape.class, null);
    aEncoder.getMapping().getTypeObjectFactoryProvider().registerTypeObjectFactory(
            TLinLTSConstants.LTS.Type.ExportResourceType_AreaOfInterest.getIdentifier(), ILcdShape.class, null);
    // Only the instance class is declared, with a null factory; these same four properties receive
    // the shared ShapeMarshaller further down.
    aEncoder.getMapping().getTypeObjectFactoryProvider().registerTypeObjectFactory(
            TLinLTSConstants.LTS.Type.ReplicationAreaOfInterestType_AreaOfInterest.getIdentifier(), ILcdShape.class, null);

    //Handle SRS name
    TLinXMLSchemaLibraryUtil.registerCustomMarshaller(aEncoder,
                                                      TLinLTSConstants.LTS.Type.ReplicationSettingsType.getIdentifier(),
                                                      TLinLTSReplicationSettings.class,
                                                      new ReplicationSettingsCustomizer());
    //Set SRS name
    aEncoder.getTypeMarshallerProvider().registerTypeMarshaller(
            TLinLTSConstants.LTS.Type.AssetMetadataType.getIdentifier(), TLinLTSAssetMetadata.class,
            new AssetMetadataMarshaller(
                    aEncoder.getTypeMarshallerProvider().<TLinLTSAssetMetadata>getTypeMarshaller(
                            TLinLTSConstants.LTS.Type.AssetMetadataType.getIdentifier(),
                            TLinLTSAssetMetadata.class)));

    // Register ShapeMarshaller for ILcdShape
    ShapeMarshaller shapeTypeMarshaller = new ShapeMarshaller(aEncoder);
    // ShapeMarshaller keeps nothing but the encoder reference, so one instance serves the clipping
    // shape and every area of interest property.
    aEncoder.getTypeMarshallerProvider().registerTypeMarshaller(
            TLinLTSConstants.LTS.Type.AssetMetadataType_ClippingShape.getIdentifier(), ILcdShape.class, shapeTypeMarshaller);
    aEncoder.getTypeMarshallerProvider().registerTypeMarshaller(
            TLinLTSConstants.LTS.Type.ReplicationSettingsType_AreaOfInterest.getIdentifier(), ILcdShape.class, shapeTypeMarshaller);
    aEncoder.getTypeMarshallerProvider().registerTypeMarshaller(
            TLinLTSConstants.LTS.Type.ExportResourceType_AreaOfInterest.getIdentifier(), ILcdShape.class, shapeTypeMarshaller);

    //Handle SRS name
    TLinXMLSchemaLibraryUtil.registerCustomMarshaller(aEncoder,
                                                      TLinLTSConstants.LTS.Type.ReplicationAreaOfInterestType.getIdentifier(),
                                                      TLinLTSReplicationAreaOfInterest.class,
                                                      new ReplicationAreaOfInterestCustomizer());
    // ShapeMarshaller looks up geometry marshallers when a shape is written, not here, so the GML
    // 3.2 library configured after this registration is in place by then.
    aEncoder.getTypeMarshallerProvider().registerTypeMarshaller(
            TLinLTSConstants.LTS.Type.ReplicationAreaOfInterestType_AreaOfInterest.getIdentifier(), ILcdShape.class, shapeTypeMarshaller);

    // Register BoundsMarshaller for ILcdBounds
    aEncoder.getTypeMarshallerProvider().registerTypeMarshaller(
            TLinGML32Constants.GML32.Type.PolygonType.getIdentifier(), ILcdBounds.class,
            new BoundsMarshaller(aEncoder));

    //GML32
    new TLinGML32GeometryExportEncoderLibrary().configureEncoder(aEncoder);

    //GML31
    aEncoder.configure(TLcdGML31DataTypes.getDataModel());

    // The GML 3.1 data model is added to the encoder just before its geometry export library
    // configures the encoder.
    new TLinGML31GeometryExportEncoderLibrary().configureEncoder(aEncoder);

    //OGC filter
    new TLcdOGCFilterEncoderLibrary().configureEncoder(aEncoder);
  }

  /**
   * Encodes the metadata data type, and sets the default SRS name
   */
  private static class AssetMetadataMarshaller implements ILcdXMLTypeMarshaller<TLinLTSAssetMetadata> {

    /**
     * The marshaller that was registered for AssetMetadataType before this wrapper; it writes the
     * actual content once the SRS name is set.
     */
    private ILcdXMLTypeMarshaller<? super TLinLTSAssetMetadata> delegate;

    private AssetMetadataMarshaller(ILcdXMLTypeMarshaller<? super TLinLTSAssetMetadata> aDelegate) {
      delegate = aDelegate;
    }

    /**
     * Sets the default SRS name from the metadata's georeference value in the document context,
     * then lets the delegate write, so the SRS is in the context before any content is written. No
     * null check is made here, so the metadata and its georeference must both be non-null.
     */
    public void marshalAssetMetadata(TLinLTSAssetMetadata aAssetMetadata, XMLStreamWriter aWriter, ILcdXMLDocumentContext aDocumentContext) throws XMLStreamException {
      TLinGMLReferenceUtil.setDefaultSrsName(aAssetMetadata.getGeoReference().getValueObject(), aDocumentContext);
      delegate.marshalType(aAssetMetadata, aWriter, aDocumentContext);
    }

    @Override
    public void marshalType(TLinLTSAssetMetadata o, XMLStreamWriter writer, ILcdXMLDocumentContext context) throws XMLStreamException {
      marshalAssetMetadata(o, writer, context);
    }
  }

  /**
   * Custom marshaller to handle ILcdShape elements.
   * <p/>
   * The shape is marshalled with the gml:AbstractGeometry marshaller registered for the class of the shape.
   */
  private static class ShapeMarshaller implements ILcdXMLTypeMarshaller<ILcdShape> {

    /**
     * The encoder is kept instead of a resolved marshaller so each call sees registrations made
     * after this object was created, such as the GML geometry marshallers.
     */
    private TLcdXMLSchemaBasedEncoder encoder;

    public ShapeMarshaller(TLcdXMLSchemaBasedEncoder aEncoder) {
      encoder = aEncoder;
    }

    /**
     * The gml:AbstractGeometry marshaller is chosen by the runtime class of the shape, so a
     * TLcdXYPolygon value gets the marshaller registered for that class rather than one for
     * ILcdShape; a null shape fails on getClass().
     */
    public void marshalShape(ILcdShape aShape, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      ILcdXMLMarshaller marshaller = encoder.getMarshallerProvider().getMarshaller(
              TLinGML32Constants.GML32.Name.AbstractGeometry, aShape.getClass());
      marshaller.marshal(aShape, aWriter, aContext);
    }

    @Override
    public void marshalType(ILcdShape o, XMLStreamWriter writer, ILcdXMLDocumentContext context) throws XMLStreamException {
      marshalShape(o, writer, context);
    }
  }

  /**
   * Convert from ILcdBounds to a rectangular TLcdXYPolygon, and use the gml:PolygonType marshaller to handle the ILcdShape.
   */
  private static class BoundsMarshaller implements ILcdXMLTypeMarshaller<ILcdBounds> {

    private TLcdXMLSchemaBasedEncoder encoder;

    public BoundsMarshaller(TLcdXMLSchemaBasedEncoder aEncoder) {
      encoder = aEncoder;
    }

    /**
     * Corners are added from the location, then up, across and down. For example, a bounds at (10,
     * 20) with width 5 and height 3 gives (10, 20), (10, 23), (15, 23), (15, 20). Only x, y, width
     * and height are read, so any depth is dropped.
     */
    public void marshalBounds(ILcdBounds aShape, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
      TLcdXYPolygon polygon = new TLcdXYPolygon();
      polygon.insert2DPoint(0, aShape.getLocation().getX(), aShape.getLocation().getY());
      polygon.insert2DPoint(1, aShape.getLocation().getX(), aShape.getLocation().getY() + aShape.getHeight());
      polygon.insert2DPoint(2, aShape.getLocation().getX() + aShape.getWidth(), aShape.getLocation().getY() + aShape.getHeight());
      polygon.insert2DPoint(3, aShape.getLocation().getX() + aShape.getWidth(), aShape.getLocation().getY());
      // Looking up by ILcdPolygon rather than ILcdBounds reaches the polygon marshaller for
      // gml:PolygonType instead of this bounds marshaller again.
      ILcdXMLTypeMarshaller<? super ILcdPolygon> marshaller = encoder.getTypeMarshallerProvider().getTypeMarshaller(
              TLinGML32Constants.GML32.Type.PolygonType.getIdentifier(), ILcdPolygon.class);
      marshaller.marshalType(polygon, aWriter, aContext);
    }

    @Override
    public void marshalType(ILcdBounds o, XMLStreamWriter writer, ILcdXMLDocumentContext context) throws XMLStreamException {
      marshalBounds(o, writer, context);
    }
  }

  /**
   * Runs through adapt before a replication settings object is marshalled and returns that same
   * object; the only work it does is to handle the SRS name of the area of interest georeference
   * in the document context.
   */
  private static final class ReplicationSettingsCustomizer extends TLinXMLTypeMarshallerCustomizer<TLinLTSReplicationSettings> {

    protected TLinLTSReplicationSettings customize(TLinLTSReplicationSettings aObject, ILcdXMLDocumentContext aContext) {
      // A null settings object, or one without an area of interest georeference, is passed through
      // untouched.
      if (aObject != null && aObject.getAreaOfInterestGeoReference() != null) {
        TLinGMLReferenceUtil.handleSrsName(aObject.getAreaOfInterestGeoReference().getValueObject(), aContext);
      }
      return aObject;
    }

    /**
     * adapt is the hook the base customizer calls; it only forwards to customize.
     */
    @Override
    protected TLinLTSReplicationSettings adapt(TLinLTSReplicationSettings o, ILcdXMLDocumentContext context) {
      return customize(o, context);
    }
  }

  /**
   * Follows the same pattern as the settings customizer, but reads the area of interest object's
   * own georeference.
   */
  private static final class ReplicationAreaOfInterestCustomizer extends TLinXMLTypeMarshallerCustomizer<TLinLTSReplicationAreaOfInterest> {

    protected TLinLTSReplicationAreaOfInterest customize(TLinLTSReplicationAreaOfInterest aObject, ILcdXMLDocumentContext aContext) {
      // A null object or a missing georeference skips the SRS handling and returns the input as
      // is.
      if (aObject != null && aObject.getGeoReference() != null) {
        TLinGMLReferenceUtil.handleSrsName(aObject.getGeoReference().getValueObject(), aContext);
      }
      return aObject;
    }

    @Override
    protected TLinLTSReplicationAreaOfInterest adapt(TLinLTSReplicationAreaOfInterest o, ILcdXMLDocumentContext context) {
      return customize(o, context);
    }
  }
}
