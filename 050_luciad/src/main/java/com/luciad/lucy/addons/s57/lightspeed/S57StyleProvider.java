/*
 * Produces S-52 style descriptions for a layer. n wraps newly chosen display settings in a
 * com.luciad.internal.lucy.addons.j.c.a.a, and the two-argument a accepts only that type. o
 * reports true for every layer.
 */
package com.luciad.lucy.addons.s57.lightspeed;

import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.internal.format.s57.TLinS57Util;
import com.luciad.internal.lucy.addons.exchange.q;
import com.luciad.lucy.d;
import com.luciad.lucy.map.i;
import com.luciad.lucy.map.k;
import com.luciad.lucy.util.j;
import com.luciad.view.ILcdLayer;

class S57StyleProvider
    implements k {

  private final d lucyEnv;

  public S57StyleProvider(d lucyEnv) {
    this.lucyEnv = lucyEnv;
  }

  @Override
  public i n(ILcdLayer viewXYZWorldTransformation) {
    return new com.luciad.internal.lucy.addons.j.c.a.a(createDisplaySettings(viewXYZWorldTransformation));
  }

  @Override
  public boolean o(ILcdLayer viewXYZWorldTransformation) {
    return true;
  }

  @Override
  public void b(i styleDescriptionToCopyTo, ILcdLayer viewXYZWorldTransformation) {
    // Both casts throw ClassCastException unless the description is of the type that a accepts, so
    // check with a before calling.
    com.luciad.internal.lucy.addons.j.c.a.a _styleDescriptionToCopyTo = (com.luciad.internal.lucy.addons.j.c.a.a) styleDescriptionToCopyTo;

    // n creates a new description object on every call.
    com.luciad.internal.lucy.addons.j.c.a.a _styleDescriptionToCopyFrom = (com.luciad.internal.lucy.addons.j.c.a.a) n(viewXYZWorldTransformation);

    j properties = new j();
    _styleDescriptionToCopyTo.f(properties, "");
    _styleDescriptionToCopyFrom.g(properties, "");
  }

  @Override
  public boolean a(i styleDescription, ILcdLayer viewXYZWorldTransformation) {
    return styleDescription instanceof com.luciad.internal.lucy.addons.j.c.a.a;
  }

  /**
   * Called by n for each new description; the product type comes from the layer's model.
   */
  protected TLcdS52DisplaySettings createDisplaySettings(ILcdLayer viewXYZWorldTransformation) {
    return q.a(lucyEnv, TLinS57Util.getProductType(viewXYZWorldTransformation.getModel()));
  }
}
