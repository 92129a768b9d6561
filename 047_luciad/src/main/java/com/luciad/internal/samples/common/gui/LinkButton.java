package com.luciad.internal.samples.common.gui;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.samples.common.HaloLabel;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A button that looks like a modern link in a web page.
 * I.e., no border, underlined when hovered, etc.
 */
public class LinkButton extends HaloLabel {
  final ILcdAction action;
  boolean hovered = false;

  /**
   * Creates a new link button that invokes the given link on activation.
   */
  public LinkButton(String aLink, String aName) {
    this(new OpenLinkAction(aName, aLink));
  }

  /**
   * Creates a new link button with the given action.
   */
  public LinkButton(ILcdAction anAction) {
    this.action = anAction;
    this.setOpaque(false);
    this.setFocusable(false);  // Let click events go through to parent, so focus remains where it was.

    // The initial text and cursor are taken from the action before any listener is attached.
    this.update();
    this.addMouseListener(new LinkButtonMouseListener(this));
    this.action.addPropertyChangeListener(new LinkButtonPropertyListener(this));
  }

  /**
   * Update the button's label and cursor.
   */
  final void update() {
    // The hand cursor appears only while hovered and enabled. A null cursor makes the label use
    // its parent's cursor.
    this.setCursor(this.hovered && this.action.isEnabled() ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) : null);
    // The text is read from the action's "Name" value on every update, so renaming the action
    // relabels the button.
    this.setText((String) this.action.getValue("Name"));
    this.repaint();
  }

  /**
   * Draw link underlining when hovered.
   */
  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (this.action.isEnabled() && this.hovered) {
      g.setColor(this.getForeground());
      Rectangle r = this.getTextBounds();
      // The underline spans the full text width, one pixel above the bottom of the text bounds.
      g.drawLine(r.x, r.y + r.height - 1, r.x + r.width - 1, r.y + r.height - 1);
    }
  }
}
