/*
 * Status-line component that shows a status event's message beside a small progress gauge.
 * statusChanged stores the message and a progress fraction, then repaints at once through
 * getGraphics. paint draws a sunken box labelWidth pixels wide, fills part of it in blue by the
 * fraction, and writes the message in a second sunken box over the remaining width.
 */
package com.luciad.gui.action;

import com.luciad.gui.GraphicsUtil;
import com.luciad.util.StatusEvent;
import com.luciad.util.StatusListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

/**
 * This class simulates progress bar as a part of the status line
 */

public class ProgressBar extends Component implements StatusListener {

  private String message = "";

  private Dimension minimumSize = new Dimension(150, 19);

  private Dimension preferredSize = new Dimension(250, 19);

  private Dimension maximumSize = new Dimension(800, 21);

  private double progress = 0;

  private int labelWidth = 80;

  private int paddingX = 5;

  private int paddingY = 5;

  public ProgressBar() {
    setFont(new Font("Dialog", Font.PLAIN, 11));
  }

  /**
   * Translate status event into status line representation.
   */

  public void statusChanged(StatusEvent e) {
    progress = 0;
    message = e.getMessage();

    // Only events with ID 3 carry progress; any other event leaves the gauge empty while still
    // replacing the message.
    if (e.getID() == 3) {
      int perc = (int) (e.getValue() * 100);
      progress = e.getValue();
    }

    // getGraphics returns null while the component is not displayable, and then nothing is drawn
    // immediately.
    Graphics g = getGraphics();
    if (g != null) {
      paint(g);
      g.dispose();
    }
  }

public void paint(Graphics g) {
    g.clearRect(0, 0, getSize().width, getSize().height);

    GraphicsUtil.drawSunkenBorder(g, 1, 1, labelWidth - 2, getSize().height - 2);

    if (progress > 0) {
      // The fill spans the box minus padding on both sides: progress 0.5 with labelWidth 80 and
      // paddingX 5 gives 35 pixels.
      int width = (int) (progress * (labelWidth - 2 * paddingX));
      g.setColor(Color.blue);
      g.fillRect(paddingX, paddingY, width, getSize().height - 2 * paddingY);
    }


    GraphicsUtil.drawSunkenBorder(g, labelWidth + 1, 1, getSize().width - labelWidth - 2, getSize().height - 2);
    g.setColor(this.getForeground());
    GraphicsUtil.drawAlignedText(message, 0, g, labelWidth + 4, 0, getSize().width - labelWidth - 4, getSize().height);
  }

  public Dimension getMinimumSize() {
    return minimumSize;
  }

  public Dimension getPreferredSize() {
    return preferredSize;
  }

}
