package com.luciad.internal.samples.common.gui;

import com.luciad.gui.GraphicsUtil;
import com.luciad.util.ILcdPropertyChangeSource;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Shows a popup window below a parent component.
 * <p/>
 * The popup window will gain focus by default. Use {@link #createFocusable(javax.swing.JComponent,javax.swing.JComponent,boolean)} to change this.
 *
 */
public final class PopupController implements ILcdPropertyChangeSource {
  /**
   * PopupHierarchyListener fires the "popupVisible" changes through this.
   */
  final PropertyChangeSupport changes = new PropertyChangeSupport(this);

  private final JComponent owner;
  private final JComponent content;
  private final PopupPositioner positioner;
  private final boolean focusable;

  // If true, then the Popup is visible at this time.
  boolean visible = false;

  // The popup window; null when no popup window exists.
  JWindow popupWindow;

  /**
   * Creates a new popup controller with a focusable popup window.
   *
   * @param anOwner   the parent component; the popup window is positioned underneath this component.
   * @param aContent the content to display in the popup window.
   * @return a new popup controller.
   */
  public static PopupController create(JComponent anOwner, JComponent aContent) {
    return createFocusable(anOwner, aContent, true);
  }

  /**
   * Creates a new popup controller.
   *
   * @param anOwner   the parent component; the popup window is positioned underneath this component.
   * @param aContent the content to display in the popup window.
   * @param aFocusable whether the popup window should gain focus
   * @return a new popup controller.
   */
  public static PopupController createFocusable(JComponent anOwner, JComponent aContent, boolean aFocusable) {
    // The static default is read at call time, so changing it only affects controllers created
    // afterwards.
    return create(anOwner, aContent, aFocusable, PopupPositioner.defaultPositioner);
  }

  /**
   * Creates a new popup controller.
   *
   * @param anOwner   the parent component; the popup window is positioned underneath this component.
   * @param aContent the content to display in the popup window.
   * @param aFocusable whether the popup window should gain focus
   * @param aPositioner the positioner to use
   * @return a new popup controller.
   */
  public static PopupController create(JComponent anOwner, JComponent aContent, boolean aFocusable, PopupPositioner aPositioner) {
    return new PopupController(anOwner, aContent, aFocusable, aPositioner);
  }

  /**
   * Creates a new PopupController.
   *
   * @param aOwner   The button that opens this menu when pressed.
   * @param aContent The content to display in the popup window.
   * @param aFocusable Whether the popup window should gain focus
   */
  private PopupController(JComponent aOwner, JComponent aContent, boolean aFocusable, PopupPositioner aPositioner) {
    if (aOwner == null || aContent == null) {
      // Both are required: the owner anchors the position and supplies the parent window, and the
      // content fills the window.
      throw new IllegalArgumentException("Owner or content must not be null");
    }

    this.owner = aOwner;
    this.content = aContent;
    this.focusable = aFocusable;

    this.positioner = aPositioner;
    // The content is held weakly and still gets look-and-feel updates while no window contains it.
    LookAndFeelUtil.updateOnLookAndFeelChange(aContent);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    this.changes.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    this.changes.removePropertyChangeListener(aListener);
  }

  /**
   * Builds a new popup window component and adds all the needed listeners.
   *
   * @return the newly created popup window.
   * @throws IllegalStateException when the parent component(s) of {@link #owner} do(es) not belong to any window.
   */
  private JWindow buildWindow() {
    Window owner;

    // Get the window for the owner.
    owner = GraphicsUtil.findWindowFor(this.owner);
    // The owner must already be inside a window hierarchy, so a popup cannot be built before then.
    if (owner == null) {
      throw new IllegalStateException("Could not find parent window of owner. " +
                                      "Popups need an owner, which in turn needs to be part of some frame or window.");
    }

    // The window is owned by the owner's window, so it is tied to that window.
    JWindow window = new JWindow(owner);
    window.setType(Window.Type.POPUP);
    window.setFocusableWindowState(this.focusable);
    window.add(this.content);
    styleWindow(window);

    // Hide the popup through various events.
    OutsideClickListener.install(this);
    FocusLossListener.install(this);
    PopupBoundsTracker.install(this.owner, this);

    // Make the ESC key hide the popup.
    String actionName = this.getClass().getName() + ":close";
    // ESC works wherever focus is inside the content. The fixed action name means each rebuild
    // replaces the previous binding.
    this.content.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), actionName);
    this.content.getActionMap().put(actionName, new HidePopupAction(this));

    // Visibility is tracked here: the visible flag is updated from real showing changes, not in
    // setPopupVisible.
    window.addHierarchyListener(new PopupHierarchyListener(this, window));
    return window;
  }

  /**
   * Gives the popup the same look and feel as a menu
   *
   * @param aPopupWindow the popup window to style
   */
  private void styleWindow(JWindow aPopupWindow) {
    final Border border;
    // On Nimbus L&F, use a plain line border.
    if (UIManager.getLookAndFeel().getName().equals("Nimbus")) {
      border = BorderFactory.createLineBorder(UIManager.getColor("nimbusBorder"), 1);
    } else {
      // Get the popup menu border of the current L&F.
      border = (new JPopupMenu()).getBorder();
    }
    ((JComponent) aPopupWindow.getContentPane()).setBorder(border);
  }

  /**
   * Returns whether the popup window is visible or not.
   *
   * @return whether the popup window is visible or not.
   */
  public boolean isPopupVisible() {
    return this.visible;
  }

  /**
   * Shows or hides the popup.
   */
  public void setPopupVisible(boolean aVisible) {
    // Compares against the flag maintained by PopupHierarchyListener, so repeating the current
    // state does nothing.
    if (aVisible == this.isPopupVisible()) {
      return;
    }


    if (aVisible) {
      // A fresh window is built for every show. The previous one was disposed when it was hidden.
      this.popupWindow = this.buildWindow();
      // The window is packed first so its size is settled when the positioner measures it.
      this.popupWindow.pack();

      // The positioner returns anchor coordinates, which are converted to screen coordinates in
      // place.
      Point myPoint = this.positioner.position(this.owner, this.popupWindow);

      // Convert point to screen.
      SwingUtilities.convertPointToScreen(myPoint, this.owner);

      // Position the popup window.
      this.popupWindow.setLocation(myPoint);
    }

    // Reached with false only while visible, so a window exists. PopupHierarchyListener then
    // disposes it and clears popupWindow.
    this.popupWindow.setVisible(aVisible);
  }

  /**
   * Returns whether the given candidate component is part of the popup, i.e., whether it is a child of the popup window or a child of the popup's parent.
   *
   * @param aCandidate the candidate component
   * @return whether the given candidate component is part of the popup, i.e., whether it is a child of the popup window or a child of the popup's parent.
   */
  boolean containsComponent(Component aCandidate) {
    // The owner counts as inside, so presses or focus on it do not close the popup through the
    // outside listeners.
    return isDescendantOf(aCandidate, this.owner) || isDescendantOf(aCandidate, this.popupWindow);
  }

  /**
   * Returns whether a component is a child component of another component.
   *
   * @param aCandidate the candidate child component.
   * @param anAncestor the candidate ancestor component
   * @return whether aCandidate is a child component of anAncestor
   */
  private boolean isDescendantOf(Component aCandidate, Component anAncestor) {
    Component current = aCandidate;

    // Walks up to the root. When popupWindow is null it can never match, because current is never
    // null inside the loop.
    while (current != null) {
      if (current == anAncestor) {
        return true;
      }
      current = getParentOrInvoker(current);
    }
    return false;
  }

  /**
   * Returns the parent component for the given component. In case the
   * given component is a popup menu the parent is actually the invoker of
   * the menu.
   *
   * @param aComponent The given component
   * @return The parent for the given component. In case the given
   *         component is a popup menu the parent is actually the invoker of the
   *         menu.
   */
  private Component getParentOrInvoker(Component aComponent) {
    if (aComponent instanceof JPopupMenu) {
      // Following the invoker makes popup menus opened from the content count as part of the
      // popup.
      return ((JPopupMenu) aComponent).getInvoker();
    } else {
      return aComponent.getParent();
    }
  }
}
