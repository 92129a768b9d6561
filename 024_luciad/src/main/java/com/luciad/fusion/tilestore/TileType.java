/*
 * Maps tile kinds to and from earth-type constants, with VECTOR and RASTER sharing one constant.
 */
package com.luciad.fusion.tilestore;

public enum TileType {
    IMAGE(com.luciad.earth.b.j.GT),
    ELEVATION(com.luciad.earth.b.j.GR),
    @Deprecated
    VECTOR(com.luciad.earth.b.j.GV),
    RASTER(com.luciad.earth.b.j.GV);

    private final com.luciad.earth.b.j earthType;

    private TileType(com.luciad.earth.b.j earthType) {
        this.earthType = earthType;
    }

    public com.luciad.earth.b.j getEarthType() {
        return this.earthType;
    }

    /**
     * Reverse lookup by equals. GV always yields RASTER, so VECTOR.getEarthType() passed back here
     * gives RASTER, and null or any other value throws IllegalArgumentException with that value's
     * text.
     */
    public static TileType fromEarthType(com.luciad.earth.b.j earthType) {
        if (com.luciad.earth.b.j.GT.equals(earthType)) {
            return IMAGE;
        }
        if (com.luciad.earth.b.j.GR.equals(earthType)) {
            return ELEVATION;
        }
        if (com.luciad.earth.b.j.GV.equals(earthType)) {
            return RASTER;
        }
        throw new IllegalArgumentException(String.valueOf(earthType));
    }
}
