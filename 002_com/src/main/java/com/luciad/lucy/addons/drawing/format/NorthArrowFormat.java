/*
 * Supplies north arrow shapes to the drawing add-on. Each shape is a PointWrapper around a 3D
 * point, painted as an oriented icon, written by a Shape3DCodec and read back through
 * NorthArrowDecoderConfigurer. The Lucy environment is kept for NorthArrowCustomizerFactory.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.shape.PointWrapper;
import com.luciad.internal.lucy.addons.drawing.codec.Shape3DCodec;
import com.luciad.internal.reference.format.ReferenceUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.LonLatHeightPoint;
import com.luciad.shape.shape3D.XYZPoint;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.painter.GXYIconPainter;

class NorthArrowFormat extends ShapeFormat {

  /**
   * The default ID for the north arrow domain object supplier.
   */
  static final String NORTH_ARROW_FORMAT_ID = "northarrowpoint";
  ILcyLucyEnv fLucyEnv;

  public NorthArrowFormat(ALcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
    super(NORTH_ARROW_FORMAT_ID, "North arrow", TransferMode.MODE_3, aProperties);
    fLucyEnv = aLucyEnv;
  }

  @Override
  public ILcdShape createShape(ILcdModel aModelContext) {
    // A geodetic model reference gets a LonLatHeightPoint and any other reference gets an
    // XYZPoint. In both cases x and y start as NaN and the height starts at 0.
    if (ReferenceUtil.isGeodeticReference(aModelContext.getModelReference())) {
      return new PointWrapper(new LonLatHeightPoint(Double.NaN, Double.NaN, 0));
    } else {
      return new PointWrapper(new XYZPoint(Double.NaN, Double.NaN, 0));
    }
  }

  @Override
  public boolean canHandle(ILcdShape aShape) {
    // Matches by type alone, so every PointWrapper instance returns true.
    return aShape instanceof PointWrapper;
  }

  @Override
  public ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    return new Action2[]{new NorthArrowCustomizerFactory(this, this)};
  }

  @Override
  public ShapePainterProviderContainer createShapePainterProviderContainer() {
    GXYIconPainter painter = new NorthArrowIconPainter(this);
    // Draws the icon using the object's orientation.
    painter.setUseOrientation(true);
    // The same painter instance fills the third and the eighth slot; the other eight slots stay
    // null.
    return new ShapePainterProviderContainer(null, null, (ILcdGXYPainter) painter, null, null, null, null, painter, null, null);
  }

  @Override
  public ShapeCodec createShapeCodec() {
    // Gives the codec the key "TLcySLDDomainObject.northarrowpoint".
    return new Shape3DCodec(DOMAIN_OBJECT_PREFIX + NORTH_ARROW_FORMAT_ID);
  }

  @Override
  public ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    // The encoder library does not hold this format, while the decoder library below does.
    return new DrawingXmlEncoderLibrary();
  }

  @Override
  public ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    return new NorthArrowDecoderConfigurer(this);
  }
}
