/*
 * Narrows the polyline codec to rhumb polylines: a shape is accepted for storing or restoring only
 * if the inherited polyline check passes and it is also a TLcdLonLatRhumbPolyline; everything else
 * is inherited.
 */
package com.luciad.internal.lucy.addons.drawing.shape.codec;

import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatRhumbPolyline;

/**
 * Codec for {@link TLcdLonLatRhumbPolyline rhumb polylines}, based on the internal {@link PolylineCodec}.
 */
public class LonLatRhumbPolylineShapeCodec extends PolylineCodec {
    public LonLatRhumbPolylineShapeCodec(String aPrefix) {
        super(aPrefix);
    }

    @Override
    public boolean canStore( ILcdShape aShape ) {
        return super.canStore(aShape) && aShape instanceof TLcdLonLatRhumbPolyline;
    }

    @Override
    public boolean canRestore( ILcdShape aShape ) {
        return super.canRestore(aShape) && aShape instanceof TLcdLonLatRhumbPolyline;
    }

}
