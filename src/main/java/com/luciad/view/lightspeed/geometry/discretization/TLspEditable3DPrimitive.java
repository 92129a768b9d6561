package com.luciad.view.lightspeed.geometry.discretization;

import com.luciad.format.object3d.TLcd3DPrimitiveType;
import com.luciad.util.collections.TLcdIntArrayList;

import java.util.Collection;

/**
 * A primitive defined by a list of element (vertex) identifiers.
 */
public class TLspEditable3DPrimitive extends ALsp3DPrimitive {

  /**
   * Fixed at construction; only the element list can change afterwards.
   */
  private final TLcd3DPrimitiveType primitiveType;
  private TLcdIntArrayList elements = new TLcdIntArrayList(10);

  /**
   * Copy constructor that reads the elements one at a time through the abstract API. Any
   * ALsp3DPrimitive, including a computed grid primitive, becomes an editable list this way.
   */
  public TLspEditable3DPrimitive(ALsp3DPrimitive aPrimitive) {
    this.primitiveType = aPrimitive.getPrimitiveType();
    for (int i = 0, l = aPrimitive.getElementCount(); i < l; i++) {
      // Elements are copied in order, so the vertex grouping and winding of the source are kept.
      addElement(aPrimitive.getElement(i));
    }
  }

  public TLspEditable3DPrimitive(TLcd3DPrimitiveType aType) {
    this.primitiveType = aType;
  }

  @Override
  public TLcd3DPrimitiveType getPrimitiveType() {
    return primitiveType;
  }

  @Override
  public int getElementCount() {
    return elements.size();
  }

  @Override
  public int getElement(int i) {
    return elements.getInt(i);
  }

  /**
   * Add element aIdx to this primitive
   * @param aIdx The index of the element to add to this primitive.
   */
  public void addElement(int aIdx) {
    elements.addInt(aIdx);
  }

  /**
   * Add all the elements in <code>aElements</code> to this primitive.
   * @param aElements add all the elements in <code>aElements</code> to this primitive.
   */
  public void addElements(Collection<Integer> aElements) {
    // Appends in the collection's iteration order and does no de-duplication. For an unordered
    // collection, the triangle or line grouping that results is undefined.
    elements.addAll(aElements);
  }

  /**
   * Sets the index value of the primitive to aValue at position aIndex.
   * @param aIndex The location of the element to change.
   * @param aValue The new value of the element.
   */
  public void setElement(int aIndex, int aValue) {
    elements.setInt(aIndex, aValue);
  }
}
