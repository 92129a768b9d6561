package com.luciad.internal.lucy.util;

/**
 * Marks a layer that the user cannot delete from a map: the layer control's delete action is
 * disabled for layers that implement this interface.
 */
public interface UndeletableLayer {
}
