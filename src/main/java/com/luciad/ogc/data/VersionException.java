/*
 * IOException subtype that carries a version string supplied at construction and passes no message
 * to the parent.
 */
package com.luciad.ogc.data;

import java.io.IOException;

public class VersionException extends IOException {
     private String version;

    public VersionException(String version){
        this.version = version;
    }

    public String getVersion(){
        return this.version;
    }
}
