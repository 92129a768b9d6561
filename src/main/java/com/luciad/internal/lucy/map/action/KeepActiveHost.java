/*
 * Callback for KeepActiveSupport: receives the action to mark active (null while keep-active is
 * on) and supplies the overlay icon.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdAction;

public interface KeepActiveHost {
    void setActiveAction(ILcdAction action);

    ILcdIcon getOverlayIcon();
}
