/*
 * Names the target shapes a geometry may need mapping to; toString returns a readable phrase such
 * as "a buffer", which GeometryMapper puts into its mismatch messages.
 */
package com.luciad.internal.symbology.common.view.canvas.painter;

public enum ShapeKind {
    ARC("an arc"),
    LINE_SEGMENTS("line segments"),
    POLYGON("a polygon"),
    CIRCLE("a circle"),
    BUFFER("a buffer"),
    RECTANGLE("a rectangle"),
    T("a T shape"),
    U("a U shape"),
    L("an L shape"),
    Y("a Y shape"),
    SPOON("a spoon shape");

    private String fDescription;

    private ShapeKind(String aDescription) {
        fDescription = aDescription;
    }

    @Override
    public String toString() {
        return fDescription;
    }
}
