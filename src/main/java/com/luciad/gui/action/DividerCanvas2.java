/*
 * Draws a split panel divider bar as a control-coloured fill with raised border and dotted grip,
 * and hands its mouse presses and releases to the panel's shared handler.
 */
package com.luciad.gui.action;

import com.luciad.gui.GraphicsUtil;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.SystemColor;

class DividerCanvas2 extends Canvas {

  final SplitPanel owner;

  public DividerCanvas2(SplitPanel sp) {
    owner = sp;

    addMouseListener(owner.mouseHandler);
  }

public void paint(Graphics g) {

    g.setColor(SystemColor.control);
    g.fillRect(0, 0, getSize().width, getSize().height);

    GraphicsUtil.drawRaisedBorder(g, 0, 0, getSize().width, getSize().height);
    GraphicsUtil.drawDottedPattern(g, 0, 0, getSize().width, getSize().height);
  }

}
