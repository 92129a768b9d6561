/*
 * Supplies the composite curve shape type to the drawing add-on: it creates empty composite
 * curves, decides which geometries it owns, and builds the customizer panel, painter/editor, codec
 * and XML encoder/decoder for them. The painter it builds paints, edits and joins each sub-curve
 * through the painter, editor and curve connector providers that the inherited getters return. The
 * XML libraries map ILcdCompositeCurve to the GML composite curve element and type names, plus the
 * drawing property names.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingXmlNames;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingXmlUnmarshallers;
import com.luciad.internal.lucy.addons.drawing.format.xml.GmlNames;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeDecoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeMarshallers;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.CompositeCurveCustomizerPanel;
import com.luciad.internal.lucy.addons.drawing.shape.codec.CompositeCurveCodec;
import com.luciad.internal.samples.lucy.drawing.ShapeCustomizerPanelFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.format.ALcyShapeCodec;
import com.luciad.lucy.addons.drawing.format.TLcyDrawingSymbolizerType;
import com.luciad.lucy.addons.drawing.format.TLcyShapePainterProviderContainer;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TLcdCompositeCurve;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.painter.TLcdGXYCompositeCurvePainter;

public class CompositeCurveFormat extends CurveShapeSupplierGroup {

  public static final String ID = "compositecurve";

  public CompositeCurveFormat(ALcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
    // Registered with the LINE symbolizer type, so these shapes are styled as lines rather than as
    // filled areas.
    super(ID, "Composite curve", TLcyDrawingSymbolizerType.LINE, aProperties, aLucyEnv);
  }

  @Override
  public ILcdShape createShape(ILcdModel aForModel) {
    // The new curve is returned with no sub-curves, whatever the model's reference is; sub-curves
    // are added later, for example while drawing or editing.
    return new TLcdCompositeCurve();
  }

  @Override
  public boolean canHandle(ILcdShape aGeometry) {
    // Ring instances are rejected even when they are TLcdCompositeCurve objects, so a closed
    // composite ring is never claimed by this open-curve format.
    return (aGeometry instanceof TLcdCompositeCurve) && !(aGeometry instanceof ILcdRing);
  }

  @Override
  public ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    // The factory ignores the object it is given and always returns a panel bound to this format.
    ShapeCustomizerPanelFactory factory = new ShapeCustomizerPanelFactory(this) {
      @Override
      public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
        return new CompositeCurveCustomizerPanel(CompositeCurveFormat.this);
      }
    };
    return new ILcyCustomizerPanelFactory[]{factory};
  }

  @Override
  public TLcyShapePainterProviderContainer createShapePainterProviderContainer() {
    final TLcdGXYCompositeCurvePainter compositeCurvePainter = new TLcdGXYCompositeCurvePainter();
    // All three providers must be set before the painter is used, because it delegates the
    // painting, editing and connecting of every sub-curve to them.
    compositeCurvePainter.setCurveConnectorProvider(getCurveConnectorProvider());
    compositeCurvePainter.setCurveGXYPainterProvider(getPainterProvider());
    compositeCurvePainter.setCurveGXYEditorProvider(getEditorProvider());

    // The same painter object fills the first slot, cast to ILcdGXYPainterProvider, and the sixth
    // slot; every other slot of the container is passed as null.
    return new TLcyShapePainterProviderContainer((ILcdGXYPainterProvider) compositeCurvePainter, null, null, null, null,
                                                 compositeCurvePainter, null, null, null, null
    );
  }

  @Override
  public ALcyShapeCodec createShapeCodec() {
    // The codec gets a fixed key string together with this format, which it can use to reach the
    // format's settings.
    return new CompositeCurveCodec("TLcySLDDomainObject.compositecurve", this);
  }

  @Override
  public ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    // The encoder uses both the GML element name and the GML type name, while the decoder below
    // only needs the property type and the GML type to recognise the element.
    return new ShapeEncoderLibrary<>(DrawingXmlNames.COMPOSITE_CURVE_PROPERTY, DrawingXmlNames.COMPOSITE_CURVE_PROPERTY_TYPE, GmlNames.compositeCurve, GmlNames.compositeCurveType, ILcdCompositeCurve.class,
                                     ShapeMarshallers.CompositeCurveMarshaller.factory);
  }

  @SuppressWarnings("unchecked")
  @Override
  public ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    // The unchecked warning is silenced because the decoder library is built as a raw type.
    return new ShapeDecoderLibrary(DrawingXmlNames.COMPOSITE_CURVE_PROPERTY_TYPE, GmlNames.compositeCurveType, ILcdCompositeCurve.class, DrawingXmlUnmarshallers.CompositeCurveUnmarshaller.FACTORY, this);
  }
}
