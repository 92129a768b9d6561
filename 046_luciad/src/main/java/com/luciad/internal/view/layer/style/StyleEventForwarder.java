package com.luciad.internal.view.layer.style;

/**
 * StyleEventForwarder forwards style events to all configured selection styles.
 * <p>
 * Removed objects are marked as not selected, added and updated objects as selected.
 * </p>
 */
class StyleEventForwarder implements StyleEventListener {

  final CompositeStyleLayer owner;
  
  /**
   * Create a new {@code StyleEventForwarder}.
   */
  StyleEventForwarder(CompositeStyleLayer provider) {
    owner = provider;
  }

  @Override
  public void onRemoved(Object aObject) {
    notifyStyles(aObject, false);
  }

  @Override
  public void onAdded(Object aObject) {
    notifyStyles(aObject, true);
  }

  @Override
  public void onUpdated(Object aObject) {
    notifyStyles(aObject, true);
  }

  /**
   * Every non-null selection style gets the same state, so an added object becomes selected for
   * all style types at once.
   */
  private void notifyStyles(final Object aObject, final boolean aNowSelected) {
    for (final SelectionStyle style : owner.stylesByType.values()) {
      if (style != null) {
        style.setSelected(aObject, aNowSelected);
      }
    }
  }
}
