package com.luciad.view;

import com.luciad.util.ILcdFilter;

import java.awt.AWTEvent;

/**
 * An AWT event filter that combines several sub-filters.
 */
interface CompositeFilter extends ILcdFilter<AWTEvent> {
}
