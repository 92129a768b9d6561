package com.luciad.internal.lucy.gui.label;

import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Pairs a layer filter with a registered value and its tab label.
 */
class LayerFilterEntry<T> {
  private final ILcdFilter<ILcdGXYLayer> layerFilter;
  private final T value;
  private final String label;

  LayerFilterEntry( ILcdFilter aFilter, T value, String label ) {
    layerFilter = aFilter;
    this.value = value;
    this.label = label;
  }

  public ILcdFilter<ILcdGXYLayer> getLayerFilter() {
    return layerFilter;
  }

  public T getValue() {
    return value;
  }

  public String getLabel() {
    return label;
  }

  /**
   * Hash and equality use only the filter and the value; both must be non-null. The label is
   * ignored, so a set keeps the first label for each pair.
   */
  @Override
  public int hashCode() {
    return layerFilter.hashCode() + value.hashCode();
  }

  @Override
  public boolean equals( Object aO ) {
    return aO instanceof LayerFilterEntry &&
           this.layerFilter.equals( ( (LayerFilterEntry<?>) aO ).getLayerFilter() ) &&
           this.value.equals( ( (LayerFilterEntry<?>) aO ).getValue() );
  }
}
