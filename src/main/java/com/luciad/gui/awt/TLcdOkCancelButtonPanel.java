package com.luciad.gui.awt;

import com.luciad.gui.ILcdOkCancelButtonPanel;
import com.luciad.gui.help.ILcdHelpActionFactory;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p>A default implementation of {@link com.luciad.gui.ILcdOkCancelButtonPanel ILcdOkCancelButtonPanel}
 * which implements a panel with an <code>apply/ok/cancel</code> button and a
 * <code>help</code> button.
 *
 * <p>When the ok button is clicked, the window is disposed.
 * This behavior can be overriden by setting the <code>disposeWindowOnOk</code>
 * property to <code>false</code> using
 * {@link #setDisposeWindowOnOk(boolean) setDisposeWindowOnOk}.</p>
 *
 * <p>When the cancel button is clicked, the window is disposed.
 * This behavior can be overriden by setting the <code>disposeWindowOnCancel</code>
 * property to <code>false</code> using
 * {@link #setDisposeWindowOnCancel(boolean) setDisposeWindowOnCancel}.</p>
 *
 * <p>The default parent window which is disposed,
 * by calling {@link #disposeParentWindow() disposeParentWindow()}, is the window
 * in which this panel is contained. First the parent of this panel is checked,
 * when this is not a window, the parent's parent is tried, but only if the parent panel is the only
 * component in its parent. For manual disposal, another window can be specified with the
 * {@link #setWindowToDispose(Window) setWindowToDispose()} method.</p>
 *
 * <p>When the button panel is not contained in any window the ok and cancel buttons disappear automatically.</p>
 *
 * <p>For the help button a help action factory must be set. This can be done via
 * {@link #setHelpActionFactory}.</p>
 */
public class TLcdOkCancelButtonPanel extends Panel
    implements ILcdOkCancelButtonPanel {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdOkCancelButtonPanel.class.getName());

  /**
   * The help action factory.
   */
  private static ILcdHelpActionFactory helpActionFactory = null;

  FlowLayout fFlowLayout = new FlowLayout(FlowLayout.RIGHT, 5, 5);

  TLcdButton fApplyButton = new TLcdButton("Apply");
  TLcdButton fOkButton = new TLcdButton("OK");
  TLcdButton fCancelButton = new TLcdButton("Cancel");
  TLcdButton fHelpButton = new TLcdButton("Help");
  Window windowToDispose;

  private boolean disposeWindowOnOk = true;
  private boolean disposeWindowOnCancel = true;
  private ActionListener okListener;
  private ActionListener cancelListener;
  private ActionListener helpListener;
  private String helpIDString;

  /**
   * Returns the help action factory, that is used to create the action to be added to the help button.
   * @return the help action factory
   */
  public static ILcdHelpActionFactory getHelpActionFactory() {
    return helpActionFactory;
  }

  /**
   * Sets the help action factory, that is used to create the action to be added to the help button.
   * @param aHelpActionFactory a help action factory
   */
  public static void setHelpActionFactory(ILcdHelpActionFactory aHelpActionFactory){
    helpActionFactory = aHelpActionFactory;
  }

  /**
   * Default constructor.
   */
  public TLcdOkCancelButtonPanel() {
    // FlowLayout aligned right with 5 pixel gaps, so the buttons sit at the right edge in the
    // order they are added: Apply, OK, Cancel, then Help when it is installed.
    setLayout(fFlowLayout);
    add(fApplyButton, null);
    add(fOkButton, null);
    add(fCancelButton, null);

    // On the help button, no action is added here. This is done by the action factory in the
    // setHelpIDString() function.

    okListener = new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        disposeParentWindow();
      }
    };
    fOkButton.addActionListener(okListener);

    cancelListener = new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        disposeParentWindow();
      }
    };
    fCancelButton.addActionListener(cancelListener);
  }

  /*
    GENERAL METHODS
  */

  /**
   * Sets if the window containing this component is to be disposed of by default when the
   * ok button is pressed. The default is true.
   */
  public void setDisposeWindowOnOk(boolean aDisposeWindowOnOk) {
    // Removing before adding keeps at most one registration of okListener, so repeated calls with
    // true never dispose the window twice per click.
    disposeWindowOnOk = aDisposeWindowOnOk;
    // Make sure the action listener is removed.
    fOkButton.removeActionListener(okListener);
    // Now add the action listener again if necessary.
    // This order will also make sure that the action listener is added only once.
    if (disposeWindowOnOk) {
      fOkButton.addActionListener(okListener);
    }
  }

  /**
   * Returns whether the window containing this component is disposed
   * of by default when the ok button is pressed.
   */
  public boolean getDisposeWindowOnOk() {
    return disposeWindowOnOk;
  }

  /**
   * Sets if the window containing this component is to be disposed of by default when the
   * cancel button is pressed. The default is true.
   */
  public void setDisposeWindowOnCancel(boolean aDisposeWindowOnCancel) {
    // Same remove-then-add order as for OK: calling this with true several times leaves exactly
    // one cancelListener registered.
    disposeWindowOnCancel = aDisposeWindowOnCancel;
    // Make sure the action listener is removed.
    fCancelButton.removeActionListener(cancelListener);
    // Now add the action listener again if necessary.
    // This order will also make sure that the action listener is added only once.
    if (disposeWindowOnCancel) {
      fCancelButton.addActionListener(cancelListener);
    }
  }

  /**
   * Returns whether the window containing this component is disposed
   * of by default when the cancel button is pressed.
   */
  public boolean getDisposeWindowOnCancel() {
    return disposeWindowOnCancel;
  }

  /*
    ILcdOkCancelButtonPanel  IMPLEMENTATION
  */

  /*
    ILcdOkCancelButtonPanel  -  COMPONENT
  */

  public Component getComponent() {
    return this;
  }

  public void setWindowToDispose(Window aWindowToDispose) {
    windowToDispose = aWindowToDispose;
  }

  public Window getWindowToDispose() {
    return windowToDispose;
  }

  /**
   * Disposes the parent window of this panel.
   * First the parent of this panel is checked, when this is not a window, the parent's parent is
   * tried, but only if the parent panel is the only component in that container. When this fails, and
   * no window to dispose is found, nothing happens.
   */
  public void disposeParentWindow() {
    // An explicit window to dispose always wins over the parent hierarchy, even when this panel
    // sits directly inside a window.
    if (windowToDispose != null) {
      windowToDispose.dispose();
    } else {
      Container parent = getParent();
      if (parent instanceof Window) {
        ((Window) parent).dispose();
      }
      else if (parent != null && parent.getParent() != null) {
        // The grandparent is disposed only when the parent is its sole child, so a panel nested in
        // a larger layout never closes a window that holds other content.
        if (parent.getParent().countComponents() == 1 && parent.getParent().getComponent(0) == parent &&
            parent.getParent() instanceof Window) {
          ((Window) parent.getParent()).dispose();
        }
      }
    }
  }

  /**
   * Checks if a window can be found in the parent hierarchy, then makes the ok and cancel buttons visible.
   * Otherwise these buttons are made invisible.
   */
  public void paint(Graphics g) {
    // Button visibility is rechecked on every paint, because the parent chain can change after
    // construction; the check runs before painting so the layout is already updated.
    checkButtonPresence();
    super.paint(g);
  }

  /**
   * Checks if there is a window to dispose, or a window in the parent hierarchy, then makes the
   * ok and cancel buttons visible. Otherwise these buttons are made invisible.
   */
  protected void checkButtonPresence() {
    // Must match the search in disposeParentWindow: OK and Cancel are shown exactly when pressing
    // them would find a window to dispose.
    boolean buttons_to_be_visible = windowToDispose != null ||
                                    (getParent() != null && getParent() instanceof Window) ||
                                    (getParent() != null &&
                                     getParent().getParent() != null &&
                                     getParent().getParent() instanceof Window &&
                                     getParent().getParent().countComponents() == 1 &&
                                     getParent().getParent().getComponent(0) == getParent());

    // Only the OK button's state is tested; OK and Cancel are always switched together, so it
    // stands for both.
    if (!buttons_to_be_visible && fOkButton.isVisible()) {
      // Hide ok and cancel.
      fOkButton.setVisible(false);
      fCancelButton.setVisible(false);
      // validate after invalidate lays the row out again at once, so hidden buttons leave no gap
      // before the remaining ones are painted.
      invalidate();
      validate();
    }

    if (buttons_to_be_visible && !fOkButton.isVisible()) {
      // Show ok and cancel.
      fOkButton.setVisible(true);
      fCancelButton.setVisible(true);
      invalidate();
      validate();
    }
  }

  /*
    ILcdOkCancelButtonPanel  -  HELP BUTTON
  */

  public Component getHelpButton() {
    return fHelpButton;
  }

  public String getHelpIDString() {
    return helpIDString;
  }

  /**
   * No-op when the id is unchanged, including null to null, so repeated calls do not rebuild the
   * help listener or relayout.
   */
  public void setHelpIDString(String aHelpID) {
    // Only modify the component when the help id is really changed.
    if ((helpIDString == null && aHelpID != null) ||
        (helpIDString != null && aHelpID == null) ||
        (helpIDString != null && aHelpID != null && !aHelpID.equals(helpIDString))) {

      helpIDString = aHelpID;

      // Remove the old help listener.
      if (helpListener != null) {
        // The old help action is detached before a new one is made, so a changed id never fires
        // two help actions.
        fHelpButton.removeActionListener(helpListener);
        helpListener = null;
      }
      // Now remove the button from the panel; it is only added again when a help action is installed.
      remove(fHelpButton);

      // Create a new help listener if:
      // - a help id has been specified, and
      // - a help action factory has been installed.
      //   If a help action factory is not set, this will not be the case, and no help listener, nor help button will be installed.
      if (aHelpID != null && getHelpActionFactory() != null) {
        // The action is created with the button as its second argument, and the button is added
        // last, keeping Help at the far right of the row.
        helpListener = getHelpActionFactory().createHelpAction(aHelpID, fHelpButton);
        fHelpButton.addActionListener(helpListener);
        // Add the help button to the panel again, as the last button in the flow layout.
        add(fHelpButton);
      }

      // Relayout after the button is removed or added so the row width follows the new button
      // count.
      invalidate();
      validate();
    }
  }

  /*
    ILcdOkCancelButtonPanel  -  BUTTON INTERACTION
  */

  public void addActionListener(ActionListener aActionListener) {
    // Outside listeners go on Apply, OK and Cancel, but never on Help; they run alongside the
    // dispose listeners, not instead of them.
    fApplyButton.addActionListener(aActionListener);
    fOkButton.addActionListener(aActionListener);
    fCancelButton.addActionListener(aActionListener);
  }

  public void removeActionListener(ActionListener aActionListener) {
    fApplyButton.removeActionListener(aActionListener);
    fOkButton.removeActionListener(aActionListener);
    fCancelButton.removeActionListener(aActionListener);
  }

  /**
   * Returns the apply button.
   */
  public Component getApplyButton(){
    return fApplyButton;
  }

  /**
   * Returns the ok button.
   */
  public Component getOkButton(){
    return fOkButton;
  }

  /**
   * Returns the cancel button.
   */
  public Component getCancelButton(){
    return fCancelButton;
  }
}
