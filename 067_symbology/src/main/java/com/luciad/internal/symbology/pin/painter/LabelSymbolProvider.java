/*
 * Provides label symbols for arbitrary objects. mt passes an existing d through, builds one for an
 * ILcdDataObject from the text that the key-derived function yields plus this provider's exQ(),
 * and throws IllegalArgumentException for anything else; mk simply delegates to mt. mj accepts
 * every object, and the Optional-returning a always comes back empty.
 */
package com.luciad.internal.symbology.pin.painter;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.symbology.c.a.d;
import com.luciad.internal.symbology.c.b.a.a_2;
import com.luciad.internal.symbology.common.a.c;
import com.luciad.internal.symbology.common.view.canvas.f;
import com.luciad.internal.symbology.common.view.canvas.g;
import com.luciad.internal.symbology.common.view.canvas.h;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.L;

import java.util.Optional;
import java.util.function.Function;

public class LabelSymbolProvider extends com.luciad.internal.symbology.a.a.c.a<String, L, h, c> {

    private final a_2 painterCache = new a_2();
    private final Function<ILcdDataObject, String> labelTextFunction;

    public LabelSymbolProvider(String keyValue) {
        //Initializes a new configuration with a geodetic reference
        super(new c(new TLcdGeodeticReference()));

        // The key is turned into a text function once, here, and reused for every data object.
        labelTextFunction = com.luciad.internal.symbology.c.a_2.QZ(keyValue);
    }

    @Override
    public boolean mj(Object object) {
        return true;
    }

    @Override
    public d mt(Object source) {
        if (source instanceof d) {
            return (d) source;
        } else if (source instanceof ILcdDataObject) {
            ILcdDataObject object = (ILcdDataObject) source;
            return com.luciad.internal.symbology.c.a_2.a(labelTextFunction.apply(object), object, this.exQ());
        } else {
            throw new IllegalArgumentException("Don't know how to create symbol from " + source);
        }
    }

    @Override
    public Optional<h> a(g<String, L> geometryModel) {
        return Optional.empty();
    }

    @Override
    protected f b(g<String, L> geometryModel) {
        // Painters come from a per-instance cache; when it has none for the model, a lambda that
        // ignores all its arguments is returned in its place.
        return (f) painterCache.a(geometryModel, this.eya()).orElse((f) (canvas, modelState, viewState) -> {
        });
    }

    @Override
    public void reset() {

    }

    @Override
    public g mk(Object source) {
        return this.mt(source);
    }
}
