package com.luciad.internal.lucy.gui.properties;

/**
 * A property widget that shows another property widget, e.g. with extra controls around it. A
 * label coupled to this widget is also coupled to the wrapped one.
 */
public interface WrappingPropertyWidget extends PropertyEditor2 {

  /**
   * @return the widget this one wraps
   */
  PropertyEditor2 getWrappedWidget();
}
