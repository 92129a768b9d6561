/*
 * Declares no members, and being package-private, only this package can implement it.
 */
package com.luciad.ogc.wfs.model;

interface WfsMarker {

}
