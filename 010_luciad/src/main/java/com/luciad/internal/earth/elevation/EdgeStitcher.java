/*
 * Normal-algorithm stage that stores, for every grid sample, two floats with the sample's position
 * in the unit coordinates of the elevation source's area. When stitching, it copies a neighbour's
 * pair into the target after rescaling it. The pair sits at getOffset() and getOffset() + 1 of
 * each vertex, matching the 2 passed to the super constructor.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.earth.tile.Tile;
import com.luciad.shape.shape2D.ViewPoint;

public class EdgeStitcher extends NormalAlgorithm {

    public EdgeStitcher(int edgeCellCount) {
        super(edgeCellCount, 2);
    }

    @Override
    public void flush(ElevationGrid grid) {
        RegularGrid mapper = new RegularGrid(grid.getElevationSource(), grid.getSampleWidth());
        ViewPoint mp = new ViewPoint();

        // Both loops run to getSampleWidth, so the grid is walked as square and sample height is
        // not consulted.
        for (int sy = 0; sy < grid.getSampleWidth(); sy++) {
            for (int sx = 0; sx < grid.getSampleWidth(); sx++) {
                HeightField field = grid.getHeightField();
                field.accept(sx, sy, mp);
                // The height field's x and y are mapped into unit coordinates and narrowed to
                // float to fit the component buffer.
                grid.setValuePair(getOffset(), sx, sy, (float) mapper.toUnitX(mp.getX()), (float) mapper.toUnitY(mp.getY()));
            }
        }
    }

    @Override
    public void copyValues(Tile neighbor, GridBase neighborGrid, float[] neighborValues, Tile target, GridBase targetGrid, float[] targetValues, StitchEdges edge) {
        float nx = neighborValues[getOffset() + 0];
        float ny = neighborValues[getOffset() + 1];

        // Scales the neighbour's values by two and shifts them by the shared edge and the target tile's parity.
        if (edge.covers(StitchEdges.LEFT)) {
            // Example: on the left edge nx = 0.75 gives px = 2 * (0.75 - 1) = -0.5, left of the
            // target's 0..1 range. For an odd target row, ny = 0.75 gives py = 1.5 - 1 = 0.5.
            float px = 0.0f + 2f * (nx - 1f);
            float py = 2f * ny - (target.getTileY() % 2 == 0 ? 0f : 1f);
            targetValues[getOffset() + 0] = px;
            targetValues[getOffset() + 1] = py;
        } else if (edge.covers(StitchEdges.RIGHT)) {
            // On the right edge nx = 0.25 gives px = 1 + 0.5 = 1.5, just past the target's right
            // side.
            float px = 1.0f + 2f * nx;
            float py = 2f * ny - (target.getTileY() % 2 == 0 ? 0f : 1f);
            targetValues[getOffset() + 0] = px;
            targetValues[getOffset() + 1] = py;
        } else if (edge.covers(StitchEdges.BOTTOM)) {
            float px = +2f * nx - (target.getTileX() % 2 == 0 ? 0f : 1f);
            float py = 0.0f + 2 * (ny - 1f);
            targetValues[getOffset() + 0] = px;
            targetValues[getOffset() + 1] = py;
        } else if (edge.covers(StitchEdges.TOP)) {
            float px = 2 * nx - (target.getTileX() % 2 == 0 ? 0f : 1f);
            float py = 1f + 2f * ny;
            targetValues[getOffset() + 0] = px;
            targetValues[getOffset() + 1] = py;
        }
    }
}
