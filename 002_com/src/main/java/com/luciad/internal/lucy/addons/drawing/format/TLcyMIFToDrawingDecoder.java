/*
 * Decodes a MIF file with the standard MIF decoder and rebuilds the result as a drawing model. The
 * constructor only stores its four arguments. decode hands them to a new MIFDrawingConverter,
 * which copies the decoded model under the given path.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.format.mif.TLcdMIFModelDecoder;
import com.luciad.lucy.addons.drawing.format.DrawingFormat;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelSource;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;

public class TLcyMIFToDrawingDecoder extends TLcdMIFModelDecoder {

  /**
   * Package-visible, so MIFDrawingConverter uses this logger to report shapes it cannot convert.
   */
  static Logger sLogger = LoggerFactory.getLogger(TLcyMIFToDrawingDecoder.class.getName());
  private ModelSource modelSource;
  private DrawingFormat drawingFormat;
  private String styleName;
  private ALcyProperties toolContext;

  public TLcyMIFToDrawingDecoder(ModelSource aModelSource, DrawingFormat aDrawingFormat, String styleName, ALcyProperties toolContext) {
    this.modelSource = aModelSource;
    this.drawingFormat = aDrawingFormat;
    this.styleName = styleName;
    this.toolContext = toolContext;
  }

  @Override
  public String getDisplayName() {
    return "Drawing MIF Decoder";
  }

  /**
   * Decodes the file with the MIF model decoder and converts the result to a Drawing model using the
   * {@link MIFDrawingConverter}.
   */
  @Override
  public ILcdModel decode(String aPath) throws IOException {
    ILcdModel mifModel = super.decode(aPath);
    // A new converter is created on every decode call, so no converter instance is shared between
    // files.
    MIFDrawingConverter drawingConverter = new MIFDrawingConverter(modelSource, drawingFormat, styleName, toolContext);
    return drawingConverter.copy(mifModel, aPath);
  }

}
