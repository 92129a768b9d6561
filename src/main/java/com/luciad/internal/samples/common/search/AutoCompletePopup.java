/*
 * Couples a text component to a non-focusable popup table of results supplied by the callbacks.
 * Document edits go through textChanged, which asks the callbacks for new results on the event
 * queue and may show the popup. Key, focus and mouse listeners move the selection, select a result
 * or hide the popup. Selecting puts the result's text into the component under the settingText
 * guard, so that this edit is not taken for new user input. install must be used, because it adds
 * the listeners after construction.
 */
package com.luciad.internal.samples.common.search;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

/**
 * Shows, below a text component, a popup table with the results that match what the user types.
 * What the results are, how they are rendered and what selecting one does is given by
 * {@link AutoCompleteCallbacks}. Typing asks for new results; the arrow keys move through them;
 * Enter or a click selects one (its text is put in the text component); Escape or leaving the
 * text component closes the popup.
 */
public final class AutoCompletePopup {

  /**
   * What an {@link AutoCompletePopup} shows and does.
   */
  public interface AutoCompleteCallbacks {
    /**
     * @return the table model holding the current results (one result per row, in column 0)
     */
    TableModel getResultsModel();

    TableCellRenderer createResultRenderer();

    /**
     * Called when the user changed the text: the results model is updated for the new text.
     */
    void userInputChanged(String aUserInput);

    /**
     * Called after the popup is hidden and the result's text is in the text component.
     */
    void resultSelected(Object aResult);

    /**
     * @return the text that is put in the text component when the result is selected
     */
    String getResultText(Object aResult);

    /**
     * @return whether a change of the text opens the popup now
     */
    boolean isAutoCompleteEnabled();

    /**
     * @return whether Enter selects the first result when no result is selected in the popup
     */
    boolean isSelectFirstResultEnabled();
  }

  private static final int DEFAULT_MAX_VISIBLE_RESULTS = 8;

  private final JTextComponent textComponent;
  private final AutoCompleteCallbacks callbacks;
  private final int maxVisibleResults;
  private final JTable table;
  private final JPopupMenu popup = new JPopupMenu();
  /**
   * Multiplies the text component's width to give the popup width; the width is never below 100
   * pixels.
   */
  private double sizeFactor = 1.0;
  /**
   * Runs whenever the popup becomes invisible, whether by Escape, focus loss, selection or an
   * empty result list.
   */
  private Runnable closeAction;
  /**
   * True only while select sets the text, so the document events caused by that call are ignored.
   */
  private boolean settingText;

