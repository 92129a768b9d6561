/*
 * Pairs a names array with an int indices array, both null initially.
 */
package com.luciad.internal.fusion.core.points;

class NameIndexTable {

    public String[] names = null;
    public int[] indices = null;

}
