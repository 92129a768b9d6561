package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.gui.properties.PropertyNameHolder;
import com.luciad.internal.lucy.util.WeakPropertyChangeListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.text.Format;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base class for components that let the user pick one item from a list of numeric items with labels.
 * The value of the selected item is stored in a property; when that property changes, the closest item
 * in the list is selected.
 */
public abstract class PropertyItemsPanel implements PropertyNameHolder {

  private final ALcyProperties properties;
  private String propertyName;
  private String enabledPropertyName = null;
  private final double defaultValue;
  private final List<Double> items = new ArrayList<Double>();
  private final List<String> labels = new ArrayList<String>();

  private final ItemPropertyListener propertyListener = new ItemPropertyListener(this);

  /**
   * Constructs a new toggle group that listens to the property with the given name.
   * It will enable/disable the component depending on the boolean property available at aEnabledPropertyName.
   * @param aProperties         The properties owner for this item
   * @param aItemsPropertyName  The name of the items array property
   * @param aEnabledPropertyName The name of the property that will define the enabled state of the component
   * @param aItemsDefaultValue   The default value of the items array
   * @param aLabelsPropertyName The name of the property containing the menu labels
   * @param aLabelsDefaultValue The default labels of the menu items
   * @param aPropertyName       The name of the property to dynamically extract the value of the selected item from
   * @param aDefaultValue       The value to use to determine the closest item when no selected item property exists
   * @param aLucyEnv            The ILcyLucyEnv, so that we can add a listener to it for changes in the distance format.
   */
  public PropertyItemsPanel(ALcyProperties aProperties, String aItemsPropertyName, String aEnabledPropertyName, double[] aItemsDefaultValue, String aLabelsPropertyName, String[] aLabelsDefaultValue, String aPropertyName, double aDefaultValue, ILcyLucyEnv aLucyEnv) {
    // The enabled listener is registered only after the delegated constructor has run. The stored
    // enabled state is applied here once, and again whenever the enabled property changes.
    this(aProperties, aItemsPropertyName, aItemsDefaultValue, aLabelsPropertyName, aLabelsDefaultValue, aPropertyName, aDefaultValue, aLucyEnv);
    enabledPropertyName = aEnabledPropertyName;
    if (enabledPropertyName != null) {
      setEnabled(properties.getBoolean(enabledPropertyName, true));
      properties.addPropertyChangeListener(enabledPropertyName, propertyListener);
    }
  }

  /**
   * Constructs a new toggle group that listens to the property with the given name.
   * @param aProperties         The properties owner for this item
   * @param aItemsPropertyName  The name of the items array property
   * @param aItemsDefaultValue   The default value of the items array
   * @param aLabelsPropertyName The name of the property containing the menu labels
   * @param aLabelsDefaultValue The default labels of the menu items
   * @param aPropertyName       The name of the property to dynamically extract the value of the selected item from
   * @param aDefaultValue       The value to use to determine the closest item when no selected item property exists
   * @param aLucyEnv            The ILcyLucyEnv, so that we can add a listener to it for changes in the distance format.
   */
  public PropertyItemsPanel(ALcyProperties aProperties, String aItemsPropertyName, double[] aItemsDefaultValue, String aLabelsPropertyName, String[] aLabelsDefaultValue, String aPropertyName, double aDefaultValue, ILcyLucyEnv aLucyEnv) {
    properties = aProperties;
    defaultValue = aDefaultValue;
    double[] items;
    if (aItemsPropertyName != null) {
      items = aProperties.getDoubleArray(aItemsPropertyName, aItemsDefaultValue);
    } else {
      items = aItemsDefaultValue;
    }
    String[] label_items;
    if (aLabelsPropertyName != null) {
      label_items = aProperties.getStringArray(aLabelsPropertyName, aLabelsDefaultValue);
    } else {
      label_items = aLabelsDefaultValue;
    }

    // The items array must not be null: a null items property and a null default fail here. A null
    // label array is allowed and leaves the label list empty.
    for (double item : items) {
      this.items.add(item);
    }
    for (int i = 0; label_items != null && i < label_items.length; i++) {
      this.labels.add(label_items[i]);
    }
    // Trim or pad the labels so that there is exactly one label per item
    if (label_items != null && this.items.size() != this.labels.size()) {
      // Worked example: 5 labels for 3 items gives diff 2, so the last two labels are dropped. 2
      // labels for 4 items gives diff -2, so two empty labels are appended.
      int diff = this.labels.size() - this.items.size();

      for (int i = 0; i < diff; i++) {
        this.labels.remove(this.labels.size() - 1);
      }
      for (int i = 0; i < -diff; i++) {
        this.labels.add("");
      }
    }

    // These abstract methods run from the base constructor, before any subclass field initialisers
    // or constructor body. Implementations must not rely on their own fields here.
    setItems(items);
    setFormat(aLucyEnv.getDefaultDistanceFormat());

    // This must follow filling the items, because it selects the item closest to the current
    // property value.
    setPropertyName(aPropertyName);

    // Later changes to the distance format or unit rebuild the labels.
    aLucyEnv.addPropertyChangeListener(new FormatPropertyListener(aLucyEnv, this));
  }


  // Implementations of PropertyNameHolder
  @Override
  public String getPropertyName() {
    return propertyName;
  }

  /**
   * Returns the property name together with the enabled property name, if any.
   */
  public String[] getAllPropertyNames() {
    return enabledPropertyName != null ?
           new String[]{getPropertyName(), enabledPropertyName} :
           new String[]{getPropertyName()};
  }

  public String[] getPropertyNames() {
    return new String[]{getPropertyName()};
  }

