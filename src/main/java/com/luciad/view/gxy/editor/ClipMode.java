package com.luciad.view.gxy.editor;

/**
 * Specifies with which areas the painter should be inclusive or exclusive.
 */
public enum ClipMode {

    /**
     * In this case, the painter is inclusive; only the part of the shape
     * that lies within the areas is painted.
     */
    INCLUSIVE,

    /**
     * In this case, the painter is exclusive; the part of the shape
     * that lies within the areas is NOT painted.
     */
    EXCLUSIVE
}
