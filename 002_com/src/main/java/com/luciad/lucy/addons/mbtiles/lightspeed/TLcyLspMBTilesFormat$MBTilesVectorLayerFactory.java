/*
 * Supplies vector layers for MBTiles models by plugging the format's layer style providers and
 * feature type style into ALcyLspShapeLayerFactory. Each layer is built with a builder chain that
 * starts from the model with bH(false). The format passed in also supplies the environment handed
 * to the superclass through getLucyEnv.
 */
package com.luciad.lucy.addons.mbtiles.lightspeed;

import com.luciad.h.l;
import com.luciad.internal.lucy.format.lightspeed.ALcyLspShapeLayerFactory;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.b.U;
import com.luciad.view.aH;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.k.c.x;
import com.luciad.view.lightspeed.layer.A;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.o;

class TLcyLspMBTilesFormat$MBTilesVectorLayerFactory extends ALcyLspShapeLayerFactory {
  final TLcyLspMBTilesFormat format;

  public TLcyLspMBTilesFormat$MBTilesVectorLayerFactory(TLcyLspMBTilesFormat format) {
    super(format.getLucyEnv());
    this.format = format;
  }

  @Override
  protected ILcyLayerStyleProvider[] dEJ() {
    return this.format.getLayerStyleProviders();
  }

  @Override
  protected o a(ILcdModel aModel, ILspStyler aNormalStyler,
                                ILspStyler aSelectedStyler,
                                x aSelectedLayerShapeViewStyle,
                                ILspStyler aNormalLabelStyler,
                                l<aH> aKey, boolean aIsEditable) {
    // The normal styler is always set for REGULAR. The selected view style and aKey are added only
    // when aSelectedLayerShapeViewStyle is not null, so a null style yields a layer with no
    // SELECTED entry set here.
    com.luciad.format.mbtiles.a.a.a lBuilder = com.luciad.format.mbtiles.a.a.a.ayh().aH(aModel).bH(false);
    lBuilder.g(TLspPaintState.REGULAR, aNormalStyler);

    if (aSelectedLayerShapeViewStyle != null) {
      lBuilder.h(TLspPaintState.SELECTED,
                             aSelectedLayerShapeViewStyle);

      lBuilder.b(aKey);
    }

    return lBuilder.ayj();
  }

  @Override
  protected boolean dEF() {
    return false;
  }

  @Override
  protected U eK(ILcdModel aModel) {
    return this.format.retrieveFeatureTypeStyle(aModel);
  }

  /**
   * Same builder start as a, but the feature type style is passed to b in place of per-state
   * stylers, and no key is set.
   */
  @Override
  protected A b(ILcdModel aModel, U fts) {
    return com.luciad.format.mbtiles.a.a.a.ayh().aH(aModel).bH(false).b(fts).ayj();
  }
}
