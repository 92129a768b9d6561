/*
 * Add-on that offers three Lightspeed fusion vector formats through one i: plain, SLD and VPF, in
 * that order. plugInto loads two fusion classes before running the superclass plug-in. Each of the
 * three formats is wrapped in its own TLcyLspFusionVectorFormat safe-guard wrapper, and
 * createFormatWrapper, which is final, adds one more safe-guard wrapper around whatever format it
 * receives. All three formats share one preferences object.
 */
package com.luciad.lucy.addons.fusion.format.vector.lightspeed;

import com.luciad.internal.lucy.format.lightspeed.i;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.d_2;

public class TLcyLspFusionVectorFormatAddOn extends ALcyLspFormatAddOn {
    public TLcyLspFusionVectorFormatAddOn() {
        super(d_2.getLongPrefix(TLcyLspFusionVectorFormatAddOn.class), d_2.getShortPrefix(TLcyLspFusionVectorFormatAddOn.class));
    }

    @Override
    public void plugInto(com.luciad.lucy.d lucyEnv) {
        loadFusionClasses();
        super.plugInto(lucyEnv);
    }

    @Override
    protected com.luciad.lucy.format.lightspeed.a createBaseFormat() {
        // The SLD and VPF formats get the add-on prefixes with a suffix appended. For example, a
        // long prefix "P." becomes "P.sld." and "P.vpf.", so their property keys do not collide
        // with the plain format's keys under "P.".
        return new i(new TLcyLspSafeGuardFormatWrapper(new TLcyLspFusionVectorFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences())), new TLcyLspSafeGuardFormatWrapper(new TLcyLspFusionSLDVectorFormat(getLucyEnv(), getLongPrefix() + "sld.", getShortPrefix() + "sld.", getPreferences())), new TLcyLspSafeGuardFormatWrapper(new TLcyLspFusionVPFFormat(getLucyEnv(), getLongPrefix() + "vpf.", getShortPrefix() + "vpf.", getPreferences())));
    }

    @Override
    protected final com.luciad.lucy.format.lightspeed.a createFormatWrapper(com.luciad.lucy.format.lightspeed.a format) {
        return new TLcyLspSafeGuardFormatWrapper(format);
    }

    // Touches the required classes so they are loaded before the add-on plugs in.
    private void loadFusionClasses() {
        com.luciad.fusion.c.a.class.getName();
        com.luciad.earth.model.c.class.getName();
    }
}
