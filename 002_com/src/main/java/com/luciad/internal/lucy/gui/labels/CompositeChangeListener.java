package com.luciad.internal.lucy.gui.labels;

import com.luciad.internal.lucy.map.contextmenu.MeasurementProvider;
import com.luciad.lucy.map.binding.StyleLayerBinding;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.c_2;

import java.util.List;

/**
 * Transfer the changes from the measurement provider model to the traditional application model.
 */
class CompositeChangeListener extends c_2<CompositeCustomizer> {
  CompositeChangeListener(CompositeCustomizer aOwner) {
    super(aOwner);
  }

  /**
   * Method called when the state of some of the models is changed.
   *
   * @param aComposite The composite customizer.
   * @param aState     The change itself.
   */
  protected void handleStateChanged(CompositeCustomizer aComposite, TLcdChangeEvent aState) {
    MeasurementProvider source = (MeasurementProvider) aState.getSource();
    // Changes fired while applying is false come from this class or from a wrapped panel, and are
    // dropped to avoid re-entry.
    if (!aComposite.applying) {
      return;
    }

    // Cleared before rebuildPanels so that notifications raised during the rebuild are ignored. It
    // is reset to true even on exceptions.
    aComposite.applying = false;
    try {
      boolean keepPanels = true;

      List<StyleLayerBinding> original = aComposite.layersByModel.get(source);
      // A source with no snapshot keeps the panels.
      if (original != null) {
        // only reuse the embedded panels if the set of elements indicated by the changed model and the original ones are the same.
        List<StyleLayerBinding> composites = source.getMeasurements();
        if (composites.size() != original.size()) {
          keepPanels = false;
        } else {
          // Only membership is checked, ignoring order and duplicates. For example, [a, a] against
          // the snapshot [a, b] keeps the panels.
          for (int i = 0; i < composites.size() && keepPanels; i++) {
            StyleLayerBinding binding = composites.get(i);
            keepPanels = original.contains(binding);
          }
        }
      }

      // Rebuild the panels
      if (!keepPanels) {
        aComposite.rebuildPanels();
      }
    } finally {
      aComposite.applying = true;
    }
  }

  protected void stateChangedImpl(Object aComposite, TLcdChangeEvent aState) {
    handleStateChanged((CompositeCustomizer) aComposite, aState);
  }
}
