/*
 * Narrows the point-list codec to rhumb polygons: a shape passes for storing or restoring only if
 * the inherited check passes and it is also a TLcdLonLatRhumbPolygon, while keys and store and
 * restore steps are inherited.
 */
package com.luciad.internal.lucy.addons.drawing.shape.codec;

import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatRhumbPolygon;

/**
 * Codec for {@link TLcdLonLatRhumbPolygon rhumb polygons}, based on the internal {@link PointListCodec}.
 */
public class LonLatRhumbPolygonShapeCodec extends PointListCodec {
    public LonLatRhumbPolygonShapeCodec(String aPrefix) {
        super(aPrefix);
    }

    @Override
    public boolean canStore( ILcdShape aShape ) {
        return super.canStore(aShape) && aShape instanceof TLcdLonLatRhumbPolygon;
    }

    @Override
    public boolean canRestore( ILcdShape aShape ) {
        return super.canRestore(aShape) && aShape instanceof TLcdLonLatRhumbPolygon;
        }
    }
