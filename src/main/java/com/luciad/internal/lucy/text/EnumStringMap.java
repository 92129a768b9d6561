package com.luciad.internal.lucy.text;

import java.text.ParsePosition;

/**
 * This class maps objects to text labels and vice-versa.
 * It is used for property editing, to be able to show text labels
 * in a combo box compliant with the property type (e.g. an int) and value (e.g. 5).
 * <p/>
 * You need to specify both the arrays of the objects and an array of labels.
 * The objects and the labels are mapped 1-1.
 */
public class EnumStringMap extends ConvertingFormat {

  private Object[] items;
  private String[] labels;

  /**
   * Creates a map for the given items with the specified labels.
   * The i-th label will be used for the i-th item.
   * Both arrays should have the same length.
   *
   * @param aItems  the items for which labels will be used.
   * @param aLabels the labels to be used for the specified items.
   */
  public EnumStringMap(Object[] aItems, String[] aLabels) {
    // The arrays are kept by reference, so later changes to them change the mapping.
    if (aItems.length != aLabels.length) {
      throw new IllegalArgumentException("The number of 'items' and the number of 'labels' should not be different.");
    }
    items = aItems;
    labels = aLabels;
  }

  @Override
  public Object parseObject(String aString, ParsePosition aParsePosition) {
    // The match is exact and case-sensitive on the whole string. When nothing matches, the index
    // stays unchanged and null is returned.
    Object o = findItem(aString);
    if (o != null) {
      aParsePosition.setIndex(aString.length());
      return o;
    }
    return null;
  }

  @Override
  public String convertToString(Object aObject) {
    for (int i = 0; i < items.length; i++) {
      // With duplicate items, the first label wins. An unknown object falls back to toString(), so
      // aObject must not be null.
      if (items[i].equals(aObject)) {
        return labels[i];
      }
    }
    return aObject.toString();
  }

  /**
   * Returns the item corresponding to the given label.
   */
  public Object findItem(String aLabel) {
    for (int i = 0; i < labels.length; i++) {
      // With duplicate labels, the first item wins.
      if (labels[i].equals(aLabel)) {
        return items[i];
      }
    }
    return null;
  }
}
