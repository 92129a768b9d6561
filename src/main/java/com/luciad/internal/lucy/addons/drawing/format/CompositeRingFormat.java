/*
 * Supplies the closed composite ring shape type to the drawing add-on, with the same set of
 * factories as the composite curve format but filled-area styling. The concrete ring class depends
 * on the model: geodetic models get a lon-lat ring on the model's ellipsoid, and all other models
 * get an XY ring. Because of these two classes, the XML encoder and decoder are each a list of two
 * libraries that share element and type names and differ only in the Java class they bind.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingXmlNames;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingXmlUnmarshallers;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeDecoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeMarshallers;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.CompositeRingCustomizerPanel;
import com.luciad.internal.lucy.addons.drawing.shape.codec.CompositeRingCodec;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.samples.lucy.drawing.ShapeCustomizerPanelFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.format.ALcyShapeCodec;
import com.luciad.lucy.addons.drawing.format.TLcyDrawingSymbolizerType;
import com.luciad.lucy.addons.drawing.format.TLcyShapePainterProviderContainer;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatCompositeRing;
import com.luciad.shape.shape2D.TLcdXYCompositeRing;
import com.luciad.view.gxy.painter.TLcdGXYCompositeRingPainter;

import java.util.ArrayList;
import java.util.List;

public class CompositeRingFormat extends CurveShapeSupplierGroup {

  public static final String ID = "compositering";

  public CompositeRingFormat(ALcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
    // POLYGON is used because a ring encloses an area, so it gets fill styling as well as an
    // outline.
    super(ID, "Composite ring", TLcyDrawingSymbolizerType.POLYGON, aProperties, aLucyEnv);
  }

  @Override
  public ILcdShape createShape(ILcdModel aForModel) {
    // aForModel and its model reference must not be null, and a reference that passes the geodetic
    // test must be an ILcdGeodeticReference or the cast below fails.
    if (TLinReferenceUtil.isGeodeticReference(aForModel.getModelReference())) {
      ILcdEllipsoid ellipsoid = ((ILcdGeodeticReference) aForModel.getModelReference()).getGeodeticDatum().getEllipsoid();
      // Using the model's own ellipsoid keeps the ring's geodetic calculations consistent with the
      // model it is added to.
      return new TLcdLonLatCompositeRing(ellipsoid);
    } else {
      return new TLcdXYCompositeRing();
    }
  }

  @Override
  public boolean canHandle(ILcdShape aGeometry) {
    // Only these two concrete classes are accepted; any other ring or composite curve
    // implementation is left to other formats.
    return aGeometry instanceof TLcdXYCompositeRing || aGeometry instanceof TLcdLonLatCompositeRing;
  }

  @Override
  public ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    // The factory ignores the object it is given and always returns a panel bound to this format.
    ShapeCustomizerPanelFactory factory = new ShapeCustomizerPanelFactory(this) {
      @Override
      public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
        return new CompositeRingCustomizerPanel(CompositeRingFormat.this);
      }
    };
    return new ILcyCustomizerPanelFactory[]{factory};
  }

  @Override
  public TLcyShapePainterProviderContainer createShapePainterProviderContainer() {
    final TLcdGXYCompositeRingPainter compositeRingPainter = new TLcdGXYCompositeRingPainter();
    // The three providers must be set before painting, because the ring painter delegates every
    // sub-curve's painting, editing and joining to them.
    compositeRingPainter.setCurveConnectorProvider(getCurveConnectorProvider());
    compositeRingPainter.setCurveGXYPainterProvider(getPainterProvider());
    compositeRingPainter.setCurveGXYEditorProvider(getEditorProvider());

    // The painter is passed both as painter and as editor, and the format's properties are passed
    // along so the container is built from the configured fill settings.
    return ShapeContainerFactory.createFilledAreaPainterContainer(compositeRingPainter, compositeRingPainter, getProperties());
  }

  @Override
  public ALcyShapeCodec createShapeCodec() {
    // The codec gets a fixed key string together with this format, which it can use to reach the
    // format's settings.
    return new CompositeRingCodec("TLcySLDDomainObject.compositering", this);
  }

  @Override
  public ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    // One library per concrete ring class, because an encoder library binds a single Java class;
    // the list configures the encoder with each one in turn.
    List<ILcdXMLSchemaBasedEncoderLibrary> libs = new ArrayList<>(2);
    libs.add(createGeometryEncoderLibrary(TLcdLonLatCompositeRing.class));
    libs.add(createGeometryEncoderLibrary(TLcdXYCompositeRing.class));
    return new EncoderLibraryList(libs);
  }

  /**
   * Both ring classes are written with the same drawing element and type names, so an XY ring and
   * a lon-lat ring look the same in XML.
   */
  private ShapeEncoderLibrary createGeometryEncoderLibrary(Class<?> aGeometryClass) {
    return new ShapeEncoderLibrary<>(DrawingXmlNames.COMPOSITE_RING_PROPERTY,
                                     DrawingXmlNames.COMPOSITE_RING_PROPERTY_TYPE,
                                     DrawingXmlNames.COMPOSITE_RING,
                                     DrawingXmlNames.COMPOSITE_RING_TYPE,
                                     aGeometryClass, // shape class
                                     ShapeMarshallers.CompositeRingMarshaller.factory //Marshaller factory
    );
  }

  /**
   * Decoding mirrors encoding: one library per ring class, wrapped in a list that configures the
   * decoder with both of them.
   */
  @SuppressWarnings("unchecked")
  @Override
  public ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    List<ILcdXMLSchemaBasedDecoderLibrary> libs = new ArrayList<>(2);
    libs.add(createGeometryDecoderLibrary(TLcdLonLatCompositeRing.class));
    libs.add(createGeometryDecoderLibrary(TLcdXYCompositeRing.class));
    return new DecoderLibraryList(libs);
  }

  private ShapeDecoderLibrary createGeometryDecoderLibrary(Class<?> aClass) {
    // The ring decoder reuses the default composite curve unmarshaller factory, and passes this
    // format so that decoding can use it.
    return new ShapeDecoderLibrary(DrawingXmlNames.COMPOSITE_RING_PROPERTY_TYPE, DrawingXmlNames.COMPOSITE_RING_TYPE, aClass, DrawingXmlUnmarshallers.DefaultCompositeCurveUnmarshaller.FACTORY, this);
  }
}
