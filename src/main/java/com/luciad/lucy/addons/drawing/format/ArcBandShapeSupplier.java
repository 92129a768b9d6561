/*
 * Supplies the drawing add-on's sector-shaped arc band. It picks a geodetic or cartesian arc band
 * from the model's reference and recognizes those two concrete classes. It also builds the
 * customizer panel, painter container, property codec and XML encoder and decoder libraries for
 * them. Each create method returns a new object on every call, and the constructor stores the lucy
 * environment for the customizer panels made later.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeDecoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeMarshallers;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingXmlUnmarshallers;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.ArcBandCustomizer;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.ToolBarCustomizerPanel;
import com.luciad.internal.lucy.addons.drawing.shape.codec.ArcBandCodec;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.samples.lucy.drawing.ShapeCustomizerPanelFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatArcBand;
import com.luciad.shape.shape2D.TLcdXYArcBand;
import com.luciad.view.gxy.painter.TLcdGXYArcBandPainter;

/**
 * Shape supplier for arc bands: either geodetic or cartesian.
 */
class ArcBandShapeSupplier extends ALcyShapeSupplier {

  static final String ID = "arcBand";

  private ILcyLucyEnv fLucyEnv;

  public ArcBandShapeSupplier(ALcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
    super(ID, "Sector", TLcyDrawingSymbolizerType.POLYGON, aProperties);
    fLucyEnv = aLucyEnv;
  }

  @Override
  public ILcdShape createShape(ILcdModel aForModel) {
    // A geodetic model gets a lon-lat arc band whose ellipsoid is taken from the model's datum, so
    // the shape uses the same ellipsoid as its model. The cast relies on isGeodeticReference being
    // true only for ILcdGeodeticReference instances, and any other reference falls through to an
    // XY arc band.
    if (TLinReferenceUtil.isGeodeticReference(aForModel.getModelReference())) {
      TLcdLonLatArcBand result = new TLcdLonLatArcBand();
      result.setEllipsoid(((ILcdGeodeticReference) aForModel.getModelReference()).getGeodeticDatum().getEllipsoid());
      return result;
    }
    return new TLcdXYArcBand();
  }

  @Override
  public boolean canHandle(ILcdShape aGeometry) {
    // Only the two concrete classes createShape can return (and their subclasses) are claimed.
    // Other ILcdArcBand implementations are refused here, even though the XML libraries below are
    // registered for the ILcdArcBand interface.
    return aGeometry instanceof TLcdLonLatArcBand ||
           aGeometry instanceof TLcdXYArcBand;
  }

  @Override
  public ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    ILcyCustomizerPanelFactory factory = new ShapeCustomizerPanelFactory(this) {
      @Override
      public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
        // A fresh panel is built on every call and aObject is ignored; the outer supplier, this
        // factory's customizer context and the stored environment are handed to the customizer.
        return new ToolBarCustomizerPanel(new ArcBandCustomizer(ArcBandShapeSupplier.this, getCustomizerContext(), fLucyEnv), fLucyEnv);
      }
    };

    return new ILcyCustomizerPanelFactory[]{factory};
  }

  @Override
  public TLcyShapePainterProviderContainer createShapePainterProviderContainer() {
    TLcdGXYArcBandPainter painter = createConfiguredPainter();
    // One configured painter instance is passed as both painter arguments, so the settings from
    // createConfiguredPainter apply in both roles.
    return TLcyShapePainterProviderContainer.ofAreaPainter(painter, painter, getProperties());
  }

  private TLcdGXYArcBandPainter createConfiguredPainter() {
    TLcdGXYArcBandPainter painter = new TLcdGXYArcBandPainter();
    painter.setAnglesFormat(null);
    painter.setCenterPointFormat(null);
    // Creation orientation is fixed to CLOCKWISE for every newly drawn arc band.
    painter.setCreationOrientation(TLcdGXYArcBandPainter.CLOCKWISE);
    return painter;
  }

  @Override
  public ALcyShapeCodec createShapeCodec() {
    // The codec prefix is derived from ID, e.g. "TLcySLDDomainObject." + "arcBand" gives
    // "TLcySLDDomainObject.arcBand", so renaming ID changes that key.
    return new ArcBandCodec("TLcySLDDomainObject." + ID);
  }

  @Override
  public ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    ShapeEncoderLibrary result = new ShapeEncoderLibrary<ILcdArcBand>(
        "arcBand", ILcdArcBand.class, ShapeMarshallers.ArcBandMarshaller.factory);
    return result;
  }

  @Override
  public ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    return new ShapeDecoderLibrary<ILcdArcBand>("arcBand", ILcdArcBand.class, DrawingXmlUnmarshallers.ArcBandUnmarshaller.FACTORY, this);
  }
}
