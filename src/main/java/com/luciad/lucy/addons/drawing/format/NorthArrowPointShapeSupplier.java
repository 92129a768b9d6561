/*
 * Supplies the drawing add-on with NorthArrowPoint objects and what they need. It creates points
 * whose location is not yet set, shows a point customizer, and paints the point with an icon
 * painter that keeps its selection symbol two pixels larger than the icon. It also provides a
 * codec and hand-built XML libraries. The encoder library registers three marshallers and the
 * decoder library registers one object factory and two unmarshallers, each keyed by a schema type
 * identifier and the NorthArrowPoint class. Shape creation depends on whether the model reference
 * is geodetic.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.TLcdXMLTypeMarshallerProvider;
import com.luciad.format.xml.bind.schema.TLcdXMLTypeUnmarshallerProvider;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.format.gml32.xml.TLinGML32Constants;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingSchemaConstants;
import com.luciad.internal.lucy.addons.drawing.format.xml.GeometryUnmarshaller;
import com.luciad.internal.lucy.addons.drawing.format.xml.GmlIdUtil;
import com.luciad.internal.lucy.addons.drawing.format.xml.GmlNames;
import com.luciad.internal.lucy.addons.drawing.format.xml.PolygonXmlTypes;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeObjectFactory;
import com.luciad.internal.lucy.addons.drawing.format.xml.TLcyXMLSchemaTypeMarshaller;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeMarshallers.Point3DMarshaller;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingXmlUnmarshallers.ArrowUnmarshaller;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.PointCustomizerController;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.ToolBarCustomizerPanel;
import com.luciad.internal.lucy.addons.drawing.shape.NorthArrowPoint;
import com.luciad.internal.lucy.addons.drawing.shape.codec.NorthArrowPointCodec;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.samples.lucy.drawing.ShapeCustomizerPanelFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;

import java.awt.Graphics;

/**
 * A {@link ALcyShapeSupplier} for {@link com.luciad.internal.lucy.addons.drawing.shape.NorthArrowPoint}.
 */
class NorthArrowPointShapeSupplier extends ALcyShapeSupplier {

  /**
   * Identifier passed to the base class; unlike the line suppliers, the XML libraries here do not
   * use it.
   */
  static final String ID = "northarrowpoint";

  /**
   * Used only by the customizer panels built below.
   */
  private ILcyLucyEnv fLucyEnv;

  /**
   * Constructs a new NorthArrowPointShapeSupplier.
   *
   * @param aProperties properties used to initialize the supplier
   * @param aLucyEnv    the lucy environment
   */
  public NorthArrowPointShapeSupplier( ALcyProperties aProperties, ILcyLucyEnv aLucyEnv ) {
    super( ID, "North arrow", TLcyDrawingSymbolizerType.POINT, aProperties );
    fLucyEnv = aLucyEnv;
  }

  @Override
  public ILcdShape createShape( ILcdModel aForModel ) {
    // The point starts with NaN x and y and height 0, so it has no usable location yet. A geodetic
    // model reference gets a lon/lat/height point; any other reference gets a plain XYZ point.
    return TLinReferenceUtil.isGeodeticReference( aForModel.getModelReference() ) ?
        new NorthArrowPoint( new TLcdLonLatHeightPoint( Double.NaN, Double.NaN, 0d ) ) :
        new NorthArrowPoint( new TLcdXYZPoint( Double.NaN, Double.NaN, 0d ) );
  }

  @Override
  public boolean canHandle( ILcdShape aGeometry ) {
    return aGeometry instanceof NorthArrowPoint;
  }

  @Override
  public ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    // Local class so its panel can reach the enclosing supplier and fLucyEnv; aObject is ignored
    // and each call builds a new PointCustomizerController inside a ToolBarCustomizerPanel.
    class NorthArrowPointShapeCustomizerPanelFactory extends ShapeCustomizerPanelFactory {

      public NorthArrowPointShapeCustomizerPanelFactory( ALcyShapeSupplier aShapeSupplier ) {
        super( aShapeSupplier );
      }

