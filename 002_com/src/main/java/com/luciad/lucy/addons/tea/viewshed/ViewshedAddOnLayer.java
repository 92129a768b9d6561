package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.format.raster.TLcdJetIndexColorModelFactory;
import com.luciad.format.raster.aR;
import com.luciad.internal.lucy.addons.tea.AbstractTeaPainter;
import com.luciad.internal.lucy.addons.tea.ElevationColorMaps;
import com.luciad.lucy.addons.tea.TeaLayerFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.TLcdIndexColorModel;
import com.luciad.util.TLcdColorMap;

import java.awt.Color;
import java.awt.image.ColorModel;

class ViewshedAddOnLayer extends AbstractTeaPainter {

  private aR painter;

  public ViewshedAddOnLayer(TeaLayerFactory fTeaLayerFactory, ALcyProperties properties) {
    super(fTeaLayerFactory, properties);
  }

  @Override
  public com.luciad.view.gxy.ILcdGXYPainter getGXYPainter(Object aObject) {
    // A single painter instance is shared by all objects. The returned painter only holds the
    // object from the most recent call.
    aR p = getPainter();
    p.setObject(aObject);
    return p;
  }

  /**
   * Set up a custom painter based on the user preferences.
   */
  @Override
  protected void configure(TeaLayerFactory aFactory, ALcyProperties aPreferences) {
    // Colours are read from keys under the "normal." prefix. getDependentKeys names the colorMap
    // key under that same prefix, so both must change together.
    final ap levels = ElevationColorMaps.createOpacityColorMap(aPreferences, "TLcyViewshedAddOn.layer.tea.viewshed." + "normal.");
    TLcdJetIndexColorModelFactory factory = new TLcdJetIndexColorModelFactory();
    factory.nw(256);
    factory.nv(8);
    factory.cw(true);
    factory.b(0, Color.RED);
    factory.b(254, Color.BLUE);
    factory.nx(255);
    getPainter().setColorModel(new aA((ColorModel) factory.XY(), levels));
  }

  /**
   * Returns the raster painter, creating it on first use.
   *
   * @return The painter.
   */
  public aR getPainter() {
    // Created lazily, because configure in the superclass may call this before any object is
    // painted.
    if (painter == null) {
      painter = new ViewshedPainter(this);
    }
    return painter;
  }

  /**
   * Returns the property keys this painter depends on.
   *
   * @param aPreferences The property set.
   * @return The property names of interest.
   */
  @Override
  protected String[] getDependentKeys(ALcyProperties aPreferences) {
    // Must stay under the prefix that configure reads, or preference changes will not trigger
    // reconfiguration.
    return new String[]{"TLcyViewshedAddOn.layer.tea.viewshed.normal.colorMap"};
  }
}
