/*
 * Decodes a shapefile with the standard SHP decoder and copies the result into a drawing model
 * through an SHPDrawingConverter built from the stored constructor arguments.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.format.shp.TLcdSHPModelDecoder;
import com.luciad.lucy.addons.drawing.format.DrawingFormat;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelSource;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;

public class TLcySHPToDrawingDecoder extends TLcdSHPModelDecoder {

  static Logger sLogger = LoggerFactory.getLogger(TLcySHPToDrawingDecoder.class.getName());
  private ModelSource modelSource;
  private final DrawingFormat drawingFormat;
  private String styleName;
  private ALcyProperties toolContext;

  public TLcySHPToDrawingDecoder(ModelSource aModelSource, DrawingFormat aDrawingFormat, String styleName, ALcyProperties toolContext) {
    this.modelSource = aModelSource;
    this.drawingFormat = aDrawingFormat;
    this.styleName = styleName;
    this.toolContext = toolContext;
  }

  @Override
  public ILcdModel decode(String aPath) throws IOException {
    ILcdModel mifModel = super.decode(aPath);
    // A new converter is built from the stored arguments on every decode call, so each file gets
    // its own instance.
    SHPDrawingConverter drawingConverter = new SHPDrawingConverter(modelSource, drawingFormat, styleName, toolContext);
    return drawingConverter.copy(mifModel, aPath);
  }

  public String getDisplayName() {
    return "Drawing SHP Decoder";
  }
}
