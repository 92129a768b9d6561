package com.luciad.internal.lucy.gui.binding;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.swing.JComboBox;
import javax.swing.ListCellRenderer;

/**
 * A property editor that allows you to edit an integer-valued property with choices specified
 * using an array of names.
 * </p>
 * This class uses {@link PropertyChangeEvent}s to notify about changes to the underlying properties.
 * Listeners can be added in the standard way using {@link ALcyProperties#addPropertyChangeListener}.
 */
public class ChoiceComboBox
    extends JComboBox
    implements SelectableProperties {

  final ChoicePropertyListener propertyListener = new ChoicePropertyListener(this);
  final ChoiceItemListener itemListener = new ChoiceItemListener(this);
  final ALcyProperties properties;
  final String propertyName;
  private final String enabledPropertyName;
  private final String changePropertyName;
  /**
   * Set by whichever of setSelectedIndices or setSelectedObjects ran last.
   */
  boolean integerValued;
  /**
   * Holds a value that was stored in the properties when the box was built, or that arrived while
   * the box had no items. It is selected once items are added, then cleared.
   */
  Object pendingValue = null;
  /**
   * Captured before any ChoiceCellRenderer replaces it, so custom labels still delegate to the
   * original look.
   */
  ListCellRenderer defaultRenderer;

  /**
   * Creates a new combo box editor for editing the integer-valued keyed property
   * <code>aPropertyName</code> of the property map <code>aProperties</code>.
   *
   * @param aProperties The properties to edit.
   * @param aPropertyName Edit the integer valued property given by this name
   */
  public ChoiceComboBox(final ALcyProperties aProperties, final String aPropertyName) {
    this(aProperties, aPropertyName, /* aIntegerValued */true);
  }

  /**
   * Creates a new combo box editor for editing the integer-valued or object-valued keyed property
   * <code>aPropertyName</code> of the property map <code>aProperties</code>.
   *
   * @param aProperties The properties to edit.
   * @param aPropertyName Edit the integer-valued or object-valued keyed property given by this name
   * @param aIntegerValued Indicates whether the properties to edit are integer-valued
   */
  public ChoiceComboBox(final ALcyProperties aProperties, final String aPropertyName, boolean aIntegerValued) {
    this(aProperties, aPropertyName, null, aIntegerValued);
  }

  /**
   * Creates a new combo box editor for editing the integer-valued or object-valued keyed property
   * <code>aPropertyName</code> of the property map <code>aProperties</code>.
   *
   * @param aProperties The properties to edit.
   * @param aPropertyName Edit the integer-valued or object-valued keyed property given by this name
   * @param aEnabledProperty Property indicating whether this combobox should be enabled or not
   * @param aIntegerValued Indicates whether the properties to edit are integer-valued
   */
  public ChoiceComboBox(final ALcyProperties aProperties, final String aPropertyName, String aEnabledProperty, boolean aIntegerValued) {
    this(aProperties, aPropertyName, aEnabledProperty, null, null, aIntegerValued);
  }


  /**
   * Creates a new combo box editor for editing the integer-valued or object-valued keyed property
   * <code>aPropertyName</code> of the property map <code>aProperties</code>.
   *
   * @param aProperties The properties to edit.
   * @param aPropertyName Edit the integer-valued or object-valued keyed property given by this name
   * @param aEnabledProperty Property indicating whether this combobox should be enabled or not
   * @param aChangeProperty Property indicating the combo box needs rebuilding
   * @param aChangeListener Optional listener to notify on {@code aChangeProperty} changes
   * @param aIntegerValued Indicates whether the properties to edit are integer-valued
   */
  public ChoiceComboBox(final ALcyProperties aProperties, final String aPropertyName,
                        final String aEnabledProperty, final String aChangeProperty, Consumer<PropertyChangeEvent> aChangeListener,
                        final boolean aIntegerValued) {
    properties = aProperties;
    propertyName = aPropertyName;
    enabledPropertyName = aEnabledProperty;
    changePropertyName = aChangeProperty;
    integerValued = aIntegerValued;
    // A value already stored is selected once the choices are set, like one that arrives later.
    if (aProperties.containsKey(propertyName)) {
      pendingValue = integerValued ? aProperties.getInt(propertyName, -1) : aProperties.get(propertyName, null);
    }
    // Only the edited key reaches propertyListener here. The enabled key is added below, and the
    // change key goes to aChangeListener instead.
    aProperties.addPropertyChangeListener(propertyName, propertyListener);
    addItemListener(itemListener);
    if (aEnabledProperty != null) {
      setEnabled(aProperties.getBoolean(aEnabledProperty, true));
      aProperties.addPropertyChangeListener(aEnabledProperty, propertyListener);
    }
    if (aChangeProperty != null) {
      // aChangeListener must be non-null whenever aChangeProperty is given, because a method
      // reference on a null target throws at once.
      aProperties.addPropertyChangeListener(aChangeProperty, aChangeListener::accept);
    }
    defaultRenderer = getRenderer();
  }

  @Override
  public void setSelectedIndices(int[] aIntegerValuedObjects) {
    // The item listener is detached while filling, since adding to an empty model selects the
    // first item and would write it into the properties.
    removeItemListener(itemListener);
    // Items are appended, and any existing entries are kept.
    for (int i : aIntegerValuedObjects) {
      addItem(i);
    }
    // Selects a value that arrived before any items existed.
    if (pendingValue != null) {
      setSelectedItem(pendingValue);
      pendingValue = null;
    }
    addItemListener(itemListener);
    integerValued = true;
  }

  @Override
  public void setSelectedObjects(Object[] aObjectValuedObjects) {
    removeItemListener(itemListener);
    for (Object obj : aObjectValuedObjects) {
      addItem(obj);
    }
    if (pendingValue != null) {
      setSelectedItem(pendingValue);
      pendingValue = null;
    }
    addItemListener(itemListener);
    integerValued = false;
  }

  @Override
  public void setSelectedNames(final String[] aNewNames) {
    // The tooltip array holds only nulls, so no tooltips are set.
    setLabelsAndTooltips(aNewNames, new String[aNewNames.length]);
  }

  /**
   * Sets the labels and tooltips to appear instead of the prefixed ones.
   * This method can also be used to alter the labels and tooltips of the
   * prefixed names.
   *
   * @param labels   String array to show instead of the prefixed strings.
   * @param tooltips Strings to show when hovering above the labels.
   */
  public void setLabelsAndTooltips(final String[] labels, final String[] tooltips) {
    setRenderer(new ChoiceCellRenderer(this, labels, tooltips));
  }

  // implements SelectableProperties

  @Override
  public ALcyProperties getProperties() {
    return properties;
  }

  @Override
  public String[] getKeyPrefixes() {
    return Stream.of(propertyName, enabledPropertyName, changePropertyName)
        .filter(Objects::nonNull)
        .toArray(String[]::new);
  }

  @Override
  public String[] getHiddenKeys() {
    // The edited key is the only one that is not hidden and the only one stored.
    return Stream.of(enabledPropertyName, changePropertyName)
        .filter(Objects::nonNull)
        .toArray(String[]::new);
  }

  @Override
  public String[] getStorageKeys() {
    return new String[]{propertyName};
  }

  @Override
  public Component getComponent() {
    return this;
  }

  public String getPropertyName() {
    return propertyName;
  }
}
