package com.luciad.internal.lucy.addons.print;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.internal.lucy.gui.TLinValidatingComboBox;
import com.luciad.internal.lucy.text.TLinPercentFormat;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

import javax.swing.DefaultComboBoxModel;

/**
 * A specialized JComboBox with an undoable and percentage related stuff.
 */
class PrintScaleComboBox extends TLinValidatingComboBox implements ILcdUndoableSource {

  private final TLcyProperties printProperties;
  private final String propertyName;
  private final ScalePropertyListener propertyListener = new ScalePropertyListener(this);
  private final ScaleSelectionListener itemListener = new ScaleSelectionListener();
  /**
   * Undoable edits fired from here name this combo box as their source.
   */
  private final TLcdUndoSupport undoSupport = new TLcdUndoSupport(this);

  /**
   * The constructor
   *
   * @param aPrintProperties   The properties for this component.
   * @param aItemsPropertyName The name of the property that controls the items to show
   * @param aItemsDefaultValue The default value for items when the property does not exist.
   * @param aPropertyName      The name for which property listeners must be added.
   * @param aDefaultValue      The default value when the map property does not exist.
   * @param aLucyEnv           The environment where this component will be used in
   */
  public PrintScaleComboBox(TLcyProperties aPrintProperties,
                            String aItemsPropertyName,
                            double[] aItemsDefaultValue,
                            String aPropertyName,
                            double aDefaultValue,
                            ILcyLucyEnv aLucyEnv) {
    // The null format is replaced immediately by AutomaticPercentFormat.
    super((Format) null, aLucyEnv);

    // Setup Lucy scale format
    String automatic = TLcyLang.getString("Automatic");
    setFormat(new AutomaticPercentFormat(automatic));

    printProperties = aPrintProperties;
    propertyName = aPropertyName;
    setEditable(true);
    // With null properties the model keeps no scale items and no listeners are registered.
    if (printProperties != null) {
      double[] scales = aPrintProperties.getDoubleArray(aItemsPropertyName, aItemsDefaultValue);

      // Populate model with an additional "automatic" label.
      Object[] items = new Object[scales.length + 1];
      // Index 0 holds the localized automatic label. The configured scales follow in order, boxed
      // as Double.
      items[0] = automatic;
      for (int i = 0; i < scales.length; i++) {
        items[i + 1] = scales[i];
      }
      setModel(new DefaultComboBoxModel(items));

      // Set initial value
      Object current_scale = aPrintProperties.get(aPropertyName, Double.valueOf(aDefaultValue));
      // The stored value uses the untranslated marker "automatic", in any case. It is shown as the
      // localized label.
      if (current_scale instanceof String && "automatic".equalsIgnoreCase((String) current_scale)) {
        setSelectedItem(automatic);
      } else {
        setSelectedItem(current_scale);
      }
      printProperties.addPropertyChangeListener(propertyName, propertyListener);
      addItemListener(itemListener);
    }
  }

  public void addUndoableListener(ILcdUndoableListener aUndoableListener) {
    undoSupport.addUndoableListener(aUndoableListener);
  }

  public void removeUndoableListener(ILcdUndoableListener aUndoableListener) {
    undoSupport.removeUndoableListener(aUndoableListener);
  }

  public TLcyProperties getProperties() {
    return printProperties;
  }

  /**
   * A format that translates the "automatic" scale value to the given label.
   */
  private static class AutomaticPercentFormat extends TLinPercentFormat {

    private final String automaticLabel;

    public AutomaticPercentFormat(String aAutomatic) {
      super(true, 2);
      automaticLabel = aAutomatic;
    }

    /**
     * Any non-Number, including the "automatic" marker, is shown as the localized label.
     */
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
      if (obj instanceof Number) {
        return super.format(obj, toAppendTo, pos);
      } else {
        toAppendTo.append(automaticLabel);
        return toAppendTo;
      }
    }

    public Object parseObject(String source, ParsePosition pos) {
      // Only an exact match of the localized label parses to the marker. Moving the index to the
      // end marks the whole text as consumed.
      if (automaticLabel.equals(source)) {
        pos.setIndex(source.length());
        return "automatic";
      }
      return super.parseObject(source, pos);
    }
  }

  /**
   * An item listener that stores the selected scale in a {@link TLcyProperties}.
   * Because we use a default combo box, we also need to fire {@link ILcdUndoableListener}.
   * The point is, whenever we modify the property, a undo can be added.
   */
  private class ScaleSelectionListener implements ItemListener {
    public void itemStateChanged(ItemEvent aEvent) {
      // A selection change also fires DESELECTED for the old item. Only SELECTED records an edit,
      // so each change yields at most one.
      if (aEvent.getStateChange() == ItemEvent.SELECTED) {
        // Create a undoable by using our print area factory method.
        PrintPropertiesEdit undoable = PrintSupport.createPrintArea(null,
                                                                    TLcyLang.getString("Edit print options"),
                                                                    printProperties);
        if (undoable != null) {
          // The before state must be captured before the property is written.
          undoable.saveBeforeState();
        }

        // Detaches the property listener so this write does not re-select the item.
        printProperties.removePropertyChangeListener(propertyName, propertyListener);
        Object item = aEvent.getItem();
        printProperties.put(propertyName, TLcyLang.getString("Automatic").equals(item) ? "automatic" : item);
        printProperties.addPropertyChangeListener(propertyName, propertyListener);

        if (undoable != null) {
          undoable.saveAfterState();
          // An edit that recorded no difference is discarded rather than offered for undo.
          if (undoable.canUndo()) {
            undoSupport.fireUndoableHappened(undoable);
          } else {
            undoable.die();
          }
        }
      }
    }
  }

  private static class ScalePropertyListener implements PropertyChangeListener {

    private WeakReference<PrintScaleComboBox> ownerRef = null;

    public ScalePropertyListener(PrintScaleComboBox aObject) {
      ownerRef = new WeakReference<PrintScaleComboBox>(aObject);
    }

    public void propertyChange(PropertyChangeEvent aEvent) {
      PrintScaleComboBox object = ownerRef.get();
      if (object == null) {
        TLcyProperties source = (TLcyProperties) aEvent.getSource();
        source.removePropertyChangeListener(aEvent.getPropertyName(), this);
        return;
      }
      // Detaches the item listener so reflecting an outside change neither records an edit nor
      // writes the property back.
      object.removeItemListener(object.itemListener);
      object.setSelectedItem(aEvent.getNewValue());
      object.addItemListener(object.itemListener);
    }
  }

}
