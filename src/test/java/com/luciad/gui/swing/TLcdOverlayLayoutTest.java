/*
 * Puts constraints on panels directly through TLcdOverlayLayout, without any container, and
 * requires the last call not to throw.
 */
package com.luciad.gui.swing;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/**
 * The overlay layout: once the full-extent component is moved to another location, another
 * component may take the full extent.
 */
class TLcdOverlayLayoutTest {

  @Test
  void movingTheFullExtentComponentFreesTheFullExtent() {
    TLcdOverlayLayout layout = new TLcdOverlayLayout();
    JPanel map = new JPanel();
    layout.putConstraint(map, TLcdOverlayLayout.Location.FULL_EXTENT, TLcdOverlayLayout.ResolveClash.HORIZONTAL);
    // The second constraint for the same panel replaces its FULL_EXTENT location with NORTH, which
    // must release the full extent the panel held.
    layout.putConstraint(map, TLcdOverlayLayout.Location.NORTH, TLcdOverlayLayout.ResolveClash.HORIZONTAL);

    assertDoesNotThrow(() -> layout.putConstraint(new JPanel(), TLcdOverlayLayout.Location.FULL_EXTENT, TLcdOverlayLayout.ResolveClash.HORIZONTAL));
  }
}
