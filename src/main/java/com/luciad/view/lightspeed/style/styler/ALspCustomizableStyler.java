package com.luciad.view.lightspeed.style.styler;

/**
 * Base class for stylers that implement {@link ILspCustomizableStyler}.
 */
public abstract class ALspCustomizableStyler extends ALspStyler implements ILspCustomizableStyler {
}
