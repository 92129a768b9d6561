/*
 * Describes the arc-by-bulge curve type for the drawing add-on. createCurve chooses the shape from
 * the model reference, and createShape delegates to it, so both entry points give the same result.
 * The format also supplies a customizer factory, a painter container, an SLD-keyed codec and
 * symmetric XML libraries. Both XML libraries use the ARC_BY_BULGE element and type names and
 * com.luciad.shape.n as the bound class.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.format.AbstractCurveFormat;
import com.luciad.internal.lucy.addons.drawing.format.gml.ArcByBulgeMarshaller;
import com.luciad.internal.lucy.addons.drawing.format.gml.ArcElementNames;
import com.luciad.internal.lucy.addons.drawing.format.gml.CoordinateNames;
import com.luciad.internal.lucy.addons.drawing.format.gml.CurveDecoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.gml.CurveEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.gml.RadiusArcUnmarshaller;
import com.luciad.internal.lucy.addons.drawing.codec.ArcBulgeCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.shape.a.a;
import com.luciad.shape.shape2D.TLcdXYCircularArcByBulge;

/**
 * {@code ShapeFormat} implementation for arcs by bulge. Arcs by bulge can be created in both geodetic and non-geodetic reference systems.
 */
class ArcByBulgeFormat extends AbstractCurveFormat {

  /**
   * Suffix of the codec key, giving "TLcySLDDomainObject.arcbybulge".
   */
  static final String NAME = "arcbybulge";

  /**
   * Read by ArcByBulgeCustomizerPanelFactory when it builds panels, so it must be set before
   * panels are created.
   */
  ILcyLucyEnv fLucyEnv;

  public ArcByBulgeFormat(ALcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
    super(NAME, "Arc-by-bulge", TransferMode.LINE, aProperties);
    fLucyEnv = aLucyEnv;
  }

  /**
   * For a reference accepted by c.isGeodeticReference, returns a P given that reference's datum
   * ellipsoid; otherwise returns a TLcdXYCircularArcByBulge, which gets no ellipsoid.
   */
  @Override
  public com.luciad.shape.ILcdCurve createCurve(com.luciad.model.ILcdModel aLayer) {
    if (com.luciad.internal.reference.format.c.isGeodeticReference(aLayer.getModelReference())) {
      com.luciad.shape.shape2D.P arc = new com.luciad.shape.shape2D.P();
      arc.setEllipsoid(((com.luciad.reference.ILcdGeodeticReference) aLayer.getModelReference()).getGeodeticDatum().getEllipsoid());
      return arc;
    }
    return new TLcdXYCircularArcByBulge();
  }

  @Override
  public a createCurveFactory() {
    return new com.luciad.shape.a.e();
  }

  @Override
  public boolean canHandle(com.luciad.shape.ILcdShape aShape) {
    // Matches the two types createCurve can return.
    return aShape instanceof com.luciad.shape.shape2D.P || aShape instanceof TLcdXYCircularArcByBulge;
  }

  @Override
  public CustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    ArcByBulgeCustomizerPanelFactory customizer = new ArcByBulgeCustomizerPanelFactory(this, this);
    return new CustomizerPanelFactory[]{customizer};
  }

  @Override
  public ShapePainterProviderContainer createShapePainterProviderContainer() {
    // One style object supplies the line style built by createSelectionStyle from this format's
    // properties.
    com.luciad.view.gxy.c.J defaultPainterStyle = new com.luciad.view.gxy.c.J();
    defaultPainterStyle.setLineStyle(ShapePainterProviderContainer.createSelectionStyle(getProperties()));
    // The style is cast to a painter provider and placed in the first and sixth slots; all other
    // slots are null.
    return new ShapePainterProviderContainer((com.luciad.view.gxy.ILcdGXYPainterProvider) defaultPainterStyle, null, null, null, null,
                                             defaultPainterStyle, null, null, null, null);
  }

  @Override
  public ShapeCodec createShapeCodec() {
    return new ArcBulgeCodec("TLcySLDDomainObject." + NAME);
  }

  @Override
  public com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    // The encoder and decoder share the element, property and type names, so written XML uses the
    // names the decoder expects.
    return new CurveEncoderLibrary(
        ArcElementNames.ARC_BY_BULGE,
        ArcElementNames.ARC_BY_BULGE_PROPERTY,
        CoordinateNames.ARC_BY_BULGE_TYPE,
        CoordinateNames.ARC_BY_BULGE_PROPERTY_TYPE,
        com.luciad.shape.n.class,
        ArcByBulgeMarshaller.arcByBulgeMarshaller);
  }

  @Override
  public com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    // Reading uses the radius-arc unmarshaller, and this format is passed to the decoder library.
    return new CurveDecoderLibrary(
        ArcElementNames.ARC_BY_BULGE,
        ArcElementNames.ARC_BY_BULGE_PROPERTY,
        CoordinateNames.ARC_BY_BULGE_TYPE,
        CoordinateNames.ARC_BY_BULGE_PROPERTY_TYPE,
        com.luciad.shape.n.class,
        RadiusArcUnmarshaller.UNMARSHALLER,
        this);
  }

  /**
   * Delegates to createCurve so shape creation and curve creation never diverge.
   */
  @Override
  public com.luciad.shape.ILcdShape createShape(com.luciad.model.ILcdModel aLayer) {
    return createCurve(aLayer);
  }
}
