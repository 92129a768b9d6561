/*
 * Single-method source that turns an icon name and size into an icon.
 */
package com.luciad.gui;

interface IconLookup {

  ILcdIcon resolve(String aIconName, IconSize aIconSize);

}
