package com.luciad.beans;

import com.luciad.gui.ILcdOkCancelButtonPanel;
import com.luciad.gui.TLcdAWTWindowCloser;
import com.luciad.gui.TLcdGUIManager;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditor;

/**
 * Properties dialog.
 * <p/>
 *
 * This dialog can be used to customize a bean. It works in two ways:
 * <ul>
 * <li> It can show the component of an ILcdBeanEditor; the bean is updated
 * from the property editors when OK or Apply is pressed. </li>
 * <li> It can show the custom editor of a copy of a PropertyEditor; the value
 * of the copy is passed to the original editor when OK or Apply is pressed.
 * </ul>
 *
 * @see ILcdPropertyDialog
 */
public class TLcdPropertyDialog implements ILcdPropertyDialog {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdPropertyDialog.class.getName());

  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  protected static String defaultTitle = "Property Dialog ...";

  // delegates
  private Window window;

  // constructor parameters
  private ILcdBeanEditor beanEditor;
  private PropertyEditor propertyEditor;
  private PropertyEditor propertyEditorCopy;

  private Component editorComponent;

  // The standard OK/Cancel button panel is only
  // created on first request.
  // If used, it is made visible or invisible
  // on request
  private boolean buttonPanelVisible = true;
  private ILcdOkCancelButtonPanel okCancelButtonPanel;


  /**
   * Constructor.
   * <p/>
   *
   * This dialog has an ILcdPropertySheet or an ILcdBeanEditor as
   * property editor. Use this constructor if the bean editor is
   * visualised as a JPanel or a JComponent.
   */
  public TLcdPropertyDialog(ILcdBeanEditor aBeanEditor,
                            Component aBeanEditorComponent,
                            Frame aParentFrame,
                            String aTitle,
                            boolean aDialogModal) {
    // With a parent frame the window is a Dialog owned by that frame; without one a top-level
    // Frame is used, so the modal flag only takes effect when a parent is given.
    if (aParentFrame != null) {
      window = createDialog(aParentFrame, aTitle, aDialogModal);
    } else {
      window = createFrame(aTitle);
    }

    // Layout and window closer must be set before any component is added, since addComponent
    // relies on the BorderLayout constraints.
    initialize();

    beanEditor = aBeanEditor;
    editorComponent = aBeanEditorComponent;

    addComponent(window, editorComponent, BorderLayout.CENTER);

    // The button panel is created before pack so the packed size includes it.
    setButtonPanelVisible(true);
    // Auto-update is turned off so edits stay in the property editors until OK or Apply calls
    // updateObjectFromPropertyEditors.
    if (beanEditor != null) {
      // changes are only applied to the bean when OK or Apply is pressed
      beanEditor.setAutoUpdateFromPropertyEditors(false);
    }

    // pack sizes the window to its content; positionRelativeTo then places it.
    window.pack();

    positionRelativeTo(aParentFrame);
  }

  /**
   * Constructor.
   * <p/>
   * This dialog wraps a PropertyEditor that provides a customEditor
   * to set the editor value. Uses the default title.
   *
   * @param aPropertyEditor the property editor to edit; a copy of it provides
   *                        the custom editor that is shown.
   * @param aParentFrame    the parent frame for this dialog.
   */
  public TLcdPropertyDialog(PropertyEditor aPropertyEditor,
                            Frame aParentFrame,
                            boolean aDialogModal) {
    this(aPropertyEditor, aParentFrame, defaultTitle, aDialogModal);
  }

  /**
   * Constructor.
   * <p/>
   * This dialog wraps a PropertyEditor that provides a customEditor
   * to set the editor value.
   *
   * @param aPropertyEditor the property editor to edit; a copy of it provides
   *                        the custom editor that is shown.
   * @param aParentFrame    the parent frame for this dialog.
   * @param aTitle          the Title
   * @param aDialogModal    not used: a dialog created by this constructor is always modal
   */
  public TLcdPropertyDialog(PropertyEditor aPropertyEditor,
                            Frame aParentFrame,
                            String aTitle,
                            boolean aDialogModal) {
    if (aParentFrame != null) {
      // Modality is always true here, whatever aDialogModal says.
      window = createDialog(aParentFrame, aTitle, true);
    } else {
      window = createFrame(aTitle);
    }

    initialize();
    propertyEditor = aPropertyEditor;

    try {
      // The copy is made with the no-argument constructor of the editor's class, so edits in the
      // custom editor do not touch the original until OK or Apply.
      propertyEditorCopy = (PropertyEditor) propertyEditor.getClass().newInstance();
      propertyEditorCopy.setValue(propertyEditor.getValue());
    } catch (InstantiationException e) {
      // On failure only an error is logged and propertyEditorCopy stays null, so the
      // getCustomEditor call below then throws a NullPointerException.
      sLogger.error("<init>: cannot make PropertyEditor new instance["+
                         propertyEditor+"]");
    } catch (IllegalAccessException e) {
      sLogger.error("<init>: cannot make PropertyEditor new instance["+
                         propertyEditor+"] access denied");
    }

    editorComponent = propertyEditorCopy.getCustomEditor();
    addComponent(window, editorComponent, BorderLayout.CENTER);

    // buttonPanelVisible is still its default true at this point.
    setButtonPanelVisible(buttonPanelVisible);

    window.pack();
    positionRelativeTo(aParentFrame);
  }

  /**
   * Shared setup for both constructors; expects window to be assigned already.
   */
  private void initialize() {
    setDialogLayout(window, new BorderLayout());
    window.addWindowListener(new TLcdAWTWindowCloser(window));
  }

  /**
   * Places the window's top-left corner at the centre of the parent frame, or at the screen centre
   * without a parent. Example: parent at (100, 50) sized 800x600 gives (500, 350). Negative
   * coordinates are replaced by 10.
   */
  private void positionRelativeTo(Frame aParentFrame) {
    int x = 0;
    int y = 0;
    if (aParentFrame != null) {
      x = aParentFrame.getLocation().x + aParentFrame.getSize().width  / 2;
      y = aParentFrame.getLocation().y + aParentFrame.getSize().height / 2;
    } else {
      x = window.getToolkit().getScreenSize().width / 2;
      y = window.getToolkit().getScreenSize().height / 2;
    }
    if (x < 0) x = 10;
    if (y < 0) y = 10;

    window.setLocation(x,y);
  }

  @Override
  public Component getComponent() {
    return window;
  }

  public boolean isButtonPanelVisible() {
    return buttonPanelVisible;
  }

  /**
   * The panel is created lazily on the first visible request and afterwards only shown or hidden,
   * so its action listener is registered once.
   */
  public void setButtonPanelVisible(boolean aButtonPanelVisible) {
    buttonPanelVisible = aButtonPanelVisible;

    if (buttonPanelVisible) {
      if (okCancelButtonPanel == null) {
        okCancelButtonPanel =
                TLcdGUIManager.getSharedGUIFactory().createOkCancelButtonPanel();
        // OK and Cancel dispose this window through the panel.
        okCancelButtonPanel.setWindowToDispose(window);

        // With neither a bean editor nor a property editor copy there is nothing to apply or
        // cancel, so only OK stays visible.
        if (beanEditor == null && propertyEditorCopy == null) {
          // this is the case when a ILcdPropertySheet is used as editor component.
          okCancelButtonPanel.getApplyButton().setVisible(false);
          okCancelButtonPanel.getCancelButton().setVisible(false);
        }

        addComponent(window, okCancelButtonPanel.getComponent(), BorderLayout.SOUTH);

        okCancelButtonPanel.addActionListener(
                new ActionListener() {
                  @Override
                  public void actionPerformed(ActionEvent e) {
                    if (sLogger.isTraceEnabled()) {
                      sLogger.trace("actionPerformed["+e.getActionCommand()+"]");
                    }

                    // Both Apply and OK push the edited values; Cancel pushes nothing.
                    if (e.getSource() == okCancelButtonPanel.getApplyButton() ||
                        e.getSource() == okCancelButtonPanel.getOkButton()) {
                      if (propertyEditorCopy != null) {
                        // this is the case when a PropertyEditor is used to edit the object.
                        propertyEditor.setValue(propertyEditorCopy.getValue());
                      }
                      if (beanEditor != null) {
                        // this is the case when a ILcdBeanEditor is used to edit the object.
                        beanEditor.updateObjectFromPropertyEditors();
                      }
                    }
                  }
                }
                );
      } else {
        okCancelButtonPanel.getComponent().setVisible(true);
      }

      // The help ID is refreshed on every visible request, not only when the panel is created.
      if (editorComponent instanceof ILcdPropertySheet) {
        okCancelButtonPanel.setHelpIDString(((ILcdPropertySheet)editorComponent).getHelpIDString());
      }

      // Revalidation is needed after adding or showing a component so the layout is recomputed.
      window.invalidate();
      window.validate();
    } else {
      // Hiding before the panel exists is a no-op, so nothing is created.
      if (okCancelButtonPanel != null) {
        okCancelButtonPanel.getComponent().setVisible(false);

        window.invalidate();
        window.validate();
      }
    }
  }

  /**
   * Overridable so subclasses can supply their own window types.
   */
  protected Dialog createDialog(Frame aParentFrame, String aTitle, boolean aDialogModal) {
    return new Dialog(aParentFrame, aTitle, aDialogModal);
  }

  protected Dialog createDialog(Frame aParentFrame, boolean aDialogModal) {
    return new Dialog(aParentFrame, aDialogModal);
  }

  protected Frame createFrame(String aTitle) {
    return new Frame(aTitle);
  }

  // LayoutManager

  protected void addComponent(Window aDialog, Component aComponent, Object aConstraints) {
    aDialog.add(aComponent, aConstraints);
  }

  protected void setDialogLayout(Window aDialog, LayoutManager aLayoutManager) {
    aDialog.setLayout(aLayoutManager);
  }

}
