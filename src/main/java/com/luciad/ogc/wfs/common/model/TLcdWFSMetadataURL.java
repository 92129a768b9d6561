package com.luciad.ogc.wfs.common.model;

import com.luciad.format.xml.bind.xlink.model.TLcdXLinkSimpleLink;

/**
 * <p>This class can be used to get and set the URL, format and type of a
 * metadata reference. The URL is stored as the href of the link info of
 * {@link ALcdWFSMetadataURL}.</p>
 */
public class TLcdWFSMetadataURL extends ALcdWFSMetadataURL {
    /**
     * These constants list the metadata types and formats a caller may pass to setType and
     * setFormat.
     */
    public static final String TYPE_TC211 = "TC211";
    public static final String TYPE_FGDC = "FGDC";
    public static final String TYPE_19115 = "19115";
    public static final String TYPE_19139 = "19139";
    public static final String FORMAT_TEXT_XML = "text/xml";
    public static final String FORMAT_TEXT_HTML = "text/html";
    public static final String FORMAT_TEXT_SGML = "text/sgml";
    public static final String FORMAT_TEXT_PLAIN = "text/plain";

    /**
     * The link info is taken to be a simple XLink; any other link type fails this cast.
     */
    private TLcdXLinkSimpleLink getSimpleLink() {
        return (TLcdXLinkSimpleLink) getLinkInfo();
    }

    /**
     * The URL is read from and written to the href of the link, so it has no field of its own.
     */
    public String getURL() {
        return getSimpleLink().getHref();
    }

    public void setURL(String aURL) {
        getSimpleLink().setHref(aURL);
    }

    @Override // com.luciad.ogc.wfs.common.model.ALcdWFSMetadataURL
    public String getFormat() {
        return super.getFormat();
    }

    @Override // com.luciad.ogc.wfs.common.model.ALcdWFSMetadataURL
    public void setFormat(String aFormat) {
        super.setFormat(aFormat);
    }

    @Override // com.luciad.ogc.wfs.common.model.ALcdWFSMetadataURL
    public String getType() {
        return super.getType();
    }

    @Override // com.luciad.ogc.wfs.common.model.ALcdWFSMetadataURL
    public void setType(String aType) {
        super.setType(aType);
    }
}
