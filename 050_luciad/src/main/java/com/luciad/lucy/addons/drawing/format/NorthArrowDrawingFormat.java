/*
 * Defines the north arrow drawing format: new shapes are created for the model's reference type
 * and drawn by an orientation-aware icon painter. Saving and loading go through a north arrow
 * codec and XML libraries. canCreateShape is inherited, so it returns true for any model.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.shape.NorthArrowShape;
import com.luciad.internal.lucy.addons.drawing.shape.codec.NorthArrowShapeCodec;
import com.luciad.internal.reference.format.ReferenceUtil;
import com.luciad.lucy.LucyEnvironment;
import com.luciad.lucy.gui.customizer.CustomizerPanelFactory;
import com.luciad.lucy.util.properties.ShapeProperties;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.point.Point2D;
import com.luciad.shape.point.Point3D;
import com.luciad.view.gxy.Painter;
import com.luciad.view.gxy.painter.IconPainter;

class NorthArrowDrawingFormat extends DrawingShapeFormat {

  static final String NORTH_ARROW_ID = "northarrowpoint";

  LucyEnvironment fLucyEnv;

  public NorthArrowDrawingFormat(ShapeProperties aGeometryProperties, LucyEnvironment aLucyEnv) {
    super(NORTH_ARROW_ID, "North arrow", DrawingSymbolizerType.NORTH_ARROW, aGeometryProperties);
    fLucyEnv = aLucyEnv;
  }

  @Override
  public ILcdShape createShape(ILcdModel aModel) {
    // Geodetic models get a 3D point and all other models a 2D point; both start with NaN x and y
    // and a z of 0.0.
    if (ReferenceUtil.isGeodeticReference(aModel.getModelReference())) {
      return new NorthArrowShape(new Point3D(Double.NaN, Double.NaN, 0.0));
    } else {
      return new NorthArrowShape(new Point2D(Double.NaN, Double.NaN, 0.0));
    }
  }

  @Override
  public boolean canHandle(ILcdShape aShape) {
    return aShape instanceof NorthArrowShape;
  }

  @Override
  public CustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    NorthArrowCustomizerPanelFactory factory = new NorthArrowCustomizerPanelFactory(this, this);
    return new CustomizerPanelFactory[] {
        factory,
    };
  }

  @Override
  public ShapePainterProviderContainer createShapePainterProviderContainer() {
    // icon painter that follows the orientation of the shape
    IconPainter painter = new NorthArrowIconPainter(this);
    // Makes the icon rotate with the shape's orientation.
    painter.setUseOrientation(true);

    // create the shape painter provider container
    return new ShapePainterProviderContainer(null, null, (Painter) painter, null, null, null, null, painter, null, null
    );
  }

  @Override
  public ShapeCodec createShapeCodec() {
    // The prefix "TLcySLDDomainObject." followed by NORTH_ARROW_ID "northarrowpoint" gives this
    // id.
    return new NorthArrowShapeCodec("TLcySLDDomainObject.northarrowpoint");
  }

  @Override
  public ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    return new NorthArrowEncoderLibrary();
  }

  @Override
  public ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    // The decoder gets this format, which its shape and point readers use; the encoder takes no
    // arguments.
    return new NorthArrowDecoderLibrary(this);
  }
}
