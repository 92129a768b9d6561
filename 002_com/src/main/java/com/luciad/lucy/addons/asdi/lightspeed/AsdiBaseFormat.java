package com.luciad.lucy.addons.asdi.lightspeed;

import com.luciad.internal.lucy.addons.c.g;
import com.luciad.lucy.util.properties.a_2;
import com.luciad.model.ILcdModel;
import com.luciad.util.G;
import com.luciad.view.aH;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

class AsdiBaseFormat extends com.luciad.lucy.format.lightspeed.f {

  static final aH SCALE = new aH(5.0e-7);

  static final G<ILcdModel> realtimeFilter = new com.luciad.internal.lucy.addons.c.f();
  static final G<ILcdModel> trackFilter = new com.luciad.internal.lucy.addons.c.e();
  static final G<ILcdModel> flightFilter = new g();

  /**
   * One style provider is shared by all layers of this format.
   */
  Identity styleProvider = new Identity();

  AsdiBaseFormat(com.luciad.lucy.d aEnv, String aLongPrefix, String aShortPrefix, a_2 aPreferences) {
    super(aEnv, aLongPrefix, aShortPrefix, aPreferences, createDefaultFilter());
  }

  /**
   * The default filter accepts realtime, track or flight models.
   */
  private static G<ILcdModel> createDefaultFilter() {
    return new AsdiModelFilter();
  }

  @Override
  protected ILspLayerFactory createLayerFactoryImpl() {
    return new AsdiShapeLayerFactory(this, getLucyEnv());
  }
}
