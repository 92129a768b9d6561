package com.luciad.internal.lucy.frontend.mapcentric.status;

import com.luciad.internal.samples.lucy.frontend.mapcentric.status.MapCentricStatusAddOnBase;

/**
 * Status add-on for the map-centric frontend.
 */
public class TLinMapCentricStatusAddOn extends MapCentricStatusAddOnBase {
}
