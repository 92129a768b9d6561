/*
 * Edits a two-valued text modifier of APP-6A or MIL-STD-2525b symbols with a check box. The
 * constructor takes the modifier's first two possible values: the first means checked and the
 * second unchecked. A listener on the box's model turns user toggles into undoable writes of the
 * matching value. updateFromSymbol sets the box from the symbol, and because the listener then
 * finds the symbol already matching, that sync records no change.
 */
package com.luciad.internal.samples.symbology.common.gui.customizer;

import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.samples.symbology.common.util.SymbolUtil;
import com.luciad.model.ILcdModel;
import com.luciad.symbology.app6a.model.ILcdEditableAPP6ACoded;
import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bCoded;
import com.luciad.util.ILcdStringTranslator;

import java.util.Iterator;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A simple customizer class to enable/disable or to show/hide a certain modifier.
 */
class ModifierCheckBoxCustomizer extends ComponentCustomizer {

  private final JCheckBox checkBox = new JCheckBox();
  private final String modifierName;
  /**
   * Index 0 holds the value written when checked, and index 1 the value written when unchecked.
   */
  private final String[] modifierValues = new String[2];

  public ModifierCheckBoxCustomizer(boolean aFireModelChange, ILcdStringTranslator aStringTranslator, SymbolUtil.Modifier aModifier) {
    super(aFireModelChange, aStringTranslator);
    modifierName = aModifier.getName();

    //fetch the two possible values for this modifier
    Iterator iterator = aModifier.getPossibleValues().iterator();
    // The modifier must offer at least two values, or Iterator.next throws NoSuchElementException;
    // iteration order decides which value counts as checked.
    modifierValues[0] = (String) iterator.next();
    modifierValues[1] = (String) iterator.next();


    //apply changes of the check box to the symbol
    checkBox.getModel().addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        // ButtonModel fires on arm, press and rollover too, so the selection is compared with the
        // symbol's current state and only a real difference is applied.
        final boolean selectedValue = checkBox.getModel().isSelected();
        if (getSymbol() != null) {
          final Object symbol = getSymbol();
          final boolean previousValue = isChecked(symbol);
          if (selectedValue != previousValue) {
            performUndoableChange(new Runnable() {
                      @Override
                      public void run() {
                        setValue(symbol, selectedValue);
                      }
                    },
                    new Runnable() {
                      @Override
                      public void run() {
                        setValue(symbol, previousValue);
                      }
                    });
          }
        }
      }
    });
  }

  /**
   * Any symbol that is not APP-6A is treated as MIL-STD-2525b.
   */
  protected void setValue(Object aSymbol, boolean aValue) {
    if (aSymbol instanceof ILcdEditableAPP6ACoded) {
      ((ILcdEditableAPP6ACoded) aSymbol).putTextModifier(modifierName, aValue ? modifierValues[0] : modifierValues[1]);
    } else {
      ((ILcdEditableMS2525bCoded) aSymbol).putTextModifier(modifierName, aValue ? modifierValues[0] : modifierValues[1]);
    }
  }

  protected boolean isChecked(Object aSymbol) {
    String modifierValue;
    if (aSymbol instanceof ILcdEditableAPP6ACoded) {
      modifierValue = ((ILcdEditableAPP6ACoded) aSymbol).getTextModifierValue(modifierName);
    } else {
      modifierValue = ((ILcdEditableMS2525bCoded) aSymbol).getTextModifierValue(modifierName);
    }

    // Calling equals on the stored value handles a null modifier value, which, like any value
    // other than the first, reads as unchecked.
    return modifierValues[0].equals(modifierValue);
  }

  @Override
  public void updateFromSymbol(CommonSymbology aMilitarySymbology, ILcdModel aModel, Object aSymbol) {
    // The selection is synced only when both a symbology and a symbol are present, but the enabled
    // state below depends on the symbol alone.
    if (aMilitarySymbology != null && aSymbol != null) {
      checkBox.getModel().setSelected(isChecked(aSymbol));
    }

    //simply enable or disable the components.
    checkBox.setEnabled(aSymbol != null);
  }

  @Override
  public JComponent getComponent() {
    return checkBox;
  }

  @Override
  public void setEnabled(boolean aEnabled) {
    checkBox.setEnabled(aEnabled);
  }
}
