/*
 * Describes the variable 3D buffer drawing shape, whose width and heights are held per point. It
 * creates empty VariableBuffer3D instances on geodetic models and recognizes them. It also
 * supplies the dimensions table editor, a volume painter, a codec, a converter that also adapts
 * point list providers to PointList3D, and composite XML encoder and decoder libraries. Each
 * create method returns new objects on every call. fLucyEnv is set in the constructor and read by
 * VariableBuffer3DCustomizerFactory.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.lucy.addons.drawing.codec.BufferCodec;
import com.luciad.internal.lucy.addons.drawing.format.CompositeDecoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.CompositeEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.DomainObjectConverters;
import com.luciad.internal.lucy.addons.drawing.format.gml.ElementDecoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.gml.ElementEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.gml.ElementNames;
import com.luciad.internal.lucy.addons.drawing.format.gml.PatchUnmarshaller;
import com.luciad.internal.lucy.addons.drawing.format.gml.PointList3DMarshaller;
import com.luciad.internal.lucy.addons.drawing.format.gml.PolylineMarshaller;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.model.DomainObjectConverter;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.Polyline3D;
import com.luciad.shape.shape3D.VariableBuffer3D;
import com.luciad.view.gxy.painter.VariableBuffer3DPainter;

import java.util.ArrayList;
import java.util.List;

class VariableBuffer3DFormat extends AbstractShapeFormat {

  static final String typeName = "variableBuffer3D";

  ILcyLucyEnv fLucyEnv;

  public VariableBuffer3DFormat(ALcyProperties properties, ILcyLucyEnv aLucyEnv) {
    super(typeName, "Variable 3D buffer", TransferMode.MODE_2, properties);
    fLucyEnv = aLucyEnv;
  }

  @Override
  protected ILcdShape createShapeInstance(ILcdModel referenceModel) {
    // The model reference must be an ILcdGeodeticReference, or the cast throws ClassCastException.
    // Only the datum's ellipsoid is passed to the new shape.
    Ellipsoid ellipsoid = ((ILcdGeodeticReference) referenceModel.getModelReference()).getDatum().getEllipsoid();
    return new VariableBuffer3D(ellipsoid);
  }

  @Override
  public boolean canHandle(ILcdShape shape) {
    return shape instanceof VariableBuffer3D;
  }

  @Override
  public CustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    // A single panel covers both the base points and their dimensions, unlike Buffer3DFormat,
    // which uses two panels.
    VariableBuffer3DCustomizerFactory factory = new VariableBuffer3DCustomizerFactory(this, this);
    return new CustomizerPanelFactory[]{factory};
  }

  @Override
  public ShapePainterProviderContainer createShapePainterProviderContainer() {
    VariableBuffer3DPainter painter = new VariableBuffer3DPainter();
    // Volume painting is on, and one painter instance serves both painter roles.
    painter.setPaintVolume(true);
    return ShapePainterProviderContainer.createWithDefaults(painter, painter, getProperties());
  }

  @Override
  public ShapeCodec createShapeCodec() {
    // The codec key is TLcySLDDomainObject.variableBuffer3D.
    return new BufferCodec("TLcySLDDomainObject." + typeName);
  }

  @Override
  public DomainObjectConverter createDomainObjectConverter() {
    // One codec instance is shared by the converter and by the filter derived from it.
    ShapeCodec codec = createShapeCodec();
    return new VariableBuffer3DDomainObjectConverter(this, this, codec, DomainObjectConverters.forCodec(codec));
  }

  @Override
  public ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    List encoderLibraries = new ArrayList<>();
    // Polyline3D base lines are written as a 3D point list through the morpher, and the
    // VariableBuffer3D element itself through PolylineMarshaller; the composite combines both.
    encoderLibraries.add(new UnwrappingEncoderMorpher(PointList3DMarshaller.POINT_LIST_3D, Polyline3D.class));
    encoderLibraries.add(new ElementEncoderLibrary(ElementNames.VARIABLE_BUFFER_3D,
                                                   ElementNames.VARIABLE_BUFFER_3D_TYPE,
                                                   ElementNames.VARIABLE_BUFFER_3D_SIZE,
                                                   ElementNames.VARIABLE_BUFFER_3D_ELEMENT,
                                                   VariableBuffer3D.class, PolylineMarshaller.polylineMarshaller));
    return new CompositeEncoderLibrary(encoderLibraries);
  }

  @Override
  public ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    List decoderLibraries = new ArrayList<>();
    // The tree node model factory is listed first, then the element decoder that rebuilds
    // VariableBuffer3D objects with PatchUnmarshaller and this format.
    decoderLibraries.add(new TreeNodeModelFactory());
    decoderLibraries.add(new ElementDecoderLibrary(ElementNames.VARIABLE_BUFFER_3D_TYPE,
                                                   ElementNames.VARIABLE_BUFFER_3D_ELEMENT,
                                                   VariableBuffer3D.class,
                                                   PatchUnmarshaller.unmarshaller,
                                                   this));
    return new CompositeDecoderLibrary(decoderLibraries);
  }
}
