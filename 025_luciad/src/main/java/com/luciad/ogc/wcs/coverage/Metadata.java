package com.luciad.ogc.wcs.coverage;

import com.luciad.format.xml.xlink.XlinkElement;

import java.util.Vector;

/**
 * An XlinkElement that also carries an identifier, version and label, plus an ordered list of
 * service groups.
 */
public class Metadata implements XlinkElement {

    /**
     * An identifier for the metadata
     * 
     * @return the identifier or <code>null</code> if not available
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     * An identifier for the metadata
     * 
     * @param identifier
     *            the identifier (may be <code>null</code>)
     */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /** the identifier of the metadata */
    private String identifier;

    /**
     * The version of the metadata
     * 
     * @return the version
     */
    public String getVersion() {
        return version;
    }

    /**
     * The version of the metadata
     * 
     * @param version
     *            a version number
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /** the version number */
    private String version;

    /**
     * The label of the metadata
     * 
     * @return the label or <code>null</code> if not available
     */
    public String getLabel() {
        return label;
    }

    /**
     * The label of the metadata
     * 
     * @param label
     *            the label
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /** the label */
    private String label;

    /**
     * Accepts any ServiceGroup, including a ServiceDetail. Duplicates are kept.
     */
    public void addNode(ServiceGroup node) {
        nodes.addElement(node);
    }

    public int nodeCount() {
        return nodes.size();
    }

    /**
     * Zero-based. Later nodes shift down by one, and an index out of range throws from the Vector.
     */
    public void removeNode(int ind) {
        nodes.removeElementAt(ind);
    }

    public ServiceGroup getNode(int ind) {
        return (ServiceGroup) nodes.elementAt(ind);
    }

    private Vector nodes = new Vector();

    /**
     * Unlike XlinkReference, the type here is settable and starts as null.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String title;

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    private String lang;

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    private String role;

    /**
     * Stored as given. Allowed actuate values are not checked here.
     */
    public String getActuate() {
        return actuate;
    }

    public void setActuate(String actuate) {
        this.actuate = actuate;
    }

    private String actuate;

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    private String to;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    private String from;

}
