/*
 * Offers an editable combo box of numbers in a format bar, seeded with the subclass's getNumbers
 * and validated with the current number format. Each selection is moved to the front of the list,
 * which holds at most 10 entries, and is then applied after conversion through fromDouble. The
 * last combo box created is remembered so a later setNumberFormat can update it.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.Format;

import javax.swing.JComponent;

/**
 * ALinSetNumberAction enables manual selection or specification of a number.
 * <p/>
 * This abstract class creates an editable combo box for number formatting and
 * validation.
 */
public abstract class ALinSetNumberAction<R extends ILcdView & ILcdTreeLayered, S extends ILcdLayer, T extends Number, U> extends ALinSelectionAction<R, S, T, U> {

  private ILcyLucyEnv fLucyEnv;
  private Format numberFormat;
  /**
   * Holds only the most recently created combo box; each createComponent call overwrites it.
   */
  private TLinValidatingComboBox comboBox;

  public ALinSetNumberAction(R aView, ILcdFilter<S> aLayerFilter, ALcyFormatBar aFormatBar, ILcyLucyEnv aLucyEnv, Format aNumberFormat) {
    super(aView, aLayerFilter, aFormatBar);
    fLucyEnv = aLucyEnv;
    numberFormat = aNumberFormat;
  }

  public Format getNumberFormat() {
    return numberFormat;
  }

  /**
   * Before any combo box exists, the format is only stored and used when createComponent runs.
   */
  public void setNumberFormat(Format aNumberFormat) {
    numberFormat = aNumberFormat;
    if (comboBox != null) {
      comboBox.setFormat(aNumberFormat);
    }
  }

  /**
   * Converts the chosen Number to the property type T before it is applied.
   */
  protected abstract T fromDouble(Number aNumber);

  protected abstract Number[] getNumbers();

  @Override
  protected TLinValidatingComboBox createComponent() {
    comboBox = new TLinValidatingComboBox(numberFormat, fLucyEnv);
    comboBox.setEditable(true);
    // Initial entries keep the order of getNumbers; duplicates are not filtered here.
    for (Number n : getNumbers()) {
      comboBox.addItem(n);
    }
    comboBox.addItemListener(createItemListener(comboBox));
    return comboBox;
  }

  public TLinValidatingComboBox getComboBox() {
    return comboBox;
  }

  @Override
  protected void setSelectedItem(JComponent aComponent, T aValue) {
    ((TLinValidatingComboBox) aComponent).setSelectedItem(aValue);
  }

  private ItemListener createItemListener(final TLinValidatingComboBox comboBox) {

    return new ItemListener() {
      // Guards against re-entry: any item event raised while one is being handled, for instance by
      // the list edits or by apply, is ignored.
      private boolean skip = false;

      @Override
      public void itemStateChanged(ItemEvent aEvent) {
        if (!skip && aEvent.getStateChange() == ItemEvent.SELECTED) {
          skip = true;
          // Unlike the date action, any selection that reaches this listener is recorded,
          // including one set through setSelectedItem.
          addRecentNumber(aEvent.getItem());
          apply(fromDouble((Number) aEvent.getItem()), new ActionEvent(aEvent.getSource(), ActionEvent.ACTION_PERFORMED, ""));
          skip = false;
        }
      }

      //Adds the number at the front; no duplicates

      void addRecentNumber(Object aItem) {
        for (int i = 0; i < comboBox.getModel().getSize(); i++) {
          // Compared with equals, so Integer 5 and Double 5.0 count as different entries and can
          // both appear.
          if (comboBox.getModel().getElementAt(i).equals(aItem)) {
            return;
          }
        }
        // Keeps at most 10 entries: at 10, the bottom item is dropped, which can include a
        // starting number, and the new one goes to index 0.
        if (comboBox.getModel().getSize() >= 10) { //Remove last (most old) item from the ListModel
          comboBox.removeItemAt(comboBox.getModel().getSize() - 1);
        }
        comboBox.insertItemAt(aItem, 0);
      }
    };
  }

}
