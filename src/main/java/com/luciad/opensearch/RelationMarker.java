/*
 * An empty, package-private marker interface with no methods to implement.
 */
package com.luciad.opensearch;

interface RelationMarker {}
