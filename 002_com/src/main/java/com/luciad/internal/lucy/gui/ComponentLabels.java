/*
 * Static Swing helpers that build label/field forms row by row, link a label's enabled state and
 * clicks to another component, show customizer panels in dialogs, enable component trees
 * recursively and create a map panel. The form methods all obtain a JGoodies DefaultFormBuilder
 * from getFormBuilder, which may replace the container's layout, and then append after the last
 * existing row. The dialog methods all end in layoutDialog, which needs a cancel button backed by
 * an Action and also runs that action when the window is closed. showDialogWithActions uses an
 * application-modal dialog, so its caller blocks in setVisible until the dialog is closed.
 */
package com.luciad.internal.lucy.gui;

import static com.luciad.internal.lucy.gui.DialogButton.APPLY_BUTTON;
import static com.luciad.internal.lucy.gui.DialogButton.CANCEL_BUTTON;
import static com.luciad.internal.lucy.gui.DialogButton.EXTRA_BUTTON;
import static com.luciad.internal.lucy.gui.DialogButton.OK_BUTTON;
import static com.luciad.internal.lucy.gui.ExtraButtonPlacement.EXTRA_BUTTON_PLACED_AT_END;
import static com.luciad.internal.lucy.gui.ExtraButtonPlacement.EXTRA_BUTTON_PLACED_AT_FRONT;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.UndoManager3;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.internal.lucy.gui.customizer.PropertyRepaintListener;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.internal.samples.common.SamplesUtil;
import com.luciad.internal.samples.common.gui.ScreenUtil;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.Language;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Window;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/**
 * Internal utility methods for components. They provide various additions to the L&F API
 */
public abstract class ComponentLabels {

  static final String[] DEFAULT_SOURCE = {"com.luciad.format.bingmaps.AERIAL", "Data/Earth/World/tilerepository.cfg"};


  /* Everything in here must be static */
  private ComponentLabels() {
  }

  /**
   * Label clicks are always handled by a new ClickCallback; use bindEnabledWithClick to pass
   * another function or null.
   */
  public static void bindEnabled(AbstractButton aButton, Component aLabel) {
    bindEnabledWithClick(aButton, aLabel, new ClickCallback());
  }

  /**
   * Both components must be present. A null aClick only skips the mouse listener; enabled syncing
   * is still installed.
   */
  public static void bindEnabledWithClick(Component aButton, Component aLabel, com.luciad.util.ILcdFunction aClick) {
    Preconditions.checkPresent(aButton, "Button must not be null");
    Preconditions.checkPresent(aLabel, "Button label must not be null");

    // The state is copied once here because the property listener only reacts to later changes of
    // "enabled".
    aLabel.setEnabled(aButton.isEnabled());
    aButton.addPropertyChangeListener("enabled", new EnabledStateSync(aLabel, aButton));
    if (aClick != null) {
      aLabel.addMouseListener(new ClickApplier(aLabel, aClick, aButton));
    }
  }

  /**
   * Wraps the text in a new JLabel, adds no gap row and puts the label before the component.
   */
  public static JLabel addLabelRow(Container aContainer, String aLabel, Component aComp) {
    return addLabelRowGap(aContainer, aLabel, aComp, false);
  }

  public static JLabel addLabelRowGap(Container aContainer, String aLabel, Component aComp, boolean aHasGapAbove) {
    return addLabelRowAligned(aContainer, aLabel, aComp, aHasGapAbove, true);
  }

  public static JLabel addLabelRowAligned(Container aContainer,
                                          String aLabel,
                                          Component aComp,
                                          boolean aHasGapAbove,
                                          boolean aLabelIsPrefixed) {

    JLabel label = new JLabel(aLabel);
    addPairOrdered(aContainer, label, aComp, aHasGapAbove, aLabelIsPrefixed);
    return label;
  }

  public static void addPair(Container aContainer, Component aLabel, Component aComp) {
    addPairGap(aContainer, aLabel, aComp, false);
  }

  public static void addPairGap(Container aContainer, Component aLabel, Component aComp, boolean aHasGapAbove) {
    addPairOrdered(aContainer, aLabel, aComp, aHasGapAbove, true);
  }

