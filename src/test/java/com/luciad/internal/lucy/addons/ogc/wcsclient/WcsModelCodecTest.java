/*
 * Checks that the WCS model codec declines to encode a plain vector model, with null passed for
 * the other two arguments.
 */
package com.luciad.internal.lucy.addons.ogc.wcsclient;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.model.TLcdVectorModel;

import org.junit.jupiter.api.Test;

class WcsModelCodecTest {

  @Test
  void doesNotClaimAModelThatIsNoWcsProxyModel() {
    WcsModelCodec codec = new WcsModelCodec("com.luciad.lucy.addons.ogc.wcsclient.TLcyWCSClientAddOn.modelCodec2", "TLcyWCSClientAddOn.model.", new LucyEnvImpl(null, null));

    // A TLcdVectorModel is not a WCS proxy model, so the codec must not claim it.
    assertFalse(codec.canEncodeObject(null, new TLcdVectorModel(), null));
  }
}
