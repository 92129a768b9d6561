package com.luciad.ogc.wfs.common.model;

/**
 * List of output formats, extending {@link ALcdWFSOutputFormatList} with
 * indexed accessors.
 */
public class TLcdWFSOutputFormatList extends ALcdWFSOutputFormatList {
    /**
     * Indexed helpers over the live format string list; the index methods follow the usual list
     * bounds rules.
     */
    public void addFormat(String aFormat) {
        getFormat().add(aFormat);
    }

    public int getFormatCount() {
        return getFormat().size();
    }

    public void removeFormat(int aIndex) {
        getFormat().remove(aIndex);
    }

    public String getFormat(int aIndex) {
        return getFormat().get(aIndex);
    }
}
