package com.luciad.internal.lucy.frontend.mapcentric.formatbar;

import com.luciad.internal.samples.lucy.frontend.mapcentric.formatbar.SideBarFormatBarAddOnBase;

/**
 * Side bar variant of the format bar add-on.
 */
public class TLinSideBarFormatBarAddOn extends SideBarFormatBarAddOnBase {
}
