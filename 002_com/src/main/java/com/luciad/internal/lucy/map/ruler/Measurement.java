/*
 * Mutable result of one segment measurement: absolute x and y differences and the segment length.
 */
package com.luciad.internal.lucy.map.ruler;

class Measurement {
    public double deltaX;
    public double deltaY;
    public double length;
    
    final RulerController owner;

    Measurement ( RulerController owner ) {
        this.owner = owner;
    }
}
