/*
 * Stops the filter's view search when the preview add-on reports a layer of type 2 whose cvW is
 * this very filter. It then unregisters itself through b.
 */
package com.luciad.lucy.addons.s57.realtime;

import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;
import com.luciad.lucy.addons.previewer.a;
import com.luciad.lucy.addons.previewer.p;

class S57PreviewListener
    implements a {
  final TLcyPreviewAddOn previewAddOn;
  final S57DateRangeFilter filter;

  S57PreviewListener(S57DateRangeFilter filter,
                     TLcyPreviewAddOn previewAddOn) {
    this.filter = filter;
    this.previewAddOn = previewAddOn;
  }



  @Override
  public void a(p previewLayer) {
    if (previewLayer.getType() == 2) {
      if (previewLayer.cvW() == filter) {
        filter.timer.cancel();
        previewAddOn.b(this);
      }
    }
  }
}
