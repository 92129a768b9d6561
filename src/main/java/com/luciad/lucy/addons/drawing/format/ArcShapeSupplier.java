/*
 * Supplies the drawing add-on's elliptical arc, symbolized as a line. A geodetic or cartesian arc
 * is chosen from the model's reference, and the supplier builds its customizer panel, painter
 * container, property codec and XML libraries keyed on the "arc" name. The constructor stores the
 * lucy environment for the customizer panels created later.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeDecoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeMarshallers;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingXmlUnmarshallers;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.ArcCustomizer2;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.ToolBarCustomizerPanel;
import com.luciad.internal.lucy.addons.drawing.shape.codec.ArcCodec;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.samples.lucy.drawing.ShapeCustomizerPanelFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatArc;
import com.luciad.shape.shape2D.TLcdXYArc;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.painter.TLcdGXYArcPainter;

/**
 * <p>Shape supplier for arcs: either geodetic or cartesian.</p>
 */
class ArcShapeSupplier extends ALcyShapeSupplier {

  static final String ID = "arc";

  private ILcyLucyEnv fLucyEnv;

  public ArcShapeSupplier(ALcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
    super(ID, "Elliptical arc", TLcyDrawingSymbolizerType.LINE, aProperties);
    fLucyEnv = aLucyEnv;
  }

  @Override
  public ILcdShape createShape(ILcdModel aForModel) {
    // Geodetic models get a lon-lat arc using the datum's ellipsoid, which relies on the reference
    // being an ILcdGeodeticReference whenever isGeodeticReference is true; every other reference
    // gets an XY arc.
    if (TLinReferenceUtil.isGeodeticReference(aForModel.getModelReference())) {
      TLcdLonLatArc result = new TLcdLonLatArc();
      result.setEllipsoid(((ILcdGeodeticReference) aForModel.getModelReference()).getGeodeticDatum().getEllipsoid());
      return result;
    }
    return new TLcdXYArc();
  }

  @Override
  public boolean canHandle(ILcdShape aGeometry) {
    // Only these two concrete classes (or subclasses) are claimed, though encoding and decoding
    // are registered for the ILcdArc interface.
    return aGeometry instanceof TLcdLonLatArc ||
           aGeometry instanceof TLcdXYArc;
  }

  @Override
  public ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    ILcyCustomizerPanelFactory factory = new ShapeCustomizerPanelFactory(this) {
      @Override
      public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
        // Each call builds a new panel around the outer supplier and the stored environment,
        // without using aObject.
        return new ToolBarCustomizerPanel(new ArcCustomizer2(ArcShapeSupplier.this, getCustomizerContext(), fLucyEnv), fLucyEnv);
      }
    };

    return new ILcyCustomizerPanelFactory[]{factory};
  }

  @Override
  public TLcyShapePainterProviderContainer createShapePainterProviderContainer() {
    TLcdGXYArcPainter arcPainter = new TLcdGXYArcPainter();
    // The line style comes from this supplier's properties and is read once, when the container is
    // created.
    arcPainter.setLineStyle(TLcyShapePainterProviderContainer.createSelectionLineStyle(getProperties()));
    // The same painter fills the first and sixth constructor slots and every other slot is null;
    // the cast only makes the first argument's static type ILcdGXYPainterProvider.
    return new TLcyShapePainterProviderContainer(
        (ILcdGXYPainterProvider) arcPainter, null, null, null,
        null, arcPainter, null, null, null, null
    );
  }

  @Override
  public ALcyShapeCodec createShapeCodec() {
    // The codec prefix is built from ID, giving "TLcySLDDomainObject.arc".
    return new ArcCodec("TLcySLDDomainObject." + ID);
  }

  @Override
  public ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    ShapeEncoderLibrary result = new ShapeEncoderLibrary<ILcdArc>(
        "arc", ILcdArc.class, ShapeMarshallers.ArcMarshaller.factory);
    return result;
  }

  @Override
  public ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    // The decoder library also receives this supplier, while the encoder library is built only
    // from the name, the interface and a marshaller factory.
    return new ShapeDecoderLibrary<ILcdArc>("arc", ILcdArc.class, DrawingXmlUnmarshallers.ArcUnmarshaller.FACTORY, this);
  }
}
