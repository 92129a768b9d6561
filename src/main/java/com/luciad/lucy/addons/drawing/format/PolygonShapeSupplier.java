/*
 * Supplies the drawing add-on's polygon support: it creates an empty polygon that suits a model's
 * reference and recognizes the polygons it handles. It also builds a point-list customizer panel,
 * a painter/editor container, a point-list codec, a domain object converter, and GML 3.2 XML
 * encoder and decoder libraries. createShape and canHandle both work with the same two concrete
 * polygon classes, so shapes this supplier creates are also ones it accepts. The encoder library
 * registers one marshaller for each step of the GML nesting, from the geometry property down to
 * the coordinate list, for each configured class. The decoder library registers the matching
 * unmarshallers, keyed by ILcdPolygon.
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
import com.luciad.internal.lucy.addons.drawing.format.TLinShapeCodecFilter;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingXmlUnmarshallers;
import com.luciad.internal.lucy.addons.drawing.format.xml.ElementMarshaller;
import com.luciad.internal.lucy.addons.drawing.format.xml.GeometryUnmarshaller;
import com.luciad.internal.lucy.addons.drawing.format.xml.GmlIdUtil;
import com.luciad.internal.lucy.addons.drawing.format.xml.PolygonXmlTypes;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeMarshallers;
import com.luciad.internal.lucy.addons.drawing.format.xml.MarshallerFactory;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.PointListCustomizerPanel;
import com.luciad.internal.lucy.addons.drawing.shape.codec.PointListCodec;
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
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape2D.TLcdXYPolygon;
import com.luciad.util.TLcdLineType;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shape supplier for polygons.
 */
class PolygonShapeSupplier extends ALcyShapeSupplier {

  static final String ID = "polygon";
  /**
   * Kept so that customizer panels created later can receive the Lucy environment; the anonymous
   * factory reads it through PolygonShapeSupplier.this.
   */
  private ILcyLucyEnv fLucyEnv;

  public PolygonShapeSupplier(ALcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
    super(ID, "Polygon", TLcyDrawingSymbolizerType.POLYGON, aProperties);
    fLucyEnv = aLucyEnv;
  }

  @Override
  public ILcdShape createShape(ILcdModel aForModel) {
    // A geodetic model gets a lon-lat polygon carrying the ellipsoid of its datum, so computations
    // on the shape use the model's ellipsoid. Any other reference gets a plain XY polygon. Both
    // start with no points.
    if (TLinReferenceUtil.isGeodeticReference(aForModel.getModelReference())) {
      TLcdLonLatPolygon result = new TLcdLonLatPolygon();
      result.setEllipsoid(((ILcdGeodeticReference) aForModel.getModelReference()).getGeodeticDatum().getEllipsoid());
      return result;
    } else {
      return new TLcdXYPolygon();
    }
  }

  @Override
  public boolean canHandle(ILcdShape aGeometry) {
    // Only these two concrete classes pass, the same two that createShape returns; other
    // ILcdPolygon implementations are rejected.
    return aGeometry instanceof TLcdLonLatPolygon || aGeometry instanceof TLcdXYPolygon;
  }

