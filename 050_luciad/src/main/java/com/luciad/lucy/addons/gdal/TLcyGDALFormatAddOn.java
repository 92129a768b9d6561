/*
 * Add-on that plugs the GDAL format into Lucy. plugInto passes e.GDAL to d_2.a and loads the GDAL
 * decoder class before the superclass plug-in runs. createBaseFormat creates a TLcyGDALFormat.
 * createFormatWrapper always adds a safe-guard wrapper, then adds more wrappers depending on two
 * boolean properties.
 */
package com.luciad.lucy.addons.gdal;

import com.luciad.format.gdal.TLcdGDALModelDecoder;
import com.luciad.internal.lucy.format.E;
import com.luciad.internal.lucy.util.e;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.d;
import com.luciad.lucy.format.B;
import com.luciad.lucy.format.TLcyAsynchronousFormatWrapper;
import com.luciad.lucy.format.TLcySafeGuardFormatWrapper;
import com.luciad.lucy.format.g;
import com.luciad.lucy.format.h;
import com.luciad.lucy.util.d_2;

public class TLcyGDALFormatAddOn extends ALcyFormatAddOn {
    public TLcyGDALFormatAddOn() {
        super(d_2.getLongPrefix(TLcyGDALFormatAddOn.class), d_2.getShortPrefix(TLcyGDALFormatAddOn.class));
    }

    @Override
    public void plugInto(d lucyEnv) {
        com.luciad.internal.lucy.util.d_2.a(new e[]{e.GDAL});
        loadGdalClasses();
        super.plugInto(lucyEnv);
    }

    @Override
    protected com.luciad.lucy.format.b createBaseFormat() {
        return new TLcyGDALFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
    }

    @Override
    protected final com.luciad.lucy.format.b createFormatWrapper(com.luciad.lucy.format.b format) {
        g wrapper = new TLcySafeGuardFormatWrapper(format);
        // The properties come from an h obtained from the unwrapped format argument, not from the
        // wrapper, so the keys use that format's own prefix.
        h propertySource = B.a(format, h.class);
        // Each key is the property prefix plus a fixed name, and r is given false as its second
        // argument. For example, the prefix "P." gives the keys "P.asynchronous" and
        // "P.sharedModels".
        boolean asynchronous = propertySource.getProperties().r(propertySource.getPropertyPrefix() + "asynchronous", false);
        boolean sharedModels = propertySource.getProperties().r(propertySource.getPropertyPrefix() + "sharedModels", false);
        // Wrapping order matters: when both flags are true, the result is E around the
        // asynchronous wrapper around the safe-guard wrapper, so E is outermost.
        if (asynchronous) {
            wrapper = new TLcyAsynchronousFormatWrapper(wrapper);
        }
        if (sharedModels) {
            wrapper = new E(wrapper);
        }
        return wrapper;
    }

    // Touches the GDAL decoder class so it is loaded before the add-on plugs in.
    private void loadGdalClasses() {
        TLcdGDALModelDecoder.class.getName();
    }
}
