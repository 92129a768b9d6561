package com.luciad.internal.lucy.gui.labels;

/**
 * Replaces the aggregate model by an abstract model.
 */
class SelectionMorpher implements com.luciad.util.c.c {
  Object replacement;
  CompositeCustomizer composite;

  /**
   * Creates a new morpher which is used to initialize the embedded customizer panels
   *
   * @param aComposite   The composite customizer that holds the currently selected object.
   * @param aReplacement The traditional (non-composite) model to be used instead of the composite one.
   */
  public SelectionMorpher(CompositeCustomizer aComposite, Object aReplacement) {
    replacement = aReplacement;
    composite = aComposite;
  }

  @Override
  public Object morph(Object aObject) {
    if (aObject == null) {
      return null;
    } else if (aObject == composite.currentObject) {
      return replacement;
    } else {
      return aObject;
    }
  }
}
