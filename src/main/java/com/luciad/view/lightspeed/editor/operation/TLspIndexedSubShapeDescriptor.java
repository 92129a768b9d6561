package com.luciad.view.lightspeed.editor.operation;

import com.luciad.model.ILcdModelReference;

/**
 * <p>
 * Simple data model providing indexed subshape.
 * As used in {@link com.luciad.view.lightspeed.editor.operation.TLspEditOperationProperties#SUBSHAPES}
 * </p>
 * @see com.luciad.view.lightspeed.editor.operation.TLspEditOperationProperties
 */
public class TLspIndexedSubShapeDescriptor<T> {
  /**
   * May be null when no model reference applies.
   */
  private ILcdModelReference fModelReference;
  private T subShape;
  /**
   * Boxed so it can be null when no index applies, for example for removal or replacement of
   * subshapes.
   */
  private Integer index;

  /**
   * Creates an IndexedSubshapeDescriptor.
   *
   * @param aModelReference the model reference of the subshape (can be <code>null</code> if not applicable)
   * @param aSubShape       the subshape that is connected to the index.
   * @param aIndex          a point index for the shape (order) when adding a new subshape to the shape, or the index in the shape to replace when the subshape is changed.
   */
  public TLspIndexedSubShapeDescriptor(ILcdModelReference aModelReference, T aSubShape, Integer aIndex) {
    fModelReference = aModelReference;
    subShape = aSubShape;
    // No range check is made here; the index is only meaningful against the shape before the edit.
    index = aIndex;
  }

  /**
   * Returns the model reference of the subshape.
   * @return the model reference.
   */
  public ILcdModelReference getModelReference() {
    return fModelReference;
  }

  /**
   * Returns the subshape.
   * @return the subshape.
   */
  public T getSubShape() {
    return subShape;
  }

  /**
   * An index to be used when adding the provided subshape to the shape:
   * e.g. <code>aILcdPointWrapperShape.insertSubshape( index, subshape )</code>
   * But this index might also be <code>null</code> if the it's not appropriate (when removing of replacing subshapes for example).
   * @return  the index of the shape in non-edited shape
   */
  public Integer getIndex() {
    return index;
  }
}
