package com.luciad.beanedit;

import com.luciad.gui.ButtonBar;
import com.luciad.gui.ButtonPanelFactory;
import com.luciad.gui.WindowCloser;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.Window;
import java.beans.PropertyEditor;

/**
 * Property editor dialog decorates your <code>PropertyEditor</code> object with
 * dialog box.
 */
@Deprecated
public class PropertyEditorDialog implements ComponentProvider {

  /**
   * The logger.
   */
  static Logger sLogger = LoggerFactory.getLogger(PropertyEditorDialog.class.getName());

  /**
   * The default title for your dialog box.
   */
  protected static String defaultTitle = "Property Dialog ...";

  private Window dialog;

  /* The owner of this PropertyEditorDialog */
  EditableObject owner;

  /** The target property editor. */
  PropertyEditor editor;


  /** A copy of the target property editor, edited in the dialog. */
  PropertyEditor editorCopy;

  private Component customEditor;

  private boolean buttonsVisible = true;

  /* The button bar of the dialog. */
  ButtonBar buttons;

  /**
   * Class level tracing.
   */
  public static void setClassTraceOn(boolean theTraceOn) {
    sLogger = LogConfig.configureTrace(sLogger, theTraceOn);
  }

  /**
   * Instance level tracing.
   */
  public void setTraceOn(boolean theTraceOn) {
    sLogger = LogConfig.configureTrace(sLogger, this, theTraceOn);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Construct a new PropertyEditorDialog with a custom editor.
   *
   * @param theOwner         the owner of this dialog.
   * @param theCustomEditor  the component of the custom editor.
   * @param theParentFrame   the parent frame.
   * @param theTitle         title of this dialog.
   * @param theModal         if <kbd>false</kbd> has no modality.
   */
  public PropertyEditorDialog(final EditableObject theOwner, Component theCustomEditor,
                              Frame theParentFrame, String theTitle, boolean theModal) {
    // Without a parent frame, a top-level frame is used instead of a dialog.
    if (theParentFrame != null) {
      dialog = createDialog(theParentFrame, theTitle, theModal);
    } else dialog = createFrame(theTitle);

    // initialize needs the window created just above.
    initialize();
    owner = theOwner;
    customEditor = theCustomEditor;
    addComponent(dialog, customEditor, BorderLayout.CENTER);

    // Owner and editor copy are set before the buttons, so ok and cancel stay visible.
    setButtonsVisible(true);

    if (owner != null) {
      // Owner notification is turned off while the dialog is open; it is turned back on elsewhere,
      // not here.
      owner.setNotifying(false);
    }

    dialog.pack();
    positionDialog(theParentFrame);
  }

  /**
   * Construct a new PropertyEditorDialog object with a default dialog title,
   * <kbd>theParentFrame</kbd> is the father of frame as usual.
   *
   * @param theEditor      target editor which this dialog is to be decorated with.
   * @param theParentFrame the parent frame.
   * @param theModal       if <kbd>true</kbd>
   */
  public PropertyEditorDialog(PropertyEditor theEditor, Frame theParentFrame, boolean theModal) {
    this(theEditor, theParentFrame, defaultTitle, theModal);
  }

  /**
   * Construct a new PropertyEditorDialog object with the given dialog title,
   * <kbd>theParentFrame</kbd> is the father of frame as usual.
   *
   * @param theEditor      target editor which this dialog is to be decorated with.
   * @param theParentFrame the parent frame.
   * @param theTitle       title of this dialog if <kbd>theParentFrame</kbd> is null this dialog will act
   *                       as a frame.
   */
  public PropertyEditorDialog(PropertyEditor theEditor, Frame theParentFrame,
                              String theTitle, boolean theModal) {

    if (theParentFrame != null) {
      // This constructor always makes the dialog modal; theModal is not used.
      dialog = createDialog(theParentFrame, theTitle, true);
    } else {
      dialog = createFrame(theTitle);
    }

    initialize();
    editor = theEditor;

    try {
      // A fresh instance of the editor's class is edited, so the target editor keeps its value
      // until ok or apply copies it back. This needs a public no-argument constructor.
      editorCopy = (PropertyEditor) editor.getClass().newInstance();
      editorCopy.setValue(editor.getValue());
    } catch (InstantiationException ie) {
      sLogger.error("<init>: cannot make PropertyEditor new instance[" + editor + "]");
    } catch (IllegalAccessException iae) {
      sLogger.error("<init>: cannot make PropertyEditor new instance[" + editor
                    + "] access denied");
    }
    // If creating the copy failed, editorCopy is null and this throws NullPointerException.
    customEditor = editorCopy.getCustomEditor();
    addComponent(dialog, customEditor, BorderLayout.CENTER);

    setButtonsVisible(buttonsVisible);

    dialog.pack();
    positionDialog(theParentFrame);
  }

  private void initialize() {
    setWindowLayout(dialog, new BorderLayout());

    // manage closing of the window.
    dialog.addWindowListener(new WindowCloser(dialog));
  }

  /**
   * Puts the dialog's top-left corner at the centre of the parent or screen; negative positions
   * become 10.
   */
  private void positionDialog(Frame theParentFrame) {
    int x = 0, y = 0;

    if (theParentFrame != null) {
      x = theParentFrame.getLocation().x + theParentFrame.getSize().width / 2;
      y = theParentFrame.getLocation().y + theParentFrame.getSize().height / 2;
    } else {
      x = dialog.getToolkit().getScreenSize().width / 2;
      y = dialog.getToolkit().getScreenSize().height / 2;
    }

    if (x < 0) {
      x = 10;
    }

    if (y < 0) {
      y = 10;
    }

    dialog.setLocation(x, y);
  }

  public Component getComponent() {
    return dialog;
  }

  /**
   * Should we present the ok & cancel bottons?
   */
  public boolean isButtonsVisible() {
    return buttonsVisible;
  }

  /**
   * The button bar is built only on the first call; later calls only show or hide it.
   */
  public void setButtonsVisible(boolean buttonsVisible) {

    this.buttonsVisible = buttonsVisible;
    if (buttonsVisible) {
      if (buttons == null) {
        buttons = ButtonPanelFactory.getInstance().createButtonBar();
        buttons.setWindow(dialog);
        // With neither an owner nor an editor copy, pressing ok or cancel would do nothing, so
        // those buttons are hidden.
        if (owner == null && editorCopy == null) {
          buttons.getOkButton().setVisible(false);
          buttons.getCancelButton().setVisible(false);
        }

        addComponent(dialog, buttons.getComponent(), BorderLayout.SOUTH);
        buttons.addActionListener(new DialogActionListener(this));
      } else {
        buttons.getComponent().setVisible(true);
      }

      if (customEditor instanceof PropertySheet) {
        buttons.setButtonOptions(((PropertySheet) customEditor).getButtonOptions());
      }

      // The layout is refreshed because components were added or shown after the window was
      // packed.
      dialog.invalidate();
      dialog.validate();
    } else if (buttons != null) {
      buttons.getComponent().setVisible(false);
      dialog.invalidate();
      dialog.validate();
    }
  }

  /**
   * Overwrite this method to redefine creation of the target <tt>Dialog</tt>.
   *
   * @param theParentFrame the parent frame the dialog into to be attatched to.
   * @param theTitle       the title of the dialog.
   * @param theModal       if we should make the dialog modal or not.
   * @return a new instance of the <tt>Dialog</tt> object.
   */
  protected Dialog createDialog(Frame theParentFrame, String theTitle, boolean theModal) {
    return new Dialog(theParentFrame, theTitle, theModal);
  }

  /**
   * Overwrite this method to redefine creation of the target <tt>Dialog</tt>.
   *
   * @param theParentFrame the parent frame the dialog into to be attatched to.
   * @param theModal       if we should make the dialog modal or not.
   * @return a new instance of the <tt>Dialog</tt> object.
   */
  protected Dialog createDialog(Frame theParentFrame, boolean theModal) {
    return new Dialog(theParentFrame, theModal);
  }

  /**
   * Overwrite this method to redefine creation of the target <tt>Frame</tt> should
   * you want to deal with a different object then.
   *
   * @param theTitle the title of the dialog.
   * @return And instance of the <tt>Frame</tt> class
   */
  protected Frame createFrame(String theTitle) {
    return new Frame(theTitle);
  }

  /**
   * Overwrite this method to add the custom property editor as a component.
   */
  protected void addComponent(Window theWindow, Component theComponent, Object constrains) {
    theWindow.add(theComponent, constrains);
  }

  /**
   * Overwrite this method to set your layout manager of choise.
   */
  protected void setWindowLayout(Window theWindow, LayoutManager theLayout) {
    theWindow.setLayout(theLayout);
  }

}
