package com.luciad.internal.samples.decoder.ecdis.common;

import com.luciad.format.s57.ELcdS57ProductType;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * A product type group is a set of similar product types, each group represented by a single product type (label + code).
 */
public final class ProductTypeGroup implements Comparable {
  /** The product types represented by this group. */
  private final Set<ELcdS57ProductType> productTypes = new HashSet<ELcdS57ProductType>();
  /** The product code of the base member. */
  private final int code;
  /** The product label of the base member. */
  private final String label;

  /**
   * Starts with exactly one product type; code and label stay fixed while more types can be added
   * through addProductTypes. Both code and label may be null-free or not; a null label sorts as
   * the empty string.
   */
  ProductTypeGroup(ELcdS57ProductType productType, int code, String label) {
    productTypes.add(productType);
    this.code = code;
    this.label = label;
  }

  /**
   * @return Gets the product types of this group.
   */
  public Collection<ELcdS57ProductType> getProductTypes() {
    // Returns the live backing set, so changes made by callers alter this group.
    return productTypes;
  }

  protected void addProductTypes(Collection<ELcdS57ProductType> productTypes) {
    // Duplicates are dropped because the backing collection is a set.
    this.productTypes.addAll(productTypes);
  }

  /**
   * @return Gets the int code of this product type group.
   */
  public int getCode() {
    return code;
  }

  /**
   * @return Gets the string representation of this product type group.
   */
  public String getString() {
    return label;
  }

  @Override
  public String toString() {
    return label;
  }

  /**
   * Compares the labels of another product type group with this one.
   *
   * @param other the other product type group to compare.
   * @return -1 if <code>other</code> is null; otherwise a negative value, zero or a positive value if the label of
   *         <code>this</code> sorts before, equal to, or after the label of <code>other</code>, respectively.
   */
  public int compareLabels(ProductTypeGroup other) {
    if (other == null) {
      return -1;
    }
    // A null label compares as "", so a group with a null label sorts equal to one labelled "".
    String s1 = label == null ? "" : label;
    String s2 = other.label == null ? "" : other.label;
    return s1.compareTo(s2);
  }

  @Override
  public int compareTo(Object object) {
    // Throws ClassCastException when the object is not a ProductTypeGroup; a null argument yields
    // -1.
    return compareLabels((ProductTypeGroup) object);
  }
}
