package com.luciad.internal.lucy.gui;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdUndoManager;
import com.luciad.gui.swing.TLcdOverlayLayout;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.gui.swing.TLinSwingUtil;
import com.luciad.internal.lucy.gui.customizer.PendingChangesListener;
import com.luciad.internal.lucy.map.MapOverlayPanel;
import com.luciad.internal.lucy.map.action.CopyReferenceAction;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.internal.samples.common.MapScaleConverter;
import com.luciad.internal.samples.common.UiColors;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.model.TLcyCompositeModelDecoder;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdPair;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.asynchronous.manager.TLcdGXYAsynchronousPaintQueueManager;
import com.luciad.view.gxy.controller.TLcdGXYCompositeController;
import com.luciad.view.gxy.controller.TLcdGXYPanController;
import com.luciad.view.gxy.controller.TLcdGXYZoomWheelController;
import com.luciad.view.map.TLcdMapJPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

/**
 * Convenience methods that are typically used in Swing applications.
 */
public abstract class ALinGUIUtil {

  public enum ButtonIdentifier {
    OK_BUTTON,
    CANCEL_BUTTON,
    APPLY_BUTTON,
    EXTRA_BUTTON
  }

  public enum ButtonOrder {
    EXTRA_BUTTON_PLACED_AT_FRONT,
    EXTRA_BUTTON_PLACED_AT_END;
  }

  private static final String[] tileSources = new String[]{
      "com.luciad.format.bingmaps.AERIAL",
      "Data/Earth/World/tilerepository.cfg"
  };

  //Don't allow construction of this class
  private ALinGUIUtil() {
  }

  public static void coupleLabelToButton(final AbstractButton aButton, final Component aButtonLabel) {
    coupleLabelToComponent(aButton, aButtonLabel, new ILcdFunction() {
      @Override
      public boolean applyOn(final Object aObject) throws IllegalArgumentException {
        AbstractButton button = (AbstractButton) aObject;
        if (button.isEnabled()) {
          button.doClick();
        }
        return true;
      }
    });
  }

