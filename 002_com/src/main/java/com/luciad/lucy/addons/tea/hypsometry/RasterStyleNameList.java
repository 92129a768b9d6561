/*
 * Holds the Lightspeed raster style keys, each made by joining the body representation, the
 * regular paint state and a raster-style suffix; HypsometryStyleConverter copies this list into
 * its Lightspeed key array.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.view.lightspeed.layer.LspPaintRepresentation;
import com.luciad.view.lightspeed.layer.LspPaintStateKey;

import java.util.ArrayList;

class RasterStyleNameList extends ArrayList<String> {
  RasterStyleNameList() {
    add(LspPaintRepresentation.BODY + "." + LspPaintStateKey.REGULAR + ".rasterStyle.rasterTransparency.internal");
    add(LspPaintRepresentation.BODY + "." + LspPaintStateKey.REGULAR + ".rasterStyle.colorMap");
    add(LspPaintRepresentation.BODY + "." + LspPaintStateKey.REGULAR + ".rasterStyle.rasterTransparency.internal");
    add(LspPaintRepresentation.BODY + "." + LspPaintStateKey.REGULAR + ".rasterStyle.colorMap");
  }
}
