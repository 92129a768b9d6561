/*
 * Draws a fixed-width label box with a filled background and a one-pixel border, then up to four
 * bold text lines for date, time, altitude and main flight length. Two flags choose which lines
 * appear and also set the height, so painting and sizing stay in step. Callers set the text
 * through the two updateIcon overloads and switch lines on with showTimeAndAltitude and
 * showMainFlightLength before painting.
 */
package selveria.cfmu.map.util;

import com.luciad.gui.ILcdIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Icon that can be shown near the cursor. It shows date, time and altitude, and/or the main flight length.
 */
public class TimeAltitudeFilterIcon
    implements ILcdIcon {

  private static final long serialVersionUID = -1236830338674397714L;

  private Color backgroundColor;
  private Color borderColor;
  private Color foreGroundColor;
  private String date;
  private String time;
  private String altitude;
  private String mainFlightLength;
  private Font font;
  private boolean showTimeAndAltitude;
  private boolean showMainFlightLength;

  /**
   * Constructs a new <code>TimeAltitudeFilterIcon</code>.
   * @param aForeGroundColor
   * @param aBackgroundColor
   * @param aBorderColor
   */
  public TimeAltitudeFilterIcon(Color aForeGroundColor, Color aBackgroundColor, Color aBorderColor) {
    font = new Font("Dialog", Font.BOLD, 15); //NOTRANS
    foreGroundColor = aForeGroundColor;
    backgroundColor = aBackgroundColor;
    borderColor = aBorderColor;
  }

  public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
    int width = getIconWidth();
    int height = getIconHeight();
    int datePosHeight = 15;
    int timePosHeight = 30;
    int altPosHeight = 45;
    // Baselines step by 15 pixels, matching the 15-point font; the flight length moves up to the
    // first line when the other three lines are hidden.
    int lengthPosHeight = showTimeAndAltitude ? 60 : 15;
    Graphics2D g = (Graphics2D) aGraphics;
    // Drawing is relative to the icon corner and is translated back at the end, so the caller's
    // Graphics origin is restored.
    g.translate(aX, aY);
    g.setColor(backgroundColor);
    g.fillRect(0, 0, width, height);
    g.setColor(borderColor);
    // The border is inset by one pixel so its right and bottom edges fall inside the width and
    // height.
    g.drawRect(0, 0, width - 1, height - 1);
    g.setColor(foreGroundColor);
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.setFont(font);
    if (showTimeAndAltitude) {
      // date, time and altitude must already have been set through updateIcon, since drawString
      // throws on null text.
      g.drawString(date, 4, datePosHeight);
      g.drawString(time, 4, timePosHeight);
      g.drawString(altitude, 4, altPosHeight);
    }
    if (showMainFlightLength) {
      g.drawString(mainFlightLength, 4, lengthPosHeight);
    }
    g.translate( -aX, -aY);
  }

  public void updateIcon(String aAltitude, String aDateTime) {
    StringBuffer buffer = new StringBuffer(aDateTime);
    // Characters 0 to 9 become the date, index 10 is skipped as a separator, and the rest becomes
    // the time; input shorter than 11 characters throws StringIndexOutOfBoundsException.
    date = buffer.substring(0, 10);
    time = buffer.substring(11, buffer.length());
    altitude = aAltitude;
  }
  public void updateIcon(String mainFlightLength) {
    this.mainFlightLength = mainFlightLength;
  }
  public void showTimeAndAltitude(boolean showTimeAndAltitude) {
    this.showTimeAndAltitude = showTimeAndAltitude;
  }
  public void showMainFlightLength(boolean showMainFlightLength) {
    this.showMainFlightLength = showMainFlightLength;
  }
  public int getIconWidth() {
    return 80;
  }

  public int getIconHeight() {
    // When both flags are off the height is 0, so a hidden icon takes no space.
    if (showMainFlightLength && showTimeAndAltitude) {
      return 70;
    }
    else if (showTimeAndAltitude) {
      return 50;
    }
    else if (showMainFlightLength) {
      return 25;
    }
    else {
      return 0;
    }

  }

  //>>>> ICloneable >>>>

  public Object clone() {
    return null;
  }

}
