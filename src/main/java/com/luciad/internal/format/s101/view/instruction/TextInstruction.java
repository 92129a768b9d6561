/*
 * Turns a text instruction into a LabelStyle by reading the text style and placement settings that
 * earlier instructions stored in StyleAttributes, then passes it with the feature, shape and rule
 * context to the Renderer. createFont maps the style's spacing, serif flag, weight and slant to
 * AWT text attributes, colours are looked up through the PortrayalCatalogAccess given at
 * construction, and millimetre offsets are converted to whole pixels.
 */
package com.luciad.internal.format.s101.view.instruction;

import com.jgoodies.common.base.Strings;
import com.luciad.internal.format.s101.view.UnitConversion;
import com.luciad.internal.format.s101.view.portrayal.PortrayalCatalogAccess;
import com.luciad.internal.format.s101.view.geometry.ColorToken;
import com.luciad.internal.format.s101.view.geometry.FontSpacing;
import com.luciad.internal.format.s101.view.geometry.FontSlant;
import com.luciad.internal.format.s101.view.geometry.FontWeight;
import com.luciad.internal.format.s101.view.geometry.HaloStyle;
import com.luciad.internal.format.s101.view.geometry.HorizontalAlignment;
import com.luciad.internal.format.s101.view.geometry.StyleAttributes;
import com.luciad.internal.format.s101.view.geometry.Point2D2;
import com.luciad.internal.format.s101.view.geometry.TextDecoration;
import com.luciad.internal.format.s101.view.geometry.TextToken;
import com.luciad.internal.format.s101.view.geometry.VerticalAlignment;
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

  /**
   * Looks up text and background colours by token, catalogue and size.
   */
  private final PortrayalCatalogAccess _colors;

  protected TextInstruction(PortrayalCatalogAccess colors) {
    super(TEXT_INSTRUCTION_NAME);
    _colors = colors;
  }

  /**
   * With no text style the label gets a null font and colour, no background and Start/Bottom
   * alignment.
   */
  @Override
  protected void render(String[] params, ILcdShape shape, StyleAttributes data, RenderContext ctx, Renderer collector) {
    Font font = null;
    Color color = null;
    Color backgroundColor = null;
    HorizontalAlignment horizontalAlignment = HorizontalAlignment.Start;
    VerticalAlignment verticalAlignment = VerticalAlignment.Bottom;

    HaloStyle ts = data.getTextStyle();
    if (ts != null) {
      String fontReference = ts.getFontReference();
      // A font reference is not resolved: it is only logged, and the font stays null instead of
      // being built from the other attributes.
      if (!Strings.isEmpty(fontReference)) {
        LOG.debug("Font reference " + fontReference + " not supported (using default font instead)");
      } else {
        font = createFont(ts);
      }

      color = resolveColor(ts.getFontColor(), ctx);

      TextToken textToken = ts.getFontBackgroundColor();
      // A background is looked up only for a non-blank token whose size is below 1.0; size 0.5
      // gives a colour at size 0.5, while size 1.0 leaves it null.
      if (textToken != null && !Strings.isBlank(textToken.getToken()) && textToken.getSize() < 1.0) {
        backgroundColor = _colors.getColor(textToken.getToken(), ctx.getCatalogue(), textToken.getSize());
      }

      horizontalAlignment = ts.getHorizontalAlignment();
      verticalAlignment = ts.getVerticalAlignment();
    }
    // The local offset's x, in millimetres, is reused as outline width; the int cast truncates, so
    // 2.7 pixels becomes 2.
    int outlineWidth = (int) UnitConversion.millimetresToPixels(outlineWidth(data.getPlacementSettings()));
    // The local offset's y and the text style offset are summed before conversion, so 1.5 mm plus
    // 0.5 mm converts 2.0 mm and is truncated once.
    int verticalTextOffset = (int) UnitConversion.millimetresToPixels(totalOffset(data.getPlacementSettings(), ts));
    LabelStyle labelStyle = new LabelStyle(params, font, color, horizontalAlignment, verticalAlignment, backgroundColor, ts, data.getPlacementSettings(), outlineWidth, verticalTextOffset);
    collector.render(ctx.getFeature(), shape, labelStyle, data.getRuleContext());
  }

  /**
   * Font size is given in points and converted to pixels; underline and strikethrough map
   * directly, while upperline is only logged.
   */
  public static Font createFont(HaloStyle ts) {
    Map<TextAttribute, Object> attributes = new HashMap<>();
    attributes.put(TextAttribute.FAMILY, familyName(ts.getSpacing(), ts.hasSerifs()));
    attributes.put(TextAttribute.SIZE, UnitConversion.pointsToPixels(ts.getSize()));
    attributes.put(TextAttribute.WEIGHT, weightAttribute(ts.getWeight()));
    attributes.put(TextAttribute.POSTURE, postureAttribute(ts.getSlant()));
    if (ts.isUnderlined()) {
      attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
    }
    if (ts.isStrikethrough()) {
      attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
    }
    if (ts.isUpperline()) {
      LOG.debug("Font upperline not supported");
    }
    return new Font(attributes);
  }

  /**
   * Spacing picks a monospaced or proportional family and the serif flag picks its serif or
   * sans-serif member; the default branch throws for any constant not listed, and a null enum
   * throws NullPointerException in the switch.
   */
  private static String familyName(FontSpacing family, boolean serifs) {
    switch (family) {
    case MonoSpaced:
      return serifs ? "Courier New" : "Consolas";
    case Proportional:
      return serifs ? "Times New Roman" : "Arial";
    default:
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

  private static Float postureAttribute(FontSlant posture) {
    switch (posture) {
    case Upright:
      return TextAttribute.POSTURE_REGULAR;
    // Italics maps to the oblique posture, the only slanted posture constant TextAttribute
    // defines.
    case Italics:
      return TextAttribute.POSTURE_OBLIQUE;
    default:
      throw new IncompatibleClassChangeError();
    }
  }

  /**
   * Falls back to black when no token is set or it is blank.
   */
  private Color resolveColor(ColorToken tc, RenderContext ctx) {
    if (tc != null && !Strings.isBlank(tc.getToken())) {
      return _colors.getColor(tc.getToken(), ctx.getCatalogue(), tc.getSize());
    }
    return Color.BLACK;
  }

  /**
   * Missing settings or a missing offset give a width of zero.
   */
  private static double outlineWidth(TextDecoration ts) {
    return ts == null || ts.getLocalOffset() == null ? 0d : ts.getLocalOffset().getX();
  }

  /**
   * Either part may be missing and then contributes zero.
   */
  private static double totalOffset(TextDecoration td, HaloStyle ts) {
    double offset = 0d;
    if (td != null) {
      Point2D2 textOffset = td.getLocalOffset();
      if (textOffset != null) {
        offset += textOffset.getY();
      }
    }
    if (ts != null) {
      offset += ts.getOffset();
    }
    return offset;
  }

}
