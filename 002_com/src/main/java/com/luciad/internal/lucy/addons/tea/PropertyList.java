package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.lang.reflect.Array;
import java.text.Format;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * A JList of objects whose value is stored in a Properties object.
 * When the contents of the list are changed, the property value is updated
 * automatically.  Conversely, when the property value is changed, the list
 * is updated to reflect the change.
 */
public class PropertyList extends JList {

  // The properties object this list reads from.
  ALcyProperties properties;

  // The name of the property holding the list items.
  String propertyName;

  // The default item array if there are no values for the property.
  Object[] defaultItems;

  // The name of the property holding the selected item
  String selectedPropertyName;

  // The default selected item
  Object defaultSelection;

  // The class of elements of the item array
  Class itemClass;

  /**
   * Listens for property changes and updates the list accordingly.
   */
  ListPropertyListener listPropertyListener = new ListPropertyListener(this);
  /**
   * Kept in fields so that the same instances can be removed and re-added around programmatic
   * updates, which stops one change from echoing back.
   */
  SelectionPropertyListener selectionPropertyListener =
      new SelectionPropertyListener(this);

  /**
   * These hold this list strongly. They are attached only to the list's own model and selection,
   * unlike the weakly holding property listeners above.
   */
  ListModelListener modelListener = new ListModelListener(this);
  ListSelectionHandler selectionListener = new ListSelectionHandler(this);


  /**
   * Create an list with the given properties object, property, default list,
   * format, and class of elements in the list.
   *
   * @param properties       The properties object.
   * @param propertyName     The name of the property to display in the list.
   * @param defaultItems     The default contents of the list.
   * @param format           A format object for the cell editor.
   * @param itemClass        The class of the elements in the array.
   */
  public PropertyList(ALcyProperties properties,
                      String propertyName,
                      Object[] defaultItems,
                      String selectedPropertyName,
                      Object defaultSelection,
                      Format format, Class itemClass) {
    // The model must stay a DefaultListModel, because setItems and getItems cast it to that type.
    super(new DefaultListModel());

    // Set the item class.
    this.itemClass = itemClass;

    // Set the values of the list.
    this.setCellRenderer(new FormatCellRenderer(format));
    this.setEnabled(true);

    // Save the property object and keep the template to the list.
    this.properties = properties;
    this.propertyName = propertyName;
    this.defaultItems = defaultItems;
    this.selectedPropertyName = selectedPropertyName;
    this.defaultSelection = defaultSelection;

    // Set the values of the list to that recorded in the props file.
    Object[] o = (Object[]) properties.get(propertyName, defaultItems,
        Array.newInstance(itemClass, 0).getClass());
    // Loaded before modelListener is attached below, so filling the list here does not write the
    // same array back to the property. This call is the overridable setItems.
    setItems(o);

    // Add a listener to listen for changes to the list property value.
    this.properties.addPropertyChangeListener(propertyName, listPropertyListener);

    // Listener to more datamodel changes.
    getModel().addListDataListener(modelListener);

    // If there's a selected item.
    if (selectedPropertyName != null) {

      // Get the selected item from the properties.
      Object selection = this.properties.get(selectedPropertyName,
          defaultSelection, this.itemClass);

      // Fall back to the default selection if none is stored.
      setSelectedValue((selection != null) ? selection : defaultSelection,
          true);

      // Add a listener to changes in the property key values.
      this.properties.addPropertyChangeListener(selectedPropertyName,
          selectionPropertyListener);

      // Add a listener for selection changes in the list.
      addListSelectionListener(selectionListener);
    }
  }

  /**
   * Returns this list's underlying properties object.
   *
   * @return This list's underlying properties object.
   */
  public ALcyProperties getProperties() {
    return properties;
  }

  /**
   * Returns the name of the property to display in this list.
   *
   * @return The name of the property to display in this list.
   */
  public String getPropertyName() {
    return propertyName;
  }

  /**
   * Sets the items in the JList's underlying data model.
   *
   * @param items  the items to be entered into the data model of the list.
   */
  protected void setItems(Object[] items) {
    // Clear the model.
    DefaultListModel model = (DefaultListModel) getModel();
    // Clearing and refilling fires list data events. Callers that must not write the property back
    // detach modelListener first. A null array leaves the list empty.
    model.removeAllElements();

    // Add in the new values.
    if (items != null) {
      for (int i = 0; i < items.length; i = i + 1) {
        model.addElement(items[i]);
      }
    }
  }

  /**
   * Returns the items that are in the DefaultListModel.
   *
   * @param model the data model of the list.
   * @return the entries in the data model.
   */
  protected Object[] getItems(DefaultListModel model) {
    // Built as an array of itemClass, not Object, so it matches the array class given to
    // setObject. An element of another type throws ArrayStoreException.
    Object[] result = (Object[]) Array.newInstance(itemClass,
        model.size());
    for (int i = 0; i < model.size(); i++) {
      result[i] = model.getElementAt(i);
    }
    return result;
  }

  /**
   * Returns the object that is bound to the original source object.
   *
   * @param low  the original source object.
   * @return the object that is bound to the original source object.
   */
  protected Object toValue(Object low) {
    // Hook that maps the selected list element to the value stored under the selected-item
    // property. Here it returns the element unchanged.
    return low;
  }

}
