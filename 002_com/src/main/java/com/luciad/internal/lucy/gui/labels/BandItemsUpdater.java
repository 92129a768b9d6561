/*
 * Rebuilds a band choice combo when a band-count property changes. For a count n, it selects
 * indices 0 to n-1 and labels them from the localized "Band {0}" pattern, numbered from 1. The
 * combo is fetched from the supplier on each event, so the updater can exist before the combo
 * field it reads is assigned.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.internal.lucy.gui.binding.ChoiceComboBox;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.text.MessageFormat;
import java.util.function.Consumer;
import java.util.function.Supplier;

class BandItemsUpdater implements Consumer {
  final Supplier supplier;

  BandItemsUpdater(Supplier aSupplier) {
    supplier = aSupplier;
  }

  public void updateBandItems(PropertyChangeEvent aEvent) {
    ALcyProperties properties = (ALcyProperties) aEvent.getSource();
    // A missing property counts as 1 band. A count of 3 gives indices {0, 1, 2} and names Band 1,
    // Band 2, Band 3.
    int numberOfBands = properties.getInt(aEvent.getPropertyName(), 1);
    int[] selectedIndices = new int[numberOfBands];
    String[] bandNames = new String[numberOfBands];
    for (int i = 0; i < numberOfBands; i++) {
      selectedIndices[i] = i;
      bandNames[i] = MessageFormat.format(Language.getString("Band {0}"), i + 1);
    }
    ((ChoiceComboBox) supplier.get()).setSelectedIndices(selectedIndices);
    ((ChoiceComboBox) supplier.get()).setSelectedNames(bandNames);
  }

  @Override
  public void accept(Object aIndex) {
    // The owning combo passes a PropertyChangeEvent; any other argument type makes this cast throw
    // ClassCastException.
    updateBandItems((PropertyChangeEvent) aIndex);
  }
}
