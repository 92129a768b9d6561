/*
 * Kinds of per-feature difference; NOTHING is returned for ids absent from every diff map.
 */
package com.luciad.internal.fusion.tilestore.cache;

public enum ChangeType {NOTHING, ADDED, REMOVED, CHANGED}
