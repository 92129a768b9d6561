package com.luciad.model;

/**
 * Invalidates the element cache of a {@link MultiLevelModel} whenever one of its levels changes.
 */
class CacheInvalidator implements ILcdModelListener {
  final MultiLevelModel owner;

  CacheInvalidator(MultiLevelModel aLayer) {
    owner = aLayer;
  }

  @Override
  public void modelChanged(TLcdModelChangedEvent aEvent) {
    // Any change on any level discards the whole snapshot, not only that level's part.
    owner.invalidateCache();
  }

}
