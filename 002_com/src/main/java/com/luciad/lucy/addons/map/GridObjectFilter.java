package com.luciad.lucy.addons.map;

/**
 * Accepts the layers that are instances of {@code TLcyGridAddOn.mgrsClass},
 * if that class is available.
 */
class GridObjectFilter implements com.luciad.util.ILcdFilter<com.luciad.view.ILcdLayer> {

  @Override
  public boolean accept(com.luciad.view.ILcdLayer aLayer) {
    // The null check comes first, so every layer is rejected when the class is unavailable.
    return (TLcyGridAddOn.mgrsClass != null)
           && (TLcyGridAddOn.mgrsClass.isInstance(aLayer));
  }

}
