package com.luciad.internal.samples.lucy.treetableview;

import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.util.iso19103.TLcdISO19103Measure;

import org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode;

/**
 * Base tree node to be used with the tree table view implementations. Internally used by Lucy.
 */
public abstract class BaseTreeNode extends AbstractMutableTreeTableNode {
  public BaseTreeNode(Object aUserObject) {
    super(aUserObject);
  }

  /**
   * Returns the class of the values that should be displayed in the column.
   * @return The class of the values that should be displayed in the column
   */
  public abstract Class<?> getValueClass();

  /**
   * Returns the passed value or a converted value if the passed value is a <code>Measure</code>
   * which is not a <code>TLcdISO19103Measure</code>. In the latter case a <code>TLcdISO19103Measure</code> is returned
   * which has the same value and unit of measure as the passed value.
   *
   * @param aValue the value object.
   *
   * @return The passed value or a <code>TLcdISO19103Measure</code> equivalent with the same value of the passed
   *         measure.
   */
  static Object wrapMeasure(Object aValue) {
    // Converts any other Measure into a TLcdISO19103Measure with the same value and unit.
    // TLcdISO19103Measure values, non-Measure values and null pass through unchanged.
    if (aValue instanceof ILcdISO19103Measure && !(aValue instanceof TLcdISO19103Measure)) {
      return new TLcdISO19103Measure(((ILcdISO19103Measure) aValue).getValue(), ((ILcdISO19103Measure) aValue).getUnitOfMeasure());
    }
    return aValue;
  }

  /**
   * Returns a value class of <code>TLcdISO19103Measure.class</code> if the passed value is a
   * <code>Measure</code> but not a <code>TLcdISO19103Measure</code>, if not the passed value class is returned.
   *
   * @param aValue      the value object.
   * @param aValueClass the value class associated with the value object
   *
   * @return The passed value class or <code>TLcdISO19103Measure.class</code> if the passed value is a <code>Measure</code> but not a <code>TLcdISO19103Measure</code>.
   */
  static Class<?> resolveValueClass(Object aValue, Class<?> aValueClass) {
    // Uses the same test as wrapMeasure, so the reported class matches what wrapMeasure would
    // produce for the value.
    if (aValue instanceof ILcdISO19103Measure && !(aValue instanceof TLcdISO19103Measure)) {
      return TLcdISO19103Measure.class;
    }
    return aValueClass;
  }

}
