package com.luciad.internal.lucy.gui;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.accessibility.AccessibleContext;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel that combines an editable {@link javax.swing.JTextField} and
 * a {@link javax.swing.JList}.
 * When the text is committed (enter key or focus loss) the JList will update its
 * selection. When a JList element is selected, the textfield's text will be updated
 * with that element.
 */
public class AccessibleOwner extends JPanel implements ActionListener, FocusListener, ListSelectionListener {

  /**
   * Pixels between the text field and the scroll pane. Both getPreferredSize and doLayout use it,
   * so the reserved size and the actual placement agree.
   */
  private static int verticalGap = 3;
  private JTextField textField;
  private JList list;
  private JScrollPane scrollPane;
  private boolean clearOnNoMatch;
  private ListSelectionListener selectionListener;

  /**
   * Construct a panel with the given elements.
   *
   * @param aElements the items in the list
   */
  public AccessibleOwner(Object[] aElements) {
    this(aElements, true);
  }

  /**
   * Construct a panel with the given elements.
   *
   * @param aElements   the items in the list
   * @param aAutoClear  if <code>false</code> the list selection is cleared
   *                    for text that matches no element of <code>aElements</code>.
   */
  public AccessibleOwner(Object[] aElements, boolean aAutoClear) {
    clearOnNoMatch = aAutoClear;

    // The panel listens to its own children. Both the enter key (action event) and focus loss
    // commit the typed text through autoCompleteFromText.
    textField = new AccessibleTextField(this);
    textField.addActionListener(this);
    textField.addFocusListener(this);
    list = new AccessibleList(this, aElements);
    // With single selection there is at most one value to mirror into the text field.
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Four visible rows fix the scroll pane's preferred height, which feeds into getPreferredSize.
    list.setVisibleRowCount(4);
    list.addListSelectionListener(this);
    scrollPane = new JScrollPane(list);

    // There is no layout manager, so doLayout places the two children by hand.
    setLayout(null);
    add(textField);
    add(scrollPane);
  }

  @Override
  public void setToolTipText(String aText) {
    super.setToolTipText(aText);
    textField.setToolTipText(aText);
    list.setToolTipText(aText);
  }

  /**
   * Set the selection to the given text and sync up
   * the textfield and the list.
   *
   * @param aString the text to set
   */
  public void setText(String aString) {
    textField.setText(aString);
    textField.selectAll();
    // setSelectedValue matches list elements with equals. A string equal to no element clears the
    // selection instead.
    list.setSelectedValue(aString, true);
  }

  /**
   * Get the textfield's text.
   *
   * @return the textfield's text
   */
  public String getText() {
    return textField.getText();
  }

  /**
   * Set the selection to the given value (and text equivalent
   * of the value) and sync up the textfield and list.
   *
   * @param aNumber the number to set
   */
  public void setNumber(int aNumber) {
    // The text is set before the selection, because a matching selection fires valueChanged and
    // rewrites the text with the element's toString.
    textField.setText(Integer.toString(aNumber));
    textField.selectAll();
    // The int is boxed to an Integer. Only elements equal to that Integer are selected, so a
    // String element "5" does not match 5.
    list.setSelectedValue(aNumber, true);
  }

  /**
   * Get the textfield's text value as an integer.
   *
   * @return the textfield's text as an integer, or -1 if it is not a number
   */
  public int getNumber() {
    try {
      // A typed "-1" also returns -1, so callers cannot tell it apart from unparsable or empty
      // text.
      return Integer.parseInt(getText());
    } catch (NumberFormatException exc) {
      return -1;
    }
  }

  /**
   * An item in the list has been selected.
   */
  public void valueChanged(ListSelectionEvent aEvent) {
    syncTextFromList();
  }

  /**
   * The enter key has been pressed. This causes
   * the list to select the nearest named item.
   */
  public void actionPerformed(ActionEvent aEvent) {
    autoCompleteFromText();
  }

  public void focusGained(FocusEvent aEvent) {}

  public void focusLost(FocusEvent aEvent) {
    autoCompleteFromText();
  }

