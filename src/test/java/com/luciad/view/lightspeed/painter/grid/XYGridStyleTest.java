/*
 * Builds the XY grid style as the program's grid format does and asks the scale-based style
 * support which look a 1 km line gets at several scales. It also checks the first enabled style of
 * a label target, and the order of the customizable body styles. A layer with the 2D-only label is
 * then told that its world reference became geocentric, and must show the suffix.
 */
package com.luciad.view.lightspeed.painter.grid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.luciad.internal.samples.lightspeed.grid.GridStyleSupport;
import com.luciad.internal.samples.lightspeed.grid.TwoDOnlyLayerLabel;
import com.luciad.internal.view.lightspeed.painter.grid.common.GridStyleInfo;
import com.luciad.internal.view.map.adaptive.TLinScaleBasedStyleSupport;
import com.luciad.internal.view.map.grid.ELinGridAxis;
import com.luciad.internal.view.map.grid.ELinGridPaintRepresentation;
import com.luciad.internal.view.map.xy.TLinXYGridStyleTargetUtil;
import com.luciad.internal.view.map.xy.TLinXYGridStyleTargetUtil.GridStyleTarget;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;
import java.beans.PropertyChangeEvent;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * The Lightspeed XY grid's style, as the program's XY grid format builds it: each line spacing
 * shows from the scale where its lines are 25 pixels apart, in the primary look, then in the
 * secondary and tertiary looks as the view zooms in ten and a hundred times; the looks are
 * customizable styles under their names; in a 3D view the layer says that it only shows in 2D.
 */
class XYGridStyleTest {

  @Test
  void spacingsShowInTheirLooksAsTheViewZoomsIn() {
    // The default style is built with the look names Primary, Secondary and Tertiary, which the
    // assertions below read back.
    TLspXYGridStyle style = GridStyleSupport.applyDefaultStyle(TLspXYGridStyle.newBuilder(), "Primary", "Secondary", "Tertiary").build();
    TLinScaleBasedStyleSupport<GridStyleTarget, GridStyleInfo> support = TLspXYGridLayerBuilder.createStyleSupport(style);
    // The target is the body of lines spaced 1000 apart along the X axis.
    GridStyleTarget km = TLinXYGridStyleTargetUtil.createGridStyleTarget(1000, ELinGridPaintRepresentation.BODY, ELinGridAxis.X);

    // 1 km lines are 25 pixels apart at a scale of 0.025 pixels per metre.
    assertNull(lookAt(support, km, 0.02));
    // At 0.02 the lines are 20 pixels apart, under 25, so no style applies; at 0.03 they are 30
    // pixels apart, which gives the primary look.
    assertEquals("Primary", lookAt(support, km, 0.03));
    // 0.3 is past ten times 0.025 (0.25), and 3 is past a hundred times (2.5), so these scales
    // give the secondary and tertiary looks.
    assertEquals("Secondary", lookAt(support, km, 0.3));
    assertEquals("Tertiary", lookAt(support, km, 3));
    // Labels of the same spacing on the Y axis are checked at 0.2, which lies inside the primary
    // range.
    GridStyleInfo labels = support.getStyleInfo(TLinXYGridStyleTargetUtil.createGridStyleTarget(1000, ELinGridPaintRepresentation.LABEL, ELinGridAxis.Y), 0.2);
    assertEquals(TLspTextStyle.class, labels.getEnabledStyles().get(0).getClass());
    // The body's customizable styles are listed in level order by their display names.
    assertEquals(List.of("Primary", "Secondary", "Tertiary"), style.customizableStylesFor(ELinGridPaintRepresentation.BODY).stream().map(TLspCustomizableStyle::getDisplayName).toList());

    // The instance initializer attaches the 2D-only label to the layer and then fires a change of
    // its world reference to a geocentric one.
    TLspLayer layer = new TLspLayer(TLspXYGridLayerBuilder.createModel("XY Grid"), "XY Grid") {
      {
        new TwoDOnlyLayerLabel(this, "(Only 2D)", "XY grids are not supported in 3D views");
        firePropertyChange(new PropertyChangeEvent(this, "ViewXYZWorldReference", null, new TLcdGeocentricReference()));
      }
    };
    // The label becomes the layer name followed by a space and the suffix.
    assertEquals("XY Grid (Only 2D)", layer.getLabel());
  }

  // The name of the look (customizable style) of the line style that a style target gets at a scale.
  private static String lookAt(TLinScaleBasedStyleSupport<GridStyleTarget, GridStyleInfo> aSupport, GridStyleTarget aTarget, double aScale) {
    // A null result means the target is not shown at that scale.
    GridStyleInfo info = aSupport.getStyleInfo(aTarget, aScale);
    if (info == null) {
      return null;
    }
    ALspStyle line = info.getEnabledStyles().get(0);
    // The match is by identity: the customizable style that wraps the very line style instance
    // gives the name, and any other case yields null.
    for (TLspCustomizableStyle style : info.getCustomizableStyles()) {
      if (style.getStyle() == line && line instanceof TLspLineStyle) {
        return style.getDisplayName();
      }
    }
    return null;
  }
}
