/*
 * Package-private mutable holder for one untyped capabilities object, which stays null until
 * setCapabilities stores it.
 */
package com.luciad.ogc.wcs.common.model;

class CapabilitiesHolder {
    private Object capabilities;

    public CapabilitiesHolder() {
    }

    public Object getCapabilities() {
        return capabilities;
    }

    public void setCapabilities( Object aCapabilities ) {
        capabilities = aCapabilities;
    }
}
