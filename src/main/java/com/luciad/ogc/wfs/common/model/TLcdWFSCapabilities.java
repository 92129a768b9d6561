package com.luciad.ogc.wfs.common.model;

/**
 * <p>An instance of this class contains the capabilities of a WFS server and thus provides
 * metadata about the service.</p>
 */
public class TLcdWFSCapabilities extends ALcdWFSCapabilities {
}