  public String[] getEnabledPropertyNames() {
    return enabledPropertyName != null ? new String[]{enabledPropertyName} :
           new String[0];
  }

  /**
   * Replaces the property name used by this addon to persist its state
   *
   * @param aPropertyName The new property name.
   */
  @Override
  public void setPropertyName(String aPropertyName) {
    // Detach from the old property first, so that only the new name drives the selection.
    if (propertyName != null) {
      properties.removePropertyChangeListener(propertyName, propertyListener);
    }
    propertyName = aPropertyName;
    if (propertyName != null) {
      // The selection is synced to the stored value before listening starts. With no stored value,
      // defaultValue is used.
      double current_item = properties.getDouble(propertyName, defaultValue);
      setSelectedIndex(indexOfClosestItem(current_item));
      properties.addPropertyChangeListener(propertyName, propertyListener);
    }
  }

  /**
   * Update the selected index of this item
   * @param aIndex The index of the selected item
   */
  public abstract void setSelectedIndex(int aIndex);

  /**
   * Update the content of the toggle menu
   * @param aLabels The new content of the toggle menu
   */
  public abstract void setLabels(String[] aLabels);

  /**
   * Update the items list of this toggle menu
   * @param aItems The new items list
   */
  public abstract void setItems(double[] aItems);

  /**
   * Update whether this component can be pressed or not
   */
  public abstract void setEnabled(boolean aEnabled);

  /**
   * Select one of the currently available items
   * @param aValue The index of the corresponding item to be selected
   */
  public void selectItem(int aValue) {
    // The listener is detached during the write, so this panel's own put does not come back as a
    // setSelectedIndex call. aValue is an index into items; an out-of-range index throws and
    // leaves the listener detached.
    properties.removePropertyChangeListener(propertyName, propertyListener);
    properties.putDouble(propertyName, items.get(aValue));
    properties.addPropertyChangeListener(propertyName, propertyListener);
  }

  /**
   * @return The properties object bound to this panel
   */
  public ALcyProperties getProperties() {
    return properties;
  }

  /**
   * Given a double value, it finds the index of the "closest" item in the current items list
   * @param aValue The value to match the index of
   * @return The index of the "closest" item
   */
  private int indexOfClosestItem(double aValue) {
    // Exact match first. List.indexOf uses Double.equals, so NaN matches NaN, but 0.0 and -0.0 do
    // not match each other.
    int current_value = items.indexOf(aValue);

    if (current_value == -1) {
      // An empty item list fails here.
      double closest_value = items.get(0);

      for (int i = 1; i < items.size(); i++) {
        double value = items.get(i);
        // The strict comparison keeps the earlier item on a tie. For example, with items [1, 2, 4]
        // and value 3, both 2 and 4 are 1 away, so 2 (index 1) is chosen.
        if (Math.abs(aValue - closest_value) > Math.abs(aValue - value)) {
          closest_value = value;
        }
      }
      current_value = items.indexOf(closest_value);
    }
    return current_value;
  }

  /**
   * Updates all the labels displayed in the menu using the given format
   * @param aFormat The Format to apply to the items list
   */
  private void setFormat(Format aFormat) {
    // Each label is a language key whose pattern gets the formatted item at the same index as
    // argument {0}. The padding in the constructor guarantees that the item exists whenever labels
    // were given.
    String[] labels = new String[this.labels.size()];

    for(int i=0; i<this.labels.size(); i++) {
      labels[i] = MessageFormat.format(TLcyLang.getString(this.labels.get(i)), new Object[]{aFormat.format(items.get(i))});
    }

    setLabels(labels);
  }

  private static class ItemPropertyListener implements PropertyChangeListener {

    /**
     * The panel is held weakly, so registering this listener on the properties does not keep the
     * panel alive. Once the panel is collected, the next event unregisters the listener.
     */
    private WeakReference<PropertyItemsPanel> owner = null;

    public ItemPropertyListener(PropertyItemsPanel aObject) {
      owner = new WeakReference<PropertyItemsPanel>(aObject);
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      PropertyItemsPanel object = owner.get();
      if (object == null) {
        ((ALcyProperties) aEvent.getSource()).removePropertyChangeListener(aEvent.getPropertyName(), this);
      } else {
        if (aEvent.getPropertyName().equals(object.propertyName)) {
          double current_item = object.properties.getDouble(aEvent.getPropertyName(), object.defaultValue);
          object.setSelectedIndex(object.indexOfClosestItem(current_item));
        }
        // This check is independent of the one above, so one event can update both the selection
        // and the enabled state.
        if (aEvent.getPropertyName().equals(object.enabledPropertyName)) {
          // An absent enabled property counts as enabled.
          object.setEnabled(object.properties.getBoolean(aEvent.getPropertyName(), true));
        }
      }
    }
  }

  private static class FormatPropertyListener extends WeakPropertyChangeListener {
    /**
     * @param aLucyEnv LucyEnv
     * @param aPanel PropertyItemsPanel
     */
    public FormatPropertyListener(ILcyLucyEnv aLucyEnv, PropertyItemsPanel aPanel) {
      super(aLucyEnv, aPanel);
    }

    public void updateFormat(PropertyItemsPanel aToModify, PropertyChangeEvent aEvent) {
      // Environment property names are matched case-insensitively.
      if ("defaultDistanceFormat".equalsIgnoreCase(aEvent.getPropertyName()) ||
          "defaultUserDistanceUnit".equalsIgnoreCase(aEvent.getPropertyName())) {
        aToModify.setFormat(getLucyEnv().getDefaultDistanceFormat());
      }
    }

    @Override
    public void propertyChangeImpl(Object o, PropertyChangeEvent event) {
      updateFormat((PropertyItemsPanel) o, event);
    }
  }
}