      @Override
      public ILcyCustomizerPanel createCustomizerPanel( Object aObject ) {
        return new ToolBarCustomizerPanel( new PointCustomizerController( NorthArrowPointShapeSupplier.this, getCustomizerContext(), fLucyEnv ), fLucyEnv );
      }
    }
    return new ILcyCustomizerPanelFactory[]{new NorthArrowPointShapeCustomizerPanelFactory( this )};
  }

  @Override
  public TLcyShapePainterProviderContainer createShapePainterProviderContainer() {
    // keeps the selection icon slightly larger than the north arrow icon
    TLcdGXYIconPainter north_arrow_painter = new TLcdGXYIconPainter() {
      // Sizes the incoming selection symbol from the current icon before storing it. Both the icon
      // must already be set and the argument must be a TLcdSymbol, or the call fails with a
      // NullPointerException or a ClassCastException.
      @Override
      public void setSelectionIcon( ILcdIcon aSelectionIcon ) {
        // The larger icon side plus 2 is used. For example, a 16 by 20 icon gives a 22 pixel
        // selection symbol.
        int size = Math.max( getIcon().getIconHeight(), getIcon().getIconWidth() );
        ( (TLcdSymbol) aSelectionIcon ).setSize( size + 2 );
        super.setSelectionIcon( aSelectionIcon );
      }

      // Same rule as setSelectionIcon, but the size is computed from the new icon, e.g. a 32 by 24
      // icon resizes the selection symbol to 34.
      @Override
      public void setIcon( ILcdIcon aIcon ) {
        // Sizing uses the new icon, and requires a selection icon that is already a TLcdSymbol.
        int size = Math.max( aIcon.getIconHeight(), aIcon.getIconWidth() );
        ( (TLcdSymbol) getSelectionIcon() ).setSize( size + 2 );
        super.setIcon( aIcon );
      }

      @Override
      public void paint( Graphics aGraphics, int aMode, ILcdGXYContext aContext ) {
        super.paint( aGraphics, aMode, aContext );
      }
    };
    // Orientation use is switched on before the painter is handed out, so every copy obtained
    // through the container shares this setting.
    north_arrow_painter.setUseOrientation( true );
    // The same painter instance is passed as the third argument, cast to a painter provider, and
    // as the eighth argument; all other slots are null.
    return new TLcyShapePainterProviderContainer(
        null, null, (ILcdGXYPainterProvider) north_arrow_painter,
        null, null, null, null, north_arrow_painter,
        null, null
    );
  }

  @Override
  public ALcyShapeCodec createShapeCodec() {
    // Codec keyed by its own fixed string, independent of ID.
    return new NorthArrowPointCodec( "TLcySLDDomainObject.northarrowpoint" );
  }

  @Override
  public ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    return new NorthArrowEncoderLibrary();
  }

  /**
   * Static because it needs no state from the supplier, unlike the decoder library below.
   */
  static class NorthArrowEncoderLibrary implements ILcdXMLSchemaBasedEncoderLibrary {
    NorthArrowEncoderLibrary() {
    }

    @Override
    public void configureEncoder( TLcdXMLSchemaBasedEncoder aMarshallerContext ) {
      TLcdXMLTypeMarshallerProvider typeMarshallerProvider = aMarshallerContext.getTypeMarshallerProvider();
      // Maps the geometry property type to a schema type marshaller that writes the NORTH_ARROW
      // element.
      typeMarshallerProvider.registerTypeMarshaller(
          PolygonXmlTypes.geometryProperty5.getIdentifier(),
          NorthArrowPoint.class,
          new TLcyXMLSchemaTypeMarshaller<>(
              aMarshallerContext,
              DrawingSchemaConstants.NORTH_ARROW
          )
      );
      // For the abstract geometric primitive type, an ExteriorMarshaller writes the NORTH_ARROW
      // element with its position under the GML pos name.
      typeMarshallerProvider.registerTypeMarshaller(
          PolygonXmlTypes.abstractGeometricPrimitive2.getIdentifier(),
          NorthArrowPoint.class,
          new GmlIdUtil.ExteriorMarshaller(
              aMarshallerContext,
              DrawingSchemaConstants.NORTH_ARROW,
              GmlNames.pos
          )
      );
      // The GML 3.2 DirectPositionType is written by Point3DMarshaller, so the nested position is
      // encoded as a three-coordinate point.
      typeMarshallerProvider.registerTypeMarshaller(
          TLinGML32Constants.GML32.Type.DirectPositionType.getIdentifier(),
          NorthArrowPoint.class,
          new Point3DMarshaller( aMarshallerContext )
      );
    }
  }

  @Override
  public ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    return new NorthArrowDecoderLibrary();
  }

  /**
   * Non-static because both the object factory and the ArrowUnmarshaller need the enclosing
   * supplier.
   */
  class NorthArrowDecoderLibrary implements ILcdXMLSchemaBasedDecoderLibrary {
    @Override
    public void configureDecoder( TLcdXMLSchemaBasedDecoder aUnmarshallerContext ) {
      TLcdXMLTypeUnmarshallerProvider unmarshallerProvider = aUnmarshallerContext.getTypeUnmarshallerProvider();
      // The object factory for the primitive type is registered on the decoder's mapping rather
      // than on the unmarshaller provider, and builds its objects through this supplier.
      aUnmarshallerContext.getMapping().getTypeObjectFactoryProvider().registerTypeObjectFactory(
          PolygonXmlTypes.abstractGeometricPrimitive2.getIdentifier(),
          NorthArrowPoint.class,
          new ShapeObjectFactory( NorthArrowPointShapeSupplier.this )
      );

      // The geometry property is read by a GeometryUnmarshaller restricted to NorthArrowPoint.
      unmarshallerProvider.registerTypeUnmarshaller(
          PolygonXmlTypes.geometryProperty5.getIdentifier(),
          NorthArrowPoint.class,
          new GeometryUnmarshaller( NorthArrowPoint.class, aUnmarshallerContext )
      );
      // The primitive content itself is read by an ArrowUnmarshaller that is also given this
      // supplier.
      unmarshallerProvider.registerTypeUnmarshaller(
          PolygonXmlTypes.abstractGeometricPrimitive2.getIdentifier(),
          NorthArrowPoint.class,
          new ArrowUnmarshaller( aUnmarshallerContext, NorthArrowPointShapeSupplier.this )
      );
    }
  }

}
