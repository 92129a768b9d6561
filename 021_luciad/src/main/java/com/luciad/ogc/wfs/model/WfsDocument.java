package com.luciad.ogc.wfs.model;

/**
 * <p>Concrete data object for the WFS capabilities document type.</p>
 */
public class WfsDocument extends WfsDocumentBase {
}
