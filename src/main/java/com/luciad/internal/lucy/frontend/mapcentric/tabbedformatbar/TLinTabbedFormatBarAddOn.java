package com.luciad.internal.lucy.frontend.mapcentric.tabbedformatbar;

import com.luciad.internal.samples.lucy.frontend.mapcentric.tabbedformatbar.b;

/**
 * Add-on that adds a tabbed format bar to Lucy Frontend.
 */
public class TLinTabbedFormatBarAddOn extends b {
}
