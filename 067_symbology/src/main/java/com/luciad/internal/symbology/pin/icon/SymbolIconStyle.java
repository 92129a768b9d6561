/*
 * Style that turns a list of symbol type names into a stacked icon. create parses the names.
 * Building a symbol adds one icon per type to a single composite canvas, hands that canvas to the
 * builder and reuses it inside a selection icon. The geometry for an item comes from running the
 * style-model object through one converter shared by every instance.
 */
package com.luciad.internal.symbology.pin.icon;

import com.luciad.gui.C;
import com.luciad.gui.au;
import com.luciad.gui.v;
import com.luciad.internal.symbology.a.a.c.c;
import com.luciad.internal.symbology.a.a.e;
import com.luciad.internal.symbology.mgcp.d;
import com.luciad.internal.symbology.c.a_2;
import com.luciad.internal.symbology.c.b.a.a.f;
import com.luciad.internal.symbology.common.view.canvas.h;
import com.luciad.internal.symbology.d.l;
import com.luciad.internal.view.e.s.n;
import com.luciad.shape.L;

import java.util.List;
import java.util.stream.Collectors;

public class SymbolIconStyle implements e<String, L, h> {

    private static final f objectConverter = new f();

    /**
     * Kept in the order given to create, which is the order in which the icons are added to the
     * canvas.
     */
    private final List<d> symbolTypes;

    private SymbolIconStyle(List<d> symbolTypes) {
        this.symbolTypes = symbolTypes;
    }

    @Override
    public L a(com.luciad.internal.symbology.a.a.h<String, L, h> geometryModelItem, Object styleModelObject) {
        return objectConverter.mq(styleModelObject);
    }

    @Override
    public void a(com.luciad.internal.symbology.a.a.h<String, L, h> geometryModelItem, int index, c symbolBuilder) {
        C canvas = new C();
        symbolTypes.stream()
                .map(type -> a_2.ezd().a(type))
                .map(au::new)
                .forEach(canvas::a);
        v icon = v.ble()
                .s(canvas)
                .eG(true)
                .ay(n.Qrd)
                .rS(2)
                .rT(2)
                .eH(false)
                .blg();

// Build the symbol using the builder
        symbolBuilder.a(canvas, 0, null);
        symbolBuilder.setSelectionIcon(icon);
        symbolBuilder.setUseOrientation(true);
    }

    public static SymbolIconStyle create(l style) {
        // A missing style or a missing type list gives null instead of an empty style, so callers
        // must check the result.
        if (style == null || style.eBK() == null) {
            return null;
        }
        List<d> symbolTypes = style.eBK().stream().map(d::valueOf).collect(Collectors.toList());
        return new SymbolIconStyle(symbolTypes);
    }
}
