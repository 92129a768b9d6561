/*
 * Builds the Lightspeed layer for a georef grid model. It combines three styles in a grid layer
 * builder and then attaches the shared grid icon. The first is a bold 24-point label style with a
 * second part given the value 0.5. The second is a homogeneous symbol style built on that label
 * style. The third comes from a sample helper given the localized names Primary, Secondary and
 * Tertiary.
 */
package com.luciad.lucy.addons.grid.georef.lightspeed;

import com.luciad.gui.swing.O;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.g.b.h;
import com.luciad.view.lightspeed.g.b.j;
import com.luciad.view.lightspeed.k.S;
import com.luciad.view.lightspeed.k.aC;
import com.luciad.view.lightspeed.k.e;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.awt.Font;

class TLcyLspGeorefGridFormat$2 extends ALspSingleLayerFactory {

  final GeorefGridFormat format;

  TLcyLspGeorefGridFormat$2(GeorefGridFormat aFormat) {
    super();
    format = aFormat;
  }

  public ILspLayer createLayer(ILcdModel aModelContext) {
    // An unknown family name such as "Default" makes AWT fall back to its default logical font,
    // kept here at bold and 24 points.
    Font f = new Font("Default", Font.BOLD, 24);
    com.luciad.view.lightspeed.g.b.m labelStyle = com.luciad.view.lightspeed.g.b.m.gAn()
        .gAu()
        .c(new e[]{aC.gEi()
                       .M(f)
                       .gEm(),
                   S.gDb()
                       .bt(0.5f)
                       .gDd()})
        .gAv();
    h homogeneousSymbolStyle = h.gAj().a(j.WMD).c(labelStyle);
    // The three level names go through TLcyLang first, so the labels follow the current language.
    com.luciad.view.lightspeed.g.b.m t = com.luciad.internal.samples.lightspeed.b.a.a(com.luciad.view.lightspeed.g.b.m.gAn(),
                com.luciad.lucy.util.language.TLcyLang.getString("Primary"),
                com.luciad.lucy.util.language.TLcyLang.getString("Secondary"),
                com.luciad.lucy.util.language.TLcyLang.getString("Tertiary"))
                     .gAv();

    p layer = com.luciad.view.lightspeed.g.b.c.gAg().jk(aModelContext).a(t).a(homogeneousSymbolStyle, O.mur).arI();
    // The icon is a static shared by the format, so every grid layer shows the same instance.
    layer.setIcon(GeorefGridFormat.gridIcon);
    return layer;
  }

  @Override
  public boolean canCreateLayers(ILcdModel aModelContext) {
    // Claims every model; this factory does not itself check that the model is a grid model.
    return true;
  }
}
