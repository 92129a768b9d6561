/*
 * Lets the user pick a font family, an integer size and bold or italic, and shows the result in a
 * preview label whose font is the panel's selected font. Each FontCombo pairs a text field with a
 * list and reports changes to one listener; the combos and both check boxes all call
 * updatePreview, which rebuilds a Font from the current choices. setSelectedFont pushes a font's
 * attributes into the controls. showFontDialog reuses one lazily created panel inside a modal
 * OK/Cancel dialog. Family names and the size list are computed once and cached in static fields
 * shared by all panels.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Allows the user to select font family, size, bold and italic options.
 */
@SuppressWarnings({"JavadocReference"})
public class FontChooserPanel extends JPanel {

  private FontCombo familyCombo;
  private FontCombo sizeCombo;
  private JCheckBox boldBox;
  private JCheckBox italicBox;
  private PreviewLabel previewLabel;

  // Created on the first showFontDialog call and reused by every later call.
  private static FontChooserPanel sharedPanel = null;

  private static Object[] fontFamilies = null;
  private static Object[] fontSizes = null;

  /**
   * Creates a new choice panel.
   */
  public FontChooserPanel() {
    familyCombo = new FontCombo(getFontFamilies());
    // The size combo accepts values not in its list, so a typed size such as 13 is still
    // previewed; the family combo keeps the list-only default.
    sizeCombo = new FontCombo(getFontSizes(), false);
    boldBox = new JCheckBox(TLcyLang.getString("Bold"));
    italicBox = new JCheckBox(TLcyLang.getString("Italic"));
    initialize();
  }

