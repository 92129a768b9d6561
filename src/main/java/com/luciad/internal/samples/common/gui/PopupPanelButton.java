/*
 * Popup button whose popup is a panel managed by a PopupController. The controller is created with
 * a positioner: the default one, or one that delegates to a PopupLocationProvider. showMenu,
 * hideMenu and isMenuShowing all go through the controller. A property listener on the
 * controller's popupVisible property keeps the button's selected state and highlight in step with
 * the popup, however the popup was closed.
 */
package com.luciad.internal.samples.common.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * A button that shows a panel in a popup window when pressed.
 * <p/>
 * The popup is handled by a {@link PopupController}: it hides when the user clicks outside it,
 * when the focus leaves it, when the button moves, or on ESC. The button is selected while the
 * popup shows.
 */
public class PopupPanelButton extends PopupButtonBase {

  private final JComponent content;
  private final PopupController popupController;

  /**
   * Colour with which the button is filled while its popup shows; null leaves the look to the
   * look and feel.
   */
  private Color highlighter = UIManager.getColor("ToggleButton.select");

  /**
   * Creates a button that shows the given content below it.
   *
   * @param aContent the content of the popup.
   */
  public PopupPanelButton(JComponent aContent) {
    this(aContent, false, null);
  }

  /**
   * Creates a button that shows the given content where the location provider says.
   *
   * @param aContent          the content of the popup.
   * @param aSelectable       whether a click toggles the selected state of the button.
   * @param aLocationProvider gives the location of the popup, in the coordinates of the button;
   *                          null places it by the default positioner.
   */
  public PopupPanelButton(JComponent aContent, boolean aSelectable, PopupLocationProvider aLocationProvider) {
    super(aSelectable);
    content = aContent;
    // With no provider, the shared default positioner places the popup.
    PopupPositioner positioner = aLocationProvider == null ?
                                 PopupPositioner.defaultPositioner :
                                 new LocationProviderPositioner(aLocationProvider);
    popupController = PopupController.create(this, aContent, true, positioner);
    // This listener is how the button learns that the controller hid the popup on its own, for
    // instance on an outside click.
    popupController.addPropertyChangeListener(new PopupVisibilityListener());
  }

  /**
   * Returns the controller that shows and hides the popup of this button.
   *
   * @return the popup controller.
   */
  public PopupController getPopupController() {
    return popupController;
  }

  /**
   * Sets the colour with which the button is filled while its popup shows.
   *
   * @param aHighlighter the colour, or null to leave the look to the look and feel.
   */
  public void setHighlighter(Color aHighlighter) {
    highlighter = aHighlighter;
    repaint();
  }

  /**
   * Called just before the popup is shown, to bring its content up to date. By default the
   * content is laid out again, as it may have changed since it was last shown.
   *
   * @param aContent the content of the popup.
   */
  protected void preparePopupContent(JComponent aContent) {
    aContent.revalidate();
  }

  @Override
  protected void showMenu() {
    // The content is prepared before the popup becomes visible, so it is shown with its current
    // layout.
    preparePopupContent(content);
    popupController.setPopupVisible(true);
  }

  @Override
  protected void hideMenu() {
    popupController.setPopupVisible(false);
  }

  @Override
  protected boolean isMenuShowing() {
    return popupController.isPopupVisible();
  }

  @Override
  protected void paintComponent(Graphics aGraphics) {
    // The fill is painted before super, so the button content and the chevron stay on top of the
    // highlight.
    if (highlighter != null && popupController.isPopupVisible()) {
      aGraphics.setColor(highlighter);
      aGraphics.fillRect(0, 0, getWidth(), getHeight());
    }
    super.paintComponent(aGraphics);
  }

  private class PopupVisibilityListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      if ("popupVisible".equals(aEvent.getPropertyName())) {
        // Boolean.TRUE.equals turns a null or non-Boolean new value into false, which deselects
        // the button.
        setSelected(Boolean.TRUE.equals(aEvent.getNewValue()));
        repaint();
      }
    }
  }

  /**
   * Places the popup where a {@link PopupLocationProvider} says.
   */
  private static class LocationProviderPositioner extends PopupPositioner {
    private final PopupLocationProvider locationProvider;

    LocationProviderPositioner(PopupLocationProvider aLocationProvider) {
      locationProvider = aLocationProvider;
    }

    @Override
    public Point position(Component aAnchor, Component aPopup) {
      // The provider's point is returned as is, in the anchor's coordinates.
      return locationProvider.getPopupLocation(aAnchor, aPopup);
    }
  }
}
