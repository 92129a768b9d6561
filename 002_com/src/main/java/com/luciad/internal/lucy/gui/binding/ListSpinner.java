package com.luciad.internal.lucy.gui.binding;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;

/**
 * ListSpinner is a spinner that is linked to a property.  It can be initialized
 * with arrays of objects, strings, or integer indices.  For objects and strings, the
 * the return type is the label.  To set the selection, call setValue(index) or one
 * of the setSelected methods.  The corresponding label will then be set.
 */
public class ListSpinner extends JSpinner implements SelectableProperties {

  SpinnerPropertyHandler propertyListener;
  SpinnerChangeHandler changeListener;
  ALcyProperties properties;
  String propertyName;
  String enabledPropertyName;
  /**
   * True while the stored property is an int index; setSelectedObjects clears it.
   */
  boolean useIndexValues = true;
  SpinnerListModel listModel;
  /**
   * labels, valuesByLabel and labelsByValue must stay in step: every displayed label maps to one
   * value and back.
   */
  private ArrayList<String> labels = new ArrayList<String>();
  Map<String, Object> valuesByLabel = new HashMap<String, Object>();
  Map<Object, String> labelsByValue = new HashMap<Object, String>();

  public ListSpinner(ALcyProperties aProperties, String aPropertyName) {
    this(aProperties, aPropertyName, null);
  }

  /**
   * One property listener serves both the value key and the optional enabled key. A missing
   * enabled value counts as enabled.
   */
  public ListSpinner(ALcyProperties aProperties, String aPropertyName, String aEnabledPropertyName) {
    propertyListener = new SpinnerPropertyHandler(this);
    changeListener = new SpinnerChangeHandler(this);
    listModel = new SpinnerListModel();

    // store attributes: 
    properties = aProperties;
    propertyName = aPropertyName;
    enabledPropertyName = aEnabledPropertyName;

    // apply the spinner model:
    setModel(listModel);

    // register all property listener:
    properties.addPropertyChangeListener(propertyName, propertyListener);
    addChangeListener(changeListener);
    if (enabledPropertyName != null) {
      setEnabled(properties.getBoolean(aEnabledPropertyName, true));
      properties.addPropertyChangeListener(aEnabledPropertyName, propertyListener);
    }
  }

  /**
   * Sets the elements of this spinner.  Indices must be supplied, and the
   * selected item is the label.
   *
   * @param aSelectableIndices -
   *                           an array that contains the indices of those entries that should be made available
   */
  @Override
  public void setSelectedIndices(int[] aSelectableIndices) {
    // Indices are boxed to Integer so they match the Integer that getInt yields in the property
    // handler.
    Object[] indices = new Object[aSelectableIndices.length];
    for (int i = 0; i < aSelectableIndices.length; i++) {
      indices[i] = aSelectableIndices[i];
    }
    setSelectedObjects(indices);
    // Must follow setSelectedObjects, which resets the flag to false.
    useIndexValues = true;
  }

  /**
   * Sets the elements of this spinner.  Objects must be supplied, and the
   * selected item is the label.
   *
   * @param aSelectableObjects -
   *                           the allowed Objects in this spinner. toString() will be used to
   *                           generate the labels, and the property will be set to this object.
   */
  @Override
  public void setSelectedObjects(Object[] aSelectableObjects) {
    // The change listener is detached while the list is replaced, so resetting the model does not
    // write a value to the properties.
    removeChangeListener(changeListener);
    labels = new ArrayList<String>();
    valuesByLabel.clear();
    labelsByValue.clear();
    for (int i = 0; i < aSelectableObjects.length; i++) {
      // Labels come from toString(). Two objects with the same text share a label, and the later
      // one wins in valuesByLabel.
      labels.add(aSelectableObjects[i].toString());
      valuesByLabel.put(labels.get(i), aSelectableObjects[i]);
      labelsByValue.put(aSelectableObjects[i], labels.get(i));
    }
    listModel.setList(labels);
    addChangeListener(changeListener);
    useIndexValues = false;
  }

  /**
   * Sets the elements of this spinner.  String names must be supplied, and the
   * selected item is the label.
   *
   * @param aSelectableNames -
   *                         the allowed names in this spinner. aSelectableNames.length must
   *                         be equal to the number of supplied values, and the property is the index
   *                         of the selected String
   */
  @Override
  public void setSelectedNames(String[] aSelectableNames) {
    // Renames entries by position only and keeps their values. The name count must equal the
    // current entry count.
    if (aSelectableNames.length != labels.size()) {
      throw new IllegalArgumentException("size of labels must be the same as the number of elements in the spinner");
    }
    ArrayList<String> newLabels = new ArrayList<String>();
    Map<String, Object> newValuesByLabel = new HashMap<String, Object>();
    Map<Object, String> newLabelsByValue = new HashMap<Object, String>();
    for (int i = 0; i < aSelectableNames.length; i++) {
      Object o = valuesByLabel.get(labels.get(i));
      newLabels.add(aSelectableNames[i]);
      newValuesByLabel.put(aSelectableNames[i], o);
      newLabelsByValue.put(o, aSelectableNames[i]);
    }
    labels = newLabels;
    valuesByLabel = newValuesByLabel;
    labelsByValue = newLabelsByValue;

    removeChangeListener(changeListener);
    int selectedIndex = listModel.getList().indexOf(listModel.getValue());
    listModel.setList(labels);
    if (selectedIndex >= 0) {
      listModel.setValue(labels.get(selectedIndex));
    }
    addChangeListener(changeListener);
  }

  @Override
  public ALcyProperties getProperties() {
    return properties;
  }

  @Override
  public String[] getKeyPrefixes() {
    return enabledPropertyName == null ? new String[]{propertyName} : new String[]{propertyName, enabledPropertyName};
  }

  @Override
  public String[] getHiddenKeys() {
    // The enabled key is hidden; getStorageKeys stores only the value key.
    return enabledPropertyName == null ? new String[]{} : new String[]{enabledPropertyName};
  }

  @Override
  public String[] getStorageKeys() {
    return new String[]{propertyName};
  }

  @Override
  public Component getComponent() {
    return this;
  }
}
