package com.luciad.internal.samples.common.autocomplete;

import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.internal.samples.common.Theme;
import com.luciad.internal.samples.common.TriangleIcon;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JTextField;

/**
 * {@link CompletionTextField} is an auto-completion text field.
 * It provides suggestions as items are typed.
 * </p><p>
 * It must be subclassed: {@link #onSelectionChanged(String, String)} must be overriden to be notified of selection changes.
 * The list of choices is set using {@link #setItems(String[])}
 * </p>
 */
public abstract class CompletionTextField extends JTextField {

  /**
   * Item model used to provide completion items to this text field.
   */
  final ItemModel itemModel;

  /**
   * Indicates if a custom background color is used. If not, the background is filled in a paintComponent method.
   * Essentially used by the {@link #setBackground} which should not work if a custom background was set.
   */
  private boolean customBackground = false;

  /**
   * Completer used by this text field.
   */
  final AutoCompleter completer;

  protected CompletionTextField(int aColumns) {
    this(aColumns, null);
  }

  /**
   * The document must be installed before the completer is created, because the completer attaches
   * its listener to the current document. Replacing the document afterwards would leave that
   * listener on the old one.
   */
  protected CompletionTextField(int aColumns, ILcdObjectIconProvider aIconProvider) {
    super(aColumns);
    setDocument(new CompletionDocument(this));
    itemModel = new CompletionItemModel(this, aIconProvider);
    completer = AutoCompleter.create(this, itemModel);
    addMouseMotionListener(new CompletionMouseMotionListener(this));
    addFocusListener(new CompletionFocusListener(this));
    addMouseListener(new CompletionMouseListener(this));
  }

  /**
   *
   * @return true if the completion list is being displayed.
   */
  final boolean isCompleting() {
    return completer.isPopupShowing();
  }

  @Override
  public void setText(String aStr) {
    // Completion is switched off while the text is replaced from code and switched on again
    // afterwards.
    setCompletionEnabled(false);
    super.setText(aStr);
    // The caret moves home so the start of the text is visible; the tooltip shows the full text
    // even when it is wider than the field.
    setCaretPosition(0);
    setToolTipText(aStr);
    setCompletionEnabled(true);
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);

    if (isEnabled()) {
      TriangleIcon ti = new TriangleIcon(16);
      ti.setColor(Color.GRAY);

      Insets i = getInsets();

      if (!customBackground) {
        g.setColor(Theme.getArrowBackground());
      } else {
        g.setColor(getBackground());
      }
      // Paints a 20 px strip at the right edge inside the top and bottom insets. The triangle icon
      // is drawn 16 px from the right and centred vertically.
      g.fillRect(getWidth() - 20, i.top, 20 - i.right, getHeight() - i.top - i.bottom);

      ti.paintIcon(this, g, getWidth() - 16, i.top + (getHeight() - i.top - i.bottom - ti.getIconHeight()) / 2);
    }

  }

  @Override
  public void setBackground(Color aC) {
    // Once a custom background is set, later calls are ignored and the arrow strip uses the
    // current background.
    if (!customBackground) {
      super.setBackground(aC);
    }
  }

  protected abstract void onSelectionChanged(String aOldValue, String aNewValue);

  public void setItems(String items[]) {
    itemModel.setItems(items);
  }

  public String[] getItems() {
    return itemModel.getItems();
  }

  public void setCompletionEnabled(boolean aEnabled) {
    itemModel.setEnabled(aEnabled);
  }

  public ItemModel getItemModel() {
    return itemModel;
  }

  public final void setCustomBackground(boolean aBackground) {
    customBackground = aBackground;
  }

  public void setWidthRatio(double aRatio) {
    completer.setWidthRatio(aRatio);
  }
}
