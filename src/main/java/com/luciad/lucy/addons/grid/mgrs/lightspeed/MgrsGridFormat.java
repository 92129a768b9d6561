/*
 * Supplies a Lightspeed style format for MGRS grid models. Its filter accepts non-null models that
 * are instances of a reference MGRS model's class and carry the same descriptor type name. Its
 * layer factory builds one MGRS grid layer per model. Each layer gets level styles from a shared
 * support class and an overlay label showing a view coordinate, anchored at the north edge.
 */
package com.luciad.lucy.addons.grid.mgrs.lightspeed;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdOverlayLayout;
import com.luciad.internal.samples.lightspeed.grid.GridStyleSupport;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspStyleFormat;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.painter.grid.mgrs.TLspMGRSGridLayerBuilder;
import com.luciad.view.lightspeed.painter.grid.TLspMGRSGridOverlayLabelBuilder;
import com.luciad.view.lightspeed.painter.grid.mgrs.TLspMGRSGridStyle;
import com.luciad.view.lightspeed.style.TLspLabelOpacityStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;

import java.awt.Font;

final class MgrsGridFormat extends ALcyLspStyleFormat {

  static final String NAME = "MGRSGrid";
  private static final ILcdIcon gridIcon = TLcdIconFactory.create("grid");
  /**
   * Created once at class load and used only as the reference for the class and type-name
   * comparison in the filter.
   */
  private static final ILcdModel gridModel = TLcyLspMGRSGridAddOn.createMgrsGridModel();

  MgrsGridFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aPreferences) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aPreferences, new ILcdFilter<ILcdModel>() {
      public boolean accept(ILcdModel aModel) {
        if (aModel == null) {
          return false;
        }
        // Both conditions must hold, so a model of the right class under a different type name is
        // refused.
        return gridModel.getClass().isInstance(aModel) &&
               gridModel.getModelDescriptor().getTypeName().equals(aModel.getModelDescriptor().getTypeName());
      }
    });
  }

  @Override
  protected ILspLayerFactory createLayerFactoryImpl() {
    return new ALspSingleLayerFactory() {
      @Override
      public ILspLayer createLayer(ILcdModel aModel) {
        // Create the overlay label
        Font font = new Font("Default", Font.BOLD, 24);
        // The overlay style pairs a bold 24-point text style with a 0.5 opacity style, built fresh
        // for each layer.
        TLspMGRSGridStyle overlayLabelStyle = TLspMGRSGridStyle.newBuilder()
                                                               .overlay()
                                                               .styles(TLspTextStyle.newBuilder()
                                                                                    .font(font)
                                                                                    .build(),
                                                                         TLspLabelOpacityStyle.newBuilder()
                                                                                              .opacity(.5f)
                                                                                              .build())
                                                               .build();
        TLspMGRSGridOverlayLabelBuilder overlayLabelBuilder = TLspMGRSGridOverlayLabelBuilder.newBuilder()
                                                                                            .content(TLspMGRSGridOverlayLabelBuilder.Content.COMMON_VIEW_COORDINATE)
                                                                                            .style(overlayLabelStyle);
        // Define the grid styles for this layer.
        TLspMGRSGridStyle style = GridStyleSupport
                                      .applyLevelStyles(TLspMGRSGridStyle.newBuilder(),
                                                             true,
                                                             TLcyLang.getString("Primary"),
                                                             TLcyLang.getString("Secondary"),
                                                             TLcyLang.getString("Tertiary"))
                                      .build();

        // The overlay label builder is handed over unbuilt, with its location fixed to the north
        // edge.
        ILspLayer layer = TLspMGRSGridLayerBuilder.newBuilder()
                                                  .model(aModel)
                                                  .style(style)
                                                  .overlayLabel(overlayLabelBuilder, TLcdOverlayLayout.Location.NORTH)
                                                  .build();
        // Every layer receives the same static icon instance.
        layer.setIcon(gridIcon);
        return layer;
      }

      @Override
      public boolean canCreateLayers(ILcdModel aModel) {
        // Accepts any model, so the filter passed to the constructor is the only model check in
        // this class.
        return true;
      }
    };
  }
}
