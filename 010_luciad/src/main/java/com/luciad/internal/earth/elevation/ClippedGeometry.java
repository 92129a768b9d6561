/*
 * Wraps an elevation sampler so that points the clipper reports as clipped sample to NaN, while
 * all other points are read from the wrapped source. Descriptors come from the source unchanged.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.earth.util.ElevationDescriptor;
import com.luciad.earth.util.ElevationSampler;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ViewGeometry;

import java.util.Arrays;
import java.util.List;

public class ClippedGeometry implements ElevationSampler {
    private final ElevationSampler source;
    private final ClipModelBounds clipper;
    private final ILcdBounds clippedBounds;

    public ClippedGeometry(ElevationSampler source, ClipModelBounds clipper) {
        this.source = source;
        this.clipper = clipper;

        // The reported bounds are computed once, as the 2D intersection of a copy of the source
        // bounds with the clipper bounds.
        ViewGeometry geometry = source.getBounds().cloneAs2DEditableBounds();
        geometry.setTo2DIntersection(this.clipper.getBounds());
        this.clippedBounds = geometry;
    }

    @Override
    public List<ElevationDescriptor> getDescriptors() {
        return source.getDescriptors();
    }

    @Override
    public void sample(ILcdPoint point, double[] buffer) {
        if (!clipper.isClipped(point, clipper.getClipParameter())) {
            source.sample(point, buffer);
        } else {
            // Every slot of the buffer becomes NaN, whatever its length, so callers see undefined
            // elevation for every component.
            Arrays.fill(buffer, Double.NaN);
        }
    }

    @Override
    public ILcdBounds getBounds() {
        return clippedBounds;
    }
}
