/*
 * Builds a line-of-sight state whose vertical angles stop at 95, and makes the format with an
 * environment proxy that answers null to every call. It checks that the format accepts only
 * line-of-sight models. It then drives the coverage painter's styler through a custom collector to
 * capture the submitted style and geometry, and turns them into a raster with the painter's raster
 * provider. Finally it looks up the color of four points through the raster's color model.
 */
package com.luciad.lucy.addons.tea.lineofsight.lightspeed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.internal.lucy.addons.tea.los.LosModels;
import com.luciad.internal.tea.lightspeed.los.LOSCoverageRasterProvider;
import com.luciad.internal.view.lightspeed.painter.raster.TLinRasterStyleInfo;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.tea.lineofsight.LosState;
import com.luciad.lucy.addons.tea.lineofsight.LosStates;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.model.TLcdVectorModel;
import com.luciad.tea.HillTerrain;
import com.luciad.tea.lightspeed.los.view.TLspLOSCoveragePainter;
import com.luciad.tea.lightspeed.los.view.TLspLOSCoverageStyle;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;

import java.awt.Color;
import java.awt.image.ColorModel;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Lightspeed line-of-sight format: it takes the models of the line-of-sight add-on, and the coverage
 * painter of their layers paints the coverage of each line of sight as a raster in the colors of the
 * layer's coverage style: the color map's color of the height at which a target is seen, the invisible
 * color where none is seen, the unknown color where the terrain ends, transparent around the coverage. (Building the layer itself, and painting,
 * start the licence check.)
 */
class LspLineOfSightLayerTest {

  @TempDir
  Path fDirectory;

  @Test
  void theCoverageIsColoredByItsVisibility() throws Exception {
    // The radar sees from straight down to 5 degrees above the horizon: the summit, 8 degrees up, blocks it.
    LosState state = LosStates.computed(fDirectory, 0, 95);
    // Every environment call returns null, so the format may call only environment methods that
    // return objects or void.
    ILcyLucyEnv lucyEnv = (ILcyLucyEnv) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ILcyLucyEnv.class},
                                                               (aProxy, aMethod, aArgs) -> null);
    TLcyLspLOSFormat format = new TLcyLspLOSFormat(lucyEnv, "com.luciad.lucy.addons.tea.lineofsight.lightspeed.", "TLcyLspLOSAddOn.",
                                                   new TLcyStringProperties(), new LineOfSightFilter(null));
    // A model from LosModels is accepted and a plain vector model is not, so the check depends on
    // the model itself.
    assertTrue(format.canHandleModel(LosModels.createLosModel()));
    assertFalse(format.canHandleModel(new TLcdVectorModel()));

    // The painter is taken from the layer factory without building a layer.
    TLspLOSCoveragePainter painter = ((TLcyLspLOSFormat.LayerFactory) format.createLayerFactoryImpl()).createCoveragePainter();
    // Holds one style info per geometry the styler submits; only the first is used.
    List<TLinRasterStyleInfo> styled = new ArrayList<>();
    // Styles the single state with a null context; the collector's submitImpl receives the styles
    // and the style target provider the styler chose.
    painter.getStyler(TLspPaintState.REGULAR).style(List.of(state), new ALspStyleCollector(List.of(state)) {
      @Override
      protected void submitImpl() {
        List<Object> geometries = new ArrayList<>();
        // Asks the chosen target provider for the geometries of the state and pairs each one with
        // the submitted styles.
        getStyleTargetProvider().getStyleTargetsSFCT(state, null, geometries);
        geometries.forEach(geometry -> styled.add(new TLinRasterStyleInfo(state, geometry, null, getStyles())));
      }
    }, null);
    // The submitted geometry is the state's coverage matrix itself, not a copy.
    assertSame(state.getCoverageMatrix(), styled.get(0).getGeometry());
    TLspLOSCoverageStyle style = (TLspLOSCoverageStyle) styled.get(0).getStyles().get(0);

    // The raster provider turns the matrix and its coverage style into a raster whose values index
    // the color model.
    TLinRasterStyleInfo raster = ((LOSCoverageRasterProvider) painter.getVisualRepresentationProvider()).toRasterStyleInfo(styled.get(0));
    ColorModel colors = raster.getRasterStyle().getColorModel();
    ILcdRaster pixels = (ILcdRaster) raster.getGeometry();
    // Down the slope east of the observer a target on the ground is seen: red.
    assertEquals(new Color(0xFF0000).getRGB(), style.getColorMap().retrieveColor(0).getRGB());
    // The mask keeps the low 16 bits of the raster value as the color index. A target seen at
    // height 0 takes the first color of the color map, which was just shown to be red.
    assertEquals(style.getColorMap().retrieveColor(0).getRGB(), colors.getRGB(pixels.retrieveValue(HillTerrain.SUMMIT_LON + 0.07, HillTerrain.SUMMIT_LAT) & 0xFFFF));
    // Behind the summit it is never seen.
    assertEquals(style.getInvisibleColor().getRGB(), colors.getRGB(pixels.retrieveValue(HillTerrain.SUMMIT_LON - 0.06, HillTerrain.SUMMIT_LAT) & 0xFFFF));
    // East of the terrain (4.2) the ground is unknown.
    assertEquals(style.getUnknownColor().getRGB(), colors.getRGB(pixels.retrieveValue(HillTerrain.SUMMIT_LON + 0.12, HillTerrain.SUMMIT_LAT) & 0xFFFF));
    // Beyond the radius of 9 km, in the corner of the raster, it is transparent.
    assertEquals(0, colors.getAlpha(pixels.retrieveValue(HillTerrain.SUMMIT_LON + 0.17, HillTerrain.SUMMIT_LAT + 0.075) & 0xFFFF));
  }
}
