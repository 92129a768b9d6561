/*
 * Supplies polylines to the drawing add-on. It creates a lon-lat polyline on the model's ellipsoid
 * for geodetic models, or a plain XY polyline otherwise, and recognises exactly those two classes.
 * It also builds the point-list connector, an endpoint customizer, a line painter, a codec, a
 * domain object converter and GML 3.2 XML support. The two nested libraries cover the XML side:
 * the decoder maps LineString, position list and geometry property types to polylines. The encoder
 * registers the matching marshallers for each configured point-list class, so a polyline is
 * written as a LineString element holding a posList.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeMarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.TLcdXMLTypeMarshallerProvider;
import com.luciad.format.xml.bind.schema.TLcdXMLTypeUnmarshallerProvider;
import com.luciad.internal.format.gml32.xml.TLinGML32Constants;
import com.luciad.internal.lucy.addons.drawing.format.CurveSupplier;
import com.luciad.internal.lucy.addons.drawing.format.TLinShapeCodecFilter;
import com.luciad.internal.lucy.addons.drawing.format.xml.ElementMarshaller;
import com.luciad.internal.lucy.addons.drawing.format.xml.GeometryUnmarshaller;
import com.luciad.internal.lucy.addons.drawing.format.xml.GmlIdUtil;
import com.luciad.internal.lucy.addons.drawing.format.xml.MarshallerFactory;
import com.luciad.internal.lucy.addons.drawing.format.xml.PolygonXmlTypes;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeMarshallers;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingXmlUnmarshallers;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.LineEndpointsCustomizer;
import com.luciad.internal.lucy.addons.drawing.shape.codec.PolylineCodec;
import com.luciad.internal.lucy.gui.customizer.AbstractTableCustomizerPanel;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.samples.lucy.drawing.DomainObjectConverterBase;
import com.luciad.internal.samples.lucy.drawing.ShapeCustomizerPanelFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.model.ALcyDomainObjectConverter;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.constraints.ILcdCurveConnector;
import com.luciad.shape.constraints.TLcd2DPointListConnector;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.shape.shape2D.TLcdXYPolyline;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

import java.util.ArrayList;
import java.util.List;

/**
 * Curve supplier for polylines under the id "polyline" with the line symbolizer type.
 */
class PimModel extends CurveSupplier {
  static final String ID = "polyline";

  private ILcyLucyEnv fLucyEnv;

  public PimModel(final ALcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
    super(ID, "Polyline", TLcyDrawingSymbolizerType.LINE, aProperties);
    fLucyEnv = aLucyEnv;
  }

  @Override
  public ILcdCurveConnector getCurveConnector() {
    // A new 2D point-list connector is returned on each call.
    return new TLcd2DPointListConnector();
  }

  @Override
  public ILcdCurve createCurve(ILcdModel aForModel) {
    // The geodetic check picks the polyline kind: lon-lat polylines on the datum's ellipsoid, or
    // cartesian XY polylines for any other reference.
    if (TLinReferenceUtil.isGeodeticReference(aForModel.getModelReference())) {
      TLcdLonLatPolyline result = new TLcdLonLatPolyline();
      result.setEllipsoid(((ILcdGeodeticReference) aForModel.getModelReference()).getGeodeticDatum().getEllipsoid());
      return result;
    } else {
      return new TLcdXYPolyline();
    }
  }

  @Override
  public boolean canHandle(ILcdShape aGeometry) {
    // Accepts exactly the two classes createCurve can return.
    return aGeometry instanceof TLcdLonLatPolyline || aGeometry instanceof TLcdXYPolyline;
  }

