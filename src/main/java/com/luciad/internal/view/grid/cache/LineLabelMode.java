package com.luciad.internal.view.grid.cache;

/**
 * ALONG_LINE means the text will be orientated according to the segment orientation.
 * HORIZONTAL means the text will be horizontal.
 */
public enum LineLabelMode {
    /**
     * Choice of label text orientation.
     */
    ALONG_LINE,
    HORIZONTAL;
}
