/*
 * Describes the 3D buffer drawing shape: it creates empty Buffer3D instances on a geodetic model,
 * recognizes them, and supplies their editing panels, painter, codec and XML encoder and decoder
 * libraries. Each create method builds new objects on every call. The Lucy environment kept in
 * fLucyEnv is read directly by the two customizer factories when they build panels. The
 * constructor sets it, so it is available before any factory is used.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.codec.BoxCodec;
import com.luciad.internal.lucy.addons.drawing.format.CompositeDecoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.CompositeEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.gml.BufferMarshaller;
import com.luciad.internal.lucy.addons.drawing.format.gml.ElementDecoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.gml.ElementEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.gml.ElementNames;
import com.luciad.internal.lucy.addons.drawing.format.gml.OffsetPointUnmarshaller;
import com.luciad.internal.lucy.addons.drawing.format.gml.PointList3DMarshaller;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.Buffer3D;
import com.luciad.shape.shape3D.Polyline3D;
import com.luciad.view.gxy.painter.Buffer3DPainter;

import java.util.ArrayList;
import java.util.List;

class Buffer3DFormat extends AbstractShapeFormat {

  static final String typeName = "buffer3D";

  /**
   * Read by Buffer3DPropertiesCustomizerFactory and Buffer3DSizeCustomizerFactory whenever they
   * create a panel.
   */
  ILcyLucyEnv fLucyEnv;

  public Buffer3DFormat(ALcyProperties properties, ILcyLucyEnv aLucyEnv) {
    super(typeName, "3D Buffer", TransferMode.MODE_2, properties);
    fLucyEnv = aLucyEnv;
  }

  @Override
  protected ILcdShape createShapeInstance(ILcdModel referenceModel) {
    // The model reference must be an ILcdGeodeticReference, otherwise the cast throws a
    // ClassCastException. The buffer starts from an empty Polyline3D base and uses the ellipsoid
    // of that reference's datum.
    return new Buffer3D(new Polyline3D(), 1000, 1000, ((ILcdGeodeticReference) referenceModel.getModelReference()).getDatum().getEllipsoid());
  }

  @Override
  public boolean canHandle(ILcdShape shape) {
    return shape instanceof Buffer3D;
  }

  @Override
  public CustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    // This format object fills both the specific-format role and the generic ShapeFormat role of
    // each factory. The returned array puts the point table panel first and the size panel second.
    Buffer3DSizeCustomizerFactory factory = new Buffer3DSizeCustomizerFactory(this, this);
    Buffer3DPropertiesCustomizerFactory pointsFactory = new Buffer3DPropertiesCustomizerFactory(this, this);
    return new CustomizerPanelFactory[]{
            pointsFactory,
            factory};
  }

  @Override
  public ShapePainterProviderContainer createShapePainterProviderContainer() {
    Buffer3DPainter painter = new Buffer3DPainter();
    // Volume painting is switched on, and the same painter instance is passed for both painter
    // roles of the container.
    painter.setPaintVolume(true);
    return ShapePainterProviderContainer.createWithDefaults(painter, painter, getProperties());
  }

  @Override
  public ShapeCodec createShapeCodec() {
    // The codec key is the fixed prefix plus the type name, giving TLcySLDDomainObject.buffer3D.
    return new BoxCodec("TLcySLDDomainObject." + typeName);
  }

  @Override
  public ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    List encoderLibraries = new ArrayList<>();
    // The morpher writes Polyline3D base lines under the 3D point list element, while the element
    // library writes the Buffer3D itself through BufferMarshaller; the composite combines both.
    encoderLibraries.add(new UnwrappingEncoderMorpher(PointList3DMarshaller.POINT_LIST_3D, Polyline3D.class));
    encoderLibraries.add(new ElementEncoderLibrary(ElementNames.BUFFER_3D,
                                                   ElementNames.BUFFER_3D_TYPE,
                                                   ElementNames.BUFFER_3D_SIZE,
                                                   ElementNames.BUFFER_3D_ELEMENT,
                                                   Buffer3D.class, BufferMarshaller.MARSHALLER));
    return new CompositeEncoderLibrary(encoderLibraries);
  }

  @Override
  public ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    List decoderLibraries = new ArrayList<>();
    // The tree node model factory is listed first, then the element decoder that rebuilds Buffer3D
    // objects with OffsetPointUnmarshaller and this format.
    decoderLibraries.add(new TreeNodeModelFactory());
    decoderLibraries.add(new ElementDecoderLibrary(ElementNames.BUFFER_3D_TYPE,
                                                   ElementNames.BUFFER_3D_ELEMENT,
                                                   Buffer3D.class,
                                                   OffsetPointUnmarshaller.UNMARSHALLER,
                                                   this));
    return new CompositeDecoderLibrary(decoderLibraries);
  }
}
