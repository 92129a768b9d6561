/*
 * Static entry point for VPF decoder operations, where each call forwards to a service that is
 * looked up lazily. The first call made while no service is set loads the add-on class, which is
 * expected to register the service in the public field. If the service is still unset after that,
 * the lookup fails. A panel handler is simply a map component handler for the panel's map
 * component.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.map.ILcyMapComponent;

public abstract class VPFDecoderFacade {

  public static VPFDecoderService service;

  /**
   * An already set service is returned at once, so the class is loaded only while the service is
   * null.
   */
  private static VPFDecoderService getService() {
    if (service != null) {
      return service;
    }
    try {
      // Loading the add-on class is expected to set the service
      Class.forName(TLcyVPFDecoderAddOn.class.getName());
    } catch (ClassNotFoundException e) {
      // A missing add-on class is wrapped in an unchecked exception.
      throw new RuntimeException(e);
    }
    // Fails if loading the class did not set the service.
    TLinCheck.checkNotNull(service, "Internal error!");
    return service;
  }

  public static VPFDecoderHandler createPanelHandler(VPFDecoderPanel aPanel, TLcyVPFDecoderAddOn aAddOn) {
    return createMapComponentHandler(aPanel.getMapComponent(), aAddOn);
  }

  public static VPFDecoderHandler createMapComponentHandler(ILcyMapComponent aMapComponent, TLcyVPFDecoderAddOn aAddOn) {
    return getService().createMapComponentHandler(aMapComponent, aAddOn);
  }

  public static void uninstall(ILcyMapComponent aMapComponent, TLcyVPFDecoderAddOn aAddOn) {
    getService().uninstall(aMapComponent, aAddOn);
  }

  public static ALcyFormat getFormat(TLcyVPFDecoderAddOn aAddOn) {
    return getService().getFormat(aAddOn);
  }

  public static VPFFileFormat getDecoderFormat(TLcyVPFDecoderAddOn aAddOn) {
    return getService().getDecoderFormat(aAddOn);
  }

  public interface VPFDecoderService {

    VPFDecoderHandler createMapComponentHandler(ILcyMapComponent aMapComponent, TLcyVPFDecoderAddOn aAddOn);

    void uninstall(ILcyMapComponent aMapComponent, TLcyVPFDecoderAddOn aAddOn);

    ALcyFormat getFormat(TLcyVPFDecoderAddOn aAddOn);

    VPFFileFormat getDecoderFormat(TLcyVPFDecoderAddOn aAddOn);
  }

}
