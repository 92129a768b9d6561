/*
 * Defines the arc-by-center-point drawing shape as a LINE ShapeFormat: it builds new shapes for a
 * model, recognises its own shapes, and supplies the customizer, painter, codec and XML encoder
 * and decoder for them. createShape picks between Q and au from the model reference, and canHandle
 * accepts exactly those two types. ArcByCenterPointCustomizerFactory reads the stored Lucy
 * environment whenever it builds a panel.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.codec.CircularArcCodec;
import com.luciad.internal.lucy.addons.drawing.format.gml.ArcMarshaller;
import com.luciad.internal.lucy.addons.drawing.format.gml.CircleSectorUnmarshaller;
import com.luciad.internal.lucy.addons.drawing.format.gml.CoordinateNames;
import com.luciad.internal.lucy.addons.drawing.format.gml.ShapeDecoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.gml.ShapeEncoderLibrary;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.o;
import com.luciad.shape.shape2D.Q;
import com.luciad.shape.shape2D.au;
import com.luciad.view.gxy.c.J;
import com.luciad.view.gxy.c.K;

class ArcByCenterPointFormat extends ShapeFormat {
  final static String TYPE_NAME = "arcbycenterpoint";
  
  /**
   * Package-visible so that ArcByCenterPointCustomizerFactory can pass it to both the customizer
   * and its action panel.
   */
  ILcyLucyEnv fLucyEnv;

  /**
   * Creates the arc-by-center-point shape format.
   *
   * @param aProperties the properties of the format
   * @param aLucyEnv the Lucy environment
   */
  public ArcByCenterPointFormat(ALcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
    super(TYPE_NAME, "Arc-by-center-point", ShapeCategory.LINE, aProperties);
    fLucyEnv = aLucyEnv;
  }

  @Override
  public ILcdShape createShape(ILcdModel aModel) {
    // When c.isGeodeticReference accepts the model reference, a Q carrying the datum's ellipsoid
    // is built. Any other model gets a plain au with no ellipsoid.
    if (com.luciad.internal.reference.format.c.isGeodeticReference(aModel.getModelReference())) {
      Q arc = new Q();
      // The cast assumes a geodetic reference is a com.luciad.reference.ILcdGeodeticReference; without the ellipsoid
      // the arc would not follow the model's datum.
      arc.setEllipsoid(((com.luciad.reference.ILcdGeodeticReference) aModel.getModelReference()).getGeodeticDatum().getEllipsoid());
      return arc;
    }
    return new au();
  }

  @Override
  public boolean canHandle(ILcdShape aShape) {
    // Kept in step with createShape: both types it can return are accepted, and nothing else.
    return aShape instanceof Q || aShape instanceof au;
  }

  @Override
  public ILcyCustomizerFactory[] createShapeCustomizerPanelFactories() {
    // The same instance is passed twice: once as the concrete format, which gives access to
    // fLucyEnv, and once as the ShapeFormat that the factory's superclass keeps.
    final ArcByCenterPointCustomizerFactory pointsFactory = new ArcByCenterPointCustomizerFactory(this, this);
    return new ILcyCustomizerFactory[]{pointsFactory};
  }

  @Override
  public ShapePainterProviderContainer createShapePainterProviderContainer() {

    J painter = new J();
    // The selection line style is derived from this format's properties.
    painter.setLineStyle(ShapePainterProviderContainer.createSelectionStyle(getProperties()));
    painter.a(K.VVW);

    // The single painter is passed as the painter provider and again in the sixth slot; every
    // other slot is null.
    return new ShapePainterProviderContainer((com.luciad.view.gxy.ILcdGXYPainterProvider) painter, null, null, null, null, painter, null, null, null, null);
  }

  @Override
  public ShapeCodec createShapeCodec() {
    return new CircularArcCodec("TLcySLDDomainObject.arcbycenterpoint");
  }

  @Override
  public com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    return new ShapeEncoderLibrary(
            com.luciad.internal.lucy.addons.drawing.format.gml.Namespaces.NAMESPACE_URI,
            com.luciad.internal.lucy.addons.drawing.format.gml.Namespaces.NAMESPACE_PREFIX,
            CoordinateNames.ELEMENT_NAME,
            CoordinateNames.TYPE_NAME,
            o.class,
            ArcMarshaller.arcMarshaller
    );
  }

  @Override
  public com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    return new ShapeDecoderLibrary(
            com.luciad.internal.lucy.addons.drawing.format.gml.Namespaces.NAMESPACE_URI,
            com.luciad.internal.lucy.addons.drawing.format.gml.Namespaces.NAMESPACE_PREFIX,
            CoordinateNames.ELEMENT_NAME,
            CoordinateNames.TYPE_NAME,
            o.class,
            CircleSectorUnmarshaller.UNMARSHALLER,
            this
    );
  }
}
