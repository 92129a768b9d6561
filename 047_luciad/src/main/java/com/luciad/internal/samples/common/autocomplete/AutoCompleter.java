/*
 * Connects a text component to a completion popup. Each document edit reaches
 * SearchDocumentListener, which calls the model's search and then showPopup. The CompletionModel's
 * table model is shown in a CompletionTable inside a focusable popup. Key, mouse and focus
 * listeners pick a row and send it back through commitSelection and commitValue, which set the
 * model value and the text. Helper classes read the package-visible fields (searchInProgress,
 * widthRatio, the action lists), and searchDelay must be set before installListeners because
 * SearchDocumentListener reads it when it builds its timer.
 */
package com.luciad.internal.samples.common.autocomplete;

import com.luciad.internal.samples.common.gui.PopupController;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

public final class AutoCompleter {

  final JTextComponent textComponent;
  final CompletionModel model;
  final CompletionTable table;
  final PopupController popup;

  private final FocusAdapter focusHandler = new TextFocusHandler(this);

  /**
   * Multiplier on the text component's width, used by PopupScrollPane for the popup width: 1.0
   * matches the field and 0.5 gives half its width.
   */
  double widthRatio = 1.0;

  /**
   * Delay in milliseconds before a search runs; 0 makes each document change search at once, on
   * the same call.
   */
  final int searchDelay;
  private DocumentListener documentListener;
  private KeyAdapter keyListener;

  /**
   * Run in insertion order by PopupVisibilityListener when the popup hides or shows; duplicates
   * run once per registration.
   */
  final List<Runnable> hideActions = new ArrayList<>();
  final List<Runnable> showActions = new ArrayList<>();

  /**
   * True while runSearch is active, so ModelChangeListener skips its deferred show; runSearch
   * calls showPopup itself.
   */
  boolean searchInProgress = false;

  public static AutoCompleter create(JTextComponent aTextComponent, CompletionModel aModel) {
    return AutoCompleter.create(aTextComponent, aModel, 0);
  }

  /**
   * A negative delay is rejected here, before any listener is installed; zero is accepted.
   */
  public static AutoCompleter create(JTextComponent aTextComponent, CompletionModel aModel, int aSearchDelay) {
    if (aSearchDelay < 0) {
      throw new IllegalArgumentException("Only positive search delays are allowed. Current search delay [" + aSearchDelay + "] is invalid.");
    }
    return new AutoCompleter(aTextComponent, aModel, aSearchDelay);
  }

  private AutoCompleter(JTextComponent aTextComponent, CompletionModel aModel, int aSearchDelay) {
    textComponent = aTextComponent;
    model = aModel;
    searchDelay = aSearchDelay;

    installListeners();

    table = createTable(aModel);
    JScrollPane scrollPane = new PopupScrollPane(this, table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    scrollPane.setBorder(BorderFactory.createEmptyBorder());

    popup = PopupController.createFocusable(aTextComponent, scrollPane, false);
    popup.addPropertyChangeListener(new PopupVisibilityListener(this));
  }

  private CompletionTable createTable(CompletionModel aModel) {
    CompletionTable aTable = new CompletionTable(aModel);
    // Enter is mapped to the "Enter" action key, so Enter forwarded from the text field by
    // SearchKeyListener reaches this binding even though the table is not focusable.
    aTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "Enter");
    aTable.getActionMap().put("Enter", new EnterKeyAction(this, aTable));
    aTable.addMouseListener(new TableClickListener(this, aTable));
    aTable.addMouseMotionListener(new RowHoverListener(this, aTable));
    aTable.getModel().addTableModelListener(new ModelChangeListener(this, aTable));
    return aTable;
  }

  /**
   * The three listeners are removed first so that setText does not start a new search or a focus
   * commit, and they are added back after the popup is hidden. With a null value only the popup
   * and selection are reset; the model and text are left unchanged.
   */
  private void commitValue(Object aValue, CompletionModel completionModel, CompletionTable aTable) {
    textComponent.getDocument().removeDocumentListener(documentListener);
    textComponent.removeKeyListener(keyListener);
    textComponent.removeFocusListener(focusHandler);

    if (aValue != null) {
      completionModel.setValue(aValue);
      // When isBlankWhenEmpty is true the field is cleared after a pick instead of showing the
      // picked value's text.
      textComponent.setText(model.isBlankWhenEmpty() ? "" : completionModel.toDisplayText(aValue));
    }

    hidePopup();

    aTable.clearSelection();

    textComponent.getDocument().addDocumentListener(documentListener);
    textComponent.addKeyListener(keyListener);
    textComponent.addFocusListener(focusHandler);
  }

  private void installListeners() {
    documentListener = new SearchDocumentListener(this);
    keyListener = new SearchKeyListener(this);

    textComponent.getDocument().addDocumentListener(documentListener);
    textComponent.addKeyListener(keyListener);
    textComponent.addFocusListener(focusHandler);
  }

  final void commitSelection() {
    int selectedRow = table.getSelectedRow();
    // The view row is converted to a model index because row sorting can change the order; without
    // a sorter both indexes are the same.
    Object value = selectedRow != -1
                   ? table.getModel().getValueAt(table.convertRowIndexToModel(selectedRow), 0)
                   : null;
    if (value != null) {
      commitValue(value, model, table);
    } else {
      String text = textComponent.getText();
      if (text == null || text.isEmpty()) {
        commitValue(null, model, table);
      } else {
        // Using the current text, find the corresponding value if it exists in the full models set.
        TableModel allData = table.getModel();
        // Scans from the last row down and commits the first row whose display text equals the
        // typed text, ignoring case; if none matches, the loop reaches i == 0 and commits row 0.
        // With rows "Paris", "Rome": typing "rome" commits Rome and typing "xyz" commits Paris.
        // With an empty table nothing is committed and the popup stays as it is.
        if (allData.getRowCount() > 0) {
          for (int i = allData.getRowCount() - 1; i >= 0; i--) {
            Object aValue = allData.getValueAt(i, 0);
            String displayText = model.toDisplayText(aValue);
            if (displayText.equalsIgnoreCase(text) || i == 0) {
              commitValue(aValue, model, table);
              return;
            }
          }
        }
      }
    }
  }

  public void showPopup() {
    if (!textComponent.isEnabled() || !textComponent.isShowing() || !model.isPopupAllowed()) {
      return;
    }
    // The popup opens only when there are rows. Clearing the selection right after opening means
    // no row starts selected, so commitSelection falls back to matching the text.
    if (!popup.isPopupVisible() && table.getModel().getRowCount() > 0) {
      popup.setPopupVisible(true);
      table.clearSelection();
    }
  }

  public void hidePopup() {
    if (popup.isPopupVisible()) {
      popup.setPopupVisible(false);
    }
  }

  public void addHideAction(Runnable aAction) {
    hideActions.add(aAction);
  }

  public void addShowAction(Runnable aAction) {
    showActions.add(aAction);
  }

  public void togglePopup() {
    if (popup.isPopupVisible()) {
      hidePopup();
    } else {
      showPopup();
    }
  }

  public void setWidthRatio(double aRatio) {
    widthRatio = aRatio;
  }

  boolean isPopupShowing() {
    return popup.isPopupVisible();
  }

  Component getPopupComponent() {
    return table;
  }
}
