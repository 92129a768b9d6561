/*
 * Supplies decluttering behaviour for density grid points. b pairs each incoming OrientedGridPoint
 * with a style target built in the model reference and a per-point value. getStyles turns that
 * value into a terrain-draped icon style through the subclass's getIcon. h makes sure the view's
 * labeling object holds the declutter group before returning the group name. c picks between a
 * centered placement and the GridLabelLocationProvider placement from the subclass's
 * getStyleIndex.
 */
package com.luciad.internal.view.density.listener;

import com.luciad.internal.view.style.x;
import com.luciad.model.ILcdModelReference;
import com.luciad.util.aZ;
import com.luciad.view.lightspeed.label.placement.E;
import com.luciad.view.lightspeed.labeling.algorithm.t;
import com.luciad.view.lightspeed.labeling.algorithm.u;
import com.luciad.view.lightspeed.render.b_2;
import com.luciad.view.lightspeed.style.L;
import com.luciad.view.lightspeed.style.o;
import com.luciad.view.lightspeed.layer.T;
import com.luciad.view.lightspeed.TLspContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class AbstractGridDeclutter implements com.luciad.internal.view.e.l.a.c {

  protected final ILcdModelReference modelReference;

  /**
   * Created once per instance and returned for every label whose style index is not 1.
   */
  private final com.luciad.view.lightspeed.f.a.a.a defaultStyle = new E(new GridLabelLocationProvider());
  /**
   * Placement restricted to the single CENTER position; c returns it only when getStyleIndex gives
   * 1.
   */
  private final com.luciad.view.lightspeed.f.a.a.a centerStyle = new E(new t(new u[]{u.CENTER}));
  private final String declutterGroup;

  protected AbstractGridDeclutter(ILcdModelReference modelReference, boolean useLabelDeclutteringGrouping) {
    this.modelReference = modelReference;
    // Both names are constants, so every instance built with the same flag reports the same group.
    this.declutterGroup = useLabelDeclutteringGrouping ? "GRIB_DECLUTTER_GROUP" : "defaultNoDeclutterGroup";
  }

  @Override
  public Collection<aZ<com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider, Object>> b(Collection<Object> objects,
                                                                    ILcdModelReference onReference,
                                                                    TLspContext layerView) {
    Collection<aZ<com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider, Object>> targetProviders = new ArrayList<>();
    // Unchecked double cast: every element must be an OrientedGridPoint, or a ClassCastException
    // is thrown while iterating.
    for (OrientedGridPoint py : (Collection<OrientedGridPoint>) (Collection<?>) objects) {
      x targetProvider = new x(py, modelReference);
      k value = new k(py);
      targetProviders.add(new aZ(targetProvider, value));
    }
    return targetProviders;
  }

  @Override
  public List<? extends com.luciad.view.lightspeed.k.e> getStyles(Object value, TLspContext layerView) {
    // value must be the k created in b; any other object fails the cast.
    com.luciad.gui.f symbol = getIcon((k) value);
    // A null icon, or one with zero width or height, yields an empty list, so nothing is drawn for
    // that point.
    if (symbol != null && symbol.getIconWidth() > 0 && symbol.getIconHeight() > 0) {
      return Collections.singletonList(
          L.fEF()
           .W(symbol)
           .n(o.ON_TERRAIN)
           .dVR()
      );
    } else {
      return Collections.emptyList();
    }
  }

  protected abstract com.luciad.gui.f getIcon(k py);

  @Override
  public String h(Object value, TLspContext layerView) {
    // The group is registered lazily on the first call; the contains check keeps later calls from
    // replacing the existing group.
    if (layerView.getView().cpL() instanceof com.luciad.view.lightspeed.f.j labelingLayer
        && !labelingLayer.dSB().contains(declutterGroup)) {
      labelingLayer.a(declutterGroup, new com.luciad.view.lightspeed.f.f());
    }
    return declutterGroup;
  }

  @Override
  public com.luciad.view.lightspeed.f.a.a.a c(b_2 label, T labelStyle, TLspContext layerView) {
    // Index 1 selects centerStyle; any other value, including 0 or a negative, selects
    // defaultStyle.
    return getStyleIndex(layerView.getModel().getModelDescriptor(), label.getDomainObject()) == 1 ? centerStyle : defaultStyle;
  }

  protected abstract int getStyleIndex(com.luciad.model.ILcdModelDescriptor model, Object domainObject);

  @Override
  public int getPriority(b_2 label, T labelStyle, TLspContext layerView) {
    // A constant priority means no grid label is preferred over another during decluttering.
    return 0;
  }

}