  /**
   * Initializes the GUI.
   */
  protected void initialize() {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
    JPanel p;

    p = createFamilyPanel();
    add(TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel(TLcyLang.getString("Font"), p));

    p = createEffectsPanel();
    add(TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel(TLcyLang.getString("Effects"), p));

    p = new JPanel(new BorderLayout());
    previewLabel = new PreviewLabel("");
    p.add(previewLabel, BorderLayout.CENTER);
    add(TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel(TLcyLang.getString("Preview"), p));

    // One listener instance serves both combos, because a FontCombo keeps only the last listener
    // it was given.
    ListSelectionListener listSelectListener = new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        updatePreview();
      }
    };
    familyCombo.addListSelectionListener(listSelectListener);
    sizeCombo.addListSelectionListener(listSelectListener);

    ActionListener actionListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        updatePreview();
      }
    };
    boldBox.addActionListener(actionListener);
    italicBox.addActionListener(actionListener);
  }

  protected JPanel createFamilyPanel() {
    JPanel result = new JPanel(new GridLayout(1, 2, 5, 0));

    result.add(familyCombo);
    familyCombo.setToolTipText(TLcyLang.getString("Font name"));
    result.add(sizeCombo);
    sizeCombo.setToolTipText(TLcyLang.getString("Font size"));

    return result;
  }

  protected JPanel createEffectsPanel() {
    JPanel result = new JPanel(new GridLayout(1, 3, 5, 0));

    boldBox.setMnemonic('b');
    result.add(boldBox);
    italicBox.setMnemonic('i');
    result.add(italicBox);

    return result;
  }

  /**
   * Sets the currently selected font.
   * Selection and preview are automatically updated.
   *
   * @param aFont the font to set as current value
   */
  public void setSelectedFont(Font aFont) {
    // Only attributes present in the font's map with the expected type are applied; any other
    // attribute leaves its control as it was.
    Map attibutes = aFont.getAttributes();
    Object family = attibutes.get(TextAttribute.FAMILY);
    if (family instanceof String) {
      familyCombo.setFamilyName((String) family);
    }
    Object size = attibutes.get(TextAttribute.SIZE);
    if (size instanceof Number) {
      sizeCombo.setFontSizeValue(((Number) size).intValue());
    }
    Object bold = attibutes.get(TextAttribute.WEIGHT);
    if (bold != null) {
      // Any weight other than WEIGHT_BOLD clears the bold box, and any posture other than
      // POSTURE_OBLIQUE clears the italic box.
      boldBox.setSelected(TextAttribute.WEIGHT_BOLD.equals(bold));
    }
    Object italic = attibutes.get(TextAttribute.POSTURE);
    if (italic != null) {
      italicBox.setSelected(TextAttribute.POSTURE_OBLIQUE.equals(italic));
    }
    updatePreview();
  }

  /**
   * Returns the currently selected font.
   */
  public Font getSelectedFont() {
    // The preview font is the result, so it reflects the last successful updatePreview and not
    // unparsed text still in the size field.
    return previewLabel.getFont();
  }

  /**
   * Returns the FontCombo used for the font size selection.
   *
   * @return A FontCombo
   */
  protected FontCombo getSizeCombo() {
    return sizeCombo;
  }

  /**
   * Returns the preview label in this choice panel.
   *
   * @return The preview label
   */
  protected JLabel getPreviewLabel() {
    return previewLabel;
  }

  /**
   * Updates the preview in response to any change.
   */
  private void updatePreview() {
    String name = familyCombo.getFamilyName();
    int size = sizeCombo.getFontSizeValue();
    // Size text that is not a number yields -1, and zero or negative sizes skip the update,
    // leaving the previous preview text and font in place.
    if (size <= 0) {
      return;
    }
    StringBuffer previewText = new StringBuffer(name);
    Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
    attributes.put(TextAttribute.FAMILY, name);
    // SIZE is stored as a Float; bold and italic are added only when checked, so unchecked boxes
    // give regular weight and posture.
    attributes.put(TextAttribute.SIZE, (float) size);
    if (boldBox.isSelected()) {
      attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
    }
    if (italicBox.isSelected()) {
      attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
    }
    // The preview shows the family name rendered in its own font.
    previewLabel.setText(previewText.toString());
    previewLabel.setFont(new Font(attributes));
    previewLabel.repaint();
  }


  // ===========================================================================
  // Nested classes
  // ===========================================================================

  /**
   * A panel with both a textfield and a scrollpane (with a list).
   * Both keep in sync as much as possible.
   */
  public static class FontCombo extends JPanel implements
                                               ActionListener, FocusListener, ListSelectionListener {

    /**
     * Gap in pixels between the text field and the list, used by both getPreferredSize and
     * doLayout.
     */
    private static int SPACE = 3;

    private JTextField textField;
    private JList list;
    private JScrollPane scrollPane;
    /**
     * When true, text matching no list entry is neither reported nor allowed to clear the
     * selection.
     */
    private boolean onlyKnownItems;
    private ListSelectionListener selectionListener;

    /**
     * Creates a FontCombo with the given data.
     *
     * @param aData The list of data.
     */
    public FontCombo(Object[] aData) {
      this(aData, true);
    }

    /**
     * Creates a FontCombo with the given data.
     *
     * @param aData             The list of data.
     * @param aOnlyUseKnownItems True when only the values in {@code aData} should be used.
     */
    public FontCombo(Object[] aData, boolean aOnlyUseKnownItems) {
      onlyKnownItems = aOnlyUseKnownItems;

      textField = new EditField();
      textField.addActionListener(this);
      textField.addFocusListener(this);
      list = new ChoiceList(aData);
      list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      list.setVisibleRowCount(4);
      list.addListSelectionListener(this);

      scrollPane = new JScrollPane(list);

      // With no layout manager, doLayout alone positions the text field and the scroll pane.
      setLayout(null);
      add(textField);
      add(scrollPane);
    }

    public void setToolTipText(String aText) {
      super.setToolTipText(aText);
      textField.setToolTipText(aText);
      list.setToolTipText(aText);
    }

    public void setFamilyName(String aValue) {
      textField.setText(aValue);
      textField.selectAll();
      // A name found in the list is also selected there, which fires the list listener and so
      // notifies the panel.
      list.setSelectedValue(aValue, true);
    }

    public String getFamilyName() {
      return textField.getText();
    }

    public void setFontSizeValue(int aValue) {
      textField.setText(Integer.toString(aValue));
      textField.selectAll();
      // The int is boxed to an Integer, so it matches the Integer entries of the size list by
      // equals.
      list.setSelectedValue(aValue, true);
    }

    public int getFontSizeValue() {
      try {
        // Parses the text field, whichever combo this is; e.g. "12" gives 12, while "12pt" or
        // empty text gives -1.
        return Integer.parseInt(getFamilyName());
      } catch (NumberFormatException ex) {
        return -1;
      }
    }

    public void valueChanged(ListSelectionEvent aEvent) {
      onListSelectionChanged();
    }

    public void actionPerformed(ActionEvent aEvent) {
      selectMatchingItem();
    }

    public void focusGained(FocusEvent aEvent) {
    }

    public void focusLost(FocusEvent aEvent) {
      selectMatchingItem();
    }

    public void addListSelectionListener(ListSelectionListener aListSelectionListener) {
      // Replaces any earlier listener, since only one is kept; it is always called with a null
      // event.
      selectionListener = aListSelectionListener;
    }

    public Dimension getPreferredSize() {
      Insets ins = getInsets();

      Dimension textfield_size = textField.getPreferredSize();
      Dimension scroll_pane_size = scrollPane.getPreferredSize();

      int w = Math.max(textfield_size.width,
                       scroll_pane_size.width);
      // Width fits the wider child and height stacks both plus SPACE; minimum and maximum equal
      // this size, so the box layout does not stretch the combo.
      int h = textfield_size.height + scroll_pane_size.height + SPACE;

      return new Dimension(w + ins.left + ins.right,
                           h + ins.top + ins.bottom);
    }

    public Dimension getMaximumSize() {
      return getPreferredSize();
    }

    public Dimension getMinimumSize() {
      return getPreferredSize();
    }

    public void doLayout() {
      Insets ins = getInsets();
      Dimension size = getSize();

      int x = ins.left;
      int y = ins.top;
      int w = size.width - ins.left - ins.right;
      int h = size.height - ins.top - ins.bottom;

      Dimension textfield_size = textField.getPreferredSize();
      // The text field keeps its preferred height across the full inner width, and the scroll pane
      // is placed SPACE pixels below it.
      textField.setBounds(x, y, w, textfield_size.height);
      y += textfield_size.height + SPACE;
      scrollPane.setBounds(x, y, w, h - y);
    }

    // ===========================================================================
    // Private methods
    // ===========================================================================

    /**
     * When the list selection has changed, use the current selected list value's
     * toString() method to update the textfield.
     */
    private void onListSelectionChanged() {
      Object obj = list.getSelectedValue();

      if (obj != null) {
        textField.setText(obj.toString());
        // Scrolls so the newly selected entry is visible; the panel's listener is told afterwards
        // even when the selection is empty.
        list.ensureIndexIsVisible(list.getSelectedIndex());
      }
      selectionListener.valueChanged(null);
    }

    /**
     * Makes a guess at the matching item for the list by seeing which items
     * satisfies the current text in the textfield.
     */
    private void selectMatchingItem() {
      ListModel model = list.getModel();
      // Case-insensitive prefix match that takes the first entry in list order: for sizes, typing
      // "1" selects 10, the first entry starting with "1"; empty text matches the first entry.
      String key = textField.getText().toLowerCase();
      Object data = null;
      for (int i = 0; i < model.getSize(); i++) {
        Object tmp_data = model.getElementAt(i);
        if (tmp_data.toString().toLowerCase().startsWith(key)) {
          list.setSelectedValue(data = tmp_data, true);
          break;
        }
      }
      // Only when nothing matched and unknown values are allowed is the list cleared and the panel
      // notified, so a typed size like 13 is previewed; for the family combo an unmatched name
      // changes nothing.
      if (data == null && !onlyKnownItems) {
        list.clearSelection();
        selectionListener.valueChanged(null);
      }
    }

    class EditField extends JTextField {
      public EditField() {
      }

      public AccessibleContext getAccessibleContext() {
        // Both children hand out the combo's accessible context, so assistive tools see the pair
        // as one component with the LIST role.
        return FontCombo.this.getAccessibleContext();
      }
    }

    class ChoiceList extends JList {
      public ChoiceList(Object[] aData) {
        super(aData);
      }

      public AccessibleContext getAccessibleContext() {
        return FontCombo.this.getAccessibleContext();
      }
    }

    public AccessibleContext getAccessibleContext() {
      if (accessibleContext == null) {
        accessibleContext = new AccessibleFontCombo();
      }
      return accessibleContext;
    }

    protected class AccessibleFontCombo extends AccessibleJComponent {
      protected AccessibleFontCombo() {
        super();
      }

      public String getAccessibleName() {
        // Returns only an explicitly set accessible name, otherwise null.
        if (accessibleName != null) {
          return accessibleName;
        }
        return null;
      }

      public AccessibleRole getAccessibleRole() {
        return AccessibleRole.LIST;
      }

    }
  }

  private class PreviewLabel extends JLabel {
    public PreviewLabel(String aText) {
      super(aText, SwingConstants.CENTER);
      setBackground(Color.white);
      setOpaque(true);
      setForeground(Color.black);
      setBorder(new LineBorder(Color.black));
      // Fixed white background, black text and border, preferred 120 by 40, so the preview does
      // not take the look-and-feel colours.
      setPreferredSize(new Dimension(120, 40));
    }
  }

  // ===========================================================================
  // Static helpers
  // ===========================================================================

  private static Object[] getFontFamilies() {
    if (fontFamilies == null) {
      GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
      // Queried from the local graphics environment on first use; every later panel reuses this
      // array.
      fontFamilies = ge.getAvailableFontFamilyNames();
    }
    return fontFamilies;
  }

  private static Object[] getFontSizes() {
    if (fontSizes == null) {
      // Sizes are Integer objects so that setFontSizeValue's boxed int finds them in the list.
      fontSizes = new Integer[]{8, 9, 10, 11, 12, 14, 16, 18, 20, 22, 24, 26, 28, 36, 48, 72};
    }
    return fontSizes;
  }

  /**
   * Shows a font chooser in a dialog.
   *
   * @param aLucyEnv     the lucy env for dialogs
   * @param aParent      the parent frame for the dialog
   * @param aTitle       the title for the dialog
   * @param aInitFont    the initial font
   *
   * @return the new font, or null if the font selection was aborted by the user
   */
  public static Font showFontDialog(ILcyLucyEnv aLucyEnv, Frame aParent, String aTitle, Font aInitFont) {
    if (sharedPanel == null) {
      sharedPanel = new FontChooserPanel();
    }

    FontDialogWorkaround workAround = new FontDialogWorkaround(sharedPanel);
    // The initial font overwrites whatever choices the shared panel kept from the previous dialog.
    sharedPanel.setSelectedFont(aInitFont);

    workAround.setComponent(sharedPanel);

    int result = TLinUserDialog.getSharedInstance(aLucyEnv).showModalDialog(aParent, sharedPanel, aTitle,
                                                                            new String[]{TLcyLang.getString("OK"), TLcyLang.getString("Cancel")},
                                                                            TLcyLang.getString("OK"));
    workAround.done();
    // The panel is detached from the dialog's container after use so the same instance can be
    // added to the next dialog.
    Container swing_parent = sharedPanel.getParent();
    if (swing_parent != null) {
      swing_parent.remove(sharedPanel);
    }

    // Index 0 is the first button, OK; Cancel or any other result returns null.
    if (result == 0) {
      return sharedPanel.getSelectedFont();
    } else {
      return null;
    }
  }
}