  /**
   * Select the first item in the list that starts with
   * the string in the textfield. This is the equivalent
   * of what happens when pressing the enter key when editing
   * in the list.
   */
  private void autoCompleteFromText() {
    ListModel dm = list.getModel();
    Object found = null;
    // Matching is a case-insensitive prefix test. Empty text is a prefix of every element, so
    // committing an empty field selects the first element.
    String lookup = textField.getText().toLowerCase();

    // The first match in model order wins. For "ab" with elements "Abc" then "abd", "Abc" is
    // selected. Elements must not be null, since toString is called on each.
    for (int i = 0; i < dm.getSize(); i++) {
      Object elem = dm.getElementAt(i);
      if (elem.toString().toLowerCase().startsWith(lookup)) {
        found = elem;
        // Selecting fires valueChanged, which replaces the typed prefix with the element's full
        // text.
        list.setSelectedValue(found, true);
        break;
      }
    }

    // No selection change is made when nothing matched and clearOnNoMatch is true, so the previous
    // selection and text stay. Otherwise the selection is cleared and the secondary listener is
    // told.
    if ((found == null) && (!clearOnNoMatch)) {
      list.clearSelection();
      // The secondary listener receives a null event and must already have been set through
      // setSelectionListener.
      selectionListener.valueChanged(null);
    }
  }

  /**
   * Store a secondary list selection listener.
   * It will be notified when the selection changes.
   *
   * @param aListener The secondary listener
   */
  public void setSelectionListener(ListSelectionListener aListener) {
    selectionListener = aListener;
  }

  /**
   * Get the preferred size of the panel, i.e. the combined
   * preferred sizes of the textfield and the scroll pane, and
   * the internal border.
   */
  public Dimension getPreferredSize() {
    Insets margin = getInsets();
    Dimension fieldSize = textField.getPreferredSize();
    Dimension listSize = scrollPane.getPreferredSize();
    // Width is the wider child plus the side insets. Height stacks both children and the gap. For
    // example, a 20 px field, an 80 px pane and zero insets give 103 px.
    int w = Math.max(fieldSize.width, listSize.width) + margin.left + margin.right;
    int h = fieldSize.height + listSize.height + margin.top + margin.bottom + verticalGap;
    return new Dimension(w, h);
  }

  /**
   * Return the same size as the preferred size.
   */
  public Dimension getMaximumSize() {
    // Maximum, minimum and preferred sizes are equal, so layouts that honour them keep this panel
    // at a fixed size.
    return getPreferredSize();
  }

  /**
   * Return the same size as the preferred size.
   */
  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  /**
   * Layout the components. The textfield is placed on top, taking
   * its preferred height. The list is placed below the textfield,
   * in the remaining vertical space.
   */
  public void doLayout() {
    Insets margin = getInsets();
    Dimension me = getSize();

    int mx = margin.left;
    int my = margin.top;
    int mw = me.width - margin.left - margin.right;
    int mh = me.height - margin.top - margin.bottom;

    Dimension sz = textField.getPreferredSize();

    // The text field gets the full inner width at its preferred height.
    textField.setBounds(mx, my, mw, sz.height);
    int mybase = my + sz.height + verticalGap;
    // The scroll pane starts below the field and the gap and has the same width as the field.
    scrollPane.setBounds(mx, mybase, mw, mh - mybase);
  }

  private void syncTextFromList() {
    Object selection = list.getSelectedValue();
    if (selection != null) {
      textField.setText(selection.toString());
      int index = list.getSelectedIndex();
      // Scrolls so that the selected row is visible, for example after a selection made from the
      // text.
      list.ensureIndexIsVisible(index);
    }
    // When a listener is set, this fires even when the selection became empty, always with a null
    // event. The listener must read the state from this panel, not from the event.
    if (selectionListener != null) {
      selectionListener.valueChanged(null);
    }
  }

  /*** Accessibility Support ***/

  /**
   * Get the accessible context. Return an object of class
   * AccessibleAutoCompleteListPanel.
   * @see AccessibleAutoCompleteListPanel
   */
  public AccessibleContext getAccessibleContext() {
    // Created lazily on first request and cached in the inherited accessibleContext field.
    if (accessibleContext == null) {
      accessibleContext = new AccessibleAutoCompleteListPanel(this);
    }
    return accessibleContext;
  }
}
