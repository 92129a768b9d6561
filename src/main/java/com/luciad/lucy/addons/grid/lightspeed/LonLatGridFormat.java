/*
 * Supplies a Lightspeed style format for lon-lat grid models: a filter passed to the base
 * constructor admits only models typed "Grid" whose class matches a reference grid model, and the
 * layer factory turns each such model into a grid layer. For each layer the factory builds two
 * stylers. One styles grid lines and highlights the equator and prime meridian in red; the other
 * styles labels and holds four coordinate formatters. Both are handed to the grid layer builder
 * for the regular paint state. The style constants are shared by all layers, and each layer wraps
 * them in its own customizable styles.
 */
package com.luciad.lucy.addons.grid.lightspeed;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspStyleFormat;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdLonLatFormatter;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.grid.ILspLonLatGridLine;
import com.luciad.view.lightspeed.painter.grid.TLspLonLatGridLayerBuilder;
import com.luciad.view.lightspeed.painter.grid.TLspLonLatGridStyler;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspLabelBoxStyle;
import com.luciad.view.lightspeed.style.TLspLabelOpacityStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

import java.awt.Color;
import java.awt.Font;

// A format that creates lon-lat grid layers for grid models.
final class LonLatGridFormat extends ALcyLspStyleFormat {

  static final String NAME = "LonLatGrid";
  private static final ILcdIcon gridIcon = TLcdIconFactory.create("grid");
  /**
   * Built once at class load and used only for its runtime class in the model filter, never as a
   * layer model.
   */
  private static final ILcdModel gridModel = TLcyLspGridAddOn.createLonLatGridModel();

  /** Default style values */
  private static final TLspLineStyle lineStyle = TLspLineStyle.newBuilder()
                                                              .color(new Color(110, 110, 110, 128))
                                                              .width(1.0)
                                                              .elevationMode(ILspWorldElevationStyle.ElevationMode.ON_TERRAIN)
                                                              .build();
  private static final TLspTextStyle textStyle = TLspTextStyle.newBuilder()
                                                              .font(new Font("Dialog", Font.PLAIN, 11))
                                                              .textColor(Color.white)
                                                              .haloColor(new Color(102, 102, 102))
                                                              .build();
  private static final TLspLabelBoxStyle labelBoxStyle = TLspLabelBoxStyle.newBuilder().build();
  private static final TLspLabelOpacityStyle labelOpacityStyle = TLspLabelOpacityStyle.newBuilder()
                                                                                      .opacity(.5f)
                                                                                      .build();
  /**
   * Copy of the default line style, so it keeps the on-terrain elevation mode, with red at alpha
   * 128 (about half opacity) instead of grey.
   */
  private static final TLspLineStyle highlightLineStyle = lineStyle.asBuilder()
                                                                   .color(new Color(255, 0, 0, 128))
                                                                   .width(1.0)
                                                                   .build();

  LonLatGridFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aPreferences) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aPreferences, new ILcdFilter<ILcdModel>() {
      public boolean accept(ILcdModel aModel) {
        // Null is rejected before any dereference, and the type-name check runs first, so a model
        // of the right class with another type name is still refused.
        if (aModel == null || !"Grid".equals(aModel.getModelDescriptor().getTypeName())) {
          return false;
        }
        return gridModel.getClass().isInstance(aModel);
      }
    });
  }

  @Override
  protected ILspLayerFactory createLayerFactoryImpl() {
    return new ALspSingleLayerFactory() {
      @Override
      public ILspLayer createLayer(ILcdModel aModel) {
        // Create separate line styler instance with customizable styles applied to lines
        TLspLonLatGridStyler bodyStyleProvider = new TLspLonLatGridStyler(null);
        // The four default wrappers share the identifier "DEFAULT" and a localized "Default"
        // display name.
        TLspCustomizableStyle cuLineStyle = new TLspCustomizableStyle(lineStyle, true, "DEFAULT", TLcyLang.getString("Default"));
        TLspCustomizableStyle cuTextStyle = new TLspCustomizableStyle(textStyle, true, "DEFAULT", TLcyLang.getString("Default"));
        TLspCustomizableStyle cuLabelBoxStyle = new TLspCustomizableStyle(labelBoxStyle, true, "DEFAULT", TLcyLang.getString("Default"));
        // Add additional customizable label style that will be applied on every grid label
        TLspCustomizableStyle cuLabelOpacitySyle = new TLspCustomizableStyle(labelOpacityStyle, true, "DEFAULT", TLcyLang.getString("Default"));
        bodyStyleProvider.setDefaultStyles(cuLineStyle);
        // Only the parallel and the meridian at value 0 get the highlight wrapper, each under its
        // own identifier, while other lines keep the default line style set just above.
        bodyStyleProvider.setStyles(ILspLonLatGridLine.Category.PARALLEL, 0, new TLspCustomizableStyle(highlightLineStyle, true, "PARALLEL_0.0", TLcyLang.getString("Equator")));
        bodyStyleProvider.setStyles(ILspLonLatGridLine.Category.MERIDIAN, 0, new TLspCustomizableStyle(highlightLineStyle, true, "MERIDIAN_0.0", TLcyLang.getString("Prime Meridian")));

        TLspLonLatGridStyler labelStyleProvider = new TLspLonLatGridStyler(null);
        // Indices 0 to 3 get patterns of rising precision: whole degrees for 0, degrees and
        // minutes for 1 and 2, then minutes with two decimals for 3.
        labelStyleProvider.setCoordinateFormatter(0, new TLcdLonLatFormatter( "xx°,xxx°"));
        labelStyleProvider.setCoordinateFormatter(1, new TLcdLonLatFormatter("xx°xx',xxx°xx'"));
        labelStyleProvider.setCoordinateFormatter(2, new TLcdLonLatFormatter("xx°xx',xxx°xx'"));
        labelStyleProvider.setCoordinateFormatter(3, new TLcdLonLatFormatter("xx°xx.xx',xxx°xx.xx'"));
        // The 0.5 opacity style is added to every label alongside the text and box styles.
        labelStyleProvider.setDefaultStyles(cuTextStyle, cuLabelBoxStyle, cuLabelOpacitySyle);

        // Build the grid layer with these stylers.
        ILspLayer layer = TLspLonLatGridLayerBuilder.newBuilder()
                                                    .bodyStyler(TLspPaintState.REGULAR, bodyStyleProvider)
                                                    .labelStyler(TLspPaintState.REGULAR, labelStyleProvider)
                                                    .label(aModel.getModelDescriptor().getDisplayName())
                                                    .model(aModel)
                                                    .build();
        // Every layer receives the same static icon instance.
        layer.setIcon(gridIcon);
        return layer;
      }

      @Override
      public boolean canCreateLayers(ILcdModel aModel) {
        // Returns true for any model, with no check of its own.
        return true;
      }
    };
  }
}
