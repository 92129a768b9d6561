/*
 * Decodes a POL file with the standard POL decoder and then copies the result into a drawing model
 * through a POLDrawingConverter built from the stored constructor arguments.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.format.pol.TLcdPOLModelDecoder;
import com.luciad.lucy.addons.drawing.format.DrawingFormat;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelSource;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;

/**
 * A {@link com.luciad.format.pol.TLcdPOLModelDecoder} where the created model is converted to a {@link com.luciad.lucy.addons.drawing.format.DrawingFormat} model.
 */
public class TLcyPOLToDrawingDecoder extends TLcdPOLModelDecoder {
  static Logger sLogger = LoggerFactory.getLogger(TLcyPOLToDrawingDecoder.class.getName());

  private ModelSource modelSource;
  private final DrawingFormat drawingFormat;
  private String styleName;
  private ALcyProperties toolContext;

  /**
   * The arguments are only stored here and passed on unchanged to the converter that each decode
   * call creates.
   */
  public TLcyPOLToDrawingDecoder(ModelSource aModelSource, DrawingFormat aDrawingFormat, String styleName, ALcyProperties toolContext) {
    this.modelSource = aModelSource;
    this.drawingFormat = aDrawingFormat;
    this.styleName = styleName;
    this.toolContext = toolContext;
  }

  /**
   * Override {@link TLcdPOLModelDecoder#decode(String)}, and converts the model created to a drawingFormat model.
   */
  @Override
  public ILcdModel decode(String aPath) throws IOException {
    ILcdModel polModel = super.decode(aPath);
    POLDrawingConverter drawingConverter = new POLDrawingConverter(modelSource, drawingFormat, styleName, toolContext);
    // The returned model is the converter's copy for the given path; the POL model decoded by the
    // superclass is not returned.
    return drawingConverter.copy(polModel, aPath);
  }

  @Override
  public String getDisplayName() {
    return "Drawing POL Decoder";
  }

}
