/*
 * A ClampedCheckBox bound to a String property must start selected when the stored value equals
 * the object it is given as true.
 */
package com.luciad.internal.lucy.gui.properties;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.lucy.util.TLcyProperties;

import org.junit.jupiter.api.Test;

class ClampedCheckBoxTest {

  @Test
  void startsSelectedWhenThePropertyHoldsTheTrueObject() {
    TLcyProperties properties = new TLcyProperties();
    // The stored "on" equals the true object passed below, so the box has to read it as selected.
    properties.put("mode", "on", String.class);

    ClampedCheckBox checkBox = new ClampedCheckBox(properties, "mode", String.class, "on", "off", null, false, true);

    assertTrue(checkBox.isSelected());
  }
}
