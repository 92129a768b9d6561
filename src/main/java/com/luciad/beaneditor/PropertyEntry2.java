/*
 * Holds one property's descriptor, editor and component together with an integer counter. The
 * counter starts at 0 and can be set directly or raised by one through increment.
 */
package com.luciad.beaneditor;

import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;

class PropertyEntry2 {

  private PropertyDescriptor desc;
  private java.awt.Component  component;
  private int count = 0;
  private PropertyEditor editor;

  public PropertyDescriptor getDescriptor() {
    return desc;
  }

  public void setDescriptor( PropertyDescriptor descriptor ) {
    desc = descriptor;
  }

  public java.awt.Component  getComponent()  {
    return component;
  }

  public void setComponent( java.awt.Component  comp )  {
    component = comp;
  }

  public int getCount()  {
    return count;
  }

  public void setCount( int cnt )  {
    count = cnt;
  }

  /**
   * Not synchronized; past Integer.MAX_VALUE the count wraps to a negative value.
   */
  public void increment()  {
    count++;
  }

  public PropertyEditor getEditor() {
    return editor;
  }

  public void setEditor( PropertyEditor ed) {
    editor = ed;
  }
}
