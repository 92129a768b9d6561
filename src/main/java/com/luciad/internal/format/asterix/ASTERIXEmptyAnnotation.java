package com.luciad.internal.format.asterix;

import com.luciad.datamodel.ILcdAnnotation;

/**
 * Marker annotation without content.
 */
public class ASTERIXEmptyAnnotation implements ILcdAnnotation {
}
