package com.luciad.ogc.csw.query;

/**
 * Empty marker interface.
 */
interface MetadataTransformationMarker {}
