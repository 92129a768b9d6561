/*
 * Provides the point kind for the drawing add-on: it creates empty point shapes that match the
 * model's reference, adapts domain objects through a point codec, builds customizer panels and
 * default painters, and sets up XML encoding and decoding. The encoder and decoder libraries
 * register their handlers for the same four type identifiers with ILcdPoint as the Java class. On
 * encoding, a geometry or point property writes a GML Point element, the PointType writes its
 * position through pos, and DirectPositionType writes the coordinates.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.TLcdXMLTypeMarshallerProvider;
import com.luciad.format.xml.bind.schema.TLcdXMLTypeUnmarshallerProvider;
import com.luciad.internal.format.gml32.xml.TLinGML32Constants.GML32;
import com.luciad.internal.lucy.addons.drawing.format.TLinShapeCodecFilter;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingXmlUnmarshallers;
import com.luciad.internal.lucy.addons.drawing.format.xml.ElementMarshaller;
import com.luciad.internal.lucy.addons.drawing.format.xml.GeometryUnmarshaller;
import com.luciad.internal.lucy.addons.drawing.format.xml.GmlIdUtil;
import com.luciad.internal.lucy.addons.drawing.format.xml.PolygonXmlTypes;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeMarshallers;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.PointCustomizerController;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.ToolBarCustomizerPanel;
import com.luciad.internal.lucy.addons.drawing.shape.codec.PointCodec;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.samples.lucy.drawing.DomainObjectConverterBase;
import com.luciad.internal.samples.lucy.drawing.ShapeCustomizerPanelFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.model.ALcyDomainObjectConverter;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

/**
 * Shape supplier for points.
 */
class PimFormatV1 extends ALcyShapeSupplier {

  /**
   * Identifier passed to the superclass constructor, together with the display name "Point" and
   * the POINT symbolizer type.
   */
  static final String ID = "point";

  /**
   * Kept so that customizer panels, which are built later by the factory, get the same environment
   * this supplier was created with.
   */
  private ILcyLucyEnv fLucyEnv;

  /**
   * Creates a new point shape supplier.
   * @param aProperties related properties of the shape supplier
   * @param aLucyEnv the Lucy environment
   */
  public PimFormatV1(ALcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
    super(ID, "Point", TLcyDrawingSymbolizerType.POINT, aProperties);
    this.fLucyEnv = aLucyEnv;
  }

  @Override
  public ILcdShape createShape(ILcdModel aForModel) {
    // A geodetic model reference yields a lon/lat/height point and any other reference yields an
    // XYZ point; both start with NaN for the first two coordinates and 0 for height.
    if (TLinReferenceUtil.isGeodeticReference(aForModel.getModelReference())) {
      return new TLcdLonLatHeightPoint(Double.NaN, Double.NaN, 0);
    } else {
      return new TLcdXYZPoint(Double.NaN, Double.NaN, 0);
    }
  }

  @Override
  public ALcyDomainObjectConverter createDomainObjectConverter() {
    // One codec instance is shared by the converter and by the filter derived from it, so both
    // work on the same encoding.
    ALcyShapeCodec shapeCodec = createShapeCodec();
    return new DomainObjectConverterBase(
        this,
        shapeCodec,
        TLinShapeCodecFilter.get(shapeCodec)) {
      @Override
      public boolean canAdapt(Object aDomainObject, ILcdModel aSourceModel, Class aDesiredClass) {
        // Adaptation needs the base check to pass and a target class that is a point type or is
        // not a bounds type. For example, ILcdPoint.class and Object.class pass, while a class
        // assignable to ILcdBounds but not to ILcdPoint is refused.
        return super.canAdapt(aDomainObject, aSourceModel, aDesiredClass) &&
               (ILcdPoint.class.isAssignableFrom(aDesiredClass) ||
                !ILcdBounds.class.isAssignableFrom(aDesiredClass));
      }
    };
  }

  @Override
  public boolean canHandle(ILcdShape aGeometry) {
    // Accepts only the two concrete classes that createShape produces; other ILcdPoint
    // implementations are refused.
    return aGeometry instanceof TLcdLonLatHeightPoint || aGeometry instanceof TLcdXYZPoint;
  }

