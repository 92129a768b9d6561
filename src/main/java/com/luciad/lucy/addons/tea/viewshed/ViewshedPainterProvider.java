package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.format.raster.TLcdJetIndexColorModelFactory;
import com.luciad.format.raster.TLcdMultilevelRasterPainter;
import com.luciad.internal.lucy.addons.tea.TeaColorMaps;
import com.luciad.internal.lucy.addons.tea.TeaPainterProvider;
import com.luciad.lucy.addons.tea.ALcyTEABackEnd;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdIndexColorModel;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Provides painters and styles for viewshed rasters.
 */
class ViewshedPainterProvider extends TeaPainterProvider {
  private TLcdMultilevelRasterPainter rasterPainter;

  /**
   * Creates a ViewshedPainterProvider that is connected to the TEA backend and Lucy properties. All painters retrieved
   * from the provider are immediately styled with the Lucy properties.
   *  @param aTEABackEnd  The TEA backend to render elevation layers.
   * @param aProperties  The Lucy properties from which the painters get their style.
   */
  public ViewshedPainterProvider(ALcyTEABackEnd aTEABackEnd, ALcyProperties aProperties) {
    super(aTEABackEnd, aProperties);
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    // The same painter instance is returned for every object; setObject retargets it, so callers
    // must not keep it across calls for different objects.
    TLcdMultilevelRasterPainter multilevelRasterPainter = getRasterPainter();
    multilevelRasterPainter.setObject(aObject);
    return multilevelRasterPainter;
  }

  @Override
  protected void applyProperties(ALcyTEABackEnd aTEABackEnd, ALcyProperties aProperties) {
    // Apply any custom settings
    String prefix = "TLcyViewshedAddOn.layer.tea.viewshed.";
    String color_map_prefix = prefix + "normal.";
    TLcdColorMap color_map = TeaColorMaps.getCoverageColorMap(aProperties, color_map_prefix);

    // Create a jet color model from red to blue, with a transparent index
    TLcdJetIndexColorModelFactory factory = new TLcdJetIndexColorModelFactory();
    // 256 signed 8-bit indices: indices 0 to 0xFE ramp from red to blue, and 0xFF is reserved as
    // transparent.
    factory.setSize(256);
    factory.setBits(8);
    factory.setSignedIndices(true);
    factory.setBasicColor(0, Color.red);
    factory.setBasicColor(0xFE, Color.blue);
    factory.setTransparentIndex(0xFF);
    // Each call replaces the color model on the one shared painter, so a change of the watched
    // property restyles all rasters.
    getRasterPainter().setColorModel(new TLcdIndexColorModel(factory.createColorModel(), color_map));
  }

  public TLcdMultilevelRasterPainter getRasterPainter() {
    if (rasterPainter == null) {
      rasterPainter = new TLcdMultilevelRasterPainter() {
        @Override
        public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
          super.paint(aGraphics, aMode, aGXYContext);
        }
      };
    }
    return rasterPainter;
  }

  @Override
  protected String[] getWatchedPropertyNames(ALcyProperties aProperties) {

    // Only the color map key is watched, so changes to other keys under the "normal." prefix do
    // not trigger applyProperties.
    return new String[]{ "TLcyViewshedAddOn.layer.tea.viewshed.normal.colorMap"};
  }
}
