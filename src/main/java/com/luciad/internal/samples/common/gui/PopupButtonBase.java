/*
 * Toggle button whose press opens or closes a popup that subclasses provide through showMenu,
 * hideMenu and isMenuShowing. A mouse listener toggles the popup on the left-button press, and an
 * action listener toggles it for action events that no press preceded, such as the keyboard. The
 * toggledByMouse flag is shared between them so that one click does not toggle twice. A chevron
 * icon is drawn at the right edge, and extra room for it is added to the preferred size.
 */
package com.luciad.internal.samples.common.gui;

import com.luciad.gui.ILcdIcon;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultButtonModel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Base class of the buttons that show a popup (a menu or a panel) when pressed.
 * <p/>
 * The popup is shown when the button is pressed, and hidden when the button is pressed again
 * while the popup shows. Subclasses say how their popup is shown, hidden and queried. A
 * selectable button toggles its selected state on each click, like any toggle button; otherwise
 * the selected state is left to the subclass (which usually selects the button while its popup
 * shows). A chevron is painted at the right of the button, marking it as a popup button.
 */
public abstract class PopupButtonBase extends JToggleButton {

  /**
   * Space between the content of the button and the chevron.
   */
  private static final int CHEVRON_GAP = 2;

  /**
   * The default is a small downward triangle; setChevronIcon can replace it or set it to null.
   */
  private ILcdIcon chevronIcon = new ChevronIcon();

  /**
   * Set by a mouse press that already toggled the popup, so that the action event of the same
   * click does not toggle it again. Action events without a mouse press (keyboard) toggle it.
   */
  private boolean toggledByMouse = false;

  /**
   * Creates a popup button.
   *
   * @param aSelectable whether a click toggles the selected state of the button.
   */
  protected PopupButtonBase(boolean aSelectable) {
    // A selectable button keeps the toggle model of JToggleButton, which flips the selected state
    // on every click.
    if (!aSelectable) {
      // A plain button model keeps the selected state it is given, but a click does not toggle it.
      setModel(new DefaultButtonModel());
    }
    // The mouse listener is added first. The press that sets the flag always comes before the
    // action event of the same click.
    addMouseListener(new PopupMouseListener());
    addActionListener(new PopupActionListener());
  }

  /**
   * Shows the popup of this button.
   */
  protected abstract void showMenu();

  /**
   * Hides the popup of this button.
   */
  protected abstract void hideMenu();

  /**
   * Returns whether the popup of this button is showing.
   *
   * @return whether the popup of this button is showing.
   */
  protected abstract boolean isMenuShowing();

  /**
   * Returns the chevron painted at the right of the button.
   *
   * @return the chevron icon, or null when no chevron is painted.
   */
  public ILcdIcon getChevronIcon() {
    return chevronIcon;
  }

  /**
   * Sets the chevron painted at the right of the button.
   *
   * @param aChevronIcon the chevron icon, or null to paint no chevron.
   */
  public void setChevronIcon(ILcdIcon aChevronIcon) {
    chevronIcon = aChevronIcon;
    revalidate();
    repaint();
  }

  /**
   * Decides by the popup's current state, so a second press while the popup shows hides it.
   */
  private void togglePopup() {
    if (isMenuShowing()) {
      hideMenu();
    } else {
      showMenu();
    }
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension size = super.getPreferredSize();
    // The chevron gets room next to the content, unless the size was set explicitly.
    if (size != null && chevronIcon != null && !isPreferredSizeSet()) {
      // For example, a content of 60 by 20 with the 7 by 4 chevron becomes 69 by 20: 60 + 7 + 2
      // wide, and the larger of the two heights.
      size = new Dimension(size.width + chevronIcon.getIconWidth() + CHEVRON_GAP,
                           Math.max(size.height, chevronIcon.getIconHeight()));
    }
    return size;
  }

  @Override
  protected void paintComponent(Graphics aGraphics) {
    super.paintComponent(aGraphics);
    if (chevronIcon != null) {
      Insets insets = getInsets();
      // The chevron is right-aligned inside the insets and vertically centred. For a 30 px high
      // button with the 4 px chevron, y is (30 - 4) / 2 = 13.
      int x = getWidth() - insets.right - chevronIcon.getIconWidth();
      int y = (getHeight() - chevronIcon.getIconHeight()) / 2;
      chevronIcon.paintIcon(this, aGraphics, x, y);
    }
  }

  private class PopupMouseListener extends MouseAdapter {
    @Override
    public void mousePressed(MouseEvent aEvent) {
      // The popup opens on the press, as menus do, and not on the release.
      if (isEnabled() && SwingUtilities.isLeftMouseButton(aEvent)) {
        // The flag is set before the popup toggles, so the action event that follows on release
        // sees it and skips a second toggle.
        toggledByMouse = true;
        togglePopup();
      }
    }
  }

  private class PopupActionListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent aEvent) {
      // The flag is cleared on first use, so only one action event per press is skipped.
      if (toggledByMouse) {
        toggledByMouse = false;
      } else {
        togglePopup();
      }
    }
  }

  /**
   * The default chevron: a small triangle that points down, in the text colour of the button.
   */
  private static class ChevronIcon implements ILcdIcon {
    private static final int WIDTH = 7;
    private static final int HEIGHT = 4;

    @Override
    public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
      Graphics2D g2d = (Graphics2D) aGraphics.create();
      try {
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // With no component, the chevron is painted as enabled in the Button.foreground color.
        boolean enabled = aComponent == null || aComponent.isEnabled();
        g2d.setColor(enabled ?
                     (aComponent != null ? aComponent.getForeground() : UIManager.getColor("Button.foreground")) :
                     UIManager.getColor("Button.disabledText"));
        // Vertices at (x, y), (x + 7, y) and (x + 4, y + 4) give a triangle whose point is at the
        // bottom.
        g2d.fill(new Polygon(new int[]{aX, aX + WIDTH, aX + WIDTH / 2 + 1},
                             new int[]{aY, aY, aY + HEIGHT}, 3));
      } finally {
        // The graphics was created as a copy, so disposing it leaves the caller's graphics and
        // rendering hints untouched.
        g2d.dispose();
      }
    }

    @Override
    public int getIconWidth() {
      return WIDTH;
    }

    @Override
    public int getIconHeight() {
      return HEIGHT;
    }

    @Override
    public Object clone() {
      // The icon has no state, so a fresh instance is an exact copy.
      return new ChevronIcon();
    }
  }
}
