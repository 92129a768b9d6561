package com.luciad.ogc.wcs.coverage;

import com.luciad.format.gml3.model.coverage.GmlGrid;
import com.luciad.format.gml3.model.coverage.GmlPoint;

/**
 * Describes a spatial domain by its lower and upper bound points, with an optional grid. Nothing
 * here checks that the lower bound lies below the upper bound.
 */
public class SpatialDomain {

    /**
     * Name of this spatial domain description
     * 
     * @return name of the domain description or <code>null</code> if not specified
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     * Name of this spatial domain description
     * 
     * @param identifier
     *            name of the domain description (may be <code>null</code>)
     */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * Lower bound of the domain
     * 
     * @return the lower bound
     */
    public GmlPoint getLowerBound() {
        // May be null until setLowerBound is called, because the field has no default.
        return lowerBound;
    }

    /**
     * Lower bound of the domain
     * 
     * @param lowerBound
     *            the lower bound
     */
    public void setLowerBound(GmlPoint lowerBound) {
        this.lowerBound = lowerBound;
    }

    /**
     * Upper bound of the domain
     * 
     * @return the upper bound
     */
    public GmlPoint getUpperBound() {
        // May be null until setUpperBound is called. Both bounds are set separately, so a caller
        // can leave one missing.
        return upperBound;
    }

    /**
     * Upper bound of the domain
     * 
     * @param upperBound
     *            the upper bound
     */
    public void setUpperBound(GmlPoint upperBound) {
        this.upperBound = upperBound;
    }

    /**
     * The grid of the domain
     * 
     * @return the grid of the domain area or <code>null</code> if not available
     */
    public GmlGrid getGrid() {
        // Returns the stored reference itself. Changes made through it are visible to every holder
        // of this domain.
        return grid;
    }

    /**
     * The grid of the domain
     * 
     * @param grid
     *            the grid of the domain area (may be <code>null</code>)
     */
    public void setGrid(GmlGrid grid) {
        this.grid = grid;
    }

    /** the domain name */
    private String identifier;

    /** the lower bound */
    private GmlPoint lowerBound;

    /** the upper bound */
    private GmlPoint upperBound;

    /** the grid of the domain */
    private GmlGrid grid;
}
