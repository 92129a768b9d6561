package com.luciad.internal.lucy.frontend.mapcentric.blacklime;

import com.luciad.internal.samples.lucy.frontend.mapcentric.blacklime.BlackLimeLookAndFeelAddOnBase;

/**
 * This is an application specific version of the black-lime look-and-feel add-on.
 */
public class TLinBlackLimeLookAndFeelAddOn extends BlackLimeLookAndFeelAddOnBase {
}
