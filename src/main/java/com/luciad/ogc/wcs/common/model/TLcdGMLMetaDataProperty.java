/*
 * Holds a GML metadata property: an optional metadata object, an about string, a remote schema
 * reference, and a set of string link attributes such as href, role, arcrole, show, actuate and
 * title. Every field except the type is a plain value with a getter and setter.
 */
package com.luciad.ogc.wcs.common.model;

import com.luciad.format.gml3.model.base.ILcdGML3AbstractMetaData;
import com.luciad.format.gml3.model.base.ILcdGML3MetaDataProperty;

class TLcdGMLMetaDataProperty implements ILcdGML3MetaDataProperty {

    public ILcdGML3AbstractMetaData getMetaData() {
        return metaData;
    }

    public String getAbout() {
        return about;
    }
    private String about;

    public void setMetaData(ILcdGML3AbstractMetaData aILcdGML3AbstractMetaData) {
        metaData = aILcdGML3AbstractMetaData;
    }

    private ILcdGML3AbstractMetaData metaData;

    public void setAbout(String aAbout) {
        about = aAbout;
    }

    public String getRemoteSchema() {
        return remoteSchema;
    }

    public void setRemoteSchema(String aRemoteSchema) {
        remoteSchema = aRemoteSchema;
    }

    private String remoteSchema;
    /**
     * All of these start as null and are returned exactly as last set, with no validation.
     */
    private String actuate;
    private String arcrole;
    private String href;
    private String role;
    private String show;
    private String title;

    public String getActuate() {
        return actuate;
    }

    public void setActuate(String aActuate) {
        actuate = aActuate;
    }

    public String getArcrole() {
        return arcrole;
    }

    public void setArcrole(String aArcrole) {
        arcrole = aArcrole;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String aHref) {
        href = aHref;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String aRole) {
        role = aRole;
    }

    public String getShow() {
        return show;
    }

    public void setShow(String aShow) {
        show = aShow;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String aTitle) {
        title = aTitle;
    }

    /**
     * Always returns "simple" because fType is initialized to that value and no method assigns it.
     */
    public String getType() {
        return fType;
    }
    private String fType = "simple";
}
