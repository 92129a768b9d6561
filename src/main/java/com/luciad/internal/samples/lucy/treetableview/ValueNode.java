package com.luciad.internal.samples.lucy.treetableview;

import java.util.List;

import com.luciad.util.ILcdFeatured;

/**
 * Generic tree node with childNodes. This node can display a name and
 * a value. The value is only shown for terminal nodes.
 */
class ValueNode extends BaseTreeNode {

  private boolean showValue;
  private String displayName;
  private Class valueClass;

  public ValueNode(Object aUserObject, boolean aShowValue, String aDisplayName) {
    this(aUserObject, aShowValue, aDisplayName, Object.class);
  }

  public ValueNode(Object aUserObject, boolean aShowValue, String aDisplayName, Class aValueClass) {
    super(wrapMeasure(aUserObject));
    this.setValueClass(aValueClass);
    displayName = aDisplayName;
    showValue = aShowValue;

    // A null value class is rejected only after the other fields have been set.
    if (valueClass == null) {
      throw new IllegalArgumentException();
    }
  }

  public void setDisplayName(String zName) {
    displayName = zName;
  }

  public void setValueClass(Class aValueClass) {
    // Depends on the current user object, so when both change, set the user object first.
    this.valueClass = resolveValueClass(getUserObject(), aValueClass);
  }

  @Override
  public void setUserObject(Object aUserObject) {
    // Convert measures to a TLcdISO19103Measure.
    super.setUserObject(wrapMeasure(aUserObject));
  }

  public void setShowValue(boolean aShowValue) {
    showValue = aShowValue;
  }

  /**
   * Column 1 shows the value only when showValue is set and is blank otherwise. Other columns give
   * the display name.
   */
  public Object getValueAt(int aColumn) {
    if (aColumn == 1 && showValue) {
      return getUserObject();
    } else if (aColumn == 1) {
      return null;
    } else {
      return displayName;
    }
  }

  /**
   * Children are allowed when either the declared value class or the current user object is a
   * ILcdFeatured or List.
   */
  public boolean getAllowsChildren() {
    return
            (ILcdFeatured.class.isAssignableFrom(valueClass)) ||
                    (List.class.isAssignableFrom(valueClass)) ||
                    (getUserObject() instanceof ILcdFeatured) ||
                    (getUserObject() instanceof List);
  }

  @Override
  public String toString() {
    return displayName;
  }

  public int getColumnCount() {
    return 1;
  }

  public void clearChildren() {
    // Removes from the highest index down so the remaining indices stay valid during removal.
    for (int i = getChildCount() - 1; i >= 0; i--) {
      remove(i);
    }
  }

  @Override
  public Class<?> getValueClass() {
    return valueClass;
  }

}
