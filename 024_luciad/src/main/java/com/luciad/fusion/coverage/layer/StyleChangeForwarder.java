/*
 * Listener that refires each style change it receives on its owning FusionStyler, passing on the
 * change's three values in the same order.
 */
package com.luciad.fusion.coverage.layer;

import com.luciad.view.lightspeed.k.c.B;
import com.luciad.view.lightspeed.k.c.q;

class StyleChangeForwarder implements q {
  final FusionStyler owner;

  StyleChangeForwarder(FusionStyler aOwner) {
    owner = aOwner;
  }

  public void styleChanged(B aStyleChange) {
    owner.fireStyleChangeEvent(aStyleChange.gFn(), aStyleChange.gFo(),
                               aStyleChange.gFp());
  }
}
