/*
 * Creates Lightspeed layers for PIM models, picking the layer kind by model: trajectory models get
 * a track layer and waypoint models get a waypoint layer. Both layers are assembled on a builder
 * that takes the model, the route icon, the model's display name and styles for the REGULAR and
 * SELECTED paint states. The SELECTED styles are derived from the REGULAR ones through a
 * repository looked up from lucyEnv. nameKey and secondaryKey are made once per factory and reused
 * as style-map keys in every track layer it builds. Label styles are recoloured in place by
 * applyLabelStyle before being wrapped.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.lucy.map.lightspeed.a_2;
import com.luciad.view.lightspeed.k.L;
import com.luciad.view.lightspeed.k.U;
import com.luciad.view.lightspeed.k.aC;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;
import com.luciad.view.lightspeed.k.c.t;
import com.luciad.view.lightspeed.k.c.x;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.S;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.g.a;
import com.luciad.view.lightspeed.layer.o;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class PIMLspLayerFactory extends ALspSingleLayerFactory {

  private final com.luciad.lucy.ILcyLucyEnv lucyEnv;
  private final TLcyLspPIMFormat format;
  /**
   * Used as keys of the style maps, and nameKey also as the label target; secondaryKey is the
   * instance built with true and is used only for the EDITED style.
   */
  private final SinglePointWrapper nameKey;
  private final SinglePointWrapper secondaryKey;


  public PIMLspLayerFactory(com.luciad.lucy.ILcyLucyEnv lucyEnv, TLcyLspPIMFormat format) {
    this.lucyEnv = lucyEnv;
    this.format = format;
    nameKey = new SinglePointWrapper();
    secondaryKey = new SinglePointWrapper(true);
  }


  /**
   * A model the format rejects gives null. The trajectory test comes first, so a model that passes
   * both tests gets a track layer. An accepted model that passes neither test throws
   * IllegalArgumentException.
   */
  public ILspLayer createLayer(com.luciad.model.ILcdModel modelContext) {
    if (!canCreateLayers(modelContext)) {
      return null;
    } else {
      if (TLcyPIMFormat.isTrajectoryModel(modelContext)) {
        return createRealtimeTrackLayer(modelContext);
      } else {
        if (TLcyPIMFormat.isWayPointModel(modelContext)) {
          return createWaypointLayer(modelContext);
        }
      }
    }
    throw new IllegalArgumentException("Unknown layer type");
  }

  private ILspLayer createWaypointLayer(com.luciad.model.ILcdModel modelContext) {
    a builder = a.gzV();
    builder.jj(modelContext);
    builder.ah(TLcyPIMTrackAddOn.routeIcon);
    builder.aap(modelContext.getModelDescriptor().getDisplayName());

    //create a template
    L strokeStyle = L.gCP().aj(new com.luciad.gui.TLcdSymbol(0,17, TLcyPIMTrackAddOn.TRACK_COLOR)).eUw();
    // REGULAR uses this single-style template.
    t template = new t(new TLspCustomizableStyle[]{new TLspCustomizableStyle(strokeStyle, true)});

    a_2 repository = a_2.bv(lucyEnv);
    builder.A(TLspPaintState.REGULAR, template);
    // SELECTED is derived from the REGULAR template through the repository rather than defined
    // separately, so the two looks start from the same style.
    builder.A(TLspPaintState.SELECTED, repository.l(template));

    //The label style
    Map name_style = com.luciad.internal.lucy.format.lightspeed.u.a(null, new String[]{"WayPointId"}, null);
    applyLabelStyle( name_style, TLcyPIMTrackAddOn.TRACK_COLOR, Color.black, Font.decode("Dialog-bold-12"));
    t nameTemplate = new t(name_style);
    x nameStyle = x.gFj().p(nameTemplate).aaA("defaultDeclutterGroup").gFm();
    builder.B(TLspPaintState.REGULAR, nameStyle);
    builder.B(TLspPaintState.SELECTED, repository.l(nameStyle));

    //and finally build the layer
    o layer = builder.ayj();
    layer.setVisible(S.WIY, false);
    layer.setVisible(S.WIZ, true);
    return layer;
  }

  private ILspLayer createRealtimeTrackLayer(com.luciad.model.ILcdModel modelContext) {
    a builder = a.gzV();
    builder.jj(modelContext);
    builder.ah(TLcyPIMTrackAddOn.routeIcon);
    builder.aap(modelContext.getModelDescriptor().getDisplayName());


    //create a template
    U strokeStyle = U.gDe().rA(2.0).dg(TLcyPIMTrackAddOn.TRACK_COLOR).eUB();
    // The same styles list is placed under nameKey for the main template and under secondaryKey
    // for the secondary template, so both templates draw with the same stroke.
    List styles = new ArrayList();
    styles.add(new TLspCustomizableStyle(strokeStyle, true));
    Map policyMap = new HashMap();
    policyMap.put(nameKey, styles);
    t template = new t(policyMap);

    Map secondaryPolicyMap = new HashMap();
    secondaryPolicyMap.put(secondaryKey, styles);
    t secondaryTemplate = new t(secondaryPolicyMap);

    a_2 repository = a_2.bv(lucyEnv);
    builder.A(TLspPaintState.REGULAR, template);
    builder.A(TLspPaintState.SELECTED, repository.l(template));
    // Only the track layer sets an EDITED style, taken from the secondaryKey template through the
    // repository.
    builder.A(TLspPaintState.EDITED, repository.l(secondaryTemplate));

    //The label style
    Map name_style = com.luciad.internal.lucy.format.lightspeed.u.a(nameKey, new String[]{"Name"}, null);
    applyLabelStyle( name_style, TLcyPIMTrackAddOn.TRACK_COLOR, Color.black, Font.decode("Dialog-bold-12"));
    t nameTemplate = new t(name_style);
    x nameStyle = x.gFj().p(nameTemplate).aaA("defaultRealtimeGroup").gFm();
    builder.B(TLspPaintState.REGULAR, nameStyle);
    builder.B(TLspPaintState.SELECTED, repository.l(nameStyle));

    builder.vJ(true);
    o layer = builder.ayj();
    layer.setVisible(S.WIY, false);
    layer.setVisible(S.WIZ, true);
    return layer;
  }

  /**
   * Edits the map in place, so the caller must build its template from the map afterwards. Each
   * customizable style whose current style is an aC is replaced by a copy built from it with
   * primaryColor, secondaryColor and font passed in; styles of any other type are left unchanged.
   */
  private void applyLabelStyle(Map<ALspStyleTargetProvider, Collection<TLspCustomizableStyle>> styleMap, Color primaryColor, Color secondaryColor, Font font) {
    for (Iterator iterator = styleMap.values().iterator(); iterator.hasNext();) {
      Collection styles = (Collection) iterator.next();
      for (Iterator styleIterator = styles.iterator(); styleIterator.hasNext();) {
        TLspCustomizableStyle style = (TLspCustomizableStyle) styleIterator.next();
        if (style.dhQ() instanceof aC) {
          style.ak(((aC) style.dhQ()).gEj().dn(primaryColor).do__2(secondaryColor).M(font).gEm());
        }
      }
    }
  }

  @Override
  public boolean canCreateLayers(com.luciad.model.ILcdModel modelContext) {
    return format.canHandleModel(modelContext);
  }
}