  @Override
  public ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    ShapeCustomizerPanelFactory factory = new ShapeCustomizerPanelFactory(this) {
      @Override
      public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
        // Each createCustomizerPanel call builds a fresh table panel and point-list panel, so
        // panels share no table state; the table uses great-circle lines.
        AbstractTableCustomizerPanel pointListTable = new AbstractTableCustomizerPanel(PolygonShapeSupplier.this.fLucyEnv, 3, TLcdLineType.GREATCIRCLE);
        return new PointListCustomizerPanel(pointListTable, PolygonShapeSupplier.this, getCustomizerContext(), PolygonShapeSupplier.this.fLucyEnv);
      }
    };
    return new ILcyCustomizerPanelFactory[]{factory};
  }

  @Override
  public TLcyShapePainterProviderContainer createShapePainterProviderContainer() {
    // One painter instance is passed as both painter and editor, so painting and editing a polygon
    // use the same object.
    TLcdGXYPointListPainter pe = new TLcdGXYPointListPainter(TLcdGXYPointListPainter.POLYGON);
    return TLcyShapePainterProviderContainer.ofAreaPainter(pe, pe, getProperties());
  }

  @Override
  public ALcyShapeCodec createShapeCodec() {
    return new PointListCodec("TLcySLDDomainObject.polygon");
  }

  @Override
  public ALcyDomainObjectConverter createDomainObjectConverter() {
    // The filter is derived from the same codec instance that the converter uses, so both always
    // agree on the encoding.
    ALcyShapeCodec shapeCodec = createShapeCodec();
    return new DomainObjectConverterBase(this, shapeCodec, TLinShapeCodecFilter.get(shapeCodec)) {
      @Override
      public boolean canConvert(Object aDomainObject, ILcdModel aSourceModel, ILcdModel aTargetModel, Class aCanAdaptToClass) {
        // On top of the base checks, a curve is convertible only when its interpolation is
        // "geodesic" or "linear"; any other value, including null, is refused. Objects that are
        // not curves depend on the base result alone.
        return super.canConvert(aDomainObject, aSourceModel, aTargetModel, aCanAdaptToClass) &&
               (!(aDomainObject instanceof ILcdCurve) ||
                "geodesic".equals(((ILcdCurve) aDomainObject).getInterpolation()) ||
                "linear".equals(((ILcdCurve) aDomainObject).getInterpolation()));
      }
    };
  }

  @Override
  public ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    return new PolygonEncoderLibrary();
  }

  @Override
  public ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    return new PolygonDecoderLibrary();
  }


  /**
   * ILcdXMLSchemaBasedEncoderLibrary which registers the GML 3.2 polygon marshallers for the configured polygon classes.
   */
  static class PolygonEncoderLibrary implements ILcdXMLSchemaBasedEncoderLibrary {
    /**
     * Produces the marshaller for the innermost DirectPositionListType, so the coordinate encoding
     * can vary while the element chain above it stays fixed.
     */
    private MarshallerFactory marshallerFactory;
    /**
     * Every class in this list gets the full marshaller chain in configureEncoder; the list passed
     * to the constructor is stored as is.
     */
    private List<Class<?>> polygonClasses;

    PolygonEncoderLibrary(MarshallerFactory aMarshallerFactory, List<Class<?>> aPolygonClasses) {
      marshallerFactory = aMarshallerFactory;
      polygonClasses = aPolygonClasses;
    }

    PolygonEncoderLibrary(MarshallerFactory aMarshallerFactory, Class<?> aPolygonClass) {
      marshallerFactory = aMarshallerFactory;
      polygonClasses = new ArrayList<Class<?>>();
      polygonClasses.add(aPolygonClass);
    }

    PolygonEncoderLibrary() {
      // Default setup: the 2D point-list marshaller factory, registered for ILcdPolygon.
      this(ShapeMarshallers.PointList2DMarshaller.factory, ILcdPolygon.class);
    }

    @Override
    public void configureEncoder(TLcdXMLSchemaBasedEncoder aMarshallerContext) {
      // Each class is registered separately with its own set of five marshallers; an empty list
      // registers nothing.
      for (Class<?> clazz : polygonClasses) {
        registerMarshallers(aMarshallerContext, clazz);
      }
    }

    /**
     * Follows the GML nesting for one class: the geometry property writes a Polygon element,
     * PolygonType writes exterior, the ring property writes LinearRing, LinearRingType writes
     * posList, and the position list is written by the factory's marshaller.
     */
    public void registerMarshallers(TLcdXMLSchemaBasedEncoder aMarshallerContext, Class<?> aClass) {
      TLcdXMLTypeMarshallerProvider provider = aMarshallerContext.getTypeMarshallerProvider();
      provider.registerTypeMarshaller(PolygonXmlTypes.geometryProperty14.getIdentifier(),
                                      aClass,
                                      new ElementMarshaller(aMarshallerContext, TLinGML32Constants.GML32.Name.Polygon));
      provider.registerTypeMarshaller(TLinGML32Constants.GML32.Type.PolygonType.getIdentifier(),
                                      aClass,
                                      new GmlIdUtil.ExteriorMarshaller(aMarshallerContext, null, TLinGML32Constants.GML32.Name.exterior));
      provider.registerTypeMarshaller(TLinGML32Constants.GML32.Type.AbstractRingPropertyType.getIdentifier(),
                                      aClass,
                                      new ElementMarshaller(aMarshallerContext, TLinGML32Constants.GML32.Name.LinearRing));
      provider.registerTypeMarshaller(TLinGML32Constants.GML32.Type.LinearRingType.getIdentifier(),
                                      aClass,
                                      new ElementMarshaller(aMarshallerContext, TLinGML32Constants.GML32.Name.posList));
      // A new coordinate marshaller is created for each registered class, bound to the encoder
      // context passed in.
      ILcdXMLTypeMarshaller typeMarshaller = marshallerFactory.createMarshaller(aMarshallerContext);
      provider.registerTypeMarshaller(TLinGML32Constants.GML32.Type.DirectPositionListType.getIdentifier(),
                                      aClass,
                                      typeMarshaller);
    }
  }

  /**
   * Registers unmarshallers for ILcdPolygon only, whatever classes an encoder library was
   * configured with.
   */
  static class PolygonDecoderLibrary implements ILcdXMLSchemaBasedDecoderLibrary {

    @Override
    public void configureDecoder(TLcdXMLSchemaBasedDecoder aUnmarshallerContext) {
      //Configure our decoder with the type unmarshallers for polygons
      TLcdXMLTypeUnmarshallerProvider provider = aUnmarshallerContext.getTypeUnmarshallerProvider();
      // The ring and the position list are read by the drawing unmarshallers. The geometry
      // property, polygon and ring-property wrappers are handled by generic geometry unmarshallers
      // for ILcdPolygon.
      provider.registerTypeUnmarshaller(TLinGML32Constants.GML32.Type.LinearRingType.getIdentifier(),
                                        ILcdPolygon.class, new DrawingXmlUnmarshallers.PolygonUnmarshaller(aUnmarshallerContext));
      provider.registerTypeUnmarshaller(TLinGML32Constants.GML32.Type.DirectPositionListType.getIdentifier(),
                                        ILcdPolygon.class, new DrawingXmlUnmarshallers.PointListUnmarshaller(aUnmarshallerContext));
      provider.registerTypeUnmarshaller(PolygonXmlTypes.geometryProperty14.getIdentifier(),
                                        ILcdPolygon.class, new GeometryUnmarshaller(ILcdPolygon.class, aUnmarshallerContext));
      provider.registerTypeUnmarshaller(TLinGML32Constants.GML32.Type.PolygonType.getIdentifier(),
                                        ILcdPolygon.class, new GeometryUnmarshaller(ILcdPolygon.class, aUnmarshallerContext));
      provider.registerTypeUnmarshaller(TLinGML32Constants.GML32.Type.AbstractRingPropertyType.getIdentifier(),
                                        ILcdPolygon.class, new GeometryUnmarshaller(ILcdPolygon.class, aUnmarshallerContext));
    }
  }
}
