package com.luciad.internal.format.sqlite.featuredb;

/**
 * Use this element mapper to leave values untouched when wrapping a model.
 * This mapper is to be used when a simple JDB model is basically extended with
 * the _id property which is inherited from another type.
 */
class IdentityElementMapper implements ElementMapper {
  /**
   * Elements already carry _id through the extended type, so both directions return the argument
   * itself.
   */
  @Override
  public Object wrap(Object element) {
    return element;
  }

  @Override
  public Object unwrap(Object element) {
    return element;
  }
}