  /**
   * With a gap, a line-gap row and a "top:pref" row are appended and the builder is moved past the
   * gap. For example, 3 existing rows put the gap in row 4 and the pair in row 5. In that branch
   * the label always comes first, so aLabelIsPrefixed only matters without a gap.
   */
  public static void addPairOrdered(Container aContainer,
                                    Component aLabel,
                                    Component aComp,
                                    boolean aHasGapAbove,
                                    boolean aLabelIsPrefixed) {

    // The builder must be created first because getFormBuilder may install a new FormLayout; the
    // layout and row count are read only afterwards.
    DefaultFormBuilder db = getFormBuilder(aContainer);
    FormLayout layout = (FormLayout) aContainer.getLayout();
    int rowCount = (( FormLayout ) aContainer.getLayout()).getRowCount();
    if (aHasGapAbove) {
      db.appendLineGapRow();
      layout.appendRow(RowSpec.decode("top:pref"));
      db.setRow(rowCount + 2);
      db.append(aLabel, aComp);
    } else {
      // A row count of 0 means a fresh layout, and the builder already starts at its first row.
      if (rowCount > 0) {
        db.setRow(rowCount + 1);
      }
      if (aLabelIsPrefixed) {
        db.append(aLabel, aComp);
      } else {
        db.append(aComp, aLabel);
      }
    }
  }

  /**
   * The component scrolls vertically only, and the row it ends up in is given a fixed-size spec
   * whose height is the smaller of 100dlu and its default height, so tall content scrolls instead
   * of stretching the form.
   */
  public static void addScrolledRow(Container aContainer, Component aLabel, Component aComp) {
    DefaultFormBuilder db = getFormBuilder(aContainer);
    FormLayout layout = (FormLayout) aContainer.getLayout();
    int rowCount = (( FormLayout ) aContainer.getLayout()).getRowCount();
    if (rowCount > 0) {
      db.setRow(rowCount + 1);
    }
    db.append(aLabel, new JScrollPane(aComp, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER));
    // After the append, getRowCount is the index of the row just filled.
    layout.setRowSpec(layout.getRowCount(), RowSpec.decode("fill:min(100dlu;default):none"));
  }

  public static void addRow(Container aContainer, Component aComp) {
    addRowGrow(aContainer, aComp, false);
  }

  /**
   * The component spans every column; that is three for the default layout from getFormBuilder.
   * aGrow decides whether the row takes extra vertical space or stays at its default height.
   */
  public static void addRowGrow(Container aContainer, Component aComp, boolean aGrow) {
    DefaultFormBuilder db = getFormBuilder(aContainer);
    FormLayout layout = (FormLayout) aContainer.getLayout();

    int rowCount = layout.getRowCount();
    if (rowCount > 0) {
      db.setRow(layout.getRowCount() + 1);
    }

    db.append(aComp, layout.getColumnCount());
    if (aGrow) {
      layout.setRowSpec(layout.getRowCount(), RowSpec.decode("fill:default:grow"));
    } else {
      layout.setRowSpec(layout.getRowCount(), RowSpec.decode("fill:default:none"));
    }
  }

  /**
   * Builds a nested one-row panel with two equally growing columns and adds it as a single
   * full-width row of aContainer.
   */
  public static void addSideBySide(Container aContainer, Component aLeft, Component aRight) {
    JPanel p = new JPanel();
    FormLayout layout = new FormLayout("fill:default:grow, fill:default:grow", // columns
                                       "fill:default:none"
    ); // rows
    p.setLayout(layout);
    DefaultFormBuilder db = new DefaultFormBuilder(layout, p);
    db.lineGapSize(Sizes.dluX(1));
    db.opaque(true);


    db.setColumn(1);
    db.append(aLeft, 1);
    db.setColumn(2);
    db.append(aRight, 1);

    layout.setRowSpec(layout.getRowCount(), RowSpec.decode("fill:default:none"));
    layout.setColumnSpec(1, ColumnSpec.decode("fill:default:grow"));
    layout.setColumnSpec(2, ColumnSpec.decode("fill:default:grow"));

    addRow(aContainer, p);
  }

