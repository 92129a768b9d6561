package com.luciad.ogc.query;

/**
 * Package-private marker interface.
 */
interface ReferenceHelper { }
