/*
 * Implements GmlXlink as a mutable holder of a descriptor, an href, and the label, from, to,
 * actuate, role, lang and title attributes, each stored as given with no checks. The type
 * attribute is fixed. IsoMetadataRef extends this class, which is how these references become the
 * entries that TypedEntryList keeps.
 */
package com.luciad.ogc.wcs.coverage;

import com.luciad.format.gml3.model.base.GmlDescriptor;
import com.luciad.format.gml3.model.base.GmlXlink;

class XlinkReference implements GmlXlink {

    /*
     * inherited methods from GmlXlink
     */

    public GmlDescriptor getDescriptor() {
        return descriptor;
    }

    public String getHref() {
        return href;
    }

    public void setDescriptor(GmlDescriptor desc) {
        this.descriptor = desc;
    }

    public void setHref(String href) {
        this.href = href;
    }

    private GmlDescriptor descriptor;
    private String href;

    public String getType() {
        return type;
    }

    /**
     * No setter writes this field, so getType returns "simple" for every instance unless a
     * subclass overrides getType.
     */
    private String type = "simple";

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    private String label;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    private String from;

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    private String to;

    public String getActuate() {
        return actuate;
    }

    public void setActuate(String actuate) {
        this.actuate = actuate;
    }

    private String actuate;

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    private String role;

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    private String lang;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String title;
}