  @Override
  public ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    ShapeCustomizerPanelFactory factory = new ShapeCustomizerPanelFactory(this) {
      @Override
      public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
        final AbstractTableCustomizerPanel pointListTable = new AbstractTableCustomizerPanel(fLucyEnv);
        // The endpoint customizer edits the point table and is bound to the outer supplier through
        // PimModel.this.
        return new LineEndpointsCustomizer(pointListTable, PimModel.this, getCustomizerContext(), fLucyEnv);
      }
    };
    return new ILcyCustomizerPanelFactory[]{factory};
  }

  @Override
  public TLcyShapePainterProviderContainer createShapePainterProviderContainer() {
    TLcdGXYPointListPainter pe = new TLcdGXYPointListPainter(TLcdGXYPointListPainter.POLYLINE);
    // One polyline-mode painter serves as both painter and editor; unlike the rhumb polygon
    // supplier, it uses a line container rather than a filled-area one.
    return TLcyShapePainterProviderContainer.ofLinePainter(pe, pe, getProperties());
  }

  @Override
  public ALcyShapeCodec createShapeCodec() {
    // Codec key is "TLcySLDDomainObject.polyline".
    return new PolylineCodec("TLcySLDDomainObject." + ID);
  }

  @Override
  public ALcyDomainObjectConverter createDomainObjectConverter() {
    ALcyShapeCodec shapeCodec = createShapeCodec();
    return new DomainObjectConverterBase(this, shapeCodec, TLinShapeCodecFilter.get(shapeCodec)) {
      @Override
      public boolean canConvert(Object aDomainObject, ILcdModel aSourceModel, ILcdModel aTargetModel, Class aCanAdaptToClass) {
        // Objects that are not curves pass whenever the base accepts them. Curves must report
        // "geodesic" or "linear" interpolation; a "rhumb" curve is rejected here.
        return super.canConvert(aDomainObject, aSourceModel, aTargetModel, aCanAdaptToClass) &&
               (!(aDomainObject instanceof ILcdCurve) ||
                "geodesic".equals(((ILcdCurve) aDomainObject).getInterpolation()) ||
                "linear".equals(((ILcdCurve) aDomainObject).getInterpolation()));
      }
    };
  }

  @Override
  public ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    return new PolylineEncoderLibrary();
  }

  @Override
  public ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    return new PolylineDecoderLibrary();
  }

  @Override
  public ILcdShape createShape(ILcdModel model) {
    // Delegates to createCurve so generic shape creation follows the same geodetic or XY choice.
    return createCurve(model);
  }

  /**
   * Registers three unmarshallers for the ILcdPolyline target and the same three again for
   * ILcdCurve, so either requested class decodes.
   */
  static class PolylineDecoderLibrary implements ILcdXMLSchemaBasedDecoderLibrary {
    @Override
    public void configureDecoder(TLcdXMLSchemaBasedDecoder aDecoder) {
      TLcdXMLTypeUnmarshallerProvider provider = aDecoder.getTypeUnmarshallerProvider();
      provider.registerTypeUnmarshaller(TLinGML32Constants.GML32.Type.LineStringType.getIdentifier(), ILcdPolyline.class, new DrawingXmlUnmarshallers.PolylineUnmarshaller(aDecoder));
      provider.registerTypeUnmarshaller(TLinGML32Constants.GML32.Type.DirectPositionListType.getIdentifier(), ILcdPolyline.class, new DrawingXmlUnmarshallers.PointListUnmarshaller(aDecoder));
      // The geometry property unmarshaller produces ILcdPolyline, also in the ILcdCurve
      // registration below.
      provider.registerTypeUnmarshaller(PolygonXmlTypes.geometryProperty16.getIdentifier(), ILcdPolyline.class, new GeometryUnmarshaller(ILcdPolyline.class, aDecoder));
      provider.registerTypeUnmarshaller(TLinGML32Constants.GML32.Type.LineStringType.getIdentifier(), ILcdCurve.class, new DrawingXmlUnmarshallers.PolylineUnmarshaller(aDecoder));
      provider.registerTypeUnmarshaller(TLinGML32Constants.GML32.Type.DirectPositionListType.getIdentifier(), ILcdCurve.class, new DrawingXmlUnmarshallers.PointListUnmarshaller(aDecoder));
      provider.registerTypeUnmarshaller(PolygonXmlTypes.geometryProperty16.getIdentifier(), ILcdCurve.class, new GeometryUnmarshaller(ILcdPolyline.class, aDecoder));
    }
  }

  static class PolylineEncoderLibrary implements ILcdXMLSchemaBasedEncoderLibrary {
    /**
     * Point-list classes that configureEncoder registers marshallers for.
     */
    private List<Class<? extends ILcdPointList>> polylineClasses;

    /**
     * Factory for the marshaller that writes the position list content.
     */
    private MarshallerFactory<ILcdPointList> positionListMarshaller;

    PolylineEncoderLibrary() {
      // Default: the 2D point-list marshaller for ILcdPolyline alone.
      this(ShapeMarshallers.PointList2DMarshaller.factory, ILcdPolyline.class);
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes by the caller change which
     * classes configureEncoder registers.
     */
    PolylineEncoderLibrary(MarshallerFactory<ILcdPointList> aPositionListMarshallerClass, List<Class<? extends ILcdPointList>> aPolylineClass) {
      this.positionListMarshaller = aPositionListMarshallerClass;
      polylineClasses = aPolylineClass;
    }

    /**
     * Wraps a single class in a new one-element list.
     */
    PolylineEncoderLibrary(MarshallerFactory<ILcdPointList> aPositionListMarshallerClass, Class<? extends ILcdPolyline> aPolylineClass) {
      this.positionListMarshaller = aPositionListMarshallerClass;
      polylineClasses = new ArrayList<Class<? extends ILcdPointList>>();
      polylineClasses.add(aPolylineClass);
    }

    @Override
    public void configureEncoder(TLcdXMLSchemaBasedEncoder aMarshallerContext) {
      // Every listed class receives the same three registrations.
      for (Class<? extends ILcdPointList> clazz : polylineClasses) {
        registerMarshallers(aMarshallerContext, clazz);
      }
    }

    public void registerMarshallers(TLcdXMLSchemaBasedEncoder aMarshallerContext, Class<? extends ILcdPointList> aClass) {
      TLcdXMLTypeMarshallerProvider provider = aMarshallerContext.getTypeMarshallerProvider();
      // Marshallers chain: the geometry property writes a gml LineString element, the LineString
      // type writes its posList child, and the position list type writes the coordinates.
      provider.registerTypeMarshaller(PolygonXmlTypes.geometryProperty16.getIdentifier(), aClass,
                                      new ElementMarshaller(aMarshallerContext, TLinGML32Constants.GML32.Name.LineString));
      provider.registerTypeMarshaller(TLinGML32Constants.GML32.Type.LineStringType.getIdentifier(), aClass,
                                      new GmlIdUtil.ExteriorMarshaller(aMarshallerContext, null, TLinGML32Constants.GML32.Name.posList));
      // A new position list marshaller is created from the factory for each class registered.
      ILcdXMLTypeMarshaller<ILcdPointList> typeMarshaller = positionListMarshaller.createMarshaller(aMarshallerContext);
      provider.registerTypeMarshaller(TLinGML32Constants.GML32.Type.DirectPositionListType.getIdentifier(), aClass, typeMarshaller);
    }
  }

}
