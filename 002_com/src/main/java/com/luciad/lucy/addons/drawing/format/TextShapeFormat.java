/*
 * Describes the text drawing shape: it creates a Text2D whose initial text is the localized word
 * Text, anchored on a geodetic or Cartesian point depending on the model's reference. It also
 * supplies the customizer panel, label painter, codec and XML encoder and decoder libraries. The
 * static displayName is shared with TextLabelPainter, which writes it into labels. fLucyEnv is
 * read by TextCustomizerFactory.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.codec.LabelCodec;
import com.luciad.internal.lucy.addons.drawing.format.gml.ElementDecoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.gml.ElementEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.gml.LabelMarshaller;
import com.luciad.internal.lucy.addons.drawing.format.gml.TextUnmarshaller;
import com.luciad.internal.reference.format.ReferenceUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.Text;
import com.luciad.shape.shape2D.CartesianPoint;
import com.luciad.shape.shape2D.GeodeticPoint;
import com.luciad.shape.shape2D.Text2D;
import com.luciad.view.gxy.painter.TextPainter;

class TextShapeFormat extends ShapeFormat {

  /**
   * Looked up once at class initialization and fixed after that.
   */
  static final String displayName = Language.getString("Text");

  static final String typeName = "text";

  ILcyLucyEnv fLucyEnv;

  public TextShapeFormat(ALcyProperties properties, ILcyLucyEnv aLucyEnv) {
    super(typeName, "Text", TransferMode.MODE_4, properties);
    fLucyEnv = aLucyEnv;
  }

  @Override
  public ILcdShape createShape(ILcdModel referenceModel) {
    // Only the anchor point type differs between the two branches; the remaining arguments are
    // identical.
    if (ReferenceUtil.isGeodeticReference(referenceModel.getModelReference())) {
      return new Text2D(displayName, new GeodeticPoint(), 0, 0, 0, 2, 0);
    } else {
      return new Text2D(displayName, new CartesianPoint(), 0, 0, 0, 2, 0);
    }
  }

  @Override
  public boolean canHandle(ILcdShape shape) {
    // Only Text2D is accepted, which is the class createShape produces.
    return shape instanceof Text2D;
  }

  @Override
  public ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    TextCustomizerFactory factory = new TextCustomizerFactory(this, this);
    return new CustomizerPanelFactory[]{factory};
  }

  @Override
  public ShapePainterProviderContainer createShapePainterProviderContainer() {
    TextPainter painter = createShapePainter();
    // The same painter is passed for both roles and built through createFromShape, not through the
    // property-based defaults that the buffer and polygon formats use.
    return ShapePainterProviderContainer.createFromShape(painter, painter);
  }

  private TextPainter createShapePainter() {
    return new TextLabelPainter(this);
  }

  @Override
  public ShapeCodec createShapeCodec() {
    return new LabelCodec("TLcySLDDomainObject." + typeName);
  }

  @Override
  public ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    // Encoding and decoding are both keyed on the type name text and the Text class, so these two
    // libraries must change together.
    return new ElementEncoderLibrary<>(typeName, Text.class, LabelMarshaller.labelMarshaller);
  }

  @Override
  public ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    return new ElementDecoderLibrary<>(
        typeName, Text.class, TextUnmarshaller.UNMARSHALLER, this);
  }

}
