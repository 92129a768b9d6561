/*
 * Wraps a PinArrowLocator for the given property, so E takes its angle from the locator.
 */
package com.luciad.internal.format.bufr.style;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.view.lightspeed.f.a.a.E;

class PinArrowAngleProvider
extends E {
    PinArrowAngleProvider(TLcdDataProperty property) {
        super(new PinArrowLocator(property));
    }
}
