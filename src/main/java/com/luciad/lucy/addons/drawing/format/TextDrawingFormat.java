/*
 * Defines the text drawing shape: new texts carry a localized label and are anchored in lon/lat or
 * XY depending on whether the model reference is geodetic. A single text painter serves as both
 * painter and editor and writes that label into any text it fills in. The format also supplies a
 * toolbar-wrapped customizer panel, a text codec, and XML encoder and decoder libraries for
 * ILcdText.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingXmlUnmarshallers;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeDecoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeMarshallers;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.PointTextCustomizerPanel;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.ToolBarCustomizerPanel;
import com.luciad.internal.lucy.addons.drawing.shape.codec.TextCodec;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.samples.lucy.drawing.ShapeCustomizerPanelFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdText;
import com.luciad.shape.shape2D.ILcd2DEditableText;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYText;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.painter.TLcdGXYTextPainter;

class TextDrawingFormat extends ALcyShapeSupplier {

  /**
   * Localized once when the class loads; used as the initial text of new shapes and by the
   * painter's getText.
   */
  private static final String textLabel = TLcyLang.getString("Text");
  static final String ID = "text";
  private ILcyLucyEnv fLucyEnv;

  public TextDrawingFormat(ALcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
    super(ID, "Text",
          TLcyDrawingSymbolizerType.TEXT,
          aProperties
    );

    fLucyEnv = aLucyEnv;
  }

  @Override
  public ILcdShape createShape(ILcdModel aForModel) {
    // A geodetic model gets a lon/lat anchor point and any other model an XY point; the remaining
    // arguments are identical in both branches.
    if (TLinReferenceUtil.isGeodeticReference(aForModel.getModelReference())) {
      return new TLcdXYText(textLabel, new TLcdLonLatPoint(), 0.0, 0.0, 0, 2, 0.0);
    } else {
      return new TLcdXYText(textLabel, new TLcdXYPoint(), 0.0, 0.0, 0, 2, 0.0);
    }
  }

  @Override
  public boolean canHandle(ILcdShape aGeometry) {
    // Only TLcdXYText is claimed, although the XML libraries below accept any ILcdText.
    return aGeometry instanceof TLcdXYText;
  }

  @Override
  public ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    ShapeCustomizerPanelFactory factory = new ShapeCustomizerPanelFactory(this) {
      @Override
      public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
        // Every panel wraps a point-text customizer in a toolbar panel, regardless of the object
        // passed in.
        return new ToolBarCustomizerPanel(
            new PointTextCustomizerPanel(TextDrawingFormat.this, getCustomizerContext(), TextDrawingFormat.this.fLucyEnv), TextDrawingFormat.this.fLucyEnv);
      }
    };
    return new ILcyCustomizerPanelFactory[] { factory };
  }

  @Override
  public TLcyShapePainterProviderContainer createShapePainterProviderContainer() {
    // One painter instance fills both the painter and editor roles, so painting and editing of
    // text share its state.
    TLcdGXYTextPainter pe = createTextPainter();
    return TLcyShapePainterProviderContainer.ofTextPainter(pe, pe);
  }

  private TLcdGXYTextPainter createTextPainter() {
    return new TLcdGXYTextPainter() {
      // Whenever the painter fills in an editable text through getText, it writes the localized
      // label and ignores the context.
      protected void getText(ILcdGXYContext aILcdGXYContext, ILcd2DEditableText aILcd2DEditableText) {
        aILcd2DEditableText.setTextString(TextDrawingFormat.textLabel);
      }
    };
  }


  @Override
  public ALcyShapeCodec createShapeCodec() {
    return new TextCodec("TLcySLDDomainObject.text");
  }

  @Override
  public ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    // Encoding covers any ILcdText under the text ID using the text marshaller factory.
    return new ShapeEncoderLibrary<ILcdText>(TextDrawingFormat.ID,
                                             ILcdText.class,
                                             ShapeMarshallers.TextMarshaller.factory);
  }

  @Override
  public ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    // The decoder receives this supplier in addition to the text ID and the text unmarshaller
    // factory.
    return new ShapeDecoderLibrary<ILcdText>(TextDrawingFormat.ID,
                                             ILcdText.class,
                                             DrawingXmlUnmarshallers.TextUnmarshaller.FACTORY,
                                             this);
  }

}