  /**
   * The layout is replaced when it is not a FormLayout or when the container has no components, so
   * an empty panel always gets the right-aligned label column (at least 50dlu), a 5dlu gap and a
   * growing field column.
   */
  private static DefaultFormBuilder getFormBuilder(Container aContainer) {
    if (aContainer.getLayout() instanceof FormLayout == false || aContainer.getComponentCount() == 0) {
      aContainer.setLayout(new FormLayout("right:max(50dlu;p):none, 5dlu:none, fill:default:grow", ""));
    }

    // The layout is set before this check, so a container that is not a JPanel may already have a
    // new layout when the exception is thrown.
    if (aContainer instanceof JPanel == false) {
      throw new IllegalArgumentException("Container is not a JPanel [" + aContainer + "]");
    }

    DefaultFormBuilder db = new DefaultFormBuilder(( FormLayout ) aContainer.getLayout(), ( JPanel ) aContainer);
    db.lineGapSize(Sizes.dluX(1));
    db.opaque(true);

    return db;
  }

  /* Dialogs */

  /**
   * Show a {@code ILcyCustomizerPanel} in a standard modal dialog.
   *
   * @param aEvent which contains the component and location for the dialog to show.
   */
  public static void showDialog(ILcyCustomizerPanel aCustomizerPanel, EventObject aEvent) {
    // The owner window is looked up from the event's component.
    showDialog(aCustomizerPanel, TLcdAWTUtil.findParentWindow(aEvent));
  }

  /**
   * Goes through showDialogModal with aHasApply set to true, so both OK and Apply are shown.
   */
  public static void showDialog(ILcyCustomizerPanel aCustomizerPanel, Window aWindow) {
    showDialogModal(aCustomizerPanel, aWindow, true);
  }

  /**
   * No custom actions and no extra button; the placement flag has no effect without an extra
   * button.
   */
  public static void showDialog(ILcyCustomizerPanel aCustomizerPanel, Window aWindow, boolean aHasOk, boolean aHasApply) {
    showDialogWithButton(aCustomizerPanel, aWindow, aHasOk, aHasApply, null, true);
  }

  public static void showDialogWithButton(ILcyCustomizerPanel aCustomizerPanel, Window aWindow, boolean aHasOk, boolean aHasApply, JButton aButton, boolean aPlaceAttFront) {
    showDialogWithActions(aCustomizerPanel, aWindow, aHasOk, null, aHasApply, null, null, aButton, aPlaceAttFront);
  }

  /**
   * The dialog title comes from the panel's "Name" value and the dialog is application-modal. The
   * undo manager records undoable edits of the panel and is handed to both the OK and Cancel
   * actions, together with the caller's optional actions, which may be null.
   */
  public static void showDialogWithActions(ILcyCustomizerPanel aCustomizerPanel, Window aWindow, boolean aHasOk, Action aOkAction, boolean aHasApply, Action aApplyAction, Action aCancelAction, JButton aButton, boolean aPlaceAtFront) {
    final String name = (String) aCustomizerPanel.getValue("Name");

    Component cc = ( Component ) aCustomizerPanel;
    JDialog dialog = new JDialog(aWindow, Dialog.DEFAULT_MODALITY_TYPE);
    dialog.setTitle(name);

    UndoManager3 undoManager = new UndoManager3();
    aCustomizerPanel.addUndoableListener(undoManager);

    Action okAction = new OkAction(Language.getString("OK"), aCustomizerPanel, dialog, undoManager, aOkAction);
    Action applyChangesAction = new ApplyChangesAction(Language.getString("Apply"), aCustomizerPanel, aApplyAction);
    Action cancelAction = new CancelAction(Language.getString("Cancel"), aCustomizerPanel, undoManager, dialog, aCancelAction);

    // ActionEnabler listens to the panel's property changes for OK and Apply only, so both start
    // from isChangesValid below and then follow later changes.
    ActionEnabler actionEnabler = new ActionEnabler(okAction, applyChangesAction);
    aCustomizerPanel.addPropertyChangeListener(actionEnabler);

    okAction.setEnabled(aCustomizerPanel.isChangesValid());
    applyChangesAction.setEnabled(aCustomizerPanel.isChangesValid());

    JButton okButton = new JButton(okAction);
    JButton cancelButton = new JButton(cancelAction);
    JButton applyButton = new JButton(applyChangesAction);

    // Build a Map of buttons, and their Representation
    DialogButton defaultButton = null;
    // Cancel is always present, as layoutDialog requires. Apply, OK and the extra button are added
    // only when requested.
    Map<DialogButton, JButton> buttonMap = new HashMap<DialogButton, JButton>();
    buttonMap.put(CANCEL_BUTTON, cancelButton);
    if (aHasApply) buttonMap.put(APPLY_BUTTON, applyButton);
    if (aHasOk) buttonMap.put(OK_BUTTON, okButton);
    if (aButton != null) buttonMap.put(EXTRA_BUTTON, aButton);
    // When there is no OK button, Cancel becomes the default button, so pressing Enter still has a
    // target.
    defaultButton = aHasOk ? OK_BUTTON : CANCEL_BUTTON;

    ExtraButtonPlacement extra = aPlaceAtFront ?
                                 ExtraButtonPlacement.EXTRA_BUTTON_PLACED_AT_FRONT :
                                 ExtraButtonPlacement.EXTRA_BUTTON_PLACED_AT_END;
    layoutDialog(dialog, cc, buttonMap, defaultButton, extra);

    // setVisible blocks here for this modal dialog, so the listener is removed only after the
    // dialog has been closed.
    dialog.setVisible(true);
    aCustomizerPanel.removePropertyChangeListener(actionEnabler);
  }

