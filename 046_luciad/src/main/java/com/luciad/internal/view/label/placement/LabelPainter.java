/*
 * Lays out and paints label text for label placement. Each label's lines come from a
 * LabelTextSource style when one is present, or else from the domain object's toString, and the
 * text style comes from the same style list. computeHash, computeSize and paintChildren all skip
 * their work, returning 0 or leaving outputs untouched, when there is no text style or no lines.
 * The hash combines text style properties, the lines and the paint scale, while measuring and
 * painting are left to PlacementSupport.
 */
package com.luciad.internal.view.label.placement;

import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.label.model.text.LabelTextSource;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Renders a label as plain text lines, using the {@link com.luciad.view.lightspeed.style.TLspTextStyle} found in the label styles.
 */
public class LabelPainter extends BaseDecorator {

  /**
   * One tiny off-screen Graphics2D per thread, so measurements on several threads never share a
   * graphics object.
   */
  private ThreadLocal<Graphics2D> scratchGraphics;

  public LabelPainter() {
    this.scratchGraphics = ThreadLocal.withInitial(() -> new BufferedImage(1, 1, BufferedImage.TYPE_4BYTE_ABGR_PRE).createGraphics());
  }

  private List<String> getLabelLines(TLspLabelID label, List<ALspStyle> styles, TLspContext view) {
    LabelTextSource source = (LabelTextSource) PlacementSupport.findStyle(styles, LabelTextSource.class);
    if (source != null) {
      String[] strings = source.getText(label.getDomainObject(), label.getSubLabelID(), view);
      // A null text array becomes null, which hasText treats as no text.
      return strings != null ? Arrays.asList(strings) : null;
    } else {
      return Collections.singletonList(label.getDomainObject().toString());
    }
  }

  @Override
  public int computeHash(TLspLabelID label, List<ALspStyle> styles, TLspContext view, double styleScale) {
    TLspTextStyle style = PlacementSupport.getTextStyle(styles);
    if (style == null) {
      return 0;
    }

    List<String> labelLines = getLabelLines(label, styles, view);
    if (!hasText(labelLines)) {
      return 0;
    }

    // hash style
    return styleHash(style, labelLines, styleScale);
  }

  private static int styleHash(TLspTextStyle style, List<String> labelLines, double styleScale) {
    int result;
    long temp;
    result = 1;
    Font font = style.getFont();
    if (font != null) {
      // Each font attribute value contributes in turn, with null values counting as 0.
      for (Object value : font.getAttributes().values()) {
        result = 31 * result + ((value != null) ? value.hashCode() : 0);
      }
    }
    result = 31 * result + ((style.getTextColor() != null) ? style.getTextColor().hashCode() : 0);
    result = 31 * result + ((style.getHaloColor() != null) ? style.getHaloColor().hashCode() : 0);
    // Both 0.0f and -0.0f compare equal to zero here and hash to 0, even though their bit patterns
    // differ.
    result = 31 * result + ((style.getScale() != 0.0f) ? Float.floatToIntBits(style.getScale()) : 0);
    result = 31 * result + ((style.getAlignment() != null) ? style.getAlignment().hashCode() : 0);
    result = 31 * result + style.getVerticalSpacing();
    result = 31 * result + (style.isTransparent() ? 1 : 0);
    // hash label
    for (String line : labelLines) {
      if (line != null) {
        result = 31 * result + line.hashCode();
      }
    }
    // hash paint scale
    temp = (styleScale != 0.0) ? Double.doubleToLongBits(styleScale) : 0L;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

  @Override
  public void computeSize(TLspLabelID label, List<ALspStyle> styles, TLspContext view, double scale, Dimension2D outSize) throws TLcdNoBoundsException {
    // get label attributes
    TLspTextStyle style = PlacementSupport.getTextStyle(styles);
    if (style == null) {
      return;
    }
    List<String> labelLines = getLabelLines(label, styles, view);
    if (!hasText(labelLines)) {
      return;
    }
    Graphics2D scratchGraphics = this.scratchGraphics.get();
    // A copy of the thread's graphics, so settings changed while measuring do not carry over to
    // the next measurement on this thread.
    scratchGraphics = (Graphics2D) scratchGraphics.create();
    PlacementSupport.measureLines(labelLines, scale, style, scratchGraphics, outSize);
  }

  @Override
  public void paintChildren(TLspLabelID label, List<ALspStyle> styles, TLspContext view, int x, int y, int labelWidth, int labelHeight, double scale, Graphics2D painter) {
    // get label attributes
    TLspTextStyle style = PlacementSupport.getTextStyle(styles);
    if (style == null) {
      return;
    }
    List<String> labelLines = getLabelLines(label, styles, view);
    if (!hasText(labelLines)) {
      return;
    }
    // Draws at offset 0,0 inside the label box of the given width and height.
    PlacementSupport.paintLines(labelLines, labelWidth, labelHeight, scale, style, painter, 0, 0);
  }

  private boolean hasText(List<String> labelLines) {
    return (labelLines != null) && (labelLines.size() > 0);
  }

}
