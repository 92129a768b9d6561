/*
 * Declares no members, so implementing it only tags a type.
 */
package com.luciad.format.shp;

interface ShapeMarker {}
