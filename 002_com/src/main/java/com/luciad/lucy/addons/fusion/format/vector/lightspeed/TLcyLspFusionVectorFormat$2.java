/*
 * Builds Lightspeed layers for the models its owning TLcyLspFusionVectorFormat accepts, giving
 * each layer a default style set and a highlight style set. createLayer builds both stylers,
 * passes each through the a_2 transformer taken from the format's Lucy environment, and hands the
 * plain versions to the builder for the REGULAR paint state and the transformed versions for
 * SELECTED. Feature stylers go in through the builder's k calls and highlight stylers through its
 * m calls. The only state kept is the owning format, read for its Lucy environment and its
 * canHandleModel test.
 */
package com.luciad.lucy.addons.fusion.format.vector.lightspeed;

import com.luciad.fusion.a.a.b.h;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.lucy.addons.fusion.b;
import com.luciad.lucy.map.lightspeed.a_2;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.g.c.b.l;
import com.luciad.view.lightspeed.k.H;
import com.luciad.view.lightspeed.k.L;
import com.luciad.view.lightspeed.k.Q;
import com.luciad.view.lightspeed.k.U;
import com.luciad.view.lightspeed.k.aC;
import com.luciad.view.lightspeed.k.ag;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;
import com.luciad.view.lightspeed.k.c.t;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.S;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.o;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

class TLcyLspFusionVectorFormat$2 extends ALspSingleLayerFactory {
    /**
     * Owning format, dereferenced by both canCreateLayers and createLayer, so it must be non-null
     * before either runs.
     */
    final TLcyLspFusionVectorFormat format;

    TLcyLspFusionVectorFormat$2(TLcyLspFusionVectorFormat aFormat) {
        this.format = aFormat;
    }

    @Override
    public boolean canCreateLayers(ILcdModel aModel) {
      // Delegates to the format, so this factory accepts exactly the models that format handles.
      return format.canHandleModel(aModel);
    }

    public ILspLayer createLayer(ILcdModel aModel) {
      // Obtained once per call and reused for both stylers, so the default and highlight sets pass
      // through the same transformer.
      a_2 transformer = a_2.bv(format.getLucyEnv());

      //Prepare default feature styles
      ILspStyler styler = createDefaultStyle();
      // The untransformed styler is kept for REGULAR painting and the result of l for SELECTED
      // painting.
      ILspStyler treeTransformedStyler = transformer.l(styler);

      //Prepare highlight feature styles
      ILspStyler chainHighlightStyler = this.createHighlightStyle(aModel);
      ILspStyler treeTransformedRevisionsHighlightStyler = transformer.l(chainHighlightStyler);

      //Create layer with builder and styles
      h builder = h.bfC();
      builder.bs(aModel);
      // Each paint state gets one k feature styler and one m highlight styler; REGULAR receives
      // the plain stylers and SELECTED the transformed ones.
      builder.k(TLspPaintState.REGULAR, styler)
          .k(TLspPaintState.SELECTED, treeTransformedStyler)
          .m(TLspPaintState.REGULAR, chainHighlightStyler)
          .m(TLspPaintState.SELECTED, treeTransformedRevisionsHighlightStyler);

      o layer = builder.lg();
      // Visibility is set per S constant after the layer is built: off for S.WIY and on for S.WIZ.
      layer.setVisible(S.WIY, false);
      layer.setVisible(S.WIZ, true);
      return layer;
    }

