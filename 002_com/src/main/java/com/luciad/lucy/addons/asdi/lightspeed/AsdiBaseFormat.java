/*
 * Lightspeed style format for ASDI data. The superclass receives an AsdiModelFilter as its default
 * model filter, and layers come from an AsdiShapeLayerFactory. That factory reads SCALE and the
 * styleProvider field from this class, and AsdiModelFilter reads its three static filters.
 */
package com.luciad.lucy.addons.asdi.lightspeed;

import com.luciad.internal.lucy.addons.c.g;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.aH;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

class AsdiBaseFormat extends com.luciad.lucy.format.lightspeed.ALcyLspStyleFormat {

  /**
   * AsdiShapeLayerFactory.eQ passes this to aH.a for ASDI models.
   */
  static final aH SCALE = new aH(5.0e-7);

  /**
   * These static instances are shared by all formats; AsdiModelFilter ORs their results.
   */
  static final ILcdFilter<ILcdModel> realtimeFilter = new com.luciad.internal.lucy.addons.c.f();
  static final ILcdFilter<ILcdModel> trackFilter = new com.luciad.internal.lucy.addons.c.e();
  static final ILcdFilter<ILcdModel> flightFilter = new g();

  /**
   * One instance per format, returned by the factory's eM for every model, so all layers made by
   * that factory share it.
   */
  Identity styleProvider = new Identity();

  AsdiBaseFormat(com.luciad.lucy.ILcyLucyEnv aEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aPreferences) {
    super(aEnv, aLongPrefix, aShortPrefix, aPreferences, createDefaultFilter());
  }

  private static ILcdFilter<ILcdModel> createDefaultFilter() {
    return new AsdiModelFilter();
  }

  @Override
  protected ILspLayerFactory createLayerFactoryImpl() {
    return new AsdiShapeLayerFactory(this, getLucyEnv());
  }
}
