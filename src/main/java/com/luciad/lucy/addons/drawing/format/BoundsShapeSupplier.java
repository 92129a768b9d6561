/*
 * Supplies the drawing add-on's rectangle as geodetic or cartesian bounds, with XML encoder and
 * decoder libraries defined right here. A model's reference decides which bounds class is created.
 * The converter reuses a codec from createShapeCodec but refuses points. The two nested libraries
 * register marshallers and unmarshallers for ILcdBounds on two schema types of whichever encoder
 * or decoder they are given. The lucy environment passed to the constructor is kept for customizer
 * panels.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.TLcdXMLTypeMarshallerProvider;
import com.luciad.format.xml.bind.schema.TLcdXMLTypeUnmarshallerProvider;
import com.luciad.internal.format.gml32.xml.TLinGML32Constants;
import com.luciad.internal.lucy.addons.drawing.format.TLinShapeCodecFilter;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingXmlElements;
import com.luciad.internal.lucy.addons.drawing.format.xml.PolygonXmlTypes;
import com.luciad.internal.lucy.addons.drawing.format.xml.ElementMarshaller;
import com.luciad.internal.lucy.addons.drawing.format.xml.GmlIdUtil;
import com.luciad.internal.lucy.addons.drawing.format.xml.GeometryUnmarshaller;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.BoundsCustomizer;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.ToolBarCustomizerPanel;
import com.luciad.internal.lucy.addons.drawing.shape.codec.BoundsShapeCodec;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.samples.lucy.drawing.DomainObjectConverterBase;
import com.luciad.internal.samples.lucy.drawing.ShapeCustomizerPanelFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.model.ALcyDomainObjectConverter;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ALcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.view.gxy.painter.TLcdGXYBoundsPainter;

/**
 * Shape supplier for bounds: either geodetic or cartesian.
 */
class BoundsShapeSupplier extends ALcyShapeSupplier {

  static final String ID = "bounds";

  private ILcyLucyEnv fLucyEnv;

  public BoundsShapeSupplier(ALcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
    super(ID, "Rectangle", TLcyDrawingSymbolizerType.POLYGON, aProperties);
    fLucyEnv = aLucyEnv;
  }

  @Override
  public ILcdShape createShape(ILcdModel aForModel) {
    if (TLinReferenceUtil.isGeodeticReference(aForModel.getModelReference())) {
      // New bounds start with all four constructor values at zero. Unlike the arc suppliers, no
      // ellipsoid is taken from the model here.
      return new TLcdLonLatBounds(0, 0, 0, 0);
    } else {
      return new TLcdXYBounds(0, 0, 0, 0);
    }
  }

  @Override
  public boolean canHandle(ILcdShape aGeometry) {
    // Only these two concrete classes (and subclasses) are claimed, while the XML libraries below
    // accept any ILcdBounds.
    return aGeometry instanceof TLcdLonLatBounds ||
           aGeometry instanceof TLcdXYBounds;
  }

  @Override
  public ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {

    ILcyCustomizerPanelFactory factory = new ShapeCustomizerPanelFactory(this) {
      @Override
      public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
        // A fresh panel is built per call around the outer supplier, and aObject is ignored.
        return new ToolBarCustomizerPanel(new BoundsCustomizer(BoundsShapeSupplier.this, getCustomizerContext(), fLucyEnv), fLucyEnv);
      }
    };

    return new ILcyCustomizerPanelFactory[]{factory};
  }

  @Override
  public TLcyShapePainterProviderContainer createShapePainterProviderContainer() {
    TLcdGXYBoundsPainter pe = new TLcdGXYBoundsPainter();
    // The same bounds painter instance is passed as both painter arguments.
    return TLcyShapePainterProviderContainer.ofAreaPainter(pe, pe, getProperties());
  }

  @Override
  public ALcyShapeCodec createShapeCodec() {
    // The codec prefix follows ID, giving "TLcySLDDomainObject.bounds".
    return new BoundsShapeCodec("TLcySLDDomainObject." + ID);
  }

  @Override
  public ALcyDomainObjectConverter createDomainObjectConverter() {
    // A new codec is made for the converter and also wrapped in a codec filter, so the converter
    // and its filter share one codec instance.
    ALcyShapeCodec shapeCodec = createShapeCodec();
    return new DomainObjectConverterBase(this, shapeCodec, TLinShapeCodecFilter.get(shapeCodec)) {
      // points are not accepted.
      @Override
      public boolean canConvert(Object aDomainObject, ILcdModel aSourceModel, ILcdModel aTargetModel, Class aCanAdaptToClass) {
        // Everything the base converter accepts is accepted except ALcdPoint instances. For
        // example, a point that passes super.canConvert still yields false, because the base check
        // runs first and the point test only narrows it.
        return super.canConvert(aDomainObject, aSourceModel, aTargetModel, aCanAdaptToClass) &&
               !(aDomainObject instanceof ALcdPoint);
      }
    };
  }

  @Override
  public ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    return new BoundsEncoderLibrary();
  }

  /**
   * Keeps no fields, so each call to configureEncoder only adds registrations to the encoder it is
   * passed.
   */
  static class BoundsEncoderLibrary implements ILcdXMLSchemaBasedEncoderLibrary {
    @Override
    public void configureEncoder(TLcdXMLSchemaBasedEncoder aMarshallerContext) {
      TLcdXMLTypeMarshallerProvider provider = aMarshallerContext.getTypeMarshallerProvider();
      // Both registrations bind ILcdBounds, so any bounds implementation is written, not just the
      // two classes canHandle accepts. For the geometryProperty6 type the bounds are written
      // through an abstractGeometricPrimitive element; for the abstractGeometricPrimitive3 type
      // they are written as a GML 3.2 Envelope.
      provider.registerTypeMarshaller(PolygonXmlTypes.geometryProperty6.getIdentifier(), ILcdBounds.class,
                                      new ElementMarshaller(aMarshallerContext, DrawingXmlElements.abstractGeometricPrimitive));
      provider.registerTypeMarshaller(PolygonXmlTypes.abstractGeometricPrimitive3.getIdentifier(), ILcdBounds.class,
                                      new GmlIdUtil.ExteriorMarshaller(aMarshallerContext, null, TLinGML32Constants.GML32.Elem._Envelope));
    }
  }

  static class BoundsDecoderLibrary implements ILcdXMLSchemaBasedDecoderLibrary {
    @Override
    public void configureDecoder(TLcdXMLSchemaBasedDecoder aUnmarshallerContext) {
      TLcdXMLTypeUnmarshallerProvider provider = aUnmarshallerContext.getTypeUnmarshallerProvider();
      // Each of the two schema types gets its own GeometryUnmarshaller instance; both produce
      // ILcdBounds and share the given decoder context.
      provider.registerTypeUnmarshaller(PolygonXmlTypes.geometryProperty6.getIdentifier(), ILcdBounds.class,
                                        new GeometryUnmarshaller(ILcdBounds.class, aUnmarshallerContext));
      provider.registerTypeUnmarshaller(PolygonXmlTypes.abstractGeometricPrimitive3.getIdentifier(), ILcdBounds.class,
                                        new GeometryUnmarshaller(ILcdBounds.class, aUnmarshallerContext));
    }
  }

  @Override
  public ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    // Returns a new decoder library on each call; unlike the arc suppliers, it is not given this
    // supplier.
    return new BoundsDecoderLibrary();
  }
}
