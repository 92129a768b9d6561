package com.luciad.internal.format.s52;

import com.luciad.format.s52.gxy.TLcdS52GXYCatalogueLayer;
import com.luciad.util.ILcdFunction;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Rectangle;

/**
 * A supporter that makes it possible to have a third party implementation of some predefined interfaces,
 * while some required functionality is offered from the implementation of this class.
 */
public class TLinS52Friendly {

  /**
   * Static, so one instance is shared by all callers. It stays null until the setter is called,
   * and each call replaces the previous one.
   */
  private static S52GXYCatalogueLayerFriendly friendly = null;

  /**
   * Set an instance of <code>S52GXYCatalogueLayerFriendly</code> as a friendly.
   *
   * @param aFriendly the friendly to set
   */
  public static void setS57CatalogueModelDecoderFriendly(S52GXYCatalogueLayerFriendly aFriendly) {
    friendly = aFriendly;
  }

  /**
   * Returns the instance of <code>S52GXYCatalogueLayerFriendly</code> set as a friendly.
   *
   * @return the instance set as friendly
   */
  public static S52GXYCatalogueLayerFriendly getS57CatalogueModelDecoderFriendly() {
    return friendly;
  }

  /**
   * Friendly for <code>TLcdS52GXYCatalogueLayer</code>.
   */
  public static interface S52GXYCatalogueLayerFriendly {

    /**
     * Implemented outside this class; callers fetch the implementation with
     * getS57CatalogueModelDescriptorFriendly.
     */
    int applyOnInteractOnVisibleObjects(TLcdS52GXYCatalogueLayer aCatalogueLayer, ILcdFunction aFunction, Rectangle aRectangle, boolean aFlag, ILcdGXYView aGXYView);
  }
}
