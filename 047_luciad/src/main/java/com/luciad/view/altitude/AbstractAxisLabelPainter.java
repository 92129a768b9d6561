package com.luciad.view.altitude;

import com.luciad.gui.Icon2;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * Base classs for AxisLabelPainters, with built-in support for rotating.
 *
 */
public abstract class AbstractAxisLabelPainter
    implements AxisLabelPainter {

  /**
   * Static, so the trace setters change logging for all painters.
   */
  private static Logger sLogger = LoggerFactory.getLogger(AbstractAxisLabelPainter.class.getName());

  public static void setClassTraceOn(boolean bFlag) {
    sLogger = com.luciad.internal.util.logging.LogConfig.withTraceAll(sLogger, bFlag);
  }

  public void setTraceOn(boolean bFlag) {
    sLogger = com.luciad.internal.util.logging.LogConfig.withTracedObject(sLogger, this, bFlag);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public abstract Color getBackgroundColor(int index);

  public abstract Icon2 getIcon(int index);

  public abstract boolean hasLabel(int index);

  public abstract String getLabel(int index);

  public abstract double getLabelAngle(int index);

  public abstract Font getLabelFont(int index);

  public abstract Color getTextColor(int index);


  /**
   * Takes the maximum over every point index of the profile model. g must be a Graphics2D, because
   * measureLabelHeight casts it, and g's font is left changed.
   */
  @Override
  public int getHeight(Graphics g, AltitudeModel ruler) {
    int maxIconHeight = 0;
    int maxLabelHeight = 0;

    ProfileModel model = ruler.getProfileModel();
    int count = model.getPointCount();

    for (int ix = 0; ix < count; ix++) {
      Icon2 icon = getIcon(ix);
      if (icon != null) {
        maxIconHeight = Math.max(maxIconHeight, icon.getIconHeight());
      }
      maxLabelHeight = Math.max(maxLabelHeight, measureLabelHeight(ix, g));
    }

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("icon_height [" + maxIconHeight + "]");
      sLogger.trace("label_height [" + maxLabelHeight + "]");

    }

    // only half the icon height is needed, as the icons are centered
    // on the top of the data bounds

    return maxIconHeight / 2 + maxLabelHeight;
  }


  /**
   * Paint the labels and icons. The absolute position of the labels and icons is determined by the xPos
   * parameter, while the y-position is determined by the dataBounds parameter. In addition to the position
   * in xPos[], the startIndex and length parameters determine which elements you have to take into account
   * for painting.
   *
   * @param xPos
   * @param startIndex
   * @param length
   * @param dataBounds
   * @param g
   * @param ruler
   */
  @Override
  public void paintOnXAxis(int[] xPos, int startIndex, int length, Rectangle dataBounds, Graphics g, AltitudeModel ruler) {
    // xPos is indexed from 0, while the abstract getters receive ix + startIndex. xPos needs at
    // least length entries.
    for (int ix = 0; ix < length; ix++) {
      int baseLineOffset = 0;

      Icon2 icon = getIcon(ix + startIndex);
      if (icon != null) {
        int iHeight = icon.getIconHeight();
        baseLineOffset = iHeight / 2;
        int iconXOffset = icon.getIconWidth() / 2;
        // The icon is centred horizontally on xPos and vertically on the top edge of dataBounds.
        // Half its height then pushes the label down.
        icon.paintIcon(null, g, xPos[ix] - iconXOffset, (int) dataBounds.getY() - baseLineOffset);
      }

      // draw label, if it exists
      if (hasLabel(ix + startIndex)) {
        String pLabel = getLabel(ix + startIndex);

        if (pLabel != null) {
          Graphics2D g2 = (Graphics2D) g;

          double dAngle = getLabelAngle(ix + startIndex);
          dAngle = Math.toRadians(dAngle);

          Font f = getLabelFont(ix + startIndex);
          Color bgColor = getBackgroundColor(ix + startIndex);

          // These hints, the font and the colour stay set on g after this method returns.
          g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                              RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

          g2.setFont(f);

          int iFontHeight = g2.getFontMetrics().getHeight();
          Color pTextColor = getTextColor(ix + startIndex);

          TextLayout tl = new TextLayout(pLabel, f, g2.getFontRenderContext());

          Rectangle2D txtBounds = tl.getBounds();

          // The rotation pivots on the label's baseline point. The background below is filled
          // after rotating, so it rotates with the text.
          if (dAngle != 0) {
            g2.rotate(dAngle, (float) xPos[ix], (float) dataBounds.getY() + baseLineOffset + iFontHeight);
          }

          // paint the label background, if any
          if (bgColor != null) {
            g2.setColor(bgColor);
            g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
                                RenderingHints.VALUE_COLOR_RENDER_QUALITY);
            g2.fillRect(xPos[ix] - 1,
                        (int) (dataBounds.getY() + baseLineOffset + txtBounds.getHeight() - 3),
                        (int) txtBounds.getWidth() + 4,
                        (int) (txtBounds.getHeight()) + 3);
          }

          g2.setFont(f);
          g2.setColor(pTextColor);

          tl.draw(g2, xPos[ix], (int) dataBounds.getY() + baseLineOffset + iFontHeight);

          // Undoing the rotation is required because g is shared with the following labels.
          if (dAngle != 0) {
            g2.rotate(-dAngle, (float) xPos[ix], (float) dataBounds.getY() + baseLineOffset + iFontHeight);
          }
        }
      }  // end if
    }  // end for
  }


  /**
   * Rotation is applied first and then scaling. The only caller passes scale 1, so only the
   * rotation has an effect.
   */
  private static Font rotateFont(Font initfont, double radTheta, double xScale, double yScale) {
    AffineTransform atx = AffineTransform.getRotateInstance(radTheta);
    AffineTransform atx2 = AffineTransform.getScaleInstance(xScale, yScale);
    atx.concatenate(atx2);
    Font f = initfont.deriveFont(atx);
    return f;
  }

  /**
   * Returns 0 when there is no label or the label is null.
   */
  private int measureLabelHeight(int i, Graphics g) {
    int labelHeight = 0;

    if (hasLabel(i)) {
      String pLabel = getLabel(i);

      if (pLabel != null) {

        Graphics2D g2 = (Graphics2D) g;
        double dAngle = getLabelAngle(i);
        dAngle = Math.toRadians(dAngle);

        Font f = getLabelFont(i);


        // Measuring with the rotated font makes the bounds include the rotation.
        if (dAngle != 0) {
          f = rotateFont(f, dAngle, 1, 1);
        }

        g2.setFont(f);

        TextLayout tl = new TextLayout(pLabel, f, g2.getFontRenderContext());
        tl.getBlackBoxBounds(1, 1).getBounds();
        double dLabelHeight = tl.getBounds().getHeight();
        int iFontHeight = g2.getFontMetrics().getHeight();

        if (sLogger.isTraceEnabled()) {
          sLogger.trace("txt_layout_height [" + dLabelHeight + "]");
          sLogger.trace("font_metrics_height [" + iFontHeight + "]");

        }

        // The text bounds height plus one full line height, truncated to int.
        labelHeight = (int) (dLabelHeight + iFontHeight);
      }
    }

    return labelHeight;
  }


}
