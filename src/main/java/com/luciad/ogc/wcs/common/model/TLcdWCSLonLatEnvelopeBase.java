package com.luciad.ogc.wcs.common.model;

/**
 * Base class of the WCS Coverage Offering Brief lonLatEnvelope element.
 *
 */
public class TLcdWCSLonLatEnvelopeBase extends TLcdGMLEnvelope {
}
