/*
 * Adds access to the user-adjustable styles that a styler paints with.
 */
package com.luciad.view.lightspeed.style.styler;

import java.util.Collection;

/**
 * A styler whose styles a user can change and switch on or off.
 */
public interface ILspCustomizableStyler extends ILspStyler {

  Collection<TLspCustomizableStyle> getStyles();
}
