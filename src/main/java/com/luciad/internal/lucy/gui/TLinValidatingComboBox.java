package com.luciad.internal.lucy.gui;

import com.luciad.internal.samples.common.parsing.DelegatingFormat;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.ILcdInterval;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractListModel;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.MutableComboBoxModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * <p>A combo box that allows only valid input.
 *
 */
public class TLinValidatingComboBox extends JPanel implements ItemSelectable {

  /**
   * The default maximum row count for the drop-down list.
   */
  public static final int MAX_ROW_COUNT = 20;
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinValidatingComboBox.class.getName());
  private final EventListenerList listenerList = new EventListenerList();
  private DelegatingFormat formatter;
  /**
   * The caller's model holds the raw values. The JComboBox is only ever given formattedModel,
   * which mirrors it as strings. getModel, getSelectedItem and item events use raw values.
   */
  private ComboBoxModel model;
  private FormattedComboBoxModel formattedModel; // model that returns formatted items
  private JComboBox comboBox;
  /**
   * These are the editor colors for valid input. They are read from a fresh editable JComboBox and
   * restored whenever the text becomes valid again.
   */
  private Color defaultBackground;
  private Color defaultForeground;

  /**
   * Construct a TLinValidatingComboBox for the given {@link ILcdInterval}
   * @param aValidInterval an interval which determines which values are valid
   * @param aLucyEnv the Lucy runtime. When Lucy is available, the GUI elements used,
   *                 such as the colors in the text fields, are consistent with the Lucy style.
   *                 When Lucy is not available, this parameter may be left {@code null}.
   */
  public TLinValidatingComboBox(ILcdInterval aValidInterval, ILcyLucyEnv aLucyEnv) {
    this(aValidInterval, "", aLucyEnv);
  }

  /**
   * Construct a TLinValidatingComboBox for the given {@link ILcdInterval} and suffix
   * @param aValidInterval an interval which determines which values are valid
   * @param aLucyEnv the Lucy runtime. When Lucy is available, the GUI elements used,
   *                 such as the colors in the text fields, are consistent with the Lucy style.
   *                 When Lucy is not available, this parameter may be left {@code null}.
   */
  public TLinValidatingComboBox(ILcdInterval aValidInterval, String aNumberSuffix, ILcyLucyEnv aLucyEnv) {
    this(new IntervalNumberFormat(aValidInterval, aNumberSuffix), aLucyEnv);
  }

  /**
   * Construct a TLinValidatingComboBox for a given format
   * @param aFormat the format used for validating user input.
   * @param aLucyEnv the Lucy runtime. When Lucy is available, the GUI elements used,
   *                 such as the colors in the text fields, are consistent with the Lucy style.
   *                 When Lucy is not available, this parameter may be left {@code null}.
   */
  public TLinValidatingComboBox(Format aFormat, ILcyLucyEnv aLucyEnv) {
    // The combo box must exist before its editor is prepared. The "editor" listener repeats that
    // preparation because a new editor would otherwise keep default columns and get no validator.
    setLayout(new BoxLayout( this, BoxLayout.X_AXIS ));
    comboBox = createComboBox();
    resetEditorColumns(); // changes the number of columns used to estimate the preferred width of the editor
    configureEditor();
    comboBox.addPropertyChangeListener( "editor", new PropertyChangeListener() {
      @Override
      public void propertyChange( PropertyChangeEvent evt ) {
        resetEditorColumns();
        configureEditor();
      }
    });
    setMaximumRowCount(MAX_ROW_COUNT);
    add( comboBox );
    // The validator attached above reads formatter only when the text changes. Assigning it after
    // configureEditor works because no text is entered before this line.
    formatter = new DelegatingFormat(aFormat);
    // A DefaultComboBoxModel is mutable, so addItem and the other editing methods work until
    // setModel installs a model that is not.
    model = new DefaultComboBoxModel();
    formattedModel = new FormattedComboBoxModel(model);
    comboBox.setModel(formattedModel);
    comboBox.addItemListener(new ItemEventForwarder());
    // aLucyEnv may be null here. TextFieldValidator reads its error colors from
    // FormattedValueField.
    FormattedValueField.initializeColors( aLucyEnv );
  }

  /**
   * This assumes the editor component is a JTextField; any other editor fails at the cast. Each
   * call adds one more TextFieldValidator to that editor's document. Defaults come from a fresh
   * combo box rather than this editor, which may already show the error colors.
   */
  private void configureEditor() {
    if( comboBox.getEditor() != null ) {
      Component editorComponent = comboBox.getEditor().getEditorComponent();
      // make the editor component opaque so that its background color is painted
      ( (JComponent) editorComponent ).setOpaque( true );

      // determine the default editor colors from a fresh editable combo box
      JComboBox combo = new JComboBox();
      combo.setEditable(true);
      defaultBackground = combo.getEditor().getEditorComponent().getBackground();
      defaultForeground = combo.getEditor().getEditorComponent().getForeground();
      JTextField textfield = (JTextField) editorComponent;
      textfield.getDocument().addDocumentListener( new TextFieldValidator(textfield) );
    }
  }

  /**
   * Zero columns makes the text field's preferred width follow its text rather than a fixed column
   * count. Non-text editors are left untouched.
   */
  private ComboBoxEditor resetEditorColumns() {
    ComboBoxEditor editor = comboBox.getEditor();
    if( editor != null ) {
      Component edit_comp = editor.getEditorComponent();
      if ( edit_comp instanceof JTextField ) {
        JTextField text = (JTextField) edit_comp;
        // changes the number of columns used to estimate the preferred width of the editor
        text.setColumns(0);
      }
    }
    return editor;
  }

  /**
   * This casts the editor component to JTextField and the renderer to JLabel, so it only works
   * with editors and renderers of those types.
   */
  public void setHorizontalAlignment(int aHorizontalAlignment) {
    ((JTextField)comboBox.getEditor().getEditorComponent()).setHorizontalAlignment(aHorizontalAlignment);
    ((JLabel)comboBox.getRenderer()).setHorizontalAlignment(aHorizontalAlignment);
  }

  /**
   * Sets the maximum number of rows in the selection drop down list.
   *
   * @param aCount the maximum number of rows in the selection drop down list.
   */
  public void setMaximumRowCount(int aCount) {
    comboBox.setMaximumRowCount(aCount);
  }

  /**
   * Creates the combo box that will operate as a child component for this panel.
   * Subclasses may override this method to create other types of combo boxes. The
   * functionality of this class however relies on the availability of a JTextField as
   * editor component.
   *
   * @return the combo box that will operate as a child component for this panel.
   */
  protected JComboBox createComboBox() {
    return new JComboBox();
  }

  /**
   * Checks whether or not the specified input string is valid with respect to the formatter of this panel.
   *
   * @param aInputString the specified input string to check
   * @return <code>true</code> if the specified input string is valid with respect to the formatter of this panel,
   *         <code>false</code> otherwise.
   */
  private boolean isValidInput(String aInputString) {
    // Valid means the formatter returned a non-null value when parsing from position 0.
    return formatter.parseObject(aInputString, new ParsePosition(0)) != null;
  }

  /**
   * Returns the model which sticks to the parsing/editing formatting described by this panel.
   *
   * @return the model used by this component.
   */
  public ComboBoxModel getModel() {
    return model;
  }

  /**
   * Changes the model used by this component.
   *
   * @param aModel
   */
  public void setModel(ComboBoxModel aModel) {
    // The wrapper has to be rebuilt because the JComboBox never sees aModel directly. The new
    // wrapper formats all current items of aModel at once.
    model = aModel;
    formattedModel = new FormattedComboBoxModel(model);
    comboBox.setModel(formattedModel);
  }

  /**
   * @return aFormat for the current panel.
   */
  public Format getFormat() {
    return formatter.getDelegateFormat();
  }

  /**
   * Set the format that is to be used when rendering the items.
   *
   * @param aFormat
   */
  public void setFormat(Format aFormat) {
    // The cached strings were made with the old format. Without the refresh the list would show
    // stale text and toModelItem would match against it.
    formatter = new DelegatingFormat(aFormat);
    refreshFormattedItems();
  }

  private void refreshFormattedItems() {
    // Skipped when empty, since the event range would be 0..-1.
    if (formattedModel.getSize() > 0) {
      // refresh rebuilds the cache, then contentsChanged reformats each index and notifies the
      // JComboBox so the list repaints.
      formattedModel.refresh();
      formattedModel.contentsChanged(new ListDataEvent(formattedModel, ListDataEvent.CONTENTS_CHANGED, 0, formattedModel.getSize() - 1));
    }
  }

  public void addItemListener(ItemListener aItemListener) {
    listenerList.add(ItemListener.class, aItemListener);
  }

  public void removeItemListener(ItemListener aItemListener) {
    listenerList.remove(ItemListener.class, aItemListener);
  }

  protected void fireItemStateChanged(ItemEvent aEvent) {
    Object[] listeners = listenerList.getListenerList();
    // The array stores (class, listener) pairs, so the walk steps by two. Walking backwards
    // notifies the most recently added listener first.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == ItemListener.class) {
        ((ItemListener) listeners[i + 1]).itemStateChanged(aEvent);
      }
    }
  }

  /**
   * @see MutableComboBoxModel
   * @param anObject
   */
  public void addItem(Object anObject) {
    // Items are raw values; the formatted view picks them up through its ListDataListener. Throws
    // IllegalArgumentException when the model is not mutable.
    checkMutableModel();
    ((MutableComboBoxModel) model).addElement(anObject);
  }

  public void addItems(final Object[] anObjectArray) {
    for (int i = 0; i < anObjectArray.length; i++) {
      addItem(anObjectArray[i]);
    }
  }

  /**
   * @see MutableComboBoxModel
   * @param anObject
   */
  public void insertItemAt(Object anObject, int index) {
    checkMutableModel();
    ((MutableComboBoxModel) model).insertElementAt(anObject, index);
  }

  /**
   * @see MutableComboBoxModel
   * @param anObject
   */
  public void removeItem(Object anObject) {
    checkMutableModel();
    ((MutableComboBoxModel) model).removeElement(anObject);
  }

  /**
   * @see MutableComboBoxModel
   * @param anIndex
   */
  public void removeItemAt(int anIndex) {
    checkMutableModel();
    ((MutableComboBoxModel) model).removeElementAt(anIndex);
  }

  /**
   * @see MutableComboBoxModel
   */
  public void removeAllItems() {
    checkMutableModel();
    MutableComboBoxModel model = (MutableComboBoxModel) this.model;
    if (model instanceof DefaultComboBoxModel) {
      setSelectedItem(null);
      ((DefaultComboBoxModel) model).removeAllElements();
    }
    else {
      // The size is read once because each removal shifts the rest down; removing element 0 that
      // many times empties the list.
      int size = model.getSize();
      for (int i = 0; i < size; i++) {
        model.removeElement(model.getElementAt(0));
      }
    }
  }

  /**
   * @return the selected item in the combo box. In case the combo box is editable, returns a Number or null.
   * In case the combo box is not editable, returns an item from the list.
   */
  public Object getSelectedItem() {
    // This is a list element, or the parsed value for typed text (a Double with
    // IntervalNumberFormat).
    return model.getSelectedItem();
  }

  /**
   * Returns the selected item from the formattedModel. This item will be a String or an item from the list shown in the combo box.
   * @return the selected item as formatted string or an item from the list of items shown in the combo box.
   */
  public Object getFormattedSelectedItem() {
    return formattedModel.getSelectedItem();
  }

  /**
   * Formatting and mapping back yields the list's own element when its formatted text matches,
   * else the parsed value. Null stays null. If parsing fails the item is selected unchanged.
   */
  public void setSelectedItem(Object aItem) {
    try {
      aItem = formattedModel.toModelItem(formatItem(aItem));
    }
    catch (ParseException e) {
      sLogger.error("Should not happen -- parsing a formatted item should always work.");
    }
    model.setSelectedItem(aItem);

  }

  /**
   *
   * @return an array consisting of one array element. This elements is the result of {@link #getSelectedItem()}
   */
  public Object[] getSelectedObjects() {
    // ItemSelectable needs an array; it always has one element, which is null when nothing is
    // selected.
    return new Object[]{getSelectedItem()};
  }

  public boolean isEditable() {
    return comboBox.isEditable();
  }

  public void setEditable(boolean aEditable) {
    comboBox.setEditable(aEditable);
  }

  private void checkMutableModel() {
    if (!(model instanceof MutableComboBoxModel)) {
      throw new IllegalArgumentException("Model must be MutableComboBoxModel to add/remove items.");
    }
  }

  /**
   * This class makes sure that the item that is passed as parameter to the TLinValidatingComboBox's ItemListener
   * is actually the item of the underlying model.
   */
  private class ItemEventForwarder implements ItemListener {
    public void itemStateChanged(ItemEvent e) {
      try {
        // JComboBox events carry formatted strings. Listeners of this panel get the raw model item
        // instead, with this panel as source. An item that cannot be mapped back throws an
        // unchecked exception.
        TLinValidatingComboBox.this.fireItemStateChanged(new ItemEvent(TLinValidatingComboBox.this, e.getID(), formattedModel.toModelItem(e.getItem()), e.getStateChange()));
      }
      catch (ParseException parse) {
        throw new RuntimeException("Failed to parse item[" + e.getItem() + "], error offset[" + parse.getErrorOffset() + "]", parse);
      }
    }
  }

  private Object parseItem(Object aItem) throws ParseException {
    // Non-null items must be Strings, the only kind the formatted model holds.
    return aItem == null ? null : formatter.parseObject((String) aItem);
  }

  private Object formatItem(Object aItem) {
    return aItem == null ? null : formatter.format(aItem);
  }


  /**
   * Invariant: formattedItems has the same size as sourceModel, and entry i is the formatted form
   * of element i. Every ListDataListener method below keeps that alignment.
   */
  private class FormattedComboBoxModel extends AbstractListModel implements ComboBoxModel, ListDataListener {
    private ComboBoxModel sourceModel;
    private List<String> formattedItems;
    private boolean refreshing;

    private FormattedComboBoxModel(ComboBoxModel aComboBoxModel) {
      sourceModel = aComboBoxModel;
      aComboBoxModel.addListDataListener(this);
      formattedItems = new ArrayList<String>();
      refresh();
    }

    public void refresh() {
      if (refreshing) {
        return;
      }
      formattedItems.clear();
      for(int i = 0; i < sourceModel.getSize(); i++) {
        formattedItems.add((String) formatItem(sourceModel.getElementAt(i)));
      }
    }

    @Override
    public void setSelectedItem(Object anItem) {
      // first reset the background color of the editor
      JComponent editorComponent = (JComponent) comboBox.getEditor().getEditorComponent();
      editorComponent.setBackground( defaultBackground );
      editorComponent.setForeground( defaultForeground );

      // now check input to see if it's valid
      try {
        // the 'anItem' parameter that is passed doesn't necessarily have the same format as the format described by this panel.
        // we need to check this and, if the formats differ parse it to the format described by this panel
        // at the end, we will return a formatted item to the user again.
        Object item = toModelItem(anItem);
        sourceModel.setSelectedItem(item);
      }
      catch (ParseException e) {
      }

      // This replaces the typed text with the formatted selection, which runs the validator again.
      if (comboBox.isEditable()) {
        comboBox.getEditor().setItem(getSelectedItem());
      }
    }

    Object toModelItem(Object anItem) throws ParseException {
      // An exact match with a cached string returns the original element unparsed; with duplicate
      // strings the first index wins. Other text is parsed, and null stays null.
      int index = formattedItems.indexOf(anItem);
      Object item;
      if (index >= 0) {
        item = sourceModel.getElementAt(index);
      }
      else {
        item = parseItem(anItem);
      }
      return item;
    }

    public Object getSelectedItem() {
      Object selection = sourceModel.getSelectedItem();
      // A selection in the list reuses its cached string. One not in the list, such as a typed
      // value, is formatted on the fly.
      for (int i = 0; i < sourceModel.getSize(); i++) {
        if (equals(selection, sourceModel.getElementAt(i))) {
          return formattedItems.get(i);
        }
      }
      return formatItem(selection);
    }

    private boolean equals(Object o1, Object o2) {
      if (o1 == null) {
        return o2 == null;
      }
      return o1.equals(o2);
    }

    public int getSize() {
      return sourceModel.getSize();
    }

    public Object getElementAt(int index) {
      return formattedItems.get(index);
    }

    public void contentsChanged(ListDataEvent aE) {
      // Combo box models fire contentsChanged with index -1 for a pure selection change. The i >=
      // 0 guard then turns this into plain forwarding.
      for(int i = aE.getIndex0(); i >= 0 && i <= aE.getIndex1(); i++) {
        formattedItems.set(i, (String) formatItem(sourceModel.getElementAt(i)));
      }
      super.fireContentsChanged(this, aE.getIndex0(), aE.getIndex1());
    }

    public void intervalAdded(ListDataEvent aE) {
      for(int i = aE.getIndex0(); i <= aE.getIndex1(); i++) {
        // Inserting at the same indices keeps entry i aligned with element i.
        formattedItems.add(i, (String) formatItem(sourceModel.getElementAt(i)));
      }
      super.fireIntervalAdded(this, aE.getIndex0(), aE.getIndex1());
    }

    public void intervalRemoved(ListDataEvent aE) {
      for(int i = aE.getIndex0(); i <= aE.getIndex1(); i++) {
        // Removal is always at index0 because each removal shifts the rest down. For example,
        // removing 2..4 removes at index 2 three times.
        formattedItems.remove(aE.getIndex0());
      }
      super.fireIntervalRemoved(this, aE.getIndex0(), aE.getIndex1());
    }
  }



  /**
   * Parser for numbers which includes validation against a range.
   */
  static class IntervalNumberFormat extends Format {
    /**
     * One shared default-locale instance, so the decimal separator follows the platform locale.
     */
    private static final NumberFormat numberFormat = NumberFormat.getInstance();

    private ILcdInterval validInterval;
    private String suffix;

    public IntervalNumberFormat(ILcdInterval aValidInterval, String aSuffix) {
      validInterval = aValidInterval;
      suffix = aSuffix;
    }

    /**
     * The field end moves past the suffix. In an English locale, 1.5 with suffix " km" gives "1.5
     * km".
     */
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
      StringBuffer result = numberFormat.format(obj, toAppendTo, pos);
      result.append(suffix);
      pos.setEndIndex(pos.getEndIndex() + suffix.length());
      return result;
    }

    public Object parseObject(String source, ParsePosition pos) {
      int current_index = pos.getIndex();
      // The whole source, not just the part from pos, must be an optional leading minus sign, digits
      // with optional '.' or ',' and an optional suffix. Otherwise null is returned and pos is untouched.
      String regex = "(-?(\\d+(\\.|,)?\\d*)+(" + suffix + ")?){1}";
      Pattern p = Pattern.compile(regex);
      Matcher m = p.matcher(source);
      if (!m.matches()) {
        return null;
      }
      Number result = numberFormat.parse(source, pos);
      if (result != null) {
        double result_d = result.doubleValue();
        // Bounds are inclusive, and a null interval accepts any number. The suffix is consumed
        // only if it directly follows the number. The result is a Double.
        if (validInterval == null || validInterval.getMin() <= result_d && result_d <= validInterval.getMax()) {
          //we will parse the suffix if it exists
          if (!suffix.isEmpty() && source.substring(pos.getIndex()).startsWith(suffix)) {
            pos.setIndex(pos.getIndex() + suffix.length());
          }
          return result_d;
        }
        else {
          // With interval [0, 100], the input "150" returns null, and the error index is the start
          // position.
          pos.setIndex(current_index);
          pos.setErrorIndex(current_index);
        }
      }
      return null;
    }
  }

  /**
   * Checks the availability of a valid input string in a text field.
   */
  private class TextFieldValidator implements DocumentListener {

    private JTextField textField;

    private TextFieldValidator(JTextField aTextField) {
      textField = aTextField;
    }

    public void insertUpdate(DocumentEvent e) {
      validateText();
    }

    public void removeUpdate(DocumentEvent e) {
      validateText();
    }

    public void changedUpdate(DocumentEvent e) {
      validateText();
    }

    private void validateText() {
      // This runs on every document change, and inputValid is called each time, even when validity
      // is unchanged. A non-editable combo box always counts as valid. Error colors are applied
      // only when set.
      String input = textField.getText();
      if (input != null) {
        if (isEditable() && !isValidInput(input)) {
          if (FormattedValueField.ERROR_BACKGROUND != null) {
            textField.setBackground( FormattedValueField.ERROR_BACKGROUND );
          }
          if (FormattedValueField.ERROR_FOREGROUND != null) {
            textField.setForeground( FormattedValueField.ERROR_FOREGROUND );
          }
          inputValid(false);
        }
        else {
          textField.setBackground( defaultBackground );
          textField.setForeground( defaultForeground );
          inputValid(true);
        }
      }
    }
  }

  /**
   * Called whenever the validity of the input changes. You can override this method to get notified when the user
   * inputs new numbers.
   * @param aValid the validity of the user input.
   */
  protected void inputValid(boolean aValid) {
  }

  @Override
  public void setEnabled(boolean aEnabled) {
    // Disabling the panel does not disable its children, so the combo box is switched explicitly.
    comboBox.setEnabled(aEnabled);
    super.setEnabled(aEnabled);
  }
}
