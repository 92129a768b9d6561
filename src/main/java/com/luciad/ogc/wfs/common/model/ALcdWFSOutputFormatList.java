package com.luciad.ogc.wfs.common.model;

import java.util.ArrayList;
import java.util.List;

abstract class ALcdWFSOutputFormatList {
    /**
     * The formats, as the live list that getFormat returns.
     */
    private final List<String> format = new ArrayList<>();

    public List<String> getFormat() {
        return format;
    }
}