  /**
   * The button map has no fixed iteration order, so
   * this method builds up a fixed list of buttons.
   * Optionally the extra button is put in front of the other buttons.
   */
  private static List<JButton> buildButtonList(JButton okButton, boolean okButtonEnabled, JButton applyButton, boolean applyButtonEnabled, JButton cancelButton, boolean cancelButtonEnabled, JButton extraButton, boolean aPlaceAtFront) {
    // The order is extra (front), OK, Cancel, Apply, extra (end). For example, OK, Apply and an
    // extra button placed at the end give [OK, Cancel, Apply, extra].
    List<JButton> result = new ArrayList<>();
    if(extraButton != null && aPlaceAtFront) {
        result.add(extraButton);
    }
    if (okButtonEnabled)
      result.add(okButton);
    if (cancelButtonEnabled)
      result.add(cancelButton);
    if (applyButtonEnabled)
      result.add(applyButton);

    if(extraButton != null && !aPlaceAtFront) {
      result.add(extraButton);
    }
    return result;

  }

  /**
   * Show a {@code ILcyCustomizerPanel} in a standard modal dialog with an OK button.
   *
   * @param aHasApply If true, an Apply button is shown as well.
   */
  public static void showDialogModal(ILcyCustomizerPanel aCustomizerPanel, Window aWindow, boolean aHasApply) {
    // The OK button is always shown here; only Apply is optional.
    showDialog(aCustomizerPanel, aWindow, true, aHasApply);
  }

  /**
   * Show a {@code ILcyCustomizerPanel} in a standard modal dialog. Show only the Close option.
   *
   * @param aEvent which contains the component and location for the dialog to show.
   */
  public static void showDialogForEvent(ILcyCustomizerPanel aCustomizerPanel, EventObject aEvent){
    // Modal Close-only dialog with no close callback; the returned dialog is discarded.
    createCloseDialog(aCustomizerPanel, aEvent, null, true);
  }

  /**
   * Show a {@code ILcyCustomizerPanel} in a non modal dialog. Show only the Close option.
   *
   * @param aEvent which contains the component and location for the dialog to show.
   */
  public static JDialog showCloseDialog(ILcyCustomizerPanel aCustomizerPanel, EventObject aEvent, Consumer<JDialog> onDialogClose){
    // The dialog is not modal, so this returns right after showing it and gives the caller the
    // dialog handle.
    return createCloseDialog(aCustomizerPanel, aEvent, onDialogClose, false);
  }

