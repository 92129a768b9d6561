/*
 * Merges several per-element samplers into one multi-valued sample, taking each output slot from
 * the first entry, newest first, that gives it a non-NaN value. A single scratch array, sized to
 * the descriptor count, is reused by every call.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.earth.util.ElevationDescriptor;
import com.luciad.earth.util.ElevationSampler;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

class CompositeValueProvider implements ElevationSampler {

  private final LinkedList<ModelProviderEntry> entries = new LinkedList<ModelProviderEntry>();
  private final List<ElevationDescriptor> parameters;
  private final double[] scratch;

  public CompositeValueProvider(List<ElevationDescriptor> parameters) {
    this.parameters = parameters;
    // The sample loop reads scratch at the indices of the caller's array, so that array must not
    // be longer than the descriptor list.
    this.scratch = new double[this.parameters.size()];
  }

  public void removeAll() {
    entries.clear();
  }

  public void addEntry(ModelProviderEntry modelProviderEntry) {
    // Entries added later are sampled earlier and so take priority for the slots they fill.
    entries.addFirst(modelProviderEntry);
  }

  @Override
  public List<ElevationDescriptor> getDescriptors() {
    return parameters;
  }

  @Override
  public void sample(ILcdPoint domainLocation, double[] values) {
    // Slots that no entry fills stay NaN.
    Arrays.fill(values, Double.NaN);
    double[] scratch = this.scratch;

    for (ModelProviderEntry entry : entries) {
      ElevationSampler provider = entry.getProvider();
      // Becomes false only if some still-empty slot stays NaN after this entry. For example, entry
      // A gives [5, NaN], so the values are [5, NaN] and sampling goes on. Entry B then gives [7,
      // 9], so the values become [5, 9] and the loop stops.
      boolean filled = true;
      try {
        provider.sample(domainLocation, scratch);
      } catch (Exception t) {
        // The entry travels with the failure so MultiValuedTileSet.handleLoadError can report it
        // against the element that owns the entry.
        throw new ValueRetrievalException(t, entry);
      }
      for (int i = 0; i < values.length; i++) {
        if (Double.isNaN(values[i])) {
          values[i] = scratch[i];
          if (Double.isNaN(scratch[i])) filled = false;
        }
      }
      if (filled) break;
    }
  }

  @Override
  public ILcdBounds getBounds() {
    throw new UnsupportedOperationException();
  }
}
