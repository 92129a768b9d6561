package com.luciad.internal.lucy.addons.print;

import javax.swing.JCheckBox;

/**
 *  A <code>PrintOptionCheckBox</code> represents a <code>JCheckBox</code> item whose
 *  changes can be undone.
 */
@SuppressWarnings({"ObjectEquality", "MethodOverridesPrivateMethod"})
public class PrintOptionCheckBox extends JCheckBox implements com.luciad.gui.q {

  // Two-way binding: propertyListener copies the map value into the box, and itemListener writes
  // the box state back and records undo.
  com.luciad.lucy.util.properties.TLcyStringProperties printOptions;
  com.luciad.view.ILcdView view;
  String propertyName;
  PrintOptionPropertyListener propertyListener = new PrintOptionPropertyListener(this);
  PrintOptionItemListener itemListener = new PrintOptionItemListener(this);

  com.luciad.gui.aL undoSupport = new com.luciad.gui.aL(this);

  /**
   * Construct a new <code>PrintOptionCheckBox</code>
   *
   * @param string the label on the button
   * @param mapView the view the option belongs to
   * @param options the printOption the button is associated with
   * @param propertyName the name of the property in the options
   * @param defaultValue the default value of the option if it is not set in the propertyMap yet.
   */
  public PrintOptionCheckBox(String string, com.luciad.view.ILcdView mapView, com.luciad.lucy.util.properties.TLcyStringProperties options, String propertyName, boolean defaultValue) {
    super(string);
    this.view = mapView;
    this.printOptions = options; // may be null
    this.propertyName = propertyName;

    // Without options this is a plain check box, with no initial value from the map and no
    // listeners.
    if (printOptions != null) {
      boolean selected = options.getBoolean(propertyName, defaultValue);
      // Selected before the item listener is added, so the initial value is not written back or
      // recorded for undo.
      setSelected(selected);
      // Listens to propertyName only.
      options.addPropertyChangeListener(propertyName, propertyListener);
      addItemListener(itemListener);
    }

    setAlignmentX(JCheckBox.LEFT_ALIGNMENT);
  }


  /**
   * Add an undoable listener
   *
   * @param undoListener the listener to add
   */
  @Override
  public void addUndoableListener(com.luciad.gui.p undoListener) {
    undoSupport.addUndoableListener(undoListener);
  }

  /**
   * Remove an undoable listener
   *
   * @param undoListener the listener to remove
   */
  @Override
  public void removeUndoableListener(com.luciad.gui.p undoListener) {
    undoSupport.removeUndoableListener(undoListener);
  }
}
