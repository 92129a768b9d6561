/*
 * Popup action that formats the location of the first filtered object under the mouse and copies
 * the text to the clipboard; clipboard failures are reported by copyToClipboard.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.internal.lucy.format2.PointFormat;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.DomainObjectAction;
import com.luciad.view.TLcdDomainObjectContext;
import com.luciad.view.ILcdView;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Popup action used to copy a point of one of the objects under the mouse.
 */
public final class LocationPopupAction extends DomainObjectAction {
  private final ILcyLucyEnv context;

  public LocationPopupAction(ILcyLucyEnv context, ILcdView mapView) {
    super(mapView, new LocationFilter());
    this.context = context;
    setAutoHide(true);
  }

  protected void actionPerformed(ActionEvent e, List<TLcdDomainObjectContext> subState) {
    PointFormat toCopy = new PointFormat(context.getDefaultModelReference());
    toCopy.setLatLonFormat(context.getDefaultLonLatPointFormat());
    // Only the first object of subState is used: its model reference becomes the formatter's
    // default reference, and LocationFilter.getShape supplies its focus point.
    toCopy.setDefaultReference(subState.get(0).getModel().getModelReference());
    CopyLocationAction.copyToClipboard(e, toCopy.format(LocationFilter.getShape(subState
        .get(0).getDomainObject()))
    );
  }
}
