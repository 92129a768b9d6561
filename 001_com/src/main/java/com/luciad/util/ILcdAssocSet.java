package com.luciad.util;

import java.io.Serializable;

/**
 * A set of ILcdAssoc elements, each of which maps a key to a value.
 */
public interface ILcdAssocSet extends Serializable {
}