  @Override
  public ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    // Each call to createCustomizerPanel builds a new controller and toolbar panel, bound to this
    // supplier and the customizer context of the factory.
    ShapeCustomizerPanelFactory factory = new ShapeCustomizerPanelFactory(this) {
      @Override
      public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
        return new ToolBarCustomizerPanel(
            new PointCustomizerController(PimFormatV1.this, getCustomizerContext(), fLucyEnv),
            fLucyEnv);
      }
    };
    // A single factory handles every point customization.
    return new ILcyCustomizerPanelFactory[]{factory};
  }

  @Override
  public TLcyShapePainterProviderContainer createShapePainterProviderContainer() {
    // Points use the default painter providers and no point-specific painters.
    return TLcyShapePainterProviderContainer.createDefault();
  }

  @Override
  public ALcyShapeCodec createShapeCodec() {
    // A new codec is returned on every call; createDomainObjectConverter calls this method for its
    // own instance.
    return new PointCodec("TLcySLDDomainObject.point");
  }

  @Override
  public ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    //Add the custom encoders.
    return new PointEncoderLibrary();
  }

  @Override
  public ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    //Add the custom decoders.
    return new PointDecoderLibrary();
  }

  /**
   * Registers marshallers so that points are written as GML 3.2 elements, nesting from the
   * property element down to the position.
   */
  private static class PointEncoderLibrary implements ILcdXMLSchemaBasedEncoderLibrary {
    @Override
    public void configureEncoder(TLcdXMLSchemaBasedEncoder aMarshallerContext) {
      TLcdXMLTypeMarshallerProvider provider = aMarshallerContext.getTypeMarshallerProvider();
      // Both the custom geometry property and the GML point property wrap the point in a gml Point
      // element.
      provider.registerTypeMarshaller(PolygonXmlTypes.geometryProperty18.getIdentifier(), ILcdPoint.class, new ElementMarshaller(aMarshallerContext, GML32.Name.Point));
      provider.registerTypeMarshaller(GML32.Type.PointPropertyType.getIdentifier(), ILcdPoint.class, new ElementMarshaller(aMarshallerContext, GML32.Name.Point));
      // Inside the Point element, the point content is written as a pos child.
      provider.registerTypeMarshaller(GML32.Type.PointType.getIdentifier(), ILcdPoint.class, new GmlIdUtil.ExteriorMarshaller(aMarshallerContext, null, GML32.Name.pos));

      // The pos content is written by the 3D point marshaller.
      provider.registerTypeMarshaller(GML32.Type.DirectPositionType.getIdentifier(), ILcdPoint.class, new ShapeMarshallers.Point3DMarshaller(aMarshallerContext));
    }
  }

  /**
   * Mirrors the encoder library so that the same four type identifiers are read back as ILcdPoint
   * values.
   */
  private static class PointDecoderLibrary implements ILcdXMLSchemaBasedDecoderLibrary {
    @Override
    public void configureDecoder(TLcdXMLSchemaBasedDecoder aUnmarshallerContext) {
      TLcdXMLTypeUnmarshallerProvider provider = aUnmarshallerContext.getTypeUnmarshallerProvider();
      // DirectPositionType decodes to a point through the drawing unmarshaller, while the
      // custom point type, GML PointType and GML PointPropertyType decode through the generic
      // geometry unmarshaller.
      provider.registerTypeUnmarshaller(GML32.Type.DirectPositionType.getIdentifier(), ILcdPoint.class, new DrawingXmlUnmarshallers.PointUnmarshaller(aUnmarshallerContext));
      provider.registerTypeUnmarshaller(PolygonXmlTypes.geometryProperty18.getIdentifier(), ILcdPoint.class, new GeometryUnmarshaller(ILcdPoint.class, aUnmarshallerContext));
      // Each generic geometry unmarshaller is created with ILcdPoint as its target class, the same
      // class under which it is registered.
      provider.registerTypeUnmarshaller(GML32.Type.PointType.getIdentifier(), ILcdPoint.class, new GeometryUnmarshaller(ILcdPoint.class, aUnmarshallerContext));
      provider.registerTypeUnmarshaller(GML32.Type.PointPropertyType.getIdentifier(), ILcdPoint.class, new GeometryUnmarshaller(ILcdPoint.class, aUnmarshallerContext));
    }
  }

}
