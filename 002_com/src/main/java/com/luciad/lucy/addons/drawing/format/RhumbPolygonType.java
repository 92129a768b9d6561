/*
 * Describes the rhumb polygon shape type of the drawing format. It creates new RhumbPolygon shapes
 * on the ellipsoid of the model's datum and recognizes them. It also supplies the customizer, the
 * painter style, the string codec, the domain-object converter and the GML encoder and decoder
 * bindings for that type. Each factory method builds fresh objects on every call. The converter
 * reuses one codec from createShapeCodec so that its store filter matches it. The Lucy environment
 * is kept so the customizer factory can pass it to the panels it builds.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.codec.impl.PrefixedShapeCodec;
import com.luciad.internal.lucy.addons.drawing.format.DrawingStyles;
import com.luciad.internal.lucy.addons.drawing.format.ShapeStoreFilter;
import com.luciad.internal.lucy.addons.drawing.format.gml.ElementDecoderBinding;
import com.luciad.internal.lucy.addons.drawing.format.gml.ElementEncoderBinding;
import com.luciad.internal.lucy.addons.drawing.format.gml.PathMarshaller;
import com.luciad.internal.lucy.addons.drawing.format.gml.PolylineUnmarshaller;
import com.luciad.internal.lucy.addons.drawing.format.gml.SchemaNames;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.propertyeditor.CustomizerPanelFactory;
import com.luciad.lucy.model.ModelAdapter;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.RhumbPolygon;
import com.luciad.view.gxy.painter.GXYPolygonPainter;

class RhumbPolygonType extends AbstractShapeFormat {

  /**
   * Type identifier given to the base format; the codec prefix below ends with the same word.
   */
  public static final String TYPE_NAME = "rhumbpolygon";

  /**
   * Package-visible so RhumbPolygonCustomizerFactory can read it when creating panels.
   */
  ILcyLucyEnv fLucyEnv;

  public RhumbPolygonType(ALcyProperties properties, ILcyLucyEnv aLucyEnv) {
    super(TYPE_NAME, "Rhumb polygon", TransferMode.DEFAULT_MODE, properties);
    this.fLucyEnv = aLucyEnv;
  }

  @Override
  protected ILcdShape createShapeInstance(ILcdModel aModelContext) {
    // The model reference must be a ILcdGeodeticReference; the polygon is built on the ellipsoid of
    // its datum.
    return new RhumbPolygon(
        ((ILcdGeodeticReference) aModelContext.getModelReference()).getDatum().getEllipsoid());
  }

  /**
   * Accepts RhumbPolygon and its subclasses; a null shape gives false, as instanceof does.
   */
  @Override
  public boolean canHandle(ILcdShape aShape) {
    return aShape instanceof RhumbPolygon;
  }

  @Override
  public CustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    // This type is passed twice: once as the owning type and once as the shape format the panel
    // factory works on.
    RhumbPolygonCustomizerFactory customizer_factory = new RhumbPolygonCustomizerFactory(this, this);
    return new CustomizerPanelFactory[]{customizer_factory};
  }

  @Override
  public ShapePainterProviderContainer createShapePainterProviderContainer() {
    // One painter instance serves as both the outline and the fill painter of the style.
    GXYPolygonPainter custom_painter = new GXYPolygonPainter(0);
    return DrawingStyles.createOutlinedFillStyle(custom_painter, custom_painter, getProperties());
  }

  @Override
  public ShapeCodec createShapeCodec() {
    return new PrefixedShapeCodec("TLcySLDDomainObject.rhumbpolygon");
  }

  @Override
  public ModelAdapter createDomainObjectConverter() {
    // The codec is built once and shared by the converter and its store filter, so both use the
    // same prefix.
    ShapeCodec codec = createShapeCodec();
    return new RhumbInterpolationConverter(this, this, codec, ShapeStoreFilter.forCodec(codec));
  }

  @Override
  public ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    // Binds the rhumb polygon property and element names and their types to RhumbPolygon, writing
    // the points with the shared path marshaller.
    return new ElementEncoderBinding<RhumbPolygon>(SchemaNames.RHUMB_POLYGON_PROPERTY, SchemaNames.RHUMB_POLYGON_ELEMENT,
                                                   SchemaNames.RHUMB_POLYGON_PROPERTY_TYPE, SchemaNames.RHUMB_POLYGON_TYPE,
                                                   RhumbPolygon.class, PathMarshaller.pathMarshaller);
  }

  @Override
  public ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    // Decoding uses the same element and type names as encoding, reading the points with the
    // polyline unmarshaller factory.
    return new ElementDecoderBinding<RhumbPolygon>(SchemaNames.RHUMB_POLYGON_ELEMENT, SchemaNames.RHUMB_POLYGON_TYPE,
                                                   RhumbPolygon.class, PolylineUnmarshaller.UNMARSHALLER_FACTORY, this);
  }

}
