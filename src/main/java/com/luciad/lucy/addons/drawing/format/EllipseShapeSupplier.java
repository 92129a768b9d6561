/*
 * Supplies the ellipse shape for the drawing add-on, in geographic or Cartesian form depending on
 * the model's reference. It creates the default ellipse for a model, and it builds a customizer
 * panel, an ellipse painter that also snaps to unpainted points, a shape codec and the XML encoder
 * and decoder libraries. The XML libraries are typed on the ILcdEllipse interface, so one pair
 * covers both ellipse classes that canHandle accepts.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingXmlUnmarshallers;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeDecoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeMarshallers;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.EllipseCustomizer;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.ToolBarCustomizerPanel;
import com.luciad.internal.lucy.addons.drawing.shape.codec.EllipseCodec;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.samples.lucy.drawing.ShapeCustomizerPanelFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatEllipse;
import com.luciad.shape.shape2D.TLcdXYEllipse;
import com.luciad.view.gxy.painter.TLcdGXYEllipsePainter;

/**
 * Factory for geometries that describe ellipses.
 */
class EllipseShapeSupplier extends ALcyShapeSupplier {

  /**
   * Identifier shared by the base supplier and both XML libraries.
   */
  static final String ID = "ellipse";

  /**
   * Lucy environment kept for the customizer panels, which are created on demand.
   */
  private ILcyLucyEnv fLucyEnv;

  public EllipseShapeSupplier(ALcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
    super(ID, "Ellipse", TLcyDrawingSymbolizerType.POLYGON, aProperties);
    fLucyEnv = aLucyEnv;
  }

  @Override
  public ILcdShape createShape(ILcdModel aForModel) {
    // A model with a geodetic reference gets a lon-lat ellipse set to its datum's ellipsoid. Any
    // other reference gets a default XY ellipse, so the shape's coordinate type follows the
    // model's reference.
    if (TLinReferenceUtil.isGeodeticReference(aForModel.getModelReference())) {
      TLcdLonLatEllipse result = new TLcdLonLatEllipse();
      // The cast holds because the branch above has already found a geodetic reference.
      result.setEllipsoid(((ILcdGeodeticReference) aForModel.getModelReference()).getGeodeticDatum().getEllipsoid());
      return result;
    } else {
      return new TLcdXYEllipse();
    }
  }

  @Override
  public boolean canHandle(ILcdShape aGeometry) {
    // Only these two concrete classes are claimed; other ILcdEllipse implementations are not, even
    // though the XML libraries accept the interface.
    return (aGeometry instanceof TLcdLonLatEllipse) || (aGeometry instanceof TLcdXYEllipse);
  }

  @Override
  public ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    // Each call creates a new EllipseCustomizer bound to this supplier, the factory's customizer
    // context and the Lucy environment, wrapped in a toolbar panel.
    ShapeCustomizerPanelFactory ellipseCustomizerPanelFactory = new ShapeCustomizerPanelFactory(this) {
      @Override
      public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
        final EllipseCustomizer ellipseCustomizer = new EllipseCustomizer(EllipseShapeSupplier.this, getCustomizerContext(), fLucyEnv);
        return new ToolBarCustomizerPanel(ellipseCustomizer, fLucyEnv);
      }
    };
    return new ILcyCustomizerPanelFactory[]{ellipseCustomizerPanelFactory};
  }

  @Override
  public TLcyShapePainterProviderContainer createShapePainterProviderContainer() {
    // Allow snapping to points of the ellipse that are not painted.
    TLcdGXYEllipsePainter ellipsePainter = new TLcdGXYEllipsePainter();
    ellipsePainter.setSnapToInvisiblePoints(true);
    // The same ellipse painter instance is passed for both painter arguments, so the snapping
    // setting applies to both roles.
    return TLcyShapePainterProviderContainer.ofAreaPainter(ellipsePainter, ellipsePainter, getProperties());
  }

  //<editor-fold desc="Encoding/Decoding Services">

  @Override
  public ALcyShapeCodec createShapeCodec() {
    // The string is a key handed to the ellipse codec.
    return new EllipseCodec("TLcySLDDomainObject.ellipse");
  }

  @Override
  public ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    // Typed on ILcdEllipse, so it serves both the lon-lat and the XY ellipses this supplier
    // creates.
    return new ShapeEncoderLibrary<ILcdEllipse>(ID, ILcdEllipse.class, ShapeMarshallers.EllipseMarshaller.factory);
  }

  @Override
  public ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    // The decoder library receives this supplier along with the identifier, the ellipse interface
    // and the ellipse unmarshaller factory.
    return new ShapeDecoderLibrary<ILcdEllipse>(ID, ILcdEllipse.class, DrawingXmlUnmarshallers.EllipseUnmarshaller.FACTORY, this);
  }

  //</editor-fold>
}
