/*
 * Layer factory for plain fusion vector models. It accepts exactly the models that its format's
 * canHandleModel accepts. createLayer builds two fresh stylers: a map of styles per feature type
 * and a model-dependent style. Each one is also passed through the k method of the environment's
 * style provider, and the builder receives the originals under TkS and the derived stylers under
 * TkT. The built layer is then set invisible for TkP and visible for TkQ.
 */
package com.luciad.lucy.addons.fusion.format.vector.lightspeed;

import com.luciad.fusion.a.a.b.h;
import com.luciad.gui.az;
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
import com.luciad.view.lightspeed.layer.T;
import com.luciad.view.lightspeed.layer.o;
import com.luciad.view.lightspeed.layer.p;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

class TLcyLspFusionVectorFormat$2 extends ALspSingleLayerFactory {
    final TLcyLspFusionVectorFormat format;
    TLcyLspFusionVectorFormat$2(TLcyLspFusionVectorFormat format) {
        this.format = format;
    }

    @Override
    public boolean canCreateLayers(ILcdModel model) {
        return this.format.canHandleModel(model);
    }

    public p createLayer(ILcdModel model) {
        // The style provider is fetched from the format's Lucy environment on every call rather
        // than being cached in this factory.
        a_2 styleProvider = a_2.bv(this.format.getLucyEnv());
        ILspStyler styleMap = createStyleMap();
        ILspStyler derivedStyleMap = styleProvider.k(styleMap);
        ILspStyler modelStyle = createModelStyle(model);
        ILspStyler derivedModelStyle = styleProvider.k(modelStyle);
        h layerBuilder = h.aRF();
        layerBuilder.bc(model);
        // The k calls on the builder take the per-type style map and the m calls take the model
        // style. In both cases the original goes under TkS and its k-derived counterpart under
        // TkT, so swapping arguments would pair a styler with the wrong derived version.
        layerBuilder.k(T.TkS, styleMap).k(T.TkT, derivedStyleMap).m(T.TkS, modelStyle).m(T.TkT, derivedModelStyle);
        o layer = layerBuilder.mQ();
        layer.setVisible(S.TkP, false);
        layer.setVisible(S.TkQ, true);
        return layer;
    }

    private r createModelStyle(ILcdModel model) {
        // Combines five style parts into one t, in this array order: an aC set with blue, white
        // and 2.0f; a Q with Rf(2); an l; and default ag and S parts. Only the l part depends on
        // the model, through b.c(model, 3), so this is the only per-model piece.
        Q sizedStyle = Q.fEM().Rf(2).fEQ();
        l contentStyle = l.fCP().io(com.luciad.internal.lucy.addons.fusion.b.c(model, 3)).fCR();
        ag plainStyle = ag.fFr().fFv();
        com.luciad.view.lightspeed.k.S basicStyle = com.luciad.view.lightspeed.k.S.fER().fET();
        aC textStyle = aC.fGa().bW(Color.BLUE).bX(Color.WHITE).bh(2.0f).fGe();
        return new t(new com.luciad.view.lightspeed.k.e[]{textStyle, sizedStyle, contentStyle, plainStyle, basicStyle});
    }

    private r createStyleMap() {
        // All five line and area parts use the same TtO constant. The LinkedHashMap below keeps
        // the insertion order jVf, jVg, jVh, jVi, jVe when it is handed to t.
        U textOutlineStyle = U.fEU().o(com.luciad.view.lightspeed.k.o.TtO).bP(Color.WHITE).od(2.0d).dVW();
        H textFillStyle = H.fEv().m(com.luciad.view.lightspeed.k.o.TtO).bH(Color.BLUE).fEA();
        az pointIcon = new az(1, 5, new Color(255, 170, 95));
        L pointStyle = L.fEF().W(pointIcon).dVR();
        U lineStyle = U.fEU().o(com.luciad.view.lightspeed.k.o.TtO).bP(new Color(200, 190, 50)).dVW();
        U areaOutlineStyle = U.fEU().o(com.luciad.view.lightspeed.k.o.TtO).bP(new Color(50, 200, 190)).dVW();
        H areaFillStyle = H.fEv().m(com.luciad.view.lightspeed.k.o.TtO).bH(new Color(192, 192, 192)).fEA();
        Map stylesByType = new LinkedHashMap();
        // singletonList yields an immutable one-element list, so no second style can be added to
        // these keys in place. Every TLspCustomizableStyle here is created with true, and each
        // label string is passed through KG.
        stylesByType.put(com.luciad.fusion.a.a.b.a.jVf, Collections.singletonList(new TLspCustomizableStyle(pointStyle, true, "point", com.luciad.lucy.util.language.a.KG("Point style"))));
        stylesByType.put(com.luciad.fusion.a.a.b.a.jVg, Collections.singletonList(new TLspCustomizableStyle(lineStyle, true, "line", com.luciad.lucy.util.language.a.KG("Line style"))));
        stylesByType.put(com.luciad.fusion.a.a.b.a.jVh, Collections.singletonList(new TLspCustomizableStyle(areaOutlineStyle, true, "area", com.luciad.lucy.util.language.a.KG("Area outline style"))));
        // jVh and jVi both use the id "area", so the outline and fill entries share one id and
        // differ only by style and label.
        stylesByType.put(com.luciad.fusion.a.a.b.a.jVi, Collections.singletonList(new TLspCustomizableStyle(areaFillStyle, true, "area", com.luciad.lucy.util.language.a.KG("Area fill style"))));
        // Only jVe holds two styles, in a fixed-size list from Arrays.asList with the outline
        // entry before the fill entry; both use the id "text".
        stylesByType.put(com.luciad.fusion.a.a.b.a.jVe, Arrays.asList(new TLspCustomizableStyle(textOutlineStyle, true, "text", com.luciad.lucy.util.language.a.KG("Text outline style")), new TLspCustomizableStyle(textFillStyle, true, "text", com.luciad.lucy.util.language.a.KG("Text fill style"))));
        return new t(stylesByType);
    }
}
