/*
 * Label for one anchor position in a view. The text for its sample point is the point formatted by
 * GridLabelBuilder.formatCoordinate, combined with the corner name through
 * com.luciad.internal.view.f.b.b.cs.
 */
package com.luciad.view.lightspeed.georef;

import com.luciad.util.aM;
import com.luciad.view.lightspeed.ILspAWTView;

import java.text.Format;

class GridSampleLabel extends com.luciad.internal.view.e.l.e.p<com.luciad.internal.view.f.b.n> {

  public GridSampleLabel(ILspAWTView aViewRef,
                         com.luciad.internal.view.f.c.m aLabelPlacement,
                         com.luciad.internal.view.f.a.g<com.luciad.internal.view.f.b.n, com.luciad.internal.view.e.l.e.a.h> aSettings,
                         com.luciad.internal.view.f.b.m aReference,
                         String aFormat) {
    // The reference is cast to the superclass's type at construction, so a reference of another
    // type fails here; the last argument is passed as null.
    super(aViewRef, aLabelPlacement, aSettings, (com.luciad.internal.view.f.c.r) aReference, aFormat, null);
  }

  @Override
  protected String a(com.luciad.view.lightspeed.TLspContext aViewRef, com.luciad.shape.ILcdPoint aSamplePoint, String aCornerName, Format aFormat) throws aM {
    // The context and format arguments are not used, and a formatting failure propagates as aM.
    return com.luciad.internal.view.f.b.b.cs(aCornerName,
                                             GridLabelBuilder.formatCoordinate(aSamplePoint));
  }
}
