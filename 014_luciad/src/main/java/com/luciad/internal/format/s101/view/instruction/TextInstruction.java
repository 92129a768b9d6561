package com.luciad.internal.format.s101.view.instruction;

import com.jgoodies.common.base.Strings;
import com.luciad.internal.format.s101.view.portrayal.ColorPalette;
import com.luciad.internal.format.s101.view.portrayal.instruction.model.ColorToken;
import com.luciad.internal.format.s101.view.portrayal.instruction.model.FontFamily;
import com.luciad.internal.format.s101.view.portrayal.instruction.model.FontPosture;
import com.luciad.internal.format.s101.view.portrayal.instruction.model.FontWeight;
import com.luciad.internal.format.s101.view.portrayal.instruction.model.HaloStyle;
import com.luciad.internal.format.s101.view.portrayal.instruction.model.HorizontalAlignment;
import com.luciad.internal.format.s101.view.portrayal.instruction.model.InstructionState;
import com.luciad.internal.format.s101.view.portrayal.instruction.model.Point2D2;
import com.luciad.internal.format.s101.view.portrayal.instruction.model.TextDecoration;
import com.luciad.internal.format.s101.view.portrayal.instruction.model.TextToken;
import com.luciad.internal.format.s101.view.portrayal.instruction.model.VerticalAlignment;
import com.luciad.internal.format.s101.view.stroke.LabelStyle;
import com.luciad.shape.ILcdShape;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

/**
 * This instruction renders text
 */
public class TextInstruction extends Instruction {

  private static final Logger LOG = LoggerFactory.getLogger(TextInstruction.class);
  private static final String TEXT_INSTRUCTION_NAME = "TextInstruction";

  private final ColorPalette _colors;

  protected TextInstruction(ColorPalette colors) {
    super(TEXT_INSTRUCTION_NAME);
    _colors = colors;
  }

  /**
   * Starts from defaults (no font, no colors, start/bottom alignment) that are kept when the state
   * has no text style parameters.
   */
  @Override
  protected void render(String[] params, ILcdShape shape, InstructionState data, RenderContext ctx, Renderer clxr) {
    Font font = null;
    Color color = null;
    Color backgroundColor = null;
    HorizontalAlignment horizontalAlignment = HorizontalAlignment.Start;
    VerticalAlignment verticalAlignment = VerticalAlignment.Bottom;

    HaloStyle ts = data.getTextStyleParameters();
    if (ts != null) {
      String fontReference = ts.getFontReference();
      // A named font reference is only logged; in that case font stays null and no font is built
      // from the style fields either.
      if (!Strings.isEmpty(fontReference)) {
        LOG.debug("Font reference " + fontReference + " not supported (using default font instead)");
      } else {
        font = createFont(ts);
      }

      color = resolveColor(ts.getFontColor(), ctx);

      TextToken textToken = ts.getFontBackgroundColor();
      // A background is drawn only for a non-blank token that is not fully transparent; a
      // transparency of 1.0 or more means no background.
      if (textToken != null && !Strings.isBlank(textToken.getToken()) && textToken.getTransparency() < 1.0) {
        backgroundColor = _colors.getColor(textToken.getToken(), ctx.getColorScheme(), textToken.getTransparency());
      }

      horizontalAlignment = ts.getTextAlignHorizontal();
      verticalAlignment = ts.getTextAlignVertical();
    }
    // Reuses the X part of the local offset as the halo width, converted to whole pixels by
    // truncation.
    int outlineWidth = (int) com.luciad.internal.format.s101.view.DisplayUnits.toPixels(outlineWidth(data.getDrawingParameters()));
    // Adds the Y part of the local offset to the text vertical offset before converting; for
    // example 1.5 plus 2.0 becomes the pixel value for 3.5 units, truncated.
    int verticalTextOffset = (int) com.luciad.internal.format.s101.view.DisplayUnits.toPixels(totalOffset(data.getDrawingParameters(), ts));
    LabelStyle labelStyle = new LabelStyle(params, font, color, horizontalAlignment, verticalAlignment, backgroundColor, ts, data.getDrawingParameters(), outlineWidth, verticalTextOffset);
    clxr.drawLabel(ctx.getTarget(), shape, labelStyle, data.getContextParameters());
  }

  /**
   * Builds an AWT font from the text style attributes; upperline has no TextAttribute counterpart
   * so it is only logged.
   */
  public static Font createFont(HaloStyle ts) {
    Map<TextAttribute, Object> attributes = new HashMap<>();
    attributes.put(TextAttribute.FAMILY, familyName(ts.getFontProportion(), ts.isFontSerifs()));
    attributes.put(TextAttribute.SIZE, com.luciad.internal.format.s101.view.DisplayUnits.toFontSize(ts.getFontSize()));
    attributes.put(TextAttribute.WEIGHT, weightAttribute(ts.getFontWeight()));
    attributes.put(TextAttribute.POSTURE, postureAttribute(ts.getFontSlant()));
    if (ts.isFontUnderline()) {
      attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
    }
    if (ts.isFontStrikethrough()) {
      attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
    }
    if (ts.isFontUpperline()) {
      LOG.debug("Font upperline not supported");
    }
    return new Font(attributes);
  }

  /**
   * Serifs select between the two families of each proportion; a null family throws
   * NullPointerException from the switch.
   */
  private static String familyName(FontFamily family, boolean serifs) {
    switch (family) {
    case MonoSpaced:
      return serifs ? "Courier New" : "Consolas";
    case Proportional:
      return serifs ? "Times New Roman" : "Arial";
    default:
      // Reached only if the enum gains a constant not covered by this switch.
      throw new IncompatibleClassChangeError();
    }
  }

  private static Float weightAttribute(FontWeight weight) {
    switch (weight) {
    case Light:
      return TextAttribute.WEIGHT_LIGHT;
    case Medium:
      return TextAttribute.WEIGHT_MEDIUM;
    case Bold:
      return TextAttribute.WEIGHT_BOLD;
    default:
      throw new IncompatibleClassChangeError();
    }
  }

  private static Float postureAttribute(FontPosture posture) {
    switch (posture) {
    case Upright:
      return TextAttribute.POSTURE_REGULAR;
    case Italics:
      // AWT has no dedicated italic value, so italics map to the oblique posture.
      return TextAttribute.POSTURE_OBLIQUE;
    default:
      throw new IncompatibleClassChangeError();
    }
  }

  /**
   * Falls back to opaque black when no usable color token is given.
   */
  private Color resolveColor(ColorToken tc, RenderContext ctx) {
    if (tc != null && !Strings.isBlank(tc.getToken())) {
      return _colors.getColor(tc.getToken(), ctx.getColorScheme(), tc.getTransparency());
    }
    return Color.BLACK;
  }

  private static double outlineWidth(TextDecoration ts) {
    return ts == null || ts.getLocalOffset() == null ? 0d : ts.getLocalOffset().getX();
  }

  private static double totalOffset(TextDecoration td, HaloStyle ts) {
    double offset = 0d;
    if (td != null) {
      Point2D2 textOffset = td.getLocalOffset();
      if (textOffset != null) {
        offset += textOffset.getY();
      }
    }
    if (ts != null) {
      offset += ts.getTextVerticalOffset();
    }
    return offset;
  }

}
