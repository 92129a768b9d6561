/*
 * Declares an empty subclass of the Cartesian reference that adds no members or behavior.
 */
package com.luciad.internal.reference;

import com.luciad.reference.TLcdCartesianReference;

public class TLinCRS1Reference extends TLcdCartesianReference {

}
