/*
 * Supplies the drawing add-on's support for rhumb-line polygons on geodetic models. It creates
 * empty polygons on the model's ellipsoid and recognises them for handling. It also builds a
 * customizer panel, a filled-area painter, a shape codec, a domain object converter and XML
 * encoder and decoder libraries. The constructor registers everything under the id "rhumbpolygon"
 * with the polygon symbolizer type. Each factory method builds new instances on every call, so
 * callers do not share them.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.ShapeContainerFactory;
import com.luciad.internal.lucy.addons.drawing.format.TLinShapeCodecFilter;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingXmlNames;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeDecoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeMarshallers;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingXmlUnmarshallers;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.PointListCustomizerPanel;
import com.luciad.internal.lucy.addons.drawing.shape.codec.LonLatRhumbPolygonShapeCodec;
import com.luciad.internal.lucy.gui.customizer.AbstractTableCustomizerPanel;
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
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatRhumbPolygon;
import com.luciad.util.TLcdLineType;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

/**
 * Supplier for TLcdLonLatRhumbPolygon shapes; keeps the Lucy environment for the customizer panels
 * it creates.
 */
class ObjectIconPainterProvider extends BaseShapeSupplier {
  public static final String ID = "rhumbpolygon";

  private ILcyLucyEnv fLucyEnv;

  public ObjectIconPainterProvider(ALcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
    super(ID, "Rhumb polygon", TLcyDrawingSymbolizerType.POLYGON, aProperties);
    fLucyEnv = aLucyEnv;
  }

  @Override
  protected ILcdShape createShapeFromModel(ILcdModel aForModel) {
    // Requires the model reference to be an ILcdGeodeticReference, since the cast fails otherwise;
    // the new polygon takes that datum's ellipsoid.
    return new TLcdLonLatRhumbPolygon(((ILcdGeodeticReference) aForModel.getModelReference()).getGeodeticDatum().getEllipsoid());
  }

  @Override
  public boolean canHandle(ILcdShape aGeometry) {
    return aGeometry instanceof TLcdLonLatRhumbPolygon;
  }

  @Override
  public ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    ShapeCustomizerPanelFactory factory = new ShapeCustomizerPanelFactory(this) {
      @Override
      public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
        // The point table is configured with the rhumb line type, matching how the polygon's edges
        // are interpolated.
        final AbstractTableCustomizerPanel tablePanel = new AbstractTableCustomizerPanel(fLucyEnv, 2, TLcdLineType.RHUMBLINE);
        // ObjectIconPainterProvider.this passes the outer supplier, not the anonymous factory, so
        // the panel works against this shape type.
        return new PointListCustomizerPanel(tablePanel, ObjectIconPainterProvider.this, getCustomizerContext(), fLucyEnv);
      }
    };
    return new ILcyCustomizerPanelFactory[]{factory};
  }

  @Override
  public TLcyShapePainterProviderContainer createShapePainterProviderContainer() {
    TLcdGXYPointListPainter pe = new TLcdGXYPointListPainter(TLcdGXYPointListPainter.POLYGON);
    // One TLcdGXYPointListPainter in polygon mode is passed twice, serving as both painter and
    // editor of the filled-area container.
    return ShapeContainerFactory.createFilledAreaPainterContainer(pe, pe, getProperties());
  }

  @Override
  public ALcyShapeCodec createShapeCodec() {
    // The codec is keyed "TLcySLDDomainObject.rhumbpolygon", built from the same ID the
    // constructor registers.
    return new LonLatRhumbPolygonShapeCodec("TLcySLDDomainObject." + ID);
  }

  @Override
  public ALcyDomainObjectConverter createDomainObjectConverter() {
    // The converter gets its own fresh codec, and the codec filter is derived from that same
    // instance.
    ALcyShapeCodec shapeCodec = createShapeCodec();
    return new DomainObjectConverterBase(this, shapeCodec, TLinShapeCodecFilter.get(shapeCodec)) {
      @Override
      public boolean canConvert(Object aDomainObject, ILcdModel aSourceModel, ILcdModel aTargetModel, Class aCanAdaptToClass) {
        // Beyond the base checks, only curves reporting "rhumb" interpolation convert here; a
        // curve with "geodesic" interpolation is rejected, and PimModel accepts that one instead.
        return super.canConvert(aDomainObject, aSourceModel, aTargetModel, aCanAdaptToClass) &&
               aDomainObject instanceof ILcdCurve &&
               "rhumb".equals(((ILcdCurve) aDomainObject).getInterpolation());
      }
    };
  }

  @Override
  public ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    // Maps TLcdLonLatRhumbPolygon to the rhumb polygon property, element and type names, writing
    // its content with the rhumb polygon marshaller.
    return new ShapeEncoderLibrary<TLcdLonLatRhumbPolygon>(DrawingXmlNames.RHUMB_POLYGON_PROPERTY,
                                                           DrawingXmlNames.RHUMB_POLYGON_PROPERTY_TYPE,
                                                           DrawingXmlNames.RHUMB_POLYGON,
                                                           DrawingXmlNames.RHUMB_POLYGON_TYPE,
                                                           TLcdLonLatRhumbPolygon.class,
                                                           ShapeMarshallers.RhumbPolygonMarshaller.factory);
  }

  @Override
  public ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    // The decoder reads the rhumb polygon property and type back into TLcdLonLatRhumbPolygon; it
    // is given this supplier as well.
    return new ShapeDecoderLibrary<TLcdLonLatRhumbPolygon>(DrawingXmlNames.RHUMB_POLYGON_PROPERTY_TYPE, DrawingXmlNames.RHUMB_POLYGON_TYPE, TLcdLonLatRhumbPolygon.class,
                                                           DrawingXmlUnmarshallers.RhumbPolygonUnmarshaller.FACTORY, this);
  }
}
