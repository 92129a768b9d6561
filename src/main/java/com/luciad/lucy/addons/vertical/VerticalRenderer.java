package com.luciad.lucy.addons.vertical;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.text.TLcdAltitudeFormat;
import com.luciad.util.TLcdAltitudeUnit;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.vertical.ILcdVVModel;
import com.luciad.view.vertical.TLcdDefaultVVRendererJ2D;
import com.luciad.view.vertical.TLcdVVJPanel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * {@code TLcdVVRendererJ2D} specialized for Lucy
 */
class VerticalRenderer extends TLcdDefaultVVRendererJ2D {

  /**
   * Associated logger instance.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(VerticalRenderer.class.getName());

  private BasicStroke cursorStroke = new BasicStroke(1.0f);
  private Color cursorLineColor = Color.red;
  private Color cursorFontColor = Color.black;
  private Rectangle clipBounds = new Rectangle();

  private Format altitudeFormat;

  /**
   * Constructs a renderer
   */
  public VerticalRenderer() {
    // Applies the main profile rendering mode value 1.
    int main_profile_rendering_mode = 1;
    setMainProfileRenderingMode(main_profile_rendering_mode);

    ILcdIcon point_icon = new TLcdSymbol(3, 5, Color.orange);
    setPointIcon(point_icon);

    // Applies sub profile rendering mode 16.
    setSubProfileRenderingMode(16);
    Color reseda_green = new Color(85, 121, 61);
    setSubProfilePaint(reseda_green);
    setProfileStroke(new BasicStroke(2.0f));
    setMainProfileLabelPaint(Color.blue);

    // Metres by default; the environment can replace this later through setAltitudeFormat.
    setAltitudeFormat(new TLcdAltitudeFormat(TLcdAltitudeUnit.METRE));
  }

  void setCursorFontColor(Color aCursorFontColor) {
    cursorFontColor = aCursorFontColor;
  }

  void setCursorLineColor(Color aCursorLineColor) {
    cursorLineColor = aCursorLineColor;
  }

  /**
   * Get the currently active altitude format
   *
   * @return the default altitude format.
   */
  public Format getAltitudeFormat() {
    return altitudeFormat;
  }

