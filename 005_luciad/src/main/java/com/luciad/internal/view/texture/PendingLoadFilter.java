/*
 * Tells the shared load queue whether a queued key's path is still marked loading in its owning
 * cache; the input must be a TextureKey.
 */
package com.luciad.internal.view.texture;

import com.luciad.util.ObjectPredicate;

class PendingLoadFilter implements ObjectPredicate {

    final TextureCache owner;

    PendingLoadFilter(TextureCache aOwner) {
        owner = aOwner;
    }

    @Override
    public boolean applyOn(Object input) throws IllegalArgumentException {
        String name = ((TextureKey) input).name;
        return owner.loadState.isLoading(name);
    }
}
