/*
 * Accepts a model only when the owner's imageModelFilter accepts it and h.fg also returns true.
 * The Object overload casts its argument, so a value that is not an ILcdModel throws
 * ClassCastException.
 */
package com.luciad.internal.lucy.format.style;

import com.luciad.util.ILcdFilter;

class ImageModelFilter implements ILcdFilter<com.luciad.model.ILcdModel> {
    final ALcyGXYImageFormat owner;

    ImageModelFilter(ALcyGXYImageFormat aFormat) {
        this.owner = aFormat;
    }

    public boolean acceptImageModel(com.luciad.model.ILcdModel aModel) {
        return this.owner.imageModelFilter.accept(aModel) && com.luciad.internal.lucy.g.h.fg(aModel);
    }

    @Override
    public boolean accept(Object aObject) {
        return this.acceptImageModel((com.luciad.model.ILcdModel) aObject);
    }
}
