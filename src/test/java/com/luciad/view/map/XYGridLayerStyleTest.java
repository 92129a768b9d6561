/*
 * Reads line colours out of the XY grid layer's style. lineColorAt scans the interval infos for
 * the body representation of one line spacing and returns the colour of the interval that holds a
 * scale. The first test sets primary and secondary colours on the layer's grid and checks the 1 km
 * and 100 m lines at three scales. The second test edits one interval through the style's builder
 * and checks that the other interval is kept.
 */
package com.luciad.view.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.luciad.internal.lucy.addons.map.XYGridLayer;
import com.luciad.internal.view.map.grid.ELinGridPaintRepresentation;
import com.luciad.internal.view.map.grid.GridIntervalInfo;
import com.luciad.internal.view.map.xy.TLinXYGridStyleTargetUtil;
import com.luciad.util.ILcdInterval;
import java.awt.Color;
import java.util.Map;
import org.junit.jupiter.api.Test;

/**
 * The grid add-on's XY grid: an edit of the grid settings rebuilds the layer's style, in which
 * the 1 km lines appear at 25 pixels apart with the primary settings and turn secondary one decade
 * further in.
 */
class XYGridLayerStyleTest {

  private static Color lineColorAt(XYGridLayer aLayer, double aSpacing, double aScale) {
    for (Map.Entry<TLinXYGridStyleTargetUtil.GridStyleTarget, Map<ILcdInterval, GridIntervalInfo>> entry :
        aLayer.getXYGridStyle().getIntervalInfos().entrySet()) {
      if (entry.getKey().getSpacing() == aSpacing && entry.getKey().getPaintRepresentation() == ELinGridPaintRepresentation.BODY) {
        for (Map.Entry<ILcdInterval, GridIntervalInfo> interval : entry.getValue().entrySet()) {
          // Intervals are half open, so a scale equal to an interval's max falls in the next
          // interval. When no spacing or interval matches, null is returned.
          if (interval.getKey().getMin() <= aScale && aScale < interval.getKey().getMax()) {
            return interval.getValue().getLineColor();
          }
        }
      }
    }
    return null;
  }

  @Test
  void gridSettingsEditRestylesTheLinesPerScale() {
    XYGridLayer layer = new XYGridLayer();
    layer.getGrid().setPrimaryLineColor(Color.MAGENTA);
    layer.getGrid().setSecondaryLineColor(Color.CYAN);

    // At 0.02, 1 km lines would be 20 pixels apart, below the 25 at which they start. At 0.03 they
    // are 30 apart and primary. At 0.3, a decade further in, they turn secondary.
    assertNull(lineColorAt(layer, 1000, 0.02));
    assertEquals(Color.MAGENTA, lineColorAt(layer, 1000, 0.03));
    assertEquals(Color.CYAN, lineColorAt(layer, 1000, 0.3));
    assertEquals(Color.MAGENTA, lineColorAt(layer, 100, 0.3));
  }

  @Test
  void editingOneIntervalOfAnExistingStyleKeepsTheOthers() {
    XYGridLayer layer = new XYGridLayer();
    // Only the 1000 spacing body in the 0.25 to 2.5 interval is made red. The interval below it
    // must keep the grid's primary colour.
    layer.setXYGridStyle(layer.getXYGridStyle().asBuilder().body(1000).interval(0.25, 2.5).lineColor(Color.RED).build());

    assertEquals(layer.getGrid().getPrimaryLineColor(), lineColorAt(layer, 1000, 0.03));
    assertEquals(Color.RED, lineColorAt(layer, 1000, 0.3));
  }
}
