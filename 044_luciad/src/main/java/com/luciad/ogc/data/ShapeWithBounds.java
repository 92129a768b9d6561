/*
 * Adds a lazily built GML envelope to a TimeRangeBase, with its start and end positions as the
 * corners. Each setter override calls the parent first and then clears the cache, so the next
 * getBounds call rebuilds from the new state.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.gml32.model.GmlEnvelope;
import com.luciad.format.gml32.model.GmlPosition;
import com.luciad.internal.format.gmlcommon.GmlReferenceResolver;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ReferenceProvider;
import com.luciad.shape.Bounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.EmptyBounds;

/**
 * Caches its bounds; any change to the object clears the cached bounds.
 */
public class ShapeWithBounds extends TimeRangeBase implements Bounded {

    /**
     * Null means the envelope is not yet built or has been cleared; only getBounds sets it.
     */
    private GmlEnvelope cachedBounds = null;

    public ShapeWithBounds() {
    }

    public ShapeWithBounds(TLcdDataType dataType) {
        super(dataType);
    }

    /**
     * Each setter also clears the cache, which is already null here.
     */
    public ShapeWithBounds(String name, PositionObject begin, PositionObject end) {
        setName(name);
        setStart(begin);
        setEnd(end);
    }

    @Override
    public void setValue(TLcdDataProperty dataProperty, Object aObject) {
        super.setValue(dataProperty, aObject);
        invalidateObject();
    }

    @Override
    public void setName(String name) {
        super.setName(name);
        invalidateObject();
    }

    @Override
    public void setPosition(Integer position) {
        super.setPosition(position);
        invalidateObject();
    }

    @Override
    public void setValue(String identifier, Object aObject) {
        super.setValue(identifier, aObject);
        invalidateObject();
    }

    @Override
    public void setStart(PositionObject begin) {
        super.setStart(begin);
        invalidateObject();
    }

    @Override
    public void setEnd(PositionObject end) {
        super.setEnd(end);
        invalidateObject();
    }

    /**
     * Builds the envelope only when the SRS name, start and end are all present. If any is
     * missing, a fresh EmptyBounds is returned without caching, so each call checks again.
     */
    public ILcdBounds getBounds() {
        if (cachedBounds == null) {
            if (getSrsName() != null && getStart() != null && getEnd() != null) {
                GmlEnvelope envelope = new GmlEnvelope();
                // The cast selects the resolveReference overload taking a ReferenceProvider; the
                // resolved reference is shared by the envelope and both corners.
                ILcdModelReference modelRef = GmlReferenceResolver.resolveReference(getSrsName(), (ReferenceProvider) null);
                envelope.setSrs(modelRef);

                GmlPosition begin = new GmlPosition(modelRef);
                begin.copyFrom(getStart());
                GmlPosition end = new GmlPosition(modelRef);
                end.copyFrom(getEnd());
                // Start becomes the lower corner and end the upper corner, with no reordering of
                // coordinates.
                envelope.setLowerCorner(begin);
                envelope.setUpperCorner(end);

                cachedBounds = envelope;
            } else {
                return new EmptyBounds();
            }
        }
        return cachedBounds;
    }

    private void invalidateObject() {
        cachedBounds = null;
    }
}
