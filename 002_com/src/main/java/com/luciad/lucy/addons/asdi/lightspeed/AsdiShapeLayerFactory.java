/*
 * Lightspeed layer factory that reads layer style providers and the style target provider from its
 * owning AsdiBaseFormat. Most overrides branch on isAsdiModel, which accepts a non-null model
 * whose descriptor is a c.m or an L. Such models get orientation-based labels, a label property
 * chosen by l.dq, a scale value built from SCALE, and true from eR. Other models get the
 * superclass result or null.
 */
package com.luciad.lucy.addons.asdi.lightspeed;

import com.luciad.format.asdi.L;
import com.luciad.format.asdi.v;
import com.luciad.internal.lucy.addons.c.a_2;
import com.luciad.internal.lucy.addons.c.l;
import com.luciad.internal.lucy.format.lightspeed.ALcyLspShapeLayerFactory;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.b.U;
import com.luciad.view.aH;
import com.luciad.view.lightspeed.f.a.g;
import com.luciad.view.lightspeed.layer.S;
import com.luciad.view.lightspeed.layer.o;

/**
 * Layer factory for asdi data.
 */
class AsdiShapeLayerFactory extends ALcyLspShapeLayerFactory {
  final AsdiBaseFormat outerFormat;

  AsdiShapeLayerFactory(AsdiBaseFormat format, com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    outerFormat = format;
    // The field is assigned before the superclass constructor runs, so overrides that read
    // outerFormat see it even if that constructor calls them.
    super(aLucyEnv);
  }

  @Override
  protected ILcyLayerStyleProvider[] dEJ() {
    return outerFormat.getLayerStyleProviders();
  }

  @Override
  protected void b(o aLayer) {
    if (aLayer.getModel() != null && aLayer.getModel().getModelDescriptor() instanceof v) {
      aLayer.setVisible(false);
    }
    if (aLayer.getModel() != null && aLayer.getModel().getModelDescriptor() instanceof a_2) {
      aLayer.setVisible(S.WIV, false);
    }
    if (isAsdiModel(aLayer.getModel())) {
      aLayer.setVisible(S.WIY, true);
      aLayer.setVisible(S.WIZ, true);
    }
  }

  @Override
  protected com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider eM(ILcdModel aModel) {
    return outerFormat.styleProvider;
  }

  @Override
  protected g<com.luciad.view.lightspeed.f.a.e> eN(ILcdModel aModel) {
    if (isAsdiModel(aModel)) {
      // A new algorithm is created per model and bound to that model's reference, so orientations
      // use the model's own reference.
      OrientationLabelingAlgorithm labelingAlgorithm = new OrientationLabelingAlgorithm(aModel.getModelReference());
      return new TrackLabelingProvider(this, labelingAlgorithm);
    }
    return null;
  }

  @Override
  protected String eO(ILcdModel aModel) {
    // Models with a c.m descriptor go to "defaultRealtimeGroup", and all others, including
    // L-described ASDI models, go to "defaultDeclutterGroup".
    return aModel.getModelDescriptor() instanceof com.luciad.internal.lucy.addons.c.m ?
           "defaultRealtimeGroup" : "defaultDeclutterGroup";
  }

  @Override
  protected String[] eP(ILcdModel aModel) {
    if (isAsdiModel(aModel)) {
      // The label property follows the same l.dq test that AsdiSourceFactory uses: "ACID" when it
      // is true, "FlightId" otherwise.
      if (l.dq(aModel)) {
        return new String[]{
                "ACID"
        };
      } else {
        return new String[]{
                "FlightId"
        };
      }
    } else {
      return super.eP(aModel);
    }
  }

  @Override
  protected com.luciad.h.l<aH> eQ(ILcdModel aModel) {
    // ASDI models get aH.a applied to AsdiBaseFormat.SCALE and aH.Vnq; all other models get null.
    return isAsdiModel(aModel) ?
           aH.a(AsdiBaseFormat.SCALE, aH.Vnq) : null;
  }

  @Override
  protected boolean eR(ILcdModel aModel) {
    return isAsdiModel(aModel);
  }

  private boolean isAsdiModel(ILcdModel aModel) {
    return aModel != null && (aModel.getModelDescriptor() instanceof com.luciad.internal.lucy.addons.c.m || aModel.getModelDescriptor() instanceof L);
  }

  @Override
  protected com.luciad.view.lightspeed.k.o dEI() {
    return com.luciad.view.lightspeed.k.o.WRT;
  }

  @Override
  protected U eK(ILcdModel model) {
    // Returns null for every model.
    return null;
  }
}
