/*
 * Declares access to the parts of an instrument landing system, with the markers reached by count
 * and index rather than as one collection.
 */
package com.luciad.ais.model.navaid;

import com.luciad.shape.ILcdPoint;

/**
 * An instrument landing system: its localizer, glide path, markers and DME, each of which may be
 * absent. Its location is that of its localizer.
 */
public interface ILcdILS extends ILcdPoint {

  ILcdLocalizer getLocalizer();

  ILcdGlidePath getGlidePath();

  int getMarkerCount();

  ILcdMarker getMarker(int aIndex);

  ILcdDME getDME();
}
