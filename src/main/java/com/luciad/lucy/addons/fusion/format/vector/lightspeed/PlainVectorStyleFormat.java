/*
 * Builds LightSpeed layers for Fusion vector tile-store models that use neither SLD styling nor a
 * VPF product id, and styles them with fixed defaults the user can customize. The constructor
 * gives the base format a model filter. The layer factory defers to the format's canHandleModel,
 * then builds a Fusion vector layer with body and label stylers for the regular and selected paint
 * states. Selection stylers are derived from the regular ones through the Lucy style repository,
 * so the regular stylers must be created first.
 */
package com.luciad.lucy.addons.fusion.format.vector.lightspeed;

import com.luciad.fusion.client.view.lightspeed.TLspFusionGeometryProvider;
import com.luciad.fusion.client.view.lightspeed.TLspFusionVectorLayerBuilder;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.lucy.addons.fusion.FusionModelUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspStyleFormat;
import com.luciad.lucy.map.lightspeed.ALcyLspStyleRepository;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.style.TLspDataObjectLabelTextProviderStyle;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspLabelBoxStyle;
import com.luciad.view.lightspeed.style.TLspLabelOpacityStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.TLspPinLineStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyler;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

class PlainVectorStyleFormat extends ALcyLspStyleFormat {

  /**
   * The anonymous filter is the model test handed to the base format. A model passes only when all
   * three conditions in acceptsPlainFusionModel hold, which keeps this format apart from the SLD
   * and VPF formats in this package.
   */
  PlainVectorStyleFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aPreferences) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aPreferences, new ILcdFilter<ILcdModel>() {
      @Override
      public boolean accept(ILcdModel aModel) {
        return acceptsPlainFusionModel(aModel);
      }

      // A vector tile store that uses SLD is rejected here and is matched by SldStyledFormat
      // instead. One with a VPF product id is rejected here and is matched by VpfStyledFormat.
      public boolean acceptsPlainFusionModel(ILcdModel aModel) {
        return  FusionModelUtil.isVectorTileStoreModel(aModel) && !FusionModelUtil.usesSld(aModel) && !FusionModelUtil.hasVpfProductId(aModel);
      }
    });
  }

  @Override
  protected ILspLayerFactory createLayerFactoryImpl() {
    return new ALspSingleLayerFactory() {
      @Override
      public boolean canCreateLayers(ILcdModel aModel) {
        // Delegating to the enclosing format keeps the factory and the format in agreement on
        // which models they handle.
        return PlainVectorStyleFormat.this.canHandleModel(aModel);
      }

      @Override
      public ILspLayer createLayer(ILcdModel aModel) {
        ALcyLspStyleRepository styleRepository = ALcyLspStyleRepository.getInstance(PlainVectorStyleFormat.this.getLucyEnv());
        
        ILspStyler fallbackBodyStyler = createBodyStyler();
        // Each selection styler wraps its regular styler, so selected objects start from the same
        // styles as regular ones.
        ILspStyler selectionBodyStyler = styleRepository.createSelectionStyler(fallbackBodyStyler);
        ILspStyler fallbackLabelStyler = createLabelStyler(aModel);
        ILspStyler selectionLabelStyler = styleRepository.createSelectionStyler(fallbackLabelStyler);
        
        TLspFusionVectorLayerBuilder builder = TLspFusionVectorLayerBuilder.newBuilder();
        builder.model(aModel);
        // Bodies and labels each get a styler for the regular state and one for the selected
        // state. In practice only the selected label styler shows, because regular labels are
        // hidden once the layer is built.
        builder.fallbackBodyStyler(TLspPaintState.REGULAR, fallbackBodyStyler)
               .fallbackBodyStyler(TLspPaintState.SELECTED, selectionBodyStyler)
               .fallbackLabelStyler(TLspPaintState.REGULAR, fallbackLabelStyler)
               .fallbackLabelStyler(TLspPaintState.SELECTED, selectionLabelStyler);

        ILspInteractivePaintableLayer layer = builder.build();

        //Labels are only shown for selected objects
        layer.setVisible(TLspPaintRepresentationState.REGULAR_LABEL, false);
        layer.setVisible(TLspPaintRepresentationState.SELECTED_LABEL, true);
        return layer;
      }

      // Label text comes from the property names FusionModelUtil returns for the model when called
      // with 3. The text is blue with a white halo of thickness 2, the label box has padding 2,
      // and the pin line and opacity styles use their builder defaults.
      private ILspStyler createLabelStyler(ILcdModel aModel) {
        TLspLabelBoxStyle labelBoxStyle = TLspLabelBoxStyle.newBuilder()
                .padding(2)
                .build();
        TLspDataObjectLabelTextProviderStyle textProviderStyle = TLspDataObjectLabelTextProviderStyle.newBuilder()
                .expressions(FusionModelUtil.getPropertyNames(aModel, 3))
                .build();

        TLspPinLineStyle pinLineStyle = TLspPinLineStyle.newBuilder().build();
        TLspLabelOpacityStyle opacityStyle = TLspLabelOpacityStyle.newBuilder().build();
        TLspTextStyle textStyle = TLspTextStyle.newBuilder()
                .textColor(Color.BLUE)
                .haloColor(Color.WHITE)
                .haloThickness(2)
                .build();

        // A plain array gives these label styles no target provider, unlike the body styler, whose
        // map keys each style set by geometry kind.
        return new TLspCustomizableStyler(new ALspStyle[]{
                textStyle, labelBoxStyle, textProviderStyle, pinLineStyle, opacityStyle
        });
      }

      // Each Fusion geometry kind gets its own style: point, line, area outline, area fill and
      // text. Every style is draped on terrain except the point icon, which sets no elevation
      // mode.
      private ILspStyler createBodyStyler() {
        TLspLineStyle textOutlineStyle = TLspLineStyle.newBuilder()
                .elevationMode(ILspWorldElevationStyle.ElevationMode.ON_TERRAIN)
                .color(Color.WHITE)
                .width(2.0d)
                .build();
        TLspFillStyle textFillStyle = TLspFillStyle.newBuilder()
                .elevationMode(ILspWorldElevationStyle.ElevationMode.ON_TERRAIN)
                .color(Color.BLUE)
                .build();
        TLcdSymbol symbol = new TLcdSymbol(1, 5, new Color(255, 170, 95));
        TLspIconStyle iconStyle = TLspIconStyle.newBuilder()
                .icon(symbol)
                .build();
        TLspLineStyle lineStyle = TLspLineStyle.newBuilder()
                .elevationMode(ILspWorldElevationStyle.ElevationMode.ON_TERRAIN)
                .color(new Color(200, 190, 50))
                .build();
        TLspLineStyle areaOutlineStyle = TLspLineStyle.newBuilder()
                .elevationMode(ILspWorldElevationStyle.ElevationMode.ON_TERRAIN)
                .color(new Color(50, 200, 190))
                .build();
        TLspFillStyle areaFillStyle = TLspFillStyle.newBuilder()
                .elevationMode(ILspWorldElevationStyle.ElevationMode.ON_TERRAIN)
                .color(new Color(192,192,192))
                .build();

        Map<ALspStyleTargetProvider, Collection<TLspCustomizableStyle>> customizableBodyStyles;
        // A LinkedHashMap keeps the targets in insertion order, so iterating over the map follows
        // point, line, area outline, area fill, text.
        customizableBodyStyles = new LinkedHashMap<>();
        customizableBodyStyles.put(TLspFusionGeometryProvider.POINT, Collections.singletonList(new TLspCustomizableStyle(
                iconStyle, true, "point", TLcyLang.getString("Point style")
        )));
        customizableBodyStyles.put(TLspFusionGeometryProvider.LINE, Collections.singletonList(new TLspCustomizableStyle(
                lineStyle, true, "line", TLcyLang.getString("Line style")
        )));
        // Area outline and area fill are separate targets but share the identifier "area". Each
        // style is passed as enabled (true) and gets a display name translated through TLcyLang.
        customizableBodyStyles.put(TLspFusionGeometryProvider.AREA_OUTLINE, Collections.singletonList(new TLspCustomizableStyle(
                areaOutlineStyle, true, "area", TLcyLang.getString("Area outline style")
        )));
        customizableBodyStyles.put(TLspFusionGeometryProvider.AREA_FILL, Collections.singletonList(new TLspCustomizableStyle(
                areaFillStyle, true, "area", TLcyLang.getString("Area fill style")
        )));
        // The text target takes two styles, a white outline of width 2 and a blue fill, so it uses
        // Arrays.asList where every other target needs only a singleton list.
        customizableBodyStyles.put(TLspFusionGeometryProvider.TEXT, Arrays.asList(
                new TLspCustomizableStyle(
                        textOutlineStyle, true, "text", TLcyLang.getString("Text outline style")
                ),
                new TLspCustomizableStyle(
                        textFillStyle, true, "text", TLcyLang.getString("Text fill style")
                )
        ));
        return  new TLspCustomizableStyler(customizableBodyStyles);
      }
    };
  }
}
