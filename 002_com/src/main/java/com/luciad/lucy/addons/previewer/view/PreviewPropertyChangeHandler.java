/*
 * Routes property changes from the preview add-on to a FilterDateButton. Each recognised property
 * name is compared case-insensitively and triggers the matching refresh or setter on the view. The
 * view is handed to the base class and comes back as the first argument of propertyChangeImpl.
 */
package com.luciad.lucy.addons.previewer.view;

import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;
import com.luciad.util.ALcdWeakPropertyChangeListener;

import java.beans.PropertyChangeEvent;

class PreviewPropertyChangeHandler extends ALcdWeakPropertyChangeListener {

  PreviewPropertyChangeHandler(FilterDateButton aView) {
    super(aView);
  }

  protected void applyPropertyChange(FilterDateButton aView, PropertyChangeEvent aEvt) {
    TLcyPreviewAddOn previewAddOn = (TLcyPreviewAddOn) aEvt.getSource();

    String propName = aEvt.getPropertyName();
    if ("filterBeginDate".equalsIgnoreCase(propName)) {
      aView.refreshBeginDate();
      aView.refreshDate();

    } else if ("filterEndDate".equalsIgnoreCase(propName)) {
      aView.refreshEndDate();
      aView.refreshDate();

    } else if ("date".equalsIgnoreCase(propName)) {
      aView.refreshDate();

    } else if ("dateFormat".equalsIgnoreCase(propName)) {
      aView.setDateFormat(previewAddOn.getDateFormat());

    } else if ("status".equalsIgnoreCase(propName)) {
      // A loop count of 1 disables the button, and any other count, for example 0 or 3, enables
      // it.
      aView.setEnabled(previewAddOn.getLoopCount() != 1);
    }
  }

  protected void propertyChangeImpl(Object oObject, PropertyChangeEvent aEvent) {
    applyPropertyChange((FilterDateButton) oObject, aEvent);
  }
}
