package com.luciad.internal.view.lightspeed.painter.label;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.location.ALspLabelLocation;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.List;

abstract class LabelRepresentation {
  /**
   * Returns whether this representation accepts the given location for the given label.
   * When the result of this method changes, the representation still needs to remove the label from itself
   * by calling remove(). It is the representation's responsibility to check if it contained the label previously.
   *
   * @param aLabelID  the label
   * @param aLocation the accepted location. Can be {@code null}, to denote that no valid location can be found.
   * @param aStyles   the styles to use for the label.
   * @param aContext  the context in which to work
   */
  abstract public boolean acceptsLocation(TLspLabelID aLabelID, ALspLabelLocation aLocation, List<ALspStyle> aStyles, TLspContext aContext);

  /**
   * Must cope with labels it never contained, as acceptsLocation changes lead to remove calls
   * regardless.
   */
  abstract public void remove(TLspLabelID aLabelID, TLspContext aContext);

  /**
   * Only the modulation colour changes here; location and image are left as they were.
   */
  abstract public void updateModulation(TLspLabelID aLabelID, ALspLabelLocation aLocation, List<ALspStyle> aStyles, TLspContext aContext);

  /**
   * Update the label.
   *
   * @param aLabelID     the label
   * @param aLocation    the location for the label
   * @param aUpdateStyles whether there were non-location-related style changes.
   * @param aStyles      the styles to use for the label.
   * @param aContext     the context in which to work
   */
  abstract public void update(TLspLabelID aLabelID, ALspLabelLocation aLocation, boolean aUpdateStyles, List<ALspStyle> aStyles, TLspContext aContext);


  /**
   * Items to paint, sorted with compareOrder; may be empty.
   */
  abstract public Iterable<OrderedPaintItem> getRenderables();

  abstract public Iterable<TLspLabelID> getViewRelativeLabels();

  abstract public Iterable<TLspLabelID> getAbsoluteLabels();

  abstract public void setDoubleBuffered(boolean aDoubleBuffered);

  abstract public void dispose(ILspView aView);
}