  /**
   * The repaint listener and the optional callback are handed to the Close action together with
   * the dialog. Pending changes that are not valid are not applied and stay pending.
   */
  private static JDialog createCloseDialog(ILcyCustomizerPanel aCustomizerPanel, EventObject aEvent, Consumer<JDialog> onDialogClose, boolean aModal) {
    final PropertyRepaintListener repainter = new PropertyRepaintListener();
    aCustomizerPanel.addPropertyChangeListener(repainter);
    final String name = (String) aCustomizerPanel.getValue("Name");
    Component cc = (Component) aCustomizerPanel;
    JDialog dialog = new JDialog(TLcdAWTUtil.findParentWindow(aEvent), name, aModal);
    Action closeAction = new DialogAction(Language.getString("Close"), aCustomizerPanel, dialog, repainter, onDialogClose);

    if (aCustomizerPanel.isChangesPending() && aCustomizerPanel.isChangesValid()){
      //Apply pending changes before showing the dialog.
      aCustomizerPanel.applyChanges();

    }
    // The single Close button is registered under the cancel role, so it satisfies layoutDialog's
    // cancel requirement, becomes the default button and handles window closing.
    layoutDialog(dialog, cc, Collections.singletonMap(CANCEL_BUTTON, new JButton(closeAction)), CANCEL_BUTTON, EXTRA_BUTTON_PLACED_AT_END);

    dialog.setVisible(true);
    return dialog;
  }

  /* Generic API */

  /**
   * Install the contents onto a dialog, set the default button and initial bounds for the dialog.
   *
   * @param aDialog        dialog to install into
   * @param aContent       content to install
   * @param aButtons       buttons to show, keyed by their role; the cancel button is required
   * @param aDefaultButton which button is the default for the dialog, any key from aButtons
   * @param aPlaceExtraButtonAtFront where the extra button is placed
   */
  public static void layoutDialog(JDialog aDialog,
                                  Component aContent,
                                  Map<DialogButton, JButton> aButtons,
                                  DialogButton aDefaultButton, ExtraButtonPlacement aPlaceExtraButtonAtFront) {
    // The content fills the centre with a 5-pixel gap and border; the button bar goes below it.
    JPanel contents = new JPanel(new BorderLayout(5, 5));
    contents.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    contents.add(aContent, BorderLayout.CENTER);

    JButton okButton = aButtons.get(DialogButton.OK_BUTTON);
    JButton applyButton = aButtons.get(APPLY_BUTTON);
    JButton cancelButton = aButtons.get(CANCEL_BUTTON);
    JButton extraButton = aButtons.get(EXTRA_BUTTON);

    // Both checks fail fast with a NullPointerException, because the cancel action is later bound
    // to window closing and cancel handling.
    Objects.requireNonNull(cancelButton, "The cancel button should be specified, and it should at least close the dialog");
    Objects.requireNonNull(cancelButton.getAction(), "The cancel button should be backed by an Action which at least closes the dialog");

    // Cancel is always listed; the other buttons are listed only when they are present in the map.
    final List<JButton> buttonList = buildButtonList(okButton, okButton != null, applyButton, applyButton != null, cancelButton, true,  extraButton, aPlaceExtraButtonAtFront == EXTRA_BUTTON_PLACED_AT_FRONT);
    if (!buttonList.isEmpty()) {
      JPanel buttonBar = ButtonBarBuilder.create()
                                         .addGlue()
                                         .addButton(buttonList.toArray(new JButton[buttonList.size()]))
                                         .build();

      if (buttonBar != null) {
        contents.add(buttonBar, BorderLayout.PAGE_END);
      }
    }

    // If the default key is not in the map, no default button is set.
    JButton defaultButton = aButtons.get(aDefaultButton);
    if (defaultButton != null) {
      aDialog.getRootPane().setDefaultButton(defaultButton);
    }

    // The same cancel action is bound through DialogCancelBinding and to the window's close
    // button, so every way of dismissing the dialog goes through it.
    Action cancelAction = cancelButton.getAction();
    com.luciad.internal.ui.swing.DialogCancelBinding.bind(aDialog, cancelAction);
    bindCloseOperation(cancelAction, aDialog);
    addAutoSizeListener(aDialog);

    aDialog.setContentPane(contents);
    // pack first sizes the dialog to its preferred size, which is then capped at 85% of the
    // parent's screen bounds. For example, on a 1920x1080 screen the cap is 1632x918, so a packed
    // 700x1000 dialog becomes 700x918.
    aDialog.pack();

    Dimension dimension = aDialog.getSize();
    Rectangle parentBound = ScreenUtil.getScreenBounds(aDialog.getParent());
    int maxWidth = (int) (parentBound.width * 0.85);
    int maxHeight = (int) (parentBound.height * 0.85);
    aDialog.setSize(Math.min(maxWidth, dimension.width), Math.min(maxHeight, dimension.height));
    aDialog.setLocationRelativeTo(aDialog.getParent());
  }