  /**
   * <p/>
   * Set the default altitude format to use. This format is used to render
   * the altitude of the cursor and of the points.
   *
   * @param aAltitudeFormat The altitude format
   * @throws IllegalArgumentException In case the given format is <code>null</code>
   */
  public void setAltitudeFormat(Format aAltitudeFormat) {
    if (aAltitudeFormat == null) {
      throw new IllegalArgumentException("Altitude format must not be null");
    }

    this.altitudeFormat = aAltitudeFormat;

    // Point labels read the altitudeFormat field when they are drawn, so a later setAltitudeFormat
    // also changes the labels without a new wrapper. The object must be an ILcdPoint; parsing is
    // not supported and returns null.
    setPointFormat(new Format() {
      @Override
      public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        double z = ((ILcdPoint) obj).getZ();
        toAppendTo.append(altitudeFormat.format(z));
        return toAppendTo;
      }

      @Override
      public Object parseObject(String source, ParsePosition pos) {
        return null; // No need to implement
      }
    });
  }

  /**
   * Fill the given sub profile step polygon as a rectangle. For the last step of
   * the sub profile, an extra rectangle is filled up to the last point.
   *
   * @param aGraphics             the graphics context for rendering.
   * @param aVV                   the vertical view that issued the rendering.
   * @param aState                the current state of the vertical view.
   * @param aRenderingMode        the rendering mode of the current sub profile.
   * @param aSubProfileStepIndex  the index of the step the current point belongs to.
   *                              A step is the segment between two subsequent points.
   * @param aSegmentIndex         the index of the profile segment that contains the current point.
   * @param aSubProfileIndex      the index of the current sub profile.
   *                              The renderer will use this index to access coordinate data
   *                              from the model.
   * @param aXArray               an array of length 4, storing the X coordinates of the rectangle to draw
   * @param aYArray               an array of length 4, storing the Y coordinates of the rectangle to draw
   */
  public void fillSubProfileStepPolygon(Graphics aGraphics, TLcdVVJPanel aVV, int aState, int aRenderingMode, int aSubProfileStepIndex, int aSegmentIndex, int aSubProfileIndex, int[] aXArray, int[] aYArray) {
    Graphics2D g2d = (Graphics2D) aGraphics;
    Object old_aa = TLinGXYPainterUtil.setAntiAliasing(aGraphics, isAntiAliasing());

    // Width is at least 1 pixel so narrow steps still show; the later width check therefore only
    // ever fails on height.
    int width = Math.max(aXArray[1] - aXArray[0], 1);
    int height = aYArray[3] - aYArray[0];

    boolean color_is_set = false;

    // If the width is 0 (after the resolution->pixel conversion)
    // or if the height is 0, don't paint anything.

    aGraphics.getClipBounds(clipBounds);

    if (width != 0 && height != 0) {

      // Draw reaching to "virtual" point,
      // if it is "visible" in the GraphicsBounds of the vv

      if (aXArray[1] > clipBounds.getX() || aXArray[0] < clipBounds.getX() + clipBounds.getWidth()) {

        g2d.setPaint(getSubProfilePaint());
        g2d.setStroke(getSubProfileStroke());
        color_is_set = true;
        aGraphics.fillRect(aXArray[0], aYArray[0], width, height);

      }
    }

    // Draw last reaching to "virtual" point...
    int n_sub_profiles = aVV.getVVModel().subProfilePointCount(aSegmentIndex, aSubProfileIndex);
    // A sub profile with n points has n - 1 steps, indexed 0 to n - 2; for example, 5 points give
    // a last step index of 3.
    int last_sub_profile_step_index = n_sub_profiles - 2;

    if (aSubProfileStepIndex == last_sub_profile_step_index) {
      // The last step also fills from the second corner down to its own height, with one extra
      // pixel of width so it reaches the final point.
      height = aYArray[2] - aYArray[1];

      if (!color_is_set) {
        g2d.setPaint(getSubProfilePaint());
        g2d.setStroke(getSubProfileStroke());
      }

      aGraphics.fillRect(aXArray[1], aYArray[1], width + 1, height);

    }

    // Restores the caller's anti-aliasing setting on every path.
    TLinGXYPainterUtil.unSetAntiAliasing(aGraphics, old_aa);
  }

  public void paintVerticalCursor(Graphics aGraphics, TLcdVVJPanel aVView, int aCurrentXPosition, int aYOffset,
                                  int aHeight, int aLeftPointIndex, int aRightPointIndex, int aMouseY, double aRatio) {
    Object old_aa = TLinGXYPainterUtil.setAntiAliasing(aGraphics, isAntiAliasing());

    ILcdVVModel model = aVView.getVVModel();
    // NaN is shown when there is no sub profile or no valid height.
    String height_string = altitudeFormat.format(Double.NaN);
    int sub_profile_point_count = model.subProfilePointCount(aLeftPointIndex, 0);

    if (sub_profile_point_count > 0) {
      // The ratio is divided by the step length ratio to find the step index, then clamped to the
      // last point; for example, a ratio of 0.35 with steps of 0.1 gives index 3.
      int sub_profile_point_index = (int) Math.floor(aRatio / model.stepLenghtRatio(0, aLeftPointIndex, 0));
      double min_height = model.minZ(Math.min(sub_profile_point_index, sub_profile_point_count - 1), aLeftPointIndex, 0);
      double max_height = model.maxZ(Math.min(sub_profile_point_index, sub_profile_point_count - 1), aLeftPointIndex, 0);

      if (!Double.isNaN(max_height) && !Double.isNaN(min_height)) {
        // Shows the maximum height unless it is exactly 0, in which case the minimum height is
        // shown.
        height_string = altitudeFormat.format(max_height != 0 ? max_height : min_height);
      }
    }

    ((Graphics2D) aGraphics).setStroke(cursorStroke);
    aGraphics.setColor(cursorLineColor);
    aGraphics.drawLine(aCurrentXPosition, aYOffset, aCurrentXPosition, aYOffset + aHeight);

    aGraphics.setColor(cursorFontColor);
    FontMetrics font_metrics = aGraphics.getFontMetrics();
    int length = (int) font_metrics.getStringBounds(height_string, aGraphics).getBounds().getWidth();

    int max_x = aVView.getVVGridCoordinates().getRightX();
    int pos_x = aCurrentXPosition + 2;

    // don't draw string beyond border
    if (pos_x + length > max_x) {
      // Flips the label to the left of the cursor when it would pass the grid's right edge.
      pos_x = aCurrentXPosition - 1 - length;
    }

    // A mouse Y of -1 means there is no mouse position, so the label is centred vertically.
    aGraphics.drawString(height_string, pos_x, (aMouseY == -1) ? aYOffset + aHeight / 2 : aMouseY);

    TLinGXYPainterUtil.unSetAntiAliasing(aGraphics, old_aa);
  }
}
