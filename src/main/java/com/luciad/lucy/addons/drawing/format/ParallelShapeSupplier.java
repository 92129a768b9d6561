package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeDecoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeMarshallers.ParallelMarshaller;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingXmlUnmarshallers.ParallelUnmarshaller;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.PointListCustomizerPanel;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.ToolBarCustomizerPanel;
import com.luciad.internal.lucy.addons.drawing.shape.ParallelShape;
import com.luciad.internal.lucy.addons.drawing.shape.codec.ParallelCodec;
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
 * A {@link ALcyShapeSupplier} for {@link ParallelShape}.
 */
class ParallelShapeSupplier extends BaseShapeSupplier {

  /**
   * Used both as the supplier id and as the key for the XML encoder and decoder libraries.
   */
  static final String ID = "parallel";

  private ILcyLucyEnv fLucyEnv;

  /**
   * Constructs a new ParallelShapeSupplier.
   *
   * @param aProperties   properties used to initialize the supplier
   */
  public ParallelShapeSupplier( ALcyProperties aProperties, ILcyLucyEnv aLucyEnv ) {
    // Registers this supplier as a line shape named "Parallel".
    super( ID, "Parallel", TLcyDrawingSymbolizerType.LINE, aProperties );
    fLucyEnv = aLucyEnv;
  }

  @Override
  protected ILcdShape createShapeFromModel( ILcdModel aForModel ) {
    // Assumes a geodetic model reference; any other reference fails the cast with a
    // ClassCastException.
    ILcdEllipsoid ellipsoid = ( (ILcdGeodeticReference) aForModel.getModelReference() ).getGeodeticDatum().getEllipsoid();
    return new ParallelShape( ellipsoid );
  }

  @Override
  public boolean canHandle( ILcdShape aGeometry ) {
    return aGeometry instanceof ParallelShape;
  }

  @Override
  public ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    class ParallelShapeCustomizerPanelFactory extends ShapeCustomizerPanelFactory {

      public ParallelShapeCustomizerPanelFactory( ALcyShapeSupplier aShapeSupplier ) {
        super( aShapeSupplier );
      }

      @Override
      public ILcyCustomizerPanel createCustomizerPanel( Object aObject ) {
        // Wraps a point list editor with a rhumb line type table in a toolbar panel, sharing the
        // same Lucy environment.
        return new ToolBarCustomizerPanel( new PointListCustomizerPanel( new RhumbLineTypeTablePanel( fLucyEnv ), ParallelShapeSupplier.this, getCustomizerContext(), fLucyEnv ),
                                           fLucyEnv );
      }
    }
    return new ILcyCustomizerPanelFactory[]{new ParallelShapeCustomizerPanelFactory( this )};
  }

  @Override
  public TLcyShapePainterProviderContainer createShapePainterProviderContainer() {
    ParallelPainter painter = new ParallelPainter();
    // The same painter instance acts as both painter and editor.
    return TLcyShapePainterProviderContainer.ofLinePainter( painter, painter, getProperties() );
  }

  @Override
  public ALcyShapeCodec createShapeCodec() {
    // This string is the codec's identifier and must stay stable for stored shapes to decode.
    return new ParallelCodec( "TLcySLDDomainObject.parallel" );
  }

  @Override
  public ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    return new ShapeEncoderLibrary<ParallelShape>(
        ID,
        ParallelShape.class,
        ParallelMarshaller.factory
    );
  }

  @Override
  public ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    // The decoder gets this supplier so decoded parallels are created through it.
    return new ShapeDecoderLibrary<ParallelShape>(
        ID,
        ParallelShape.class,
        ParallelUnmarshaller.FACTORY,
        this
    );
  }

}