  private static void bindCloseOperation(final Action aCloseAction, JDialog aDialog) {
    // The window no longer hides itself; closing is left to the DialogCloseAdapter, which is given
    // the close action.
    aDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    aDialog.addWindowListener(new DialogCloseAdapter(aCloseAction, aDialog));
  }

  public static void bindCancelAction(JDialog aDialog, Action aCloseAction) {
    com.luciad.internal.ui.swing.DialogCancelBinding.bind(aDialog, aCloseAction);
  }

  public static void addAutoSizeListener(JDialog aDialog) {
    aDialog.addComponentListener(new AutoSizeListener(aDialog));
  }

  public static void addBoundedSizeListener(final Dimension aMinimumSize, JDialog aDialog) {
    aDialog.addComponentListener(new SizeFloorListener(aDialog, aMinimumSize));
  }

  public static JScrollPane wrapInScrollPane(JPanel aPanel) {
    return wrapInScrollPaneSized(aPanel, 200, 150);
  }

  /**
   * The preferred width is the panel width plus 30 pixels and the height is the panel height, each
   * raised to the given minimum. For example, a 150x400 panel with the defaults gets 200x400.
   */
  public static JScrollPane wrapInScrollPaneSized(JPanel aPanel, int aMinimumScrollPaneWidth, int aMinimumScrollPaneHeight) {
    JScrollPane scrollPane = new JScrollPane(aPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    // Sets a 10-pixel scroll step for each arrow click or wheel notch.
    scrollPane.getVerticalScrollBar().setUnitIncrement(10);
    Dimension panelSize = aPanel.getPreferredSize();
    scrollPane.setPreferredSize(new Dimension((int) Math.max(panelSize.getWidth() + 30, aMinimumScrollPaneWidth), (int) Math.max(panelSize.getHeight(), aMinimumScrollPaneHeight)));
    scrollPane.setBorder(BorderFactory.createEmptyBorder());
    return scrollPane;
  }

  /**
   * Close an existing dialog and its customizer panel
   */
  private static void closeDialog(ILcyCustomizerPanel aCustomizerPanel, JDialog aDialog, ILcdUndoableListener aUndoManager) {
    if(aUndoManager != null){
      aCustomizerPanel.removeUndoableListener(aUndoManager);
    }
    aCustomizerPanel.setObject(null);
    aDialog.setVisible(false);
    aDialog.dispose();
  }

  /**
   * The property listener is removed before the dialog is closed.
   */
  public static void closeDialogAndUnlisten(ILcyCustomizerPanel aCustomizerPanel, JDialog aDialog, ILcdUndoableListener aUndoManager, PropertyChangeListener aPropertyChangeListener) {
    aCustomizerPanel.removePropertyChangeListener(aPropertyChangeListener);
    closeDialog(aCustomizerPanel, aDialog, aUndoManager);

  }

  public static void setEnabledRecursive(Container aContainer, boolean aEnabled) {
    setEnabledRecursiveExcept(aContainer, aEnabled, new Class[0]);
  }

  /**
   * An excluded container is left untouched together with its whole subtree. Each child takes the
   * container's resulting enabled state and passes its own state down. For example, with aExcept
   * holding JButton.class, every button keeps its current state.
   */
  public static void setEnabledRecursiveExcept(Container aContainer, boolean aEnabled, Class[] aExcept) {
    if (isInstanceOfAny(aContainer, aExcept)) {
      return;
    }

    aContainer.setEnabled(aEnabled);

    Component[] components = aContainer.getComponents();
    if (components != null) {
      for (Component component : components) {
        if (isInstanceOfAny(component, aExcept)) {
          continue;
        }
        component.setEnabled(aContainer.isEnabled());
        if (component instanceof Container) {
          setEnabledRecursiveExcept((Container) component, component.isEnabled(), aExcept);
        }
      }
    }
  }

  /**
   * Stops at the first matching class. An empty array always gives false.
   */
  public static boolean isInstanceOfAny(Object aObject, Class[] aClasses) {
    boolean isInstance = false;
    for (int i = 0; i < aClasses.length && !isInstance; i++) {
      isInstance = aClasses[i].isInstance(aObject);
    }

    return isInstance;
  }

  /**
   * Components that are not showing are left alone, so no layout work is done for hidden
   * components.
   */
  public static void refreshIfShowing(Component aComponent) {
    if (aComponent.isShowing()) {
      aComponent.revalidate();
      aComponent.repaint();
    }
  }

  /**
   * The map view allows scales from 1E-9 up to the maximum, and its models are loaded by
   * startMapLoad. With a fit action, a "fit" icon button is overlaid on the layered pane and runs
   * that action. The button's visibility follows the action's "Visible" value through a property
   * listener.
   */
  public static com.luciad.util.TLcdPair<JComponent, com.luciad.view.map.MapView> createMapPanel(com.luciad.gui.ILcdAction aFitToData, com.luciad.lucy.LucyEnvironment aEnvironment) {
    com.luciad.view.map.MapView model = new DefaultMapModel();
    model.setMapScaleRange(com.luciad.view.MapScale.range(new com.luciad.view.MapScale(1E-9), com.luciad.view.MapScale.MAXIMUM));

    startMapLoad(model, aEnvironment);
    com.luciad.internal.lucy.map.LayeredContainerPane layeredPane = new com.luciad.internal.lucy.map.LayeredContainerPane(model);

    if (aFitToData != null) {
      JButton button = new JButton(new com.luciad.gui.swing.TLcdSWIcon(com.luciad.gui.TLcdIconFactory.create("fit", com.luciad.gui.TLcdIconFactory.getDefaultIconSet(), com.luciad.gui.IconVariant.REGULAR)));
      button.addActionListener(aFitToData);
      button.setVisible(isActionVisible(aFitToData));
      aFitToData.addPropertyChangeListener(new VisibilityButtonListener(button));
      layeredPane.add(button);
      LayoutManager layout = layeredPane.getLayout();
      // Anchor constraints (right, top, offsets 0 and 2) are set only when the pane uses an
      // AnchorLayout; otherwise the button keeps that layout's default placement.
      if (layout instanceof com.luciad.gui.swing.AnchorLayout) {
        (( com.luciad.gui.swing.AnchorLayout ) layout).setConstraints(button, com.luciad.gui.swing.HorizontalAnchor.RIGHT, com.luciad.gui.swing.VerticalAnchor.TOP, 0, 2);
      }
    }

    return new com.luciad.util.TLcdPair<JComponent, com.luciad.view.map.MapView>(layeredPane, model);
  }

  /**
   * Starts a ModelLoaderWorker for the given view and environment.
   */
  private static void startMapLoad(com.luciad.view.gxy.ILcdGXYView aView, com.luciad.lucy.LucyEnvironment aEnvironment) {
    new ModelLoaderWorker(aEnvironment, aView).execute();
  }

  /**
   * A missing or non-Boolean "Visible" value counts as visible.
   */
  static boolean isActionVisible(com.luciad.gui.ILcdAction aMenuAction) {
    Object value = aMenuAction.getValue("Visible");
    return value instanceof Boolean ? ( Boolean ) value : true;
  }

  /**
   * The hint keeps the label's font family but is italic and one point smaller, and uses the hint
   * foreground colour from SamplesUtil.
   */
  public static JLabel createHintLabel(String aText) {
    JLabel noConnectionPointHint = new JLabel(aText);
    Font font = noConnectionPointHint.getFont();
    noConnectionPointHint.setFont(font.deriveFont(Font.ITALIC, font.getSize() - 1));
    noConnectionPointHint.setForeground(SamplesUtil.getHintForeground());
    return noConnectionPointHint;
  }

}
