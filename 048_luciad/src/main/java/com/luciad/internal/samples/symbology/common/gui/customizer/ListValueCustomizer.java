package com.luciad.internal.samples.symbology.common.gui.customizer;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.internal.samples.common.search.SearchField;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdStringTranslator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.swing.JComponent;

/**
 * A symbol customizer which allows the user to choose from a list of possible values.
 * @param <V> The type of the values in the list.
 */
abstract class ListValueCustomizer<V> extends BaseCustomizer {

  private final ComboField comboField;
  /**
   * Kept parallel to the combo items: item i is the display name of values.get(i). Value lookup
   * and icon lookup both depend on this. It starts empty, so the field stays disabled until the
   * first update.
   */
  private List<V> values = Collections.emptyList();

  /**
   * Creates a populates the component.
   *
   * @param aFireModelChange   Determines whether the model will be notified of the change. Application models
   *                           will want to set this to {@code true} in order to generate repaint notifications.
   * @param aStringTranslator
   */
  public ListValueCustomizer(boolean aFireModelChange, ILcdStringTranslator aStringTranslator) {
    this(aFireModelChange, null, aStringTranslator);
  }

  /**
   * Creates a populates the component.
   *
   * @param aFireModelChange   Determines whether the model will be notified of the change. Application models
   * @param aStringTranslator
   */
  public ListValueCustomizer(boolean aFireModelChange, ILcdObjectIconProvider aObjectIconProvider, ILcdStringTranslator aStringTranslator) {
    super(aFireModelChange, aStringTranslator);
    // The field's items are display strings. The wrapper maps each string back to its value before
    // asking the delegate for an icon.
    comboField = new ComboField(12, aObjectIconProvider == null ? null : new DelegatingIconProvider(aObjectIconProvider));
    comboField.setPopupWidthFactor(2.0);
  }

  /**
   * Applies the value on the given symbol. The model is assumed to be updated by the caller.
   *
   * @param obj the symbol to apply the value on.
   * @param aValue the value to apply.
   */
  protected abstract void setValue(Object obj, V aValue);

  /**
   * Returns the current value of the symbol.
   *
   * @param obj the symbol to get the value from.
   */
  protected abstract V getValue(Object obj);

  /**
   * Returns the values to populate in the list for the given symbol
   *
   * @param obj the symbol to get the list of values for.
   *
   * @return the list of values to populate in the list
   */
  public abstract List<V> getPossibleValues(Object obj);

  /**
   * Returns the displayable name of the given value.
   *
   * @param aValue the value
   * @return the displayable name of the given value
   */
  protected String getDisplayName(V aValue) {
    return Objects.toString(aValue);
  }

  /**
   * Returns the first value of the symbol, in case it has one or more values.
   *
   * @param obj the symbol to get the value from.
   *
   * @return the first value of the given symbol, or {@code null} if there is no value or if the symbol cannot have a value.
   */
  protected V getFirstValue(Object obj) {
    List<V> values = getPossibleValues(obj);
    return values.isEmpty() ? null : values.iterator().next();
  }

  /**
   * {@inheritDoc}
   * <p/>
   * This implementation updates the list of values and the text field.
   */
  @Override
  public void updateFromSymbol(CommonSymbology aMilitarySymbology, ILcdModel aModel, Object aSymbol) {
    if (aMilitarySymbology != null) {
      String newTextValue;
      if (aSymbol != null) {
        // The values are replaced only when a symbol is given. With a null symbol the old list
        // stays, but the field is disabled below.
        values = getPossibleValues(aSymbol);

        ArrayList<String> items = new ArrayList<String>(values.size());
        for (V possibleValue : values) {
          items.add(getDisplayName(possibleValue));
        }
        comboField.setItems(items.toArray(new String[items.size()]));


        V value = getValue(aSymbol);
        // A value that is not among the possible values shows as empty text rather than a name the
        // list cannot select.
        if (values.contains(value)) {
          newTextValue = getDisplayName(value);
        } else {
          newTextValue = null;
        }
      } else {
        newTextValue = null;
      }
      String oldTextValue = comboField.getText();
      // Text is set only when it differs, so an unchanged field keeps its caret. On change the
      // caret goes to the end.
      if (!Objects.equals(oldTextValue, newTextValue)) {
        comboField.setText(newTextValue);
        comboField.setCaretPosition(newTextValue != null ? newTextValue.length() : 0);
      }
    } else {
      // nothing selected
      comboField.setText(null);
    }

    // Enabled only when there is a real choice. With one possible value the field is disabled.
    comboField.setEnabled(aSymbol != null && values.size() > 1);
  }

  @Override
  public JComponent getComponent() {
    return comboField;
  }

  @Override
  public void setEnabled(boolean aEnabled) {
    // Disabling always works. Enabling is ignored unless more than one value exists, so an outside
    // call cannot enable a single-choice field.
    if (!aEnabled || values.size() > 1) {
      comboField.setEnabled(aEnabled);
    }
  }

  protected SearchField getSearchField() {
    return comboField;
  }

  protected final void setLocked(boolean aLocked) {
    comboField.setLocked(aLocked);
  }

  private class ComboField extends SearchField {

    protected ComboField(int columns, ILcdObjectIconProvider aObjectIconProvider) {
      super(columns, aObjectIconProvider);
    }

    protected void onValueSelected(String aOldValue, String aValue) {
      final Object symbol = getSymbol();
      final V selectedValue;
      if (aValue == null) {
        // Cleared text selects the first possible value, or null when there are none.
        selectedValue = getFirstValue(symbol);
      } else {
        // The index of the chosen item in the items array is also the index into values.
        selectedValue = values.get(Arrays.asList(getItems()).indexOf(aValue));
      }
      if (symbol != null) {
        final V previousValue = getValue(symbol);
        // Null-safe comparison: a change is applied only when the selection differs from the
        // symbol's value.
        if ((selectedValue == null && previousValue != null) || (selectedValue != null && !selectedValue.equals(previousValue))) {
          // Read before the change, so the second runnable restores the value the symbol had.
          final V oldValue = getValue(symbol);
          applyChange(new Runnable() {
            @Override
            public void run() {
              setValue(symbol, selectedValue);
            }
          }, new Runnable() {
            @Override
            public void run() {
              setValue(symbol, oldValue);
            }
          });
        } else {
          // reset text to avoid it diverging from the symbol value
          comboField.setText(getDisplayName(getValue(symbol)));
        }
      }
    }
  }

  private class DelegatingIconProvider implements ILcdObjectIconProvider {

    private final ILcdObjectIconProvider delegate;

    private DelegatingIconProvider(ILcdObjectIconProvider aDelegate) {
      delegate = aDelegate;
    }

    @Override
    public ILcdIcon getIcon(Object aObject) throws IllegalArgumentException {
      if (aObject instanceof String) {
        // Same index correspondence between items and values as in onValueSelected.
        int index = Arrays.asList(comboField.getItems()).indexOf(aObject);
        if (index >= 0) {
          return delegate.getIcon(values.get(index));
        }
      }
      return null;
    }

    @Override
    public boolean canGetIcon(Object aObject) {
      if (aObject instanceof String) {
        int index = Arrays.asList(comboField.getItems()).indexOf(aObject);
        if (index >= 0) {
          return delegate.canGetIcon(values.get(index));
        }
      }
      return false;
    }
  }
}