    /**
     * Combines five sub-styles into one t styler in this order: the aC style built with blue,
     * white and 2f, the Q style set with 2, the icon style whose icon comes from b.d(aModel, 3),
     * and the ag and S styles left at their builder defaults. Only the icon style depends on the
     * model.
     */
    private r createHighlightStyle(ILcdModel aModel) {
      Q pointIndicatorStyle = Q.gCW()
          .aeA(2)
          .gDa();

      l iconIndicatorStyle = l.gBe()
          .iC(b.d(aModel, 3))
          .gBg();

      ag zToDistance = ag.gDB()
          .gDF();

      com.luciad.view.lightspeed.k.S floorHeightStyle = com.luciad.view.lightspeed.k.S.gDb()
          .gDd();

      aC zToSurfaceStyle = aC.gEi()
          .dn(Color.BLUE)
          .do__2(Color.WHITE)
          .bB(2f)
          .gEm();

      return new t(new com.luciad.view.lightspeed.k.e[]{
          zToSurfaceStyle,
          pointIndicatorStyle,
          iconIndicatorStyle,
          zToDistance,
          floorHeightStyle
      });
    }

    /**
     * Builds a t styler from a LinkedHashMap keyed by five constants of com.luciad.fusion.a.a.b.a,
     * each mapped to a list of TLspCustomizableStyle entries carrying an identifier and a
     * localized display name; the map keeps insertion order, giving point, line, area outline,
     * area fill, then text.
     */
    private r createDefaultStyle() {

      U textHaloStyle = U.gDe()
          .o(com.luciad.view.lightspeed.k.o.WRU)
          .dg(Color.WHITE)
          .rA(2.0d)
          .eUB();

      H textFillStyle = H.gCF()
          .m(com.luciad.view.lightspeed.k.o.WRU)
          .cY(Color.BLUE)
          .gCK();

      // The point icon is an az built from 1, 5 and the RGB color 255, 170, 95, then wrapped by
      // the L builder.
      az pointIconStyle = new az(1, 5, new Color(255, 170, 95));

      L pointStyle = L.gCP()
          .aj(pointIconStyle)
          .eUw();

      U lineStyle = U.gDe()
          .o(com.luciad.view.lightspeed.k.o.WRU)
          .dg(new Color(200, 190, 50))
          .eUB();

      U areaOutlineStyle = U.gDe()
          .o(com.luciad.view.lightspeed.k.o.WRU)
          .dg(new Color(50, 200, 190))
          .eUB();

      H areaFillStyle = H.gCF()
          .m(com.luciad.view.lightspeed.k.o.WRU)
          .cY(new Color(192, 192, 192))
          .gCK();

      Map featureStyleMap = new LinkedHashMap<>();
      // Every entry passes true to TLspCustomizableStyle; the area outline and area fill entries
      // share the identifier "area", and the two text entries share "text".
      featureStyleMap.put(com.luciad.fusion.a.a.b.a.lDx, Collections.singletonList(new TLspCustomizableStyle(pointStyle, true, "point", com.luciad.lucy.util.language.TLcyLang.getString("Point style"))));
      featureStyleMap.put(com.luciad.fusion.a.a.b.a.lDy, Collections.singletonList(new TLspCustomizableStyle(lineStyle, true, "line", com.luciad.lucy.util.language.TLcyLang.getString("Line style"))));
      featureStyleMap.put(com.luciad.fusion.a.a.b.a.lDz, Collections.singletonList(new TLspCustomizableStyle(areaOutlineStyle, true, "area", com.luciad.lucy.util.language.TLcyLang.getString("Area outline style"))));
      featureStyleMap.put(com.luciad.fusion.a.a.b.a.lDA, Collections.singletonList(new TLspCustomizableStyle(areaFillStyle, true, "area", com.luciad.lucy.util.language.TLcyLang.getString("Area fill style"))));
      // lDw is the only key with two styles, the halo style first and the fill style second, kept
      // in that order by Arrays.asList.
      featureStyleMap.put(com.luciad.fusion.a.a.b.a.lDw, Arrays.asList(new TLspCustomizableStyle[]{
          new TLspCustomizableStyle(textHaloStyle, true, "text", com.luciad.lucy.util.language.TLcyLang.getString("Text outline style")),
          new TLspCustomizableStyle(textFillStyle, true, "text", com.luciad.lucy.util.language.TLcyLang.getString("Text fill style"))}));

      return new t(featureStyleMap);
    }
  }
