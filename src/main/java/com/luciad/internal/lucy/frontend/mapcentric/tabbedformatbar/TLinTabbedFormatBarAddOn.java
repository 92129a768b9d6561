package com.luciad.internal.lucy.frontend.mapcentric.tabbedformatbar;

import com.luciad.internal.samples.lucy.frontend.mapcentric.tabbedformatbar.TabbedFormatBarAddOnBase;

/**
 * Add-on that adds a tabbed format bar to Lucy Frontend.
 */
public class TLinTabbedFormatBarAddOn extends TabbedFormatBarAddOnBase {
}
