package com.luciad.earth.render;

/**
 * Marker interface.
 */
interface RenderHook {
}
