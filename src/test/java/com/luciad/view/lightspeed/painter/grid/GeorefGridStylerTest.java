/*
 * Styles four lon-lat grid lines with the Georef grid styler and records, for each line, its label
 * text and its line width. The lines lie on a 15-degree boundary, a 1-degree boundary, a 30-minute
 * parallel and a 1-minute meridian. It also counts the styler's styles and checks the common
 * Georef code computed for three view bounds.
 */
package com.luciad.view.lightspeed.painter.grid;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.samples.lightspeed.grid.GridStyleSupport;
import com.luciad.internal.view.lightspeed.painter.grid.lonlat.LonLatGridLine;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.view.lightspeed.painter.label.style.ALspLabelTextProviderStyle;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

/**
 * The Lightspeed Georef grid: each grid line takes the look of the coarsest Georef level it
 * borders (15 degree, 1 degree, minute squares) and is labeled with its part of the Georef code;
 * the overlay label names the square that a view lies in.
 */
class GeorefGridStylerTest {

  @Test
  void linesTakeTheirLevelsLookAndGeorefLabel() {
    // The model created for the grid must carry the grid type name that the layer builder exposes.
    ILcdModel model = TLspGeorefGridLayerBuilder.createModel("Georef Grid", TLcdEllipsoid.DEFAULT);
    assertEquals(TLspGeorefGridLayerBuilder.GRID_TYPE_NAME, model.getModelDescriptor().getTypeName());

    // The style gets the level styles named Primary, Secondary and Tertiary before the styler is
    // built from it.
    GeorefGridStyler styler = new GeorefGridStyler(GridStyleSupport.applyLevelStyles(TLspGeorefGridStyle.newBuilder(), "Primary", "Secondary", "Tertiary").build());
    // 30 is a multiple of 15, while 31 is a whole degree that is not one; 51.5 is 51 degrees 30
    // minutes, and 4 + 1/60 is 4 degrees 1 minute, which the labels show as "30" and "01".
    List<Object> lines = List.of(new LonLatGridLine(ILspLonLatGridLine.Category.MERIDIAN, 30),
                                 new LonLatGridLine(ILspLonLatGridLine.Category.MERIDIAN, 31),
                                 new LonLatGridLine(ILspLonLatGridLine.Category.PARALLEL, 51.5),
                                 new LonLatGridLine(ILspLonLatGridLine.Category.MERIDIAN, 4 + 1.0 / 60));
    Map<Object, List<ALspStyle>> styles = new LinkedHashMap<>();
    // The collector records a copy of the submitted styles for every line it holds, so the record
    // does not depend on the collector's list staying unchanged.
    styler.style(lines, new ALspStyleCollector(lines) {
      @Override
      protected void submitImpl() {
        for (Object line : getObjects()) {
          styles.put(line, new ArrayList<>(getStyles()));
        }
      }
    }, null);

    List<String> looks = new ArrayList<>();
    for (Object line : lines) {
      String text = null;
      double width = 0;
      // If a line got several label or line styles, the last one of each kind wins.
      for (ALspStyle style : styles.get(line)) {
        if (style instanceof ALspLabelTextProviderStyle) {
          text = ((ALspLabelTextProviderStyle) style).getText(line, null, null)[0];
        } else if (style instanceof TLspLineStyle) {
          width = ((TLspLineStyle) style).getWidth();
        }
      }
      looks.add(text + " " + width);
    }
    // Widths fall from 2.0 for the 15-degree line to 1.5 for the 1-degree line and 1.0 for the
    // minute lines, which share the tertiary look.
    assertEquals(List.of("Q 2.0", "QB 1.5", "KG 30 1.0", "NE 01 1.0"), looks);
    // Primary, secondary and tertiary: line, text and label box each; the finest level shares the
    // tertiary styles.
    assertEquals(9, styler.getStyles().size());

    // Bounds at longitude 31 to 41 and latitude 51 to 53 stay in one 15-degree square but span
    // several 1-degree squares, so only two letters are common.
    assertEquals("QK", TLspGeorefGridOverlayLabelBuilder.getCommonCode(new TLcdLonLatBounds(31, 51, 10, 2)));
    // Longitude 31.2 to 31.7 and latitude 51.1 to 51.6 lie inside one 1-degree square, giving four
    // letters.
    assertEquals("QKBG", TLspGeorefGridOverlayLabelBuilder.getCommonCode(new TLcdLonLatBounds(31.2, 51.1, 0.5, 0.5)));
    // Longitude 10 to 20 crosses the 15-degree boundary, so no square is common and the code is
    // empty.
    assertEquals("", TLspGeorefGridOverlayLabelBuilder.getCommonCode(new TLcdLonLatBounds(10, 51, 10, 2)));
  }
}
