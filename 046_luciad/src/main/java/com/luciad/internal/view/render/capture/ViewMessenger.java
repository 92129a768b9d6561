package com.luciad.internal.view.render.capture;

import com.luciad.internal.lightspeed.InternalLightspeedServices;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.ViewServices;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

/**
 * Class to post a message for a view.
 */
public class ViewMessenger {

  /**
   * This class should only have static methods.
   */
  private ViewMessenger() {}

  /**
   * Posts the given <code>aMessage</code> with the given <code>{@link ALspViewXYZWorldTransformation}</code> to the
   * view messages of the given view's services.
   * <p/>
   * Nothing is posted if the view has no view services.
   */
  public static void postMessage(ALspViewXYZWorldTransformation aRenderParams,
                                 ILspView aView,
                                 String aMessage) {
    // Throws NullPointerException for a null view. Services of a type other than
    // InternalLightspeedServices make the cast below throw ClassCastException.
    ViewServices viewServices = aView.getViewServices();
    if (viewServices == null) {
      return;
    }
    ((InternalLightspeedServices) viewServices).getViewMessages().post(aRenderParams, aMessage);
  }
}
