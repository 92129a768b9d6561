/*
 * Height provider carrying a display name, such as "AHD".
 */
package com.luciad.geodesy;

import com.luciad.util.height.ILcdHeightProvider;

interface HeightProvider extends ILcdHeightProvider {

  String getName();
}