  public static void coupleLabelToComponent(final Component aButtonComponent, final Component aButtonLabel,
                                            final ILcdFunction aLabelClickedCallBack) {
    TLinCheck.checkNotNull(aButtonComponent, "Button must not be null");
    TLinCheck.checkNotNull(aButtonLabel, "Button label must not be null");

    // Immediately after construction, the button state is similar to the label state.
    aButtonLabel.setEnabled(aButtonComponent.isEnabled());

    // Whenever the button is enabled/disabled update the label state.
    aButtonComponent.addPropertyChangeListener("enabled", new PropertyChangeListener() {
      @Override
      public void propertyChange(final PropertyChangeEvent evt) {
        aButtonLabel.setEnabled(aButtonComponent.isEnabled());
      }
    });

    // Invoke the callback when the label is clicked while it is enabled.
    if (aLabelClickedCallBack != null) {
      aButtonLabel.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseClicked(final MouseEvent e) {
          if (aButtonLabel.isEnabled()) {
            aLabelClickedCallBack.applyOn(aButtonComponent);
          }
        }
      });
    }
  }

  public static JLabel addRow(final Container aContainer, final String aLabel, final Component aEditor) {
    return addRow(aContainer, aLabel, aEditor, false);
  }

  public static JLabel addRow(final Container aContainer, final String aLabel, final Component aEditor,
                              final boolean aTopLabelAlignment) {
    return addRow(aContainer, aLabel, aEditor, aTopLabelAlignment, true);
  }

  public static JLabel addRow(final Container aContainer, final String aLabel, final Component aEditor,
                              final boolean aTopLabelAlignment, final boolean aLabelFirst) {
    JLabel label = new JLabel(aLabel);
    addRow(aContainer, label, aEditor, aTopLabelAlignment, aLabelFirst);
    return label;
  }

  public static void addRow(final Container aContainer, final Component aLabelComponent,
                            final Component aEditor) {
    addRow(aContainer, aLabelComponent, aEditor, false);
  }

  public static void addRow(final Container aContainer, final Component aLabelComponent,
                            final Component aEditor, final boolean aTopLabelAlignment) {
    addRow(aContainer, aLabelComponent, aEditor, aTopLabelAlignment, true);
  }

  public static void addRow(final Container aContainer, final Component aLabelComponent,
                            final Component aEditor, final boolean aTopLabelAlignment, final boolean aLabelFirst) {
    DefaultFormBuilder builder = createFormBuilder(aContainer);
    FormLayout layout = (FormLayout) aContainer.getLayout();
    // The row count is read before anything is appended, so it is the index of the last existing
    // row; 0 means the layout is empty or was just replaced by createFormBuilder.
    int rownumber = ((FormLayout) aContainer.getLayout()).getRowCount();
    // In top-aligned mode the label is always placed first; aLabelFirst is not consulted in this
    // branch.
    if (aTopLabelAlignment) {
      //add an additional row
      builder.appendLineGapRow();
      RowSpec componentrow_spec = RowSpec.decode("top:pref");
      layout.appendRow(componentrow_spec);
      // appendLineGapRow added one gap row and appendRow one component row, so the new component
      // row is rownumber + 2; with 4 existing rows the gap is row 5 and the components go in row
      // 6.
      builder.setRow(rownumber + 2);
      builder.append(aLabelComponent, aEditor);
    } else {
      if (rownumber > 0) {
        // Moves the builder past the existing rows so the new pair is appended below them instead
        // of at row 1; skipped when empty because row 1 is already the builder's starting row.
        builder.setRow(rownumber + 1);
      }
      if (aLabelFirst) {
        builder.append(aLabelComponent, aEditor);
      } else {
        builder.append(aEditor, aLabelComponent);
      }
    }
  }

  public static void addHighRow(final Container aContainer, final Component aLabelComponent,
                                final Component aEditor) {
    DefaultFormBuilder builder = createFormBuilder(aContainer);
    FormLayout layout = (FormLayout) aContainer.getLayout();
    int rownumber = ((FormLayout) aContainer.getLayout()).getRowCount();

    if (rownumber > 0) {
      builder.setRow(rownumber + 1);
    }
    builder.append(aLabelComponent, new JScrollPane(aEditor,
                                                    ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER));
    // After the append the last row holds the scroll pane; its height is capped at 100dlu, or the
    // default height if that is smaller, so a tall editor scrolls instead of growing the form.
    layout.setRowSpec(layout.getRowCount(), RowSpec.decode("fill:min(100dlu;default):none"));
  }

  public static void addComponent(final Container aContainer, final Component aComponent) {
    addComponent(aContainer, aComponent, false);
  }

  public static void addComponent(final Container aContainer, final Component aComponent,
                                  final boolean aGrowVertically) {
    DefaultFormBuilder builder = createFormBuilder(aContainer);
    FormLayout layout = (FormLayout) aContainer.getLayout();

    if (layout.getRowCount() > 0) {
      builder.setRow(layout.getRowCount() + 1);
    }
    // Spans every column of the form, so the component takes the full width rather than a label or
    // editor cell.
    builder.append(aComponent, layout.getColumnCount());
    if (aGrowVertically) {
      // The row just appended is the last row, so the row count is its index.
      layout.setRowSpec(layout.getRowCount(), RowSpec.decode("fill:default:grow"));
    } else {
      layout.setRowSpec(layout.getRowCount(), RowSpec.decode("fill:default:none"));
    }
  }

  public static void addComponents(final Container aContainer, final Component aComponent1,
                                   final Component aComponent2) {

    JPanel subContainer = new JPanel();
    FormLayout layout = new FormLayout(
        "fill:default:grow, fill:default:grow", //2 columns
        "fill:default:none"
    );
    subContainer.setLayout(layout);
    DefaultFormBuilder builder = new DefaultFormBuilder(layout, subContainer);
    builder.lineGapSize(Sizes.dluX(1));
    builder.opaque(true);

    //first component
    builder.setColumn(1);
    builder.append(aComponent1, 1);

    //second component
    builder.setColumn(2);
    builder.append(aComponent2, 1);

    //row
    layout.setRowSpec(layout.getRowCount(), RowSpec.decode("fill:default:none"));

    //column
    layout.setColumnSpec(1, ColumnSpec.decode("fill:default:grow"));
    layout.setColumnSpec(2, ColumnSpec.decode("fill:default:grow"));

    //add panel to container
    addComponent(aContainer, subContainer);
  }

  private static DefaultFormBuilder createFormBuilder(final Container aContainer) {
    // A container with no children is always given a fresh three-column layout, even if it already
    // has a FormLayout, so rows from an earlier empty layout are dropped and row counting starts
    // at 0.
    if ((!(aContainer.getLayout() instanceof FormLayout) ||
         (aContainer.getComponentCount() == 0))) {
      aContainer.setLayout(new FormLayout(
          "right:max(50dlu;p):none, 5dlu:none, fill:default:grow",  // columns
          ""  // rows
      ));
    }
    // The layout is replaced before this check, so a non-JPanel container is left with a new
    // FormLayout when the exception is thrown.
    if (!(aContainer instanceof JPanel)) {
      throw new IllegalArgumentException(
          "Container is not a JPanel [" + aContainer + "]"
      );
    }
    DefaultFormBuilder builder = new DefaultFormBuilder((FormLayout) aContainer.getLayout(),
                                                        (JPanel) aContainer);
    builder.lineGapSize(Sizes.dluX(1));
    builder.opaque(true);
    return builder;
  }

  /**
   * Shows an ILcyCustomizerPanel in a dialog. The dialog has OK, Cancel and Apply button.
   *
   * @param aCustomizerPanel the customizer panel to show
   * @param aEvent           any event that is related to the triggering of the panel
   * @see #showCustomizerPanel(ILcyCustomizerPanel, Window)
   */
  public static void showCustomizerPanel(final ILcyCustomizerPanel aCustomizerPanel,
                                         final EventObject aEvent) {
    showCustomizerPanel(aCustomizerPanel, TLcdAWTUtil.findParentFrame(aEvent));
  }

  /**
   * Shows an ILcyCustomizerPanel in a dialog. The dialog has OK, Cancel and Apply button.
   *
   * @param aCustomizerPanel the customizer panel to show
   * @param aParentWindow    the frame that is used to center the dialog on
   * @see #showCustomizerPanel(ILcyCustomizerPanel, Window, boolean, boolean, JButton, boolean)
   */
  public static void showCustomizerPanel(final ILcyCustomizerPanel aCustomizerPanel,
                                         final Window aParentWindow) {
    showCustomizerPanel(aCustomizerPanel, aParentWindow,
                        true);
  }

  /**
   * Shows an ILcyCustomizerPanel in a dialog.
   *
   * @param aCustomizerPanel     the customizer panel to show
   * @param aParentWindow        the frame that is used to center the dialog on
   * @param aIncludeOKButton     whether an 'OK' button should be included
   * @param aIncludeApplyButton  whether an 'Apply' button should be included
   */
  public static void showCustomizerPanel(final ILcyCustomizerPanel aCustomizerPanel,
                                         final Window aParentWindow,
                                         final boolean aIncludeOKButton,
                                         final boolean aIncludeApplyButton) {
    showCustomizerPanel(aCustomizerPanel, aParentWindow, aIncludeOKButton, aIncludeApplyButton, null, true);
  }

  /**
   * Shows an ILcyCustomizerPanel in a dialog.
   *
   * @param aCustomizerPanel      the customizer panel to show
   * @param aParentWindow         the frame that is used to center the dialog on
   * @param aIncludeOKButton      whether an 'OK' button should be included
   * @param aIncludeApplyButton   whether an 'Apply' button should be included
   * @param aCustomButton         an extra button - besides OK, Cancel, and/or Apply - to include in the button bar. If null,
   *                              no such button is included. Additional button customization, like the action, can be performed
   *                              prior to invoking this method.
   * @param aAddCustomButtonToFront Whether an extra button - if included - should be added before the 'Cancel' and others or not.
   */
  public static void showCustomizerPanel(final ILcyCustomizerPanel aCustomizerPanel,
                                         final Window aParentWindow,
                                         final boolean aIncludeOKButton,
                                         final boolean aIncludeApplyButton,
                                         final JButton aCustomButton,
                                         final boolean aAddCustomButtonToFront) {
    showCustomizerPanel(aCustomizerPanel,
                        aParentWindow,
                        aIncludeOKButton,
                        null,
                        aIncludeApplyButton,
                        null,
                        null,
                        aCustomButton,
                        aAddCustomButtonToFront);
  }

  /**
   * Shows an ILcyCustomizerPanel in a dialog.
   *
   * @param aCustomizerPanel      the customizer panel to show
   * @param aParentWindow         the frame that is used to center the dialog on
   * @param aIncludeOKButton      whether an 'OK' button should be included
   * @param aExtraOKAction        an extra action to perform when ok is pressed. Must be enabled
   * @param aIncludeApplyButton   whether an 'Apply' button should be included
   * @param aExtraApplyAction     an extra action to perform when apply is pressed. Must be enabled
   * @param aExtraCancelAction    an extra action to perform when cancel is pressed. Must be enabled
   * @param aCustomButton         an extra button - besides OK, Cancel, and/or Apply - to include in the button bar. If null,
   *                              no such button is included. Additional button customization, like the action, can be performed
   *                              prior to invoking this method.
   * @param aAddCustomButtonToFront Whether an extra button - if included - should be added before the 'Cancel' and others or not.
   */
  public static void showCustomizerPanel(final ILcyCustomizerPanel aCustomizerPanel,
                                         final Window aParentWindow,
                                         final boolean aIncludeOKButton,
                                         final Action aExtraOKAction,
                                         final boolean aIncludeApplyButton,
                                         final Action aExtraApplyAction,
                                         final Action aExtraCancelAction,
                                         final JButton aCustomButton,
                                         final boolean aAddCustomButtonToFront) {

    String dialog_title = (String) aCustomizerPanel.getValue(Action.NAME);
    final Component customizer_component = (Component) aCustomizerPanel;
    final JDialog dialog = new JDialog(aParentWindow, Dialog.DEFAULT_MODALITY_TYPE);
    dialog.setTitle(dialog_title);
    TLcdUndoManager undo_manager = new TLcdUndoManager();

    aCustomizerPanel.addUndoableListener(undo_manager);

    Action ok_action = new AbstractAction(TLcyLang.getString("OK")) {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Changes are applied before the dialog is released, because releasing sets the panel's
        // object to null.
        aCustomizerPanel.applyChanges();
        releaseCustomizerDialog(aCustomizerPanel, dialog, undo_manager);
        // The extra action runs only after the dialog is disposed, and is skipped silently when it
        // is disabled.
        if (aExtraOKAction != null && aExtraOKAction.isEnabled()) {
          aExtraOKAction.actionPerformed(e);
        }
      }
    };

    AbstractAction apply_action = new AbstractAction(TLcyLang.getString("Apply")) {
      @Override
      public void actionPerformed(ActionEvent e) {
        aCustomizerPanel.applyChanges();
        if (aExtraApplyAction != null && aExtraApplyAction.isEnabled()) {
          aExtraApplyAction.actionPerformed(e);
        }
      }
    };

    Action cancel_action = new AbstractAction(TLcyLang.getString("Cancel")) {
      @Override
      public void actionPerformed(ActionEvent e) {
        aCustomizerPanel.cancelChanges();
        // Undoes every recorded edit, newest first, until nothing is left, so the edited object
        // goes back to its state from when the dialog opened; this runs after cancelChanges, so
        // edits that were already applied are reverted too.
        while (undo_manager.getCurrentUndo() != null) {
          undo_manager.undo();
        }
        releaseCustomizerDialog(aCustomizerPanel, dialog, undo_manager);
        if (aExtraCancelAction != null && aExtraCancelAction.isEnabled()) {
          aExtraCancelAction.actionPerformed(e);
        }
      }
    };

    PropertyChangeListener validity_listener = new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // OK and Apply follow the panel's validity, so invalid input can never be applied from the
        // buttons; Cancel stays enabled at all times.
        if ("changesValid".equals(evt.getPropertyName())) {
          boolean valid = ((Boolean) evt.getNewValue());
          ok_action.setEnabled(valid);
          apply_action.setEnabled(valid);
        }
      }
    };
    aCustomizerPanel.addPropertyChangeListener(validity_listener);
    // Sets the starting state, because the listener only reacts to later changes.
    ok_action.setEnabled(aCustomizerPanel.isChangesValid());
    apply_action.setEnabled(aCustomizerPanel.isChangesValid());

    JButton ok_button = new JButton(ok_action);
    JButton cancel_button = new JButton(cancel_action);
    JButton apply_button = new JButton(apply_action);
    JPanel bar = null;
    Map<ButtonIdentifier, JButton> buttons = new HashMap<>();
    buttons.put(ButtonIdentifier.CANCEL_BUTTON, cancel_button);
    if (aIncludeApplyButton) {
      buttons.put(ButtonIdentifier.APPLY_BUTTON, apply_button);
    }
    if (aIncludeOKButton) {
      buttons.put(ButtonIdentifier.OK_BUTTON, ok_button);
    }
    if (aCustomButton != null) {
      buttons.put(ButtonIdentifier.EXTRA_BUTTON, aCustomButton);
    }

    // OK is the default button when present; otherwise Enter triggers Cancel.
    initializeDialogWithContents(dialog, customizer_component, buttons, aIncludeOKButton ? ButtonIdentifier.OK_BUTTON : ButtonIdentifier.CANCEL_BUTTON, aAddCustomButtonToFront ? ButtonOrder.EXTRA_BUTTON_PLACED_AT_FRONT: ButtonOrder.EXTRA_BUTTON_PLACED_AT_END);

    // The dialog is modal, so this call blocks until one of the actions disposes it.
    dialog.setVisible(true);
    aCustomizerPanel.removePropertyChangeListener(validity_listener);
  }

  private static List<JButton> collectButtons(final JButton aOKButton, final boolean aIncludeOKButton,
                                              final JButton aApplyButton, final boolean aIncludeApplyButton,
                                              final JButton aCancelButton, final boolean aIncludeCancelButton,
                                              JButton aCustomButton, final boolean aAddCustomButtonToFront) {
    List<JButton> result = new ArrayList<>();
    // Resulting order: extra (if at front), OK, Cancel, Apply, extra (if at end).
    if (aCustomButton != null && aAddCustomButtonToFront) {
      result.add(aCustomButton);
    }
    if (aIncludeOKButton) {
      result.add(aOKButton);
    }
    if (aIncludeCancelButton) {
      result.add(aCancelButton);
    }
    if(aIncludeApplyButton) {
      result.add(aApplyButton);
    }
    if (aCustomButton != null && !aAddCustomButtonToFront) {
      result.add(aCustomButton);
    }
    return result;
  }

  /**
   * Shows an ILcyCustomizerPanel in a dialog.
   *
   * @param aCustomizerPanel the customizer panel to show
   * @param aParentWindow    the frame that is used to center the dialog on
   * @param aIncludeApply    whether an 'apply' button should be included
   * @see #showCustomizerPanel(ILcyCustomizerPanel, Window, boolean, boolean)
   */
  public static void showCustomizerPanel(final ILcyCustomizerPanel aCustomizerPanel,
                                         final Window aParentWindow, final boolean aIncludeApply) {
    showCustomizerPanel(aCustomizerPanel, aParentWindow, true, aIncludeApply);
  }

  /**
   * Shows the given customizer panel in a modal dialog that immediately applies any changes.
   */
  public static void showCustomizerPanelApplyImmediatelyPanel(ILcyCustomizerPanel aCustomizerPanel, EventObject aEvent) {
    showCustomizerPanelInternal(aCustomizerPanel, aEvent, null, true);
  }

  /**
   * Shows the given customizer panel in a non-modal dialog that immediately applies any changes.
   * You may hook into the 'Close' button using <code>aExtraCloseAction</code>.
   *
   * @param aCustomizerPanel The customizer panel to show.
   * @param aEvent The event that occurred.
   * @param aExtraCloseAction An optional action to perform when the dialog is closed.
   * @return The {@link JDialog} that was opened.
   */
  public static JDialog showCustomizerPanelImmediatelyApplyNonModal(ILcyCustomizerPanel aCustomizerPanel, EventObject aEvent, Consumer<JDialog> aExtraCloseAction) {
    return showCustomizerPanelInternal(aCustomizerPanel, aEvent, aExtraCloseAction, false);
  }

  private static JDialog showCustomizerPanelInternal(ILcyCustomizerPanel aCustomizerPanel, EventObject aEvent, Consumer<JDialog> aExtraCloseAction, boolean aModalDialog) {
    PropertyChangeListener propertyChangeListener = new PendingChangesListener();
    aCustomizerPanel.addPropertyChangeListener(propertyChangeListener);

    String dialog_title = (String) aCustomizerPanel.getValue(Action.NAME);
    final Component customizer_component = (Component) aCustomizerPanel;
    // The boolean selects modal or non-modal; for a modal dialog setVisible below blocks, and the
    // returned dialog is already closed.
    final JDialog dialog = new JDialog(TLcdAWTUtil.findParentFrame(aEvent), dialog_title, aModalDialog);

    Action close_action = new AbstractAction(TLcyLang.getString("Close")) {
      @Override
      public void actionPerformed(ActionEvent e) {
        // No undo listener was registered for this dialog, so null is passed and
        // releaseCustomizerDialog skips its removal.
        cleanUpCustomizerDialog(aCustomizerPanel, dialog, null, propertyChangeListener);
        if (aExtraCloseAction != null) {
          aExtraCloseAction.accept(dialog);
        }
      }
    };
    // Apply existing pending changes when the panel is shown.
    if (aCustomizerPanel.isChangesPending() && aCustomizerPanel.isChangesValid()) {
      aCustomizerPanel.applyChanges();
    }
    initializeDialogWithContents(dialog, customizer_component, Collections.singletonMap(ButtonIdentifier.CANCEL_BUTTON, new JButton(close_action)), ButtonIdentifier.CANCEL_BUTTON, ButtonOrder.EXTRA_BUTTON_PLACED_AT_END);
    dialog.setVisible(true);
    return dialog;
  }

  /**
   * Initializes a dialog with the given contents and buttons.
   *
   * @param aDialog the dialog
   * @param aContents the contents to show in the dialog
   * @param aButtons the buttons to include
   * @param aDefaultButton the default button
   * @param aButtonOrder where the extra button is placed
   */
  public static void initializeDialogWithContents(final JDialog aDialog, final Component aContents, final Map<ButtonIdentifier, JButton> aButtons, final ButtonIdentifier aDefaultButton, final ButtonOrder aButtonOrder) {
    JPanel contentPane = new JPanel(new BorderLayout(5, 5));
    contentPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    contentPane.add(aContents, BorderLayout.CENTER);
    JButton okButton = aButtons.get(ButtonIdentifier.OK_BUTTON);
    JButton applyButton = aButtons.get(ButtonIdentifier.APPLY_BUTTON);
    JButton cancelButton = aButtons.get(ButtonIdentifier.CANCEL_BUTTON);
    JButton extraButton = aButtons.get(ButtonIdentifier.EXTRA_BUTTON);
    // Cancel is required because Escape and the window close button are both routed to its action;
    // without it the dialog could not be closed.
    Objects.requireNonNull(cancelButton, "The cancel button should be specified, and it should at least close the dialog");
    Objects.requireNonNull(cancelButton.getAction(), "The cancel button should be backed by an Action which at least closes the dialog");
    List<JButton> buttonsToInclude = collectButtons(okButton, okButton != null,
                                                    applyButton, applyButton != null,
                                                    cancelButton, true,
                                                    extraButton, aButtonOrder == ButtonOrder.EXTRA_BUTTON_PLACED_AT_FRONT);
    if (!buttonsToInclude.isEmpty()) {
      JPanel bar = ButtonBarBuilder.create()
                                   .addGlue()
                                   .addButton(buttonsToInclude.toArray(new JButton[buttonsToInclude.size()]))
                                   .build();
      if (bar != null) {
        contentPane.add(bar, BorderLayout.PAGE_END);
      }
    }
    // A default button that is missing from the map is ignored, and no default button is set.
    JButton defaultButton = aButtons.get(aDefaultButton);
    if (defaultButton != null) {
      aDialog.getRootPane().setDefaultButton(defaultButton);
    }
    // Invoke the cancel action when ESC is pressed
    TLinSwingUtil.makeEscapeCloseDialog(aDialog, cancelButton.getAction());
    closeOnWindowClosing(cancelButton.getAction(), aDialog);

    // The listener is added before pack so that resizes below the minimum size are corrected from
    // the start.
    preventDialogBecomesSmallerThenMinimumSize(aDialog);

    aDialog.setContentPane(contentPane);

    aDialog.pack();
    // Centers on the owner window, or on the screen when there is no owner.
    aDialog.setLocationRelativeTo(aDialog.getParent());
  }

  private static void closeOnWindowClosing(final Action aAction, final JDialog aDialog) {
    // DO_NOTHING_ON_CLOSE hands closing entirely to the action, so its cleanup, undo and disposal
    // run the same way as for the button.
    aDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    aDialog.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(final WindowEvent e) {
        aAction.actionPerformed(new ActionEvent(aDialog, ActionEvent.ACTION_PERFORMED, "Close dialog"));
      }
    });
  }

  public static void makeEscapeCloseDialog(final JDialog aDialog, final Action aCloseAction) {
    TLinSwingUtil.makeEscapeCloseDialog(aDialog, aCloseAction);
  }

  /**
   * Prevents the given dialog from becoming smaller then its minimum size.
   *
   * @param aDialog JDialog.
   */
  public static void preventDialogBecomesSmallerThenMinimumSize(final JDialog aDialog) {
    aDialog.addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        Dimension size = aDialog.getSize();
        Dimension min_size = aDialog.getMinimumSize();
        // Grows only the dimension that is too small; for example 300x100 with a minimum of
        // 200x150 becomes 300x150.
        if (size.width < min_size.width || size.height < min_size.height) {
          aDialog.setSize(new Dimension(Math.max(min_size.width, size.width), Math.max(min_size.height, size.height)));
        }
      }
    });
  }

  public static void preventDialogBecomesSmallerThen(final Dimension aMimimumSize, final JDialog aDialog) {
    aDialog.addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        Dimension size = aDialog.getSize();
        if (size.width < aMimimumSize.width || size.height < aMimimumSize.height) {
          aDialog.setSize(new Dimension(Math.max(aMimimumSize.width, size.width), Math.max(aMimimumSize.height, size.height)));
        }
      }
    });
  }

  /**
   * Wraps the given JPanel into a JScrollPane.
   *
   * @param aScrollPaneContentPane The pane to decorate with a scroll pane
   * @return the new scroll pane
   */
  public static JScrollPane decorateWithScrollPane(final JPanel aScrollPaneContentPane) {
    return decorateWithScrollPane(aScrollPaneContentPane, 200, 150);
  }

  /**
   * Wraps the given JPanel into a JScrollPane.
   *
   * @param aScrollPaneContentPane The pane to decorate with a scroll pane
   * @param aPreferredMinWidth The minimum preferred width of the scroll pane
   * @param aPreferredMinHeight The minimum preferred height of the scroll pane
   * @return the new scroll pane
   */
  public static JScrollPane decorateWithScrollPane(final JPanel aScrollPaneContentPane, final int aPreferredMinWidth, final int aPreferredMinHeight) {
    JScrollPane scrollPane = new JScrollPane(aScrollPaneContentPane, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    scrollPane.getVerticalScrollBar().setUnitIncrement(10);

    Dimension preferredSize = aScrollPaneContentPane.getPreferredSize();
    // Adds 30 pixels to the width, presumably for the vertical scrollbar since horizontal
    // scrolling is off; for example content 180x400 with the defaults gives 210x400, and content
    // 100x100 gives 200x150.
    scrollPane.setPreferredSize(new Dimension((int) Math.max(preferredSize.getWidth() + 30, aPreferredMinWidth), (int) Math.max(preferredSize.getHeight(), aPreferredMinHeight)));
    scrollPane.setBorder(BorderFactory.createEmptyBorder());

    return scrollPane;
  }

  private static void releaseCustomizerDialog(final ILcyCustomizerPanel aCustomizerPanel, final JDialog aDialog,
                                              final ILcdUndoableListener aUndoableListener) {
    if (aUndoableListener != null) {
      aCustomizerPanel.removeUndoableListener(aUndoableListener);
    }
    // Clearing the panel's object detaches it from what it was editing, so the panel instance can
    // be reused.
    aCustomizerPanel.setObject(null);
    aDialog.setVisible(false);
    aDialog.dispose();
  }

  /**
   * Cleans up the given customizer panel after it has been closed.
   * It removes the property change listener and releases the customizer dialog.
   *
   * @param aCustomizerPanel the customizer panel to clean up
   * @param aDialog the dialog that is to be closed
   * @param aUndoableListener the undoable listener to be removed
   * @param aPropertyChangeListener the property change listener to be removed
   */
  public static void cleanUpCustomizerDialog(final ILcyCustomizerPanel aCustomizerPanel,
                                             final JDialog aDialog,
                                             final ILcdUndoableListener aUndoableListener,
                                             final PropertyChangeListener aPropertyChangeListener) {
    aCustomizerPanel.removePropertyChangeListener(aPropertyChangeListener);
    releaseCustomizerDialog(aCustomizerPanel, aDialog, aUndoableListener);
  }

  /**
   * Updates the enabled state of a component and all its children.
   *
   * @param aContainer the container to update, containing all other components
   * @param aEnabled the enabled flag
   */
  public static void updateComponentTreeEnabledState(final Container aContainer, final boolean aEnabled) {
    updateComponentTreeEnabledState(aContainer, aEnabled, new Class[0]);
  }

  /**
   * Updates the enabled state of a component tree, excluding instances of a given class
   *
   * @param aContainer the container to update, containing all other components
   * @param aEnabled the enabled flag
   * @param aExcludedClasses an array of classes / super classes whose sub-tree should not be affected
   */
  public static void updateComponentTreeEnabledState(final Container aContainer, final boolean aEnabled, final Class[] aExcludedClasses) {
    // An excluded container is left unchanged together with its whole subtree.
    if (excludeInstance(aContainer, aExcludedClasses)) {
      return; //Do nothing.
    }

    aContainer.setEnabled(aEnabled);

    final Component[] children = aContainer.getComponents();
    if (children != null) {
      for (final Component child : children) {
        if (excludeInstance(child, aExcludedClasses)) {
          continue; //Do nothing.
        }

        // Each child takes the container's resulting state, which can differ from aEnabled if
        // setEnabled was overridden.
        child.setEnabled(aContainer.isEnabled());
        if (child instanceof Container) {
          updateComponentTreeEnabledState((Container)child, child.isEnabled(), aExcludedClasses);
        }
      }
    }
  }

  public static boolean excludeInstance(final Object aObject, final Class[] aExcludedClasses) {
    boolean exclude = false;
    // Stops at the first class that matches; an empty array excludes nothing.
    for (int i = 0; (i < aExcludedClasses.length) && !exclude; i++) {
      exclude = aExcludedClasses[i].isInstance(aObject);
    }

    return exclude;
  }

  /**
   * Revalidates and repaints the given component, if it is showing.
   *
   * @param aComponent The component to check and update if needed.
   */
  public static void revalidate(final Component aComponent) {
    if (aComponent.isShowing()) {
      aComponent.revalidate();
      aComponent.repaint();
    }
  }

  /**
   * Returns a pair containing a view and the outer container in which the view resides in.
   *
   * @param aFitViewAction A fit action used to move and scale the given view. May be null
   * @param aLucyEnv The Lucy environment used to create the background layers.
   * @return a pair containing the outer container and the new view.
   */
  public static TLcdPair<JComponent, TLcdMapJPanel> createPreviewView(ILcdAction aFitViewAction, ILcyLucyEnv aLucyEnv) {
    TLcdMapJPanel view = new TLcdMapJPanel() {
      @Override
      public Dimension getPreferredSize() {
        Dimension preferredSize = super.getPreferredSize();
        // The preferred height is always half the width, giving a 2:1 preview.
        return new Dimension(preferredSize.width, preferredSize.width / 2);
      }
    };
    // The argument values are passed as they stand; the result is set as the view's minimum scale.
    double scale = MapScaleConverter.mapScale2InternalScale(1e-9, -1, view.getXYWorldReference());
    view.setMinScale(scale);

    TLcdGXYAsynchronousPaintQueueManager asyncPaintManager = new TLcdGXYAsynchronousPaintQueueManager();
    asyncPaintManager.setGXYView(view);

    TLcdGXYCompositeController compositeController = new TLcdGXYCompositeController();
    TLcdGXYPanController panController = new TLcdGXYPanController();
    panController.setDragViewOnPan(true);
    panController.setDrawLineOnPan(false);
    compositeController.addGXYController(panController);
    compositeController.addGXYController(new TLcdGXYZoomWheelController());
    view.setGXYController(compositeController);

    loadModelsInBackground(view, aLucyEnv);

    MapOverlayPanel overlayPanel = new MapOverlayPanel(view);
    if (aFitViewAction != null) {
      JButton fitButton = new JButton(new TLcdSWIcon(TLcdIconFactory.create("fit", TLcdIconFactory.getDefaultTheme(), TLcdIconFactory.Size.SIZE_32)));
      fitButton.addActionListener(aFitViewAction);
      fitButton.setVisible(isActionVisible(aFitViewAction));
      aFitViewAction.addPropertyChangeListener(new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
          if ("Visible".equals(evt.getPropertyName())) {
            fitButton.setVisible(isActionVisible((ILcdAction) evt.getSource()));
          }
        }
      });
      overlayPanel.add(fitButton);

      LayoutManager layoutManager = overlayPanel.getLayout();
      if (layoutManager instanceof TLcdOverlayLayout) {
        ((TLcdOverlayLayout) layoutManager).putConstraint(fitButton, TLcdOverlayLayout.Location.NORTH_EAST, TLcdOverlayLayout.ResolveClash.HORIZONTAL, 0, 2);
      }
    }
    return new TLcdPair<JComponent, TLcdMapJPanel>(overlayPanel, view);
  }

  private static void loadModelsInBackground(final ILcdGXYView aView, final ILcyLucyEnv aLucyEnv) {
    new SwingWorker<List<ILcdModel>, Void>() {
      // Decodes the first tile source that can be decoded
      private List<ILcdModel> doLoadModels() throws Exception {
        List<ILcdModel> models = new ArrayList<>();
        // Tries the sources in order and keeps only the first one that decodes; if none decodes,
        // the list is empty and no layer is added.
        for (String possibleSource : tileSources) {
          try {
            models.add(new TLcyCompositeModelDecoder(aLucyEnv).decode(possibleSource));
            break;
          } catch (IOException e) {
            // consider next model, if available
          }
        }
        return models;
      }

      @Override
      protected void done() {
        // done runs on the event dispatch thread, so layers are added to the view there and not on
        // the worker thread.
        super.done();
        try {
          List<ILcdModel> models = get();
          models.stream()
                .map(model -> new TLcyCompositeGXYLayerFactory(aLucyEnv).createGXYLayer(model))
                .forEach(layer -> {
                  // Index 0 places each background layer at the bottom of the layer stack.
                  aView.getRootNode().addLayer(layer, 0);
                  CopyReferenceAction.applyLayerReference(layer, aView);
                });

        } catch (InterruptedException | ExecutionException e) {
          // ignore, models will not be added
        }
      }

      @Override
      protected List<ILcdModel> doInBackground() throws Exception {
        return doLoadModels();
      }
    }.execute();
  }

  private static boolean isActionVisible(final ILcdAction aAction) {
    Object visible = aAction.getValue("Visible");
    // An action without a Boolean "Visible" value counts as visible.
    return visible instanceof Boolean ? (Boolean) visible : true;
  }

  /**
   * Creates a label that displays a specific text in italics with a size slightly smaller than the regular font size.
   *
   * @param aHintText the text to display
   * @return the created label
   */
  public static JLabel createHintLabel(String aHintText) {
    JLabel hintLabel = new JLabel(aHintText);
    Font font = hintLabel.getFont();
    // Keeps the current font family but uses italic at one point smaller; for example 12 becomes
    // 11.
    hintLabel.setFont(font.deriveFont(Font.ITALIC, font.getSize() - 1));
    hintLabel.setForeground(UiColors.getHintColor());
    return hintLabel;
  }
}
