package com.luciad.datamodel;

/**
 * Marks a data property as hidden.
 */
public final class TLcdHiddenDataPropertyAnnotation implements ILcdAnnotation {
}
