/*
 * Tests the bean GUI factory on a small bean with one String and one int read-write property. It
 * checks the property count, and that moving the editors to a new bean does not copy old values
 * into it.
 */
package com.luciad.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

public class TLcdBeanGUIFactoryTest {

  @Test
  void numberOfPropertiesCountsTextAndNumberProperties() {
    Bean bean = new Bean();
    bean.setName("a");
    bean.setCount(3);
    // Both name and count are counted, so a text property and a number property each add one.
    assertEquals(2, TLcdBeanGUIFactory.numberOfProperties(bean));
  }

  @Test
  void nullPropertyOfNextBeanIsNotFilledFromThePreviousBean() {
    TLcdBeanGUIFactory factory = new TLcdBeanGUIFactory();
    Bean first = new Bean();
    first.setName("first");
    factory.setObject(first);
    Bean second = new Bean();
    factory.setObject(second);
    // first is shown with name set, then second, whose name is null; writing the editors back must
    // leave that name null rather than take first's value.
    factory.updateObjectFromPropertyEditors();
    assertNull(second.getName());
  }

  public static class Bean {
    private String name;
    private int count;

    public String getName() {
      return name;
    }

    public void setName(String aName) {
      name = aName;
    }

    public int getCount() {
      return count;
    }

    public void setCount(int aCount) {
      count = aCount;
    }
  }
}
