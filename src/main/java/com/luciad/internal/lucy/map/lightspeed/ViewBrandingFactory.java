package com.luciad.internal.lucy.map.lightspeed;

import com.luciad.view.lightspeed.ILspView;

import java.awt.Component;

/**
 * This class allows plugging custom logo and copyright components into a lightspeed view.
 */
public abstract class ViewBrandingFactory {

  /**
   * Plug a logo into the view.
   * @param aLspView The lightspeed view for which the logo is added.
   * @return The logo component for the view.
   */
  public abstract Component createLogoComponent(ILspView aLspView);

  /**
   * Plug a piece of copyright information into the view.
   * @param aLspView The lightspeed view for which the copyright component is added.
   * @return The copyright component for the view.
   */
  public abstract Component createCopyrightComponent(ILspView aLspView);
}
