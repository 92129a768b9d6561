/*
 * Supplies the drawing add-on with complex polygons. It creates an empty lon-lat or Cartesian
 * polygon depending on whether the model reference is geodetic, and it claims any editable complex
 * polygon. It also builds a point-list customizer with area measurement, a polygon painter, a
 * codec and XML libraries. The encoder and decoder are keyed on different types: the encoder on
 * the ILcdComplexPolygon interface, and the decoder on the EditableComplexPolygon class. The Lucy
 * environment is the only stored state.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeDecoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingXmlUnmarshallers;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeMarshallers;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.PointListCustomizerPanel;
import com.luciad.internal.lucy.addons.drawing.shape.codec.ComplexPolygonShapeCodec;
import com.luciad.internal.lucy.gui.customizer.PolygonMeasurePanel;
import com.luciad.internal.lucy.shape.EditableComplexPolygon;
import com.luciad.internal.lucy.shape.LonLatComplexPolygon;
import com.luciad.internal.lucy.shape.XYComplexPolygon;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.samples.lucy.drawing.ShapeCustomizerPanelFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdEditableComplexPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

class ComplexPolygonSupplier extends ALcyShapeSupplier {

  /**
   * Used as the supplier identifier, as the XML library name and as the suffix of the codec
   * prefix.
   */
  static final String ID = "complexPolygon";

  /**
   * Environment given to the measure panel and the customizer panel; set once in the constructor.
   */
  private ILcyLucyEnv fLucyEnv;

  public ComplexPolygonSupplier(ALcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
    super(ID, "Polygon", TLcyDrawingSymbolizerType.POLYGON, aProperties);
    fLucyEnv = aLucyEnv;
  }

  @Override
  public ILcdShape createShape(ILcdModel aForModel) {
    // Unlike the arc suppliers, no ellipsoid is set on the lon-lat polygon; a null model throws
    // NullPointerException here.
    if (TLinReferenceUtil.isGeodeticReference(aForModel.getModelReference())) {
      return new LonLatComplexPolygon();
    } else {
      return new XYComplexPolygon();
    }
  }

  @Override
  public boolean canHandle(ILcdShape aGeometry) {
    // Accepts any implementation of the editable interface, not only the two classes created
    // above.
    return aGeometry instanceof ILcdEditableComplexPolygon;
  }

  @Override
  public ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    // define an area measure customizer
    return new ILcyCustomizerPanelFactory[]{
        new ShapeCustomizerPanelFactory(this) {
          @Override
          public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
            // Each call builds a new measure panel and customizer panel, ignoring the argument.
            PolygonMeasurePanel pointListTable = new PolygonMeasurePanel(fLucyEnv);
            return new PointListCustomizerPanel(pointListTable, ComplexPolygonSupplier.this, getCustomizerContext(), fLucyEnv);
          }
        }
    };
  }

  @Override
  public TLcyShapePainterProviderContainer createShapePainterProviderContainer() {
    // define a polygon painter
    TLcdGXYPointListPainter pointListPainter = new TLcdGXYPointListPainter(TLcdGXYPointListPainter.POLYGON);
    // Turns on the painter's paint cache.
    pointListPainter.setPaintCache(true);
    // The same painter instance is passed twice, together with this supplier's properties.
    return TLcyShapePainterProviderContainer.ofAreaPainter(pointListPainter, pointListPainter, getProperties());
  }

  @Override
  public ALcyShapeCodec createShapeCodec() {
    // define an complex-polygon shape codec
    return new ComplexPolygonShapeCodec("TLcySLDDomainObject." + ID);
  }

  /**
   * Unlike the arc suppliers, the library is named by ID rather than by explicit XML property and
   * GML names.
   */
  @Override
  public ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    // define a complex polygon XML encoder library
    return new ShapeEncoderLibrary<ILcdComplexPolygon>(ID,
                                                       ILcdComplexPolygon.class, ShapeMarshallers.ComplexPolygonMarshaller.factory);
  }

  /**
   * Decodes with the multi-polygon unmarshaller factory into EditableComplexPolygon, and passes
   * this supplier along.
   */
  @Override
  public ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    // define a complex polygon XML decoder library
    ShapeDecoderLibrary library = new ShapeDecoderLibrary(ID,
                                                          EditableComplexPolygon.class, DrawingXmlUnmarshallers.MultiPolygonUnmarshaller.FACTORY, this);
    return library;
  }
}
