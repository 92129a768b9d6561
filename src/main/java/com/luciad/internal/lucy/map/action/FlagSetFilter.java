/*
 * Records that it was called by setting the first slot of the shared one-element array, and
 * returns true for every object without inspecting it.
 */
package com.luciad.internal.lucy.map.action;

class FlagSetFilter implements com.luciad.util.ILcdFunction {
    final LayerViewAction owner;
    final boolean[] flag;

    FlagSetFilter(LayerViewAction owner, boolean[] flag) {
        this.owner = owner;
        this.flag = flag;
    }

    @Override
    public boolean applyOn(Object object) throws IllegalArgumentException {
        this.flag[0] = true;
        return true;
    }
}
