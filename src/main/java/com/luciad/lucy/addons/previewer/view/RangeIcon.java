package com.luciad.lucy.addons.previewer.view;

import com.luciad.gui.ILcdIcon;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/**
 * Custom icon representing a time range w.r.t. the total model range.
 */
final class RangeIcon implements ILcdIcon {

  private static final int ICON_WIDTH = 100;
  private static final int ICON_HEIGHT = 16;

  /**
   * Minimum fraction of the model range that should be displayed. Used when the preview range is too small:
   * we'd want _something_ to be visible on screen.
   */
  private static final double MIN_SPAN_FRACTION = 0.05;

  private static final int ONE_VALUE = 1;
  private static final int TWO_VALUE = 2;

  /**
   * Time range of the composite model.
   */
  private long rangeStart;
  private long rangeEnd;

  /**
   * Time range as set in the preview addon. Adjusted to always be at least
   * MIN_SPAN_FRACTION wide and within time range of composite model.
   */
  private long visibleStart;
  private long visibleEnd;

  RangeIcon(long pModelRangeStart, long pPreviewRangeStart, long pPreviewRangeEnd, long pModelRangeEnd) {
    this.rangeStart = pModelRangeStart;
    this.visibleStart = pPreviewRangeStart;
    this.visibleEnd = pPreviewRangeEnd;
    this.rangeEnd = pModelRangeEnd;

    // The raw preview values assigned above are overwritten here; only the adjusted range is
    // painted.
    long[] aRange = adjustRange(pModelRangeStart, pPreviewRangeStart, pPreviewRangeEnd, pModelRangeEnd);
    this.visibleStart = aRange[0];
    this.visibleEnd = aRange[1];
  }

  /**
   * Process a preview range, to make sure that
   * <ul>
   * <li>the width is at least MIN_SPAN_FRACTION of the total range
   * <li>the range is within the model range
   * </ul>
   *
   * @param pModelRangeStart     start of model time range, the big range of which we want to display a preview
   * @param pPreviewRangeStart   start of preview time range, the range as seen in this panel
   * @param pPreviewRangeEnd     end of preview time range, the range as seen in this panel
   * @param pModelRangeEnd       end of model time range, the big range of which we want to display a preview
   * @return                     new preview range within the model range, with a minimum width
   */
  static long[] adjustRange(long pModelRangeStart, long pPreviewRangeStart, long pPreviewRangeEnd, long pModelRangeEnd) {
    // Computed as doubles so the fraction below is a real ratio; a zero-length model range makes
    // every fraction infinite or NaN, and NaN fails the comparison so the preview is returned
    // unchanged.
    double totalDuration = pModelRangeEnd - pModelRangeStart;

    double previewDuration = pPreviewRangeEnd - pPreviewRangeStart;
    double previewFraction = previewDuration / totalDuration;

    long newRangeStart = pPreviewRangeStart;
    long newRangeEnd = pPreviewRangeEnd;

    // Example: model 0..1000, preview 500..510 gives fraction 0.01, adjustment 0.04, so each side
    // grows by 20 to 480..530, exactly 5% wide.
    if (previewFraction < MIN_SPAN_FRACTION) {
      double adjustment = MIN_SPAN_FRACTION - previewFraction;
      newRangeStart = (long) Math.ceil(newRangeStart - adjustment / 2 * totalDuration);
      newRangeEnd = (long) Math.ceil(newRangeEnd + adjustment / 2 * totalDuration);

      // If widening pushed the end past the model end, shift the whole window left by the
      // overshoot, keeping its width.
      long endViolation = pModelRangeEnd - newRangeEnd;
      if (endViolation < 0) {
        newRangeStart += endViolation;
        newRangeEnd += endViolation;
      }

      // The start check runs after the end check, so when the widened window is larger than the
      // model the start wins and the end may still overshoot.
      long startViolation = pModelRangeStart - newRangeStart;
      if (startViolation > 0) {
        newRangeStart += startViolation;
        newRangeEnd += startViolation;
      }
    }

    return new long[]{newRangeStart, newRangeEnd};
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    g.translate(x, y);
    // Drawn in the text colour of the component that shows the icon, made translucent.
    Color color = c != null ? c.getForeground() : Color.black;
    g.setColor(withAlpha(color, 80));
    // Outline is drawn one pixel inside the icon size because drawRect covers width+1 by height+1
    // pixels.
    g.drawRect(0, 0, ICON_WIDTH - 1, ICON_HEIGHT - 1);
    paintRange(g, color);
    g.translate(-x, -y);
  }

  private static Color withAlpha(Color aColor, int aAlpha) {
    return new Color(aColor.getRed(), aColor.getGreen(), aColor.getBlue(), aAlpha);
  }

  private void paintRange(Graphics g, Color aColor) {
    int width = ICON_WIDTH - 2;
    int height = ICON_HEIGHT - 4;
    // Painting area is inset one pixel horizontally and two vertically inside the outline; the
    // translate is undone at the end so the caller's Graphics origin is restored.
    g.translate(1, 2);

    // adapt meaning of constants, in an attempt to make the algebra transparent:
    long offset = rangeStart;
    long totalSpan = rangeEnd - rangeStart;
    long from = visibleStart;

    // The long span is cast to double so the division is fractional rather than integer.
    double fractionStart = (from - offset) / (double) totalSpan;
    double fractionSpan = (visibleEnd - visibleStart) / (double) totalSpan;

    // This local shadows the field of the same name and holds a pixel offset, not a time.
    int visibleStart = (int) Math.round(fractionStart * width);
    // Minus one because the end marker is drawn at start plus width inclusive; with 98 pixels and
    // a 5% span this is 5-1=4, so markers sit at x and x+4.
    int visibleWidth = (int) Math.round(fractionSpan * width) - 1;

    g.setColor(withAlpha(aColor, 180));
    g.drawLine(visibleStart, height / 2, visibleStart + visibleWidth, height / 2);
    g.drawLine(visibleStart, 0, visibleStart, height - 1);
    g.drawLine(visibleStart + visibleWidth, 0, visibleStart + visibleWidth, height - 1);
    g.translate(-1, -2);
  }

  @Override
  public int getIconWidth() {
    return ICON_WIDTH;
  }

  @Override
  public int getIconHeight() {
    return ICON_HEIGHT;
  }

  @Override
  public Object clone() {
    try {
      // Only a shallow copy; the icon holds only primitive fields.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
