/*
 * Styles the cone hill's elevation raster through HypsometricShadingPainter, after a shader from
 * the add-on's layer action was applied to a customizable styler, as the add-on's actions do. The
 * raster comes back as a TLinRasterStyleInfo, which gives the shaded raster of level values and
 * its color model. Each case checks the levels at points on the plain or on the flanks against the
 * color map's colors. A proxy layer stands in for a real layer and gives only the styler, so
 * nothing here builds a real layer.
 */
package com.luciad.lucy.addons.tea.hypsometry.lightspeed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.internal.lucy.addons.tea.hypsometry.lightspeed.HypsometryColorMaps;
import com.luciad.internal.lucy.addons.tea.hypsometry.lightspeed.HypsometryLayerAction;
import com.luciad.internal.lucy.addons.tea.hypsometry.lightspeed.HypsometryStyleUtil;
import com.luciad.internal.lucy.format.lightspeed.ALcyLspRasterLayerFactory;
import com.luciad.internal.tea.lightspeed.hypsometry.HypsometricShadingPainter;
import com.luciad.internal.view.lightspeed.painter.raster.TLinRasterStyleInfo;
import com.luciad.tea.HillTerrain;
import com.luciad.tea.lightspeed.hypsometry.ALspHypsometricShader;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricShadingStyle;
import com.luciad.util.TLcdColorMap;
import com.luciad.view.lightspeed.layer.ILspEditableStyledLayer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyler;

import java.awt.image.ColorModel;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The painter of the hypsometric shading layers (the one the layer builder gives them), with the
 * styler of the Lightspeed hypsometry add-on's layer factory switched to a shader as the
 * add-on's actions do: it paints the elevation raster of a cone hill as the raster of the colors of
 * the shader's values, their range (0 to 180 degrees for the slope angle, 0 to 360 for the azimuth)
 * spread over the levels of the color map (0 to 90, 0 to 360).
 * (Building the layer itself, and painting, start the licence check.)
 */
class LspHypsometricShadingPainterTest {

  @TempDir
  Path fDirectory;

  @Test
  void theSlopeLayerColorsTheFlanksOfTheHillByTheirSteepness() throws Exception {
    // The slope shader stores half the angle as its level, so 0 to 180 degrees fill levels 0 to
    // 90.
    TLinRasterStyleInfo shaded = shade(HypsometryLayerAction.slopeAngleShaderFactory.get());
    ILcdRaster slopes = (ILcdRaster) shaded.getGeometry();
    ColorModel colors = shaded.getRasterStyle().getColorModel();

    // Around the hill the plain is flat: the color of level 0.
    int flat = slopes.retrieveValue(4.015, 50.015);
    assertEquals(0, flat);
    assertEquals(HypsometryColorMaps.slopeColorMap().retrieveColor(0).getRGB(), colors.getRGB(flat));
    // The flanks drop 99 m per cell of 0.01 degree: 714 m to the east, 1113 m to the north.
    double meters_per_degree = 6378137 * Math.PI / 180;
    double east_angle = Math.toDegrees(Math.atan(99 / (0.01 * meters_per_degree * Math.cos(Math.toRadians(HillTerrain.SUMMIT_LAT)))));
    double north_angle = Math.toDegrees(Math.atan(99 / (0.01 * meters_per_degree)));
    int east = slopes.retrieveValue(HillTerrain.SUMMIT_LON + 0.05, HillTerrain.SUMMIT_LAT);
    int north = slopes.retrieveValue(HillTerrain.SUMMIT_LON, HillTerrain.SUMMIT_LAT + 0.05);
    // The east slope of about 7.89 degrees halves to 3.95 and rounds to 4, and the north slope of
    // about 5.08 degrees rounds to 3.
    assertEquals(Math.round(east_angle / 2), east);
    assertEquals(Math.round(north_angle / 2), north);
    // The painter's color model must match one built directly from the slope color map, so it does
    // not keep the hill shading model the styler was made with.
    assertEquals(HypsometryStyleUtil.createColorModel(HypsometryColorMaps.slopeColorMap()).getRGB(east), colors.getRGB(east));
  }

  @Test
  void theAzimuthLayerColorsEachFlankByTheDirectionItFaces() throws Exception {
    TLinRasterStyleInfo shaded = shade(HypsometryLayerAction.orientationAngleShaderFactory.get());
    ILcdRaster azimuths = (ILcdRaster) shaded.getGeometry();
    ColorModel colors = shaded.getRasterStyle().getColorModel();

    // Clockwise from north over the 361 levels: north cyan, east between cyan and magenta.
    TLcdColorMap colorMap = HypsometryColorMaps.azimuthColorMap();
    // A north-facing flank has azimuth 0 and takes color 0; the east-facing flank has azimuth 90,
    // level 90 of the 361 one-degree levels.
    assertEquals(colorMap.retrieveColor(0).getRGB(), colors.getRGB(azimuths.retrieveValue(HillTerrain.SUMMIT_LON, HillTerrain.SUMMIT_LAT + 0.05)));
    assertEquals(colorMap.retrieveColor(90).getRGB(), colors.getRGB(azimuths.retrieveValue(HillTerrain.SUMMIT_LON + 0.05, HillTerrain.SUMMIT_LAT)));
  }

  /**
   * The painter's raster of the hill's elevation, styled by the add-on's layer factory styler with
   * the shader applied as the add-on's actions apply it.
   */
  private TLinRasterStyleInfo shade(ALspHypsometricShader aShader) throws Exception {
    HillTerrain terrain = new HillTerrain(fDirectory);
    ILcdRaster elevation = (ILcdRaster) terrain.model.elements().nextElement();

    // The styler starts with the factory's raster style at a level switch factor of 0.1 and a
    // shading style with the hill shading color model; the shader is then applied to this same
    // styler.
    TLspCustomizableStyler styler = new TLspCustomizableStyler(
        ALcyLspRasterLayerFactory.rasterStyle.asBuilder().levelSwitchFactor(0.1).build(),
        TLspHypsometricShadingStyle.newBuilder()
                                   .colorModel(HypsometryStyleUtil.createColorModel(HypsometryColorMaps.hillShadingColorMap()))
                                   .build());
    // The proxy answers only getStyler; every other call returns null, so applyHypsometricShader
    // may use only getStyler, and a method with a primitive return type would throw on that null.
    ILspEditableStyledLayer layer = (ILspEditableStyledLayer) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[]{ILspEditableStyledLayer.class},
        (aProxy, aMethod, aArgs) -> aMethod.getName().equals("getStyler") ? styler : null);
    HypsometryStyleUtil.applyHypsometricShader(aShader, layer);

    HypsometricShadingPainter painter = new HypsometricShadingPainter();
    // The painter is given the same styler the shader was applied to, for the regular paint state
    // only.
    painter.setStyler(TLspPaintState.REGULAR, styler);
    List<TLinRasterStyleInfo> styled = new ArrayList<>();
    // The single elevation raster is styled, and the collector wraps it with the model reference
    // and the submitted styles into one style info.
    painter.getStyler(TLspPaintState.REGULAR).style(List.of(elevation), new ALspStyleCollector(List.of(elevation)) {
      @Override
      protected void submitImpl() {
        styled.add(new TLinRasterStyleInfo(elevation, elevation, terrain.model.getModelReference(), getStyles()));
      }
    }, null);
    // toRasterStyleInfo turns the elevation style info into the shaded raster and color model the
    // cases read.
    return HypsometricShadingPainter.toRasterStyleInfo(styled.get(0));
  }
}
