/*
 * The style set of a DelegatingSLDLayerStyle follows Set semantics: adding a feature type style
 * reports a change the first time and no change the second time.
 */
package com.luciad.internal.lucy.map.sld;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.internal.lucy.style.StyleHolder;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;

import java.util.Set;
import org.junit.jupiter.api.Test;

class DelegatingSLDLayerStyleTest {

  @Test
  void addingAStyleOfANewFeatureTypeChangesTheSet() {
    Set<TLcdSLDFeatureTypeStyle> styles = new DelegatingSLDLayerStyle(new StyleHolder().getStyle()).getStyles();
    TLcdSLDFeatureTypeStyle roads = new TLcdSLDFeatureTypeStyle();
    roads.setFeatureTypeName("roads");

    // Adding the very same instance again must return false, so the set neither holds it twice nor
    // reports a change.
    assertTrue(styles.add(roads));
    assertFalse(styles.add(roads));
  }
}
