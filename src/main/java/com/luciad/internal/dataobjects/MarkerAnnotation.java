package com.luciad.internal.dataobjects;

import com.luciad.datamodel.ILcdAnnotation;

/**
 * An internal-use marker annotation.
 * The marker has no logic by itself.
 */
public final class MarkerAnnotation implements ILcdAnnotation {

}
