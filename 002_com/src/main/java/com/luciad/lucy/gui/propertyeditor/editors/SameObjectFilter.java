package com.luciad.lucy.gui.propertyeditor.editors;

import com.luciad.util.ILcdFilter;
import com.luciad.view.ValueHolder2;

/**
 * Filter accepting a single instance of <code>ValueHolder2</code>.
 */
class SameObjectFilter implements ILcdFilter<ValueHolder2> {

  private final ValueHolder2 holder;

  public SameObjectFilter(ValueHolder2 aValueHolder) {
    holder = aValueHolder;
  }

  /**
   * Returns <code>true</code> if the given <code>aValueHolder</code> is the instance this filter
   * was created for.
   *
   * @param aValueHolder A <code>ValueHolder</code> to be matched against.
   */
  public boolean matches(ValueHolder2 aValueHolder) {
    // Compares by identity, not equals, so an equal but distinct holder is rejected.
    return holder == aValueHolder;
  }

  @Override
  public boolean accept(Object aObject) {
    // Objects that are not a ValueHolder2 make this cast throw instead of returning false.
    return matches((ValueHolder2) aObject);
  }
}
