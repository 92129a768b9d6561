package com.luciad.view.lightspeed.stroke;

import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;
import com.luciad.internal.view.complexstroke2.ShaderSnippets;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.TextStyleBuilder;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

/**
 * A <code>ALspComplexStroke</code> that displays one or more texts.
 */
class Text extends Label2 {

  /**
   * Creates a text stroke without scaling and without halo padding.
   *
   * @param text The text to display.
   * @param forward Whether the text should be forward or backward oriented.
   * @param rotation The rotation of the text label.
   * @param textStyle The text style.
   */
  Text(List<String> text, boolean forward, double rotation, TLspTextStyle textStyle) {
    this(text, forward, rotation, textStyle, false, 1.0, 0.0);
  }

  /**
   * Creates a text stroke with scaling and padding.
   *
   * @param text The text to display.
   * @param forward Whether the text should be forward or backward oriented.
   * @param rotation The rotation of the text label.
   * @param textStyle The text style.
   * @param hscale The scale of the object.
   * @param haloScale The extra room around the label, for a halo.
   */
  private Text(List<String> text, boolean forward, double rotation, TLspTextStyle textStyle, boolean strip, double hscale, double haloScale) {
    // The text content is built at 2.0 when hscale is at least 2, and at 1.0 otherwise. For
    // example, 1.5 gives 1.0 and 3 gives 2.0.
    super(new TextContent(text, textStyle, strip, hscale >= 2.0 ? 2.0 : 1.0), forward, rotation, hscale, haloScale);
  }

  @Override
  ALspComplexStroke decorate(double scale, double haloWidth, Color haloColor) {
    // !(x > 0) also returns this for a NaN halo width.
    if (!(haloWidth > 0.0) && scale == 1.0) {
      return this;
    }
    TextContent labelContent = (TextContent) getContent();
    // The halo width is truncated to whole units; for example, 2.7 becomes 2. The halo color is
    // replaced even when it is null.
    TLspTextStyle labelStyle = labelContent.getStyle().toBuilder()
            .setScale((int) haloWidth)
            .setHaloColor(haloColor)
            .create();
    return new Text(labelContent.getTexts(), isFlipped(), getRotation(), labelStyle, true, scale, (int) haloWidth);
  }

  @Override
  ALspComplexStroke scale(double hscale, double haloScale, Color haloColor) {
    if (!(haloScale > 0.0) && hscale == 1.0) {
      return this;
    }
    // The clamp comes after the early return, so a negative halo with a scale other than 1 still
    // rebuilds the text with a halo of 0.
    if (haloScale < 0.0) {
      haloScale = 0.0;
    }

    TextContent labelContent = (TextContent) getContent();
    TextStyleBuilder builder = labelContent.getStyle().toBuilder()
            .setScale((int) haloScale);
    // Unlike decorate, a null halo color keeps the color already in the style.
    if (haloColor != null) {
      builder.setHaloColor(haloColor);
    }
    TLspTextStyle labelStyle = builder.create();
    return new Text(labelContent.getTexts(), isFlipped(), getRotation(), labelStyle, false, hscale, (int) haloScale);
  }

  @Override
  public String toString() {
    TextContent labelContent = (TextContent) getContent();
    TLspTextStyle labelFont = labelContent.getStyle();
    return "Text{" +
           "\"" + Arrays.toString(labelContent.getTexts().toArray()) + "\", " +
           "Font=" + ShaderSnippets.fontToString(labelFont.getFont()) + ", " +
           "Color=" + ShaderSnippets.colorToString(labelFont.getTextColor()) + ", " +
           "Halo=" + labelFont.getScale() + "px of " + ShaderSnippets.colorToString(labelFont.getHaloColor()) +
           '}';
  }
}
