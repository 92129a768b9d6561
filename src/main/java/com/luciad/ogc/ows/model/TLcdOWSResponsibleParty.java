package com.luciad.ogc.ows.model;

/**
 * The party responsible for an OGC web service (ows:ResponsibleParty): the person or organisation
 * to contact about it.
 */
public class TLcdOWSResponsibleParty {
}
