/*
 * Tracks two points of one model, checks that a single change notifies listeners once, then
 * retracks to a point of another model. After that, changes in the first model must not reach the
 * listeners, while changes in the second still do.
 */
package com.luciad.view.lightspeed.camera.tracking;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.ILcdFireEventMode;

import org.junit.jupiter.api.Test;

/**
 * The provider tells its listeners once per change of a tracked element, however many tracked
 * elements share the model, and stops listening to the models it no longer tracks.
 */
class TLspModelElementTrackingPointProviderTest {

  @Test
  void oneEventPerModelChangeAndNoneAfterRetracking() {
    TLcdVectorModel shared = new TLcdVectorModel();
    TLcdLonLatPoint a = new TLcdLonLatPoint(4, 50);
    TLcdLonLatPoint b = new TLcdLonLatPoint(5, 51);
    // NO_EVENT keeps the setup from firing model events before the provider listens.
    shared.addElement(a, ILcdFireEventMode.NO_EVENT);
    shared.addElement(b, ILcdFireEventMode.NO_EVENT);
    TLcdVectorModel other = new TLcdVectorModel();
    TLcdLonLatPoint c = new TLcdLonLatPoint(6, 52);
    other.addElement(c, ILcdFireEventMode.NO_EVENT);

    TLspModelElementTrackingPointProvider provider = new TLspModelElementTrackingPointProvider();
    // Both tracked points list the same model, so the provider is handed that model twice.
    provider.setTrackedObjects(null, new Object[]{a, b}, new ILcdModel[]{shared, shared});
    int[] events = {0};
    // A one-element array serves as a counter that the lambda can change.
    provider.addTrackingPointChangeListener(aEvent -> events[0]++);

    a.move2D(4.5, 50.5);
    // One element change is fired, and exactly one notification is expected even though the model
    // was given twice.
    shared.elementChanged(a, ILcdFireEventMode.FIRE_NOW);
    assertEquals(1, events[0]);

    // Retracking replaces both the objects and the models, so the shared model must be dropped.
    provider.setTrackedObjects(null, new Object[]{c}, new ILcdModel[]{other});
    events[0] = 0;
    // Point a changes in the shared model, which is no longer tracked, so the count must stay at
    // zero.
    shared.elementChanged(a, ILcdFireEventMode.FIRE_NOW);
    assertEquals(0, events[0]);
    // The newly tracked model still notifies, which shows that listening was moved and not just
    // switched off.
    other.elementChanged(c, ILcdFireEventMode.FIRE_NOW);
    assertEquals(1, events[0]);
  }
}
