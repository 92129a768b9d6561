package com.luciad.gui.swing;

/**
 * This is an empty interface.
 */
interface SliderMarker
{
}
