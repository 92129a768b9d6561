package com.luciad.internal.lucy.frontend.mapcentric.onboarding;

import com.luciad.internal.samples.lucy.frontend.mapcentric.onboarding.OnBoardingHelpAddOnBase;

/**
 * This add-on manages the way the onboarding information is displayed.
 */
public class TLinOnBoardingHelpAddOn extends OnBoardingHelpAddOnBase {
}
