/*
 * Button laid out as a text/icon label plus an optional triangle label, which opens a popup when
 * the mouse is pressed. setPopupMenu accepts a JPopupMenu, a JidePopup or null, removes the
 * previous mouse listener and installs one of two controllers: ShowPopupController shows a
 * JPopupMenu at a computed location, while ShowJidePopupController toggles a JidePopup and also
 * listens to its visibility events. Icon, text and enabled state are forwarded to the inner
 * labels, and minimum and maximum size are pinned to the preferred size.
 */
package com.luciad.internal.lucy.gui;

import com.jidesoft.popup.JidePopup;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.swing.TLcdSWIcon;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Button that shows a popup when pressed.
 */
public class TLinPopupMenuButton
    extends JButton {

  private static final int ICON_SIZE = 9;

  private MouseListener popupListener;
  /**
   * Kept on the button rather than the controller, so the priming show runs once per button, even
   * when setPopupMenu later installs a different menu.
   */
  private boolean firstShow = true;
  private JLabel label;
  private JLabel triangleLabel;
  
  public TLinPopupMenuButton() {
    this(null, true);
  }

  public TLinPopupMenuButton(boolean aShowTriangle) {
    this(null, aShowTriangle);
  }

  public TLinPopupMenuButton(JComponent aPopup) {
    this(aPopup, true);
  }

  public TLinPopupMenuButton(JComponent aPopup, boolean aShowTriangle) {
    label = new JLabel();
    setPopupMenu(aPopup);
    setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
    // super.addImpl bypasses any subclass override, so the label and triangle stay inside the
    // button even in subclasses such as TLinAccessiblePopupMenuButton that redirect addImpl to a
    // popup.
    super.addImpl(label, null, -1);
    if (aShowTriangle) {
      // Three-pixel horizontal gap between the label and the triangle.
      super.addImpl(Box.createRigidArea(new Dimension(3, 0)), null, -1);
      triangleLabel = new JLabel(new TLcdSWIcon(new com.luciad.internal.samples.common.n(ICON_SIZE)));
      triangleLabel.setDisabledIcon(com.luciad.internal.lucy.addons.drawing.gui.j.a(triangleLabel, triangleLabel.getIcon(), false, false));
      super.addImpl(triangleLabel, null, -1);
    }
  }

  @Override
  public void updateUI() {
    super.updateUI();

    // Runs after super.updateUI, so it is applied again after every look and feel change that
    // installs a new UI delegate.
    com.luciad.internal.samples.common.q.makeSquare(this);
  }

  public void setPopupMenu(JComponent aPopup) {
    // Any other popup type throws before the current listener is touched.
    if (aPopup == null || aPopup instanceof JidePopup || aPopup instanceof JPopupMenu) {
      // Removing the old controller keeps a single controller reacting to each press.
      if (popupListener != null) {
        removeMouseListener( popupListener );
      }
      if (aPopup instanceof JPopupMenu) {
        JPopupMenu popup = (JPopupMenu) aPopup;
        popupListener = new ShowPopupController(popup);
      } else if (aPopup != null) {
        JidePopup popup = (JidePopup) aPopup;
        ShowJidePopupController controller = new ShowJidePopupController(popup);
        popupListener = controller;
        // The controller also listens to the popup so it learns when the popup is hidden by
        // something other than this button.
        popup.addPopupMenuListener(controller);
      }
      if (aPopup instanceof JPopupMenu) {
        JPopupMenu popup = (JPopupMenu) aPopup;
        popup.setInvoker(this);
      }
      addMouseListener(popupListener);
    } else {
      throw new IllegalArgumentException("popup must be JidePopup or JPopupMenu");
    }
  }

  @Override
  public void setIcon(Icon aDefaultIcon) {
    // A disabled icon is derived on every call, so a custom disabled icon must be set after
    // setIcon or it gets replaced.
    label.setIcon(aDefaultIcon);
    setDisabledIcon(com.luciad.internal.lucy.addons.drawing.gui.j.a(label, aDefaultIcon, false, false));
  }



  @Override
  public void setDisabledIcon(Icon aDisabledIcon) {
     label.setDisabledIcon(aDisabledIcon);
  }



  @Override
  public void setEnabled(boolean aEnabled) {
    // The labels draw the visible content, so they must follow the enabled state; triangleLabel is
    // null when the button was built without a triangle.
    label.setEnabled(aEnabled);
    if (triangleLabel != null) triangleLabel.setEnabled(aEnabled);
    super.setEnabled(aEnabled);
  }

  @Override
  public void setText(String aText) {
    // Text lives only on the inner label, not on the JButton itself.
    label.setText(aText);
  }

  @Override
  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  @Override
  public Dimension getPreferredSize() {
    // With children the size comes from the BoxLayout through Container.preferredSize instead of
    // the UI delegate's size for an empty button.
    return getComponentCount() > 0 ? super.preferredSize() : super.getPreferredSize();
  }

  @Override
  public Dimension getMaximumSize() {
    return getPreferredSize();
  }

  public class ShowPopupController
      extends MouseAdapter {

    private JPopupMenu popupMenu;

    public ShowPopupController(JPopupMenu aPopup) {
      popupMenu = aPopup;
    }

    @Override
    public void mousePressed(MouseEvent aEvent) {
      Component source = aEvent.getComponent();
      // Presses on a disabled button open nothing.
      if (!source.isEnabled()) {
        return;
      }
      Point popup_location = com.luciad.internal.samples.common.gui.b.c(source, popupMenu);

      //the first time, show the menu once and hide it directly
      if (firstShow) {
        popupMenu.show(source, popup_location.x, popup_location.y);
        popupMenu.setVisible(false);
        firstShow = false;
      }
      //show the menu
      popupMenu.show(source, popup_location.x, popup_location.y);
    }
  }

  public class ShowJidePopupController
    extends MouseAdapter
    implements PopupMenuListener {

    private JidePopup jidePopup;

    //popupShown tracks whether this button showed the popup;
    //justHidden is set right after the popup became invisible, so that
    //the press that closed it does not open it again
    private boolean popupShown = false;
    private boolean justHidden = false;

    public ShowJidePopupController(JidePopup aPopup) {
      jidePopup = aPopup;
    }

    @Override
    public void mousePressed(MouseEvent aEvent) {
      if (!aEvent.getComponent().isEnabled()) {
        return;
      }
      // Trace while the popup is open: the press that closes it first fires
      // popupMenuWillBecomeInvisible (justHidden true, popupShown false), then this press sets
      // popupShown true, calls hidePopup and clears popupShown, so it does not reopen.
      if (justHidden) {
        popupShown = true;
      }
      if (popupShown) {
        jidePopup.hidePopup();
        popupShown = false;
      } else if (!jidePopup.isPopupVisible()) {
        jidePopup.showPopup(TLinPopupMenuButton.this);
        popupShown = true;
      }
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent aEvent) {
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent aEvent) {
      justHidden = true;
      popupShown = false;
      Runnable run = new Runnable() {
        @Override
        public void run() {
          justHidden = false;
        }
      };
      // Cleared on a later event-queue turn instead of at once, so that a press dispatched right
      // after the hide still sees the flag set.
      TLcdAWTUtil.invokeLater(run);
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent aEvent) {

    }
  }
}
