package com.luciad.internal.samples.common.gui;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdResizeableIcon;
import com.luciad.gui.swing.TLcdSWIcon;

import java.awt.Point;

import javax.swing.JPopupMenu;

/**
 * A button that opens a popup menu when pressed.
 * Usually these buttons will have an icon with a chevron drawn on it.
 */
public class PopupMenuButton extends PopupButtonBase {
  private final JPopupMenu menu;
  private boolean initialShow = true; // Need to do an initial show to make `isVisible' return true.

  /**
   * Suppresses showing the popup menu while it is being hidden.
   * It is set when the menu becomes invisible, and reset on a later iteration of the EDT
   * by {@link ResetPopupFlagTask}, so that the click that closes the menu does not show it again.
   */
  /*package-private*/
  boolean suppressShow = false;

  /**
   * Static factory method that creates a {@link PopupMenuButton} with an automatically generated icon with a chevron.
   *
   * @param menu The popup menu.
   * @return The newly created PopupMenuButton.
   */
  public static PopupMenuButton createWithIcon(final JPopupMenu menu) {
    PopupMenuButton result = new PopupMenuButton(menu);

    TLcdIconFactory.Size size = TLcdIconFactory.getDefaultSize();

    // use the chevron icon, sized to the default icon size
    result.setIcon(
            new TLcdSWIcon(
                new TLcdResizeableIcon(result.getChevronIcon(), result.getChevronIcon().getIconWidth(), size.getSize())
            )
    );
    // The chevron is now the button's own icon, so the separate chevron icon is removed.
    result.setChevronIcon(null);
    return result;
  }

  /**
   * Constructs a new popup menu button.
   *
   * @param menu the menu to show when the button is pressed
   */
  public PopupMenuButton(JPopupMenu menu) {
    this(menu, false);
  }

  /**
   * @param anIsSelectable whether this button can be selected.
   */
  public PopupMenuButton(JPopupMenu menu, boolean anIsSelectable) {
    super(anIsSelectable);

    this.menu = menu;
    // The listener holds the menu weakly, and it is refreshed on look-and-feel changes even while
    // hidden.
    LookAndFeelUtil.updateOnLookAndFeelChange(menu);

    // With this button as invoker, the menu's invoker chain leads back to the button.
    menu.setInvoker(this);

    // Keep the selection state of the button in sync with the menu's visibility.
    menu.addPopupMenuListener(new PopupMenuStateListener(this));
  }

  /**
   * Returns this button's popup menu. Adjust its contents as necessary.
   *
   * @return this button's popup menu.
   */
  public JPopupMenu getPopupMenu() {
    return this.menu;
  }

  @Override
  protected void showMenu() {
    // The flag stays set from the moment the menu hides until the next EDT iteration. Without it,
    // the click that closed the menu would reopen it straight away.
    if (this.suppressShow) {
      return;
    }

    // The default positioner is always used. The point is in button coordinates, as show expects.
    Point popupPosition = PopupPositioner.defaultPositioner.position(this, this.menu);

    // Runs only once; afterwards initialShow stays false.
    if (this.initialShow) {
      // Gets `isVisible' to return true.
      menu.show(this, popupPosition.x, popupPosition.y);

      // Hide it again; it is shown right below.
      menu.setVisible(false);
      this.initialShow = false;
    }

    menu.show(this, popupPosition.x, popupPosition.y);
  }

  @Override
  protected void hideMenu() {
    // Hiding triggers PopupMenuStateListener, which deselects the button and sets suppressShow.
    this.menu.setVisible(false);
  }

  @Override
  protected boolean isMenuShowing() {
    return this.menu.isVisible();
  }
}