  private AutoCompletePopup(JTextComponent aTextComponent, AutoCompleteCallbacks aCallbacks, int aMaxVisibleResults) {
    textComponent = aTextComponent;
    callbacks = aCallbacks;
    maxVisibleResults = aMaxVisibleResults;
    table = new JTable(aCallbacks.getResultsModel());
    table.setTableHeader(null);
    table.setShowGrid(false);
    // The table and the popup cannot take focus, so typing stays in the text component and its
    // focusLost does not hide the popup as the user works with it.
    table.setFocusable(false);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Registered for Object.class so that it renders every column whose class has no more specific
    // renderer.
    table.setDefaultRenderer(Object.class, aCallbacks.createResultRenderer());
    JScrollPane scrollPane = new JScrollPane(table);
    scrollPane.setBorder(null);
    popup.setFocusable(false);
    popup.add(scrollPane);
    popup.addPopupMenuListener(new PopupMenuListener() {
      @Override
      public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
      }

      @Override
      public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        if (closeAction != null) {
          closeAction.run();
        }
      }

      @Override
      public void popupMenuCanceled(PopupMenuEvent e) {
      }
    });
  }

  /**
   * Installs an auto-complete popup on the text component, showing at most 8 rows at once.
   */
  public static AutoCompletePopup install(JTextComponent aTextComponent, AutoCompleteCallbacks aCallbacks) {
    return install(aTextComponent, aCallbacks, DEFAULT_MAX_VISIBLE_RESULTS);
  }

  /**
   * Installs an auto-complete popup on the text component, showing at most the given number of
   * rows at once (more results scroll).
   */
  public static AutoCompletePopup install(JTextComponent aTextComponent, AutoCompleteCallbacks aCallbacks, int aMaxVisibleResults) {
    // Values of zero or below become 1, so the popup always shows at least one row.
    AutoCompletePopup autoCompletePopup = new AutoCompletePopup(aTextComponent, aCallbacks, Math.max(1, aMaxVisibleResults));
    autoCompletePopup.installListeners();
    return autoCompletePopup;
  }

  /**
   * Sets the width of the popup relative to the width of the text component.
   */
  public void setSizeFactor(double aSizeFactor) {
    sizeFactor = aSizeFactor;
  }

  /**
   * Sets what runs each time the popup closes.
   */
  public void setCloseAction(Runnable aCloseAction) {
    closeAction = aCloseAction;
  }

  /**
   * Shows the popup with the current results below the text component.
   */
  public void showPopup() {
    // Returns early when the component is not on screen, because the popup is placed relative to
    // it.
    if (!textComponent.isShowing()) {
      return;
    }
    int rows = table.getRowCount();
    if (rows == 0) {
      hidePopup();
      return;
    }
    int rowHeight = table.getRowHeight();
    int height = 0;
    // Example: 20 results of 16 pixels with a maximum of 8 give 8 * 16 = 128, plus 4 gives a
    // 132-pixel popup; a row height of 0 counts as the table's default height.
    for (int i = 0; i < Math.min(rows, maxVisibleResults); i++) {
      height += table.getRowHeight(i) > 0 ? table.getRowHeight(i) : rowHeight;
    }
    int width = (int) Math.round(textComponent.getWidth() * sizeFactor);
    popup.setPopupSize(new Dimension(Math.max(width, 100), height + 4));
    // The popup opens at y = the component's height, just below it; a popup that is already open
    // is packed so that it takes the new size.
    if (!popup.isVisible()) {
      popup.show(textComponent, 0, textComponent.getHeight());
    } else {
      popup.pack();
    }
  }

  public void hidePopup() {
    if (popup.isVisible()) {
      popup.setVisible(false);
    }
  }

  private void installListeners() {
    textComponent.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        textChanged();
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        textChanged();
      }

      // Attribute-only changes leave the text as it is and are ignored.
      @Override
      public void changedUpdate(DocumentEvent e) {
      }
    });
    textComponent.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        switch (e.getKeyCode()) {
          // Down always consumes the key so the caret does not move: it opens a hidden popup,
          // otherwise it moves the selection.
          case KeyEvent.VK_DOWN:
            if (!popup.isVisible()) {
              showPopup();
            } else {
              moveSelection(1);
            }
            e.consume();
            break;
          case KeyEvent.VK_UP:
            if (popup.isVisible()) {
              moveSelection(-1);
              e.consume();
            }
            break;
          case KeyEvent.VK_ENTER:
            // Enter is consumed only when a result was chosen, so it reaches other handlers
            // otherwise.
            if (selectCurrentResult()) {
              e.consume();
            }
            break;
          case KeyEvent.VK_ESCAPE:
            if (popup.isVisible()) {
              hidePopup();
              e.consume();
            }
            break;
          default:
            break;
        }
      }
    });
    textComponent.addFocusListener(new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent e) {
        hidePopup();
      }
    });
    table.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        Point point = e.getPoint();
        // rowAtPoint gives -1 for a click below the last row, and such a click is ignored.
        int row = table.rowAtPoint(point);
        if (row >= 0) {
          select(table.getValueAt(row, 0));
        }
      }
    });
  }

  private void textChanged() {
    // Skipping here stops a selection from requesting new results and reopening the popup; the
    // check must come before invokeLater, while the flag is still set.
    if (settingText) {
      return;
    }
    // The document may be locked while it notifies its listeners: react after the notification.
    SwingUtilities.invokeLater(() -> {
      callbacks.userInputChanged(textComponent.getText());
      // Focus may have left while the task was queued; the results model is updated anyway, but
      // the popup is not shown.
      if (callbacks.isAutoCompleteEnabled() && textComponent.hasFocus()) {
        showPopup();
      }
    });
  }

  private void moveSelection(int aDelta) {
    int rows = table.getRowCount();
    if (rows == 0) {
      return;
    }
    int selected = table.getSelectedRow();
    // Example with 5 rows: no selection gives 0 for Down and 4 for Up; from 4, Down stays at 4,
    // because the index is clamped and does not wrap.
    int next = selected < 0 ? (aDelta > 0 ? 0 : rows - 1) : Math.max(0, Math.min(rows - 1, selected + aDelta));
    table.getSelectionModel().setSelectionInterval(next, next);
    table.scrollRectToVisible(table.getCellRect(next, 0, true));
  }

  /**
   * Selects the result selected in the popup, or the first one if allowed.
   *
   * @return whether a result was selected
   */
  private boolean selectCurrentResult() {
    // A hidden popup ignores any earlier table selection, so Enter then falls back to the first
    // result or does nothing.
    int row = popup.isVisible() ? table.getSelectedRow() : -1;
    if (row < 0 && callbacks.isSelectFirstResultEnabled() && table.getRowCount() > 0) {
      row = 0;
    }
    if (row < 0) {
      return false;
    }
    select(table.getValueAt(row, 0));
    return true;
  }

  private void select(Object aResult) {
    // The popup is hidden first, so the close action runs before the text changes and before
    // resultSelected.
    hidePopup();
    settingText = true;
    try {
      textComponent.setText(callbacks.getResultText(aResult));
    } finally {
      settingText = false;
    }
    callbacks.resultSelected(aResult);
  }
}
