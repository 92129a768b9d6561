/*
 * Subclass of the import request that adds no fields or behaviour.
 */
package com.luciad.internal.fusion.core;

public class TLinImportCoverage extends TLinImportResource {
}
