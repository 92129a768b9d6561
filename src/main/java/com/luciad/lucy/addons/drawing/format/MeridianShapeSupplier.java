/*
 * Supplies the drawing add-on with everything it uses for MeridianShape objects: shape creation
 * from a model's ellipsoid, a type check, a customizer panel factory, a line painter, a codec, and
 * XML encoder and decoder libraries. The ID string is the shared key. It goes to the base class
 * and to both XML libraries, so the writing and reading sides register under the same value. The
 * stored Lucy environment is used only when customizer panels are built. Each create method
 * returns a new object on every call.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeDecoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeMarshallers.MeridianMarshaller;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingXmlUnmarshallers.MeridianUnmarshaller;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.PointListCustomizerPanel;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.ToolBarCustomizerPanel;
import com.luciad.internal.lucy.addons.drawing.shape.MeridianShape;
import com.luciad.internal.lucy.addons.drawing.shape.codec.MeridianCodec;
import com.luciad.internal.lucy.gui.customizer.RhumbLineTypeTablePanel;
import com.luciad.internal.samples.lucy.drawing.ShapeCustomizerPanelFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdShape;

/**
 * A {@link ALcyShapeSupplier} for {@link MeridianShape}.
 */
class MeridianShapeSupplier extends BaseShapeSupplier {

  /**
   * Identifier handed to the base class and to both XML libraries; the encoder and decoder always
   * receive this same value.
   */
  static final String ID = "meridian";

  /**
   * Kept only so the panels built in createShapeCustomizerPanelFactories can reach the
   * environment.
   */
  private ILcyLucyEnv fLucyEnv;

  /**
   * Constructs a new MeridianShapeSupplier.
   *
   * @param aProperties properties used to initialize the supplier
   * @param aLucyEnv    the lucy environment
   */
  public MeridianShapeSupplier( ALcyProperties aProperties, ILcyLucyEnv aLucyEnv ) {
    super( ID, "Meridian", TLcyDrawingSymbolizerType.LINE, aProperties );
    fLucyEnv = aLucyEnv;
  }

  @Override
  protected ILcdShape createShapeFromModel( ILcdModel aForModel ) {
    // The model reference is cast without a check, so a model whose reference is not geodetic
    // fails here with a ClassCastException; the shape is built on that reference's datum
    // ellipsoid.
    ILcdEllipsoid ellipsoid = ( (ILcdGeodeticReference) aForModel.getModelReference() ).getGeodeticDatum().getEllipsoid();
    return new MeridianShape( ellipsoid );
  }

  @Override
  public boolean canHandle( ILcdShape aGeometry ) {
    return aGeometry instanceof MeridianShape;
  }

  @Override
  public ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    // Local class, so its panels can reach both the enclosing supplier and fLucyEnv; it gets the
    // customizer context from its ShapeCustomizerPanelFactory base.
    class MeridianShapeCustomizerPanelFactory extends ShapeCustomizerPanelFactory {

      public MeridianShapeCustomizerPanelFactory( ALcyShapeSupplier aShapeSupplier ) {
        super( aShapeSupplier );
      }

      @Override
      public ILcyCustomizerPanel createCustomizerPanel( Object aObject ) {
        // aObject is ignored: every call builds a new PointListCustomizerPanel, seeded with a
        // RhumbLineTypeTablePanel and bound to this supplier, and wraps it in a
        // ToolBarCustomizerPanel.
        return new ToolBarCustomizerPanel( new PointListCustomizerPanel( new RhumbLineTypeTablePanel( fLucyEnv ), MeridianShapeSupplier.this, getCustomizerContext(), fLucyEnv ),
                                           fLucyEnv );
      }
    }
    return new ILcyCustomizerPanelFactory[]{new MeridianShapeCustomizerPanelFactory( this )};
  }

  @Override
  public TLcyShapePainterProviderContainer createShapePainterProviderContainer() {
    // One MeridianPainter instance fills both painter arguments of ofLinePainter, together with
    // this supplier's properties.
    MeridianPainter painter = new MeridianPainter();
    return TLcyShapePainterProviderContainer.ofLinePainter( painter, painter, getProperties() );
  }

  @Override
  public ALcyShapeCodec createShapeCodec() {
    // The codec is keyed by this fixed string rather than by ID.
    return new MeridianCodec( "TLcySLDDomainObject.meridian" );
  }

  @Override
  public ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    return new ShapeEncoderLibrary<MeridianShape>(
        ID,
        MeridianShape.class,
        MeridianMarshaller.factory
    );
  }

  @Override
  public ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    // Unlike the encoder library, the decoder library also receives this supplier, alongside the
    // same ID, class and unmarshaller factory.
    return new ShapeDecoderLibrary<MeridianShape>(
        ID,
        MeridianShape.class,
        MeridianUnmarshaller.FACTORY,
        this
    );
  }

}
