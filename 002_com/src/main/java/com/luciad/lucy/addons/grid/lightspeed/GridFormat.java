package com.luciad.lucy.addons.grid.lightspeed;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.ILcdIcon;
import com.luciad.lucy.format.lightspeed.ALcyLspStyleFormat;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.aJ;
import com.luciad.view.lightspeed.g.b.t;
import com.luciad.view.lightspeed.g.b.y;
import com.luciad.view.lightspeed.k.Q;
import com.luciad.view.lightspeed.k.U;
import com.luciad.view.lightspeed.k.aC;
import com.luciad.view.lightspeed.k.o;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.awt.Color;
import java.awt.Font;

/**
 * Lightspeed format that accepts only lon/lat grid models and builds one styled grid layer for
 * each.
 */
final class GridFormat extends ALcyLspStyleFormat {

  // Icon of our layer.
  static final ILcdIcon gridIcon = TLcdIconFactory.create("grid");
  // Reference model used to recognize grid models.
  static final ILcdModel gridModel = TLcyLspGridAddOn.createGridModel();
  // Semi-transparent gray line style.
  static final U gridLineStyle = U.gDe().dg(new Color(110, 110, 110, 128)).rA(1).o(o.WRU).eUB();
  // Style used for the labels.
  static final aC labelStyle = aC.gEi().M(new Font(Font.DIALOG, Font.PLAIN, 11)).dn(Color.WHITE).do__2(new Color(0x66, 0x66, 0x66)).gEm();
  // Further label style.
  static final Q pointStyle = Q.gCW().gDa();
  // Further label style.
  static final com.luciad.view.lightspeed.k.S strokeStyle = com.luciad.view.lightspeed.k.S.gDb().bt(0.5f).gDd();
  // Red line style used to highlight specific lines.
  static final U highlightLineStyle = gridLineStyle.gDf().dg(new Color(255, 0, 0, 128)).rA(1).eUB();

  GridFormat(com.luciad.lucy.ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties someProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, someProperties, new GridModelFilter());
  }

  @Override
  protected ILspLayerFactory createLayerFactoryImpl() {
    return new ALspSingleLayerFactory() {
      // Only reached for models that passed GridModelFilter, so aModel is expected to be a grid
      // model.
      public p createLayer(ILcdModel aModel) {
        // Line styling settings.
        y lineStyleBuilder = new y(null);
        // Render all line segments using transparent gray style.
        TLspCustomizableStyle gridLineStyleSetting = new TLspCustomizableStyle(gridLineStyle, true, "DEFAULT", com.luciad.lucy.util.language.TLcyLang.getString("Default"));
        // All settings share the "DEFAULT" key, and each is registered on only one builder.
        TLspCustomizableStyle labelStyleSetting = new TLspCustomizableStyle(labelStyle, true, "DEFAULT", com.luciad.lucy.util.language.TLcyLang.getString("Default"));
        TLspCustomizableStyle pointStyleSetting = new TLspCustomizableStyle(pointStyle, true, "DEFAULT", com.luciad.lucy.util.language.TLcyLang.getString("Default"));
        TLspCustomizableStyle strokeStyleSetting = new TLspCustomizableStyle(strokeStyle, true, "DEFAULT", com.luciad.lucy.util.language.TLcyLang.getString("Default"));
        // Default style for every line; the equator and prime meridian entries below override it
        // at level 0.
        lineStyleBuilder.b(new TLspCustomizableStyle[]{gridLineStyleSetting});
        // Color the central Prime Meridian and Equator.
        lineStyleBuilder.a(com.luciad.view.lightspeed.g.b.b.WMe, 0, new TLspCustomizableStyle[]{new TLspCustomizableStyle(highlightLineStyle, true, "PARALLEL_0.0", com.luciad.lucy.util.language.TLcyLang.getString("Equator"))});
        // Keys such as "MERIDIAN_0.0" name a single line, so it gets its own setting entry.
        lineStyleBuilder.a(com.luciad.view.lightspeed.g.b.b.WMd, 0, new TLspCustomizableStyle[]{new TLspCustomizableStyle(highlightLineStyle, true, "MERIDIAN_0.0", com.luciad.lucy.util.language.TLcyLang.getString("Prime Meridian"))});
        // Also create the label style.
        y labelStyleBuilder = new y(null);
        // Level 0: degrees only.
        labelStyleBuilder.a(0, new aJ("xx\u00B0,xxx\u00B0"));
        // Level 1: degrees and minutes
        labelStyleBuilder.a(1, new aJ("xx\u00B0xx',xxx\u00B0xx'"));
        // Level 2: degrees and minutes
        labelStyleBuilder.a(2, new aJ("xx\u00B0xx',xxx\u00B0xx'"));
        // Level 3: degrees and decimal minutes
        labelStyleBuilder.a(3, new aJ("xx\u00B0xx.xx',xxx\u00B0xx.xx'"));
        // Add settings for the labels and the two further label styles.
        labelStyleBuilder.b(new TLspCustomizableStyle[]{labelStyleSetting, pointStyleSetting, strokeStyleSetting});
        // Build the layer from the settings composed above.
        p layer = t.gAC().C(TLspPaintState.REGULAR, lineStyleBuilder).D(TLspPaintState.REGULAR, labelStyleBuilder).aas(aModel.getModelDescriptor().getDisplayName()).jl(aModel).lh();
        // The icon is set after building because the builder chain is not given it.
        layer.setIcon(gridIcon);
        return layer;
      }

      @Override
      public boolean canCreateLayers(ILcdModel aModel) {
        // Always true; filtering has already happened in GridModelFilter, passed to the format in
        // the constructor.
        return true;
      }
    };
  }


}
