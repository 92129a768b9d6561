package com.luciad.internal.lucy.addons.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.lucy.util.properties.TLcyStringProperties;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/**
 * The print layout's weak bindings: a label's text follows a property, and a component is shown
 * while one of its watched components is shown.
 */
class WeakPropertyBindingTest {

  @Test
  void labelTextFollowsItsProperty() {
    TLcyStringProperties properties = new TLcyStringProperties();
    JLabel title = new JLabel("Untitled");
    properties.addPropertyChangeListener("print.title", new WeakTextListener(title));

    properties.putString("print.title", "Harbour approach");
    assertEquals("Harbour approach", title.getText());

    properties.putString("print.title", "Harbour approach, sheet 2");
    assertEquals("Harbour approach, sheet 2", title.getText());
  }

  @Test
  void componentIsShownWhileOneWatchedComponentIsShown() {
    TLcyStringProperties properties = new TLcyStringProperties();
    JLabel scale = new JLabel("1:50000");
    JLabel legend = new JLabel("Legend");
    JPanel frame = new JPanel();
    scale.setVisible(false);
    legend.setVisible(false);

    WeakVisibilityGroupListener listener = new WeakVisibilityGroupListener(frame, new JLabel[]{scale, legend});
    assertFalse(frame.isVisible(), "hidden at once when no watched component is shown");
    properties.addPropertyChangeListener("print.legend.visible", listener);

    legend.setVisible(true);
    properties.putString("print.legend.visible", "true");
    assertTrue(frame.isVisible());

    legend.setVisible(false);
    properties.putString("print.legend.visible", "false");
    assertFalse(frame.isVisible());
  }
}
