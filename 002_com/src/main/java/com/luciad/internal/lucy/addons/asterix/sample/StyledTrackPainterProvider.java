/*
 * Paints objects of class ax with the line painter shared through its owning TrackPainterProvider,
 * styled by whatever j.PC returns for the track's Iw value. It returns null for any other object
 * or when no style is found.
 */
package com.luciad.internal.lucy.addons.asterix.sample;

import com.luciad.format.asterix.ax;
import com.luciad.internal.samples.decoder.a.j;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.bP;

class StyledTrackPainterProvider implements ILcdGXYPainterProvider {

  final TrackPainterProvider owner;

  StyledTrackPainterProvider(TrackPainterProvider owner) {
    this.owner = owner;
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    if (aObject instanceof ax) {
      ax track = (ax) aObject;
      ILcdGXYPainterStyle lineStyle = j.PC(track.Iw());
      if (lineStyle != null) {
        // The style and the object are set on the owner's single line painter just before it is
        // returned, so that painter always reflects the latest request.
        owner.linePainter.setLineStyle(lineStyle);
        owner.linePainter.setObject(aObject);
        return owner.linePainter;
      }
    }
    // default
    return null;
  }

  @Override
  public Object clone() {
    try {
      // The copy shares the owner, and so the owner's line painter.
      StyledTrackPainterProvider clone = (StyledTrackPainterProvider) super.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(
          "Clone method not supported for the class : " + StyledTrackPainterProvider.class);
    }
  }
}
