package com.luciad.view.lightspeed.navigation;

import com.luciad.gui.swing.a.j;
import com.luciad.view.a.e;
import com.luciad.view.lightspeed.ILspView;

import java.io.IOException;

/**
 * <p>Control which zooms the view in or out.</p>
 */
public class ZoomButton extends j {

  private static final double ZOOM_FACTOR = 2.0;

  private final ILspView view;
  private final com.luciad.internal.lightspeed.view.a.b.f zoomTool;

  /**
   * Creates a ZoomButton
   *
   * @param aView the view for which this zoom button is used
   * @throws IOException when the icons could not be loaded
   */
  public ZoomButton(ILspView aView) throws IOException {
    this(com.luciad.internal.view.gxy.e.a.a.dNd() + "zoom/", aView);
  }

  /**
   * Creates a ZoomButton
   *
   * @param aResourcePrefix a resource prefix pointing to the resources the button needs to show the GUI.
   * @param aView           the view for which this zoom button is used
   * @throws IOException when the icons could not be loaded
   */
  public ZoomButton(String aResourcePrefix, ILspView aView) throws IOException {
    super(aResourcePrefix);

    view = aView;
    zoomTool = new com.luciad.internal.lightspeed.view.a.b.f(true);
  }

  /**
   * Every call builds a new ZoomAnimation2 anchored at the view centre, while the same zoomTool is
   * reused. bcW calls rZ for the same view.cpQ().
   */
  protected void bcV() {
    e.fiy().a(view.cpQ(),
              new ZoomAnimation2(this, zoomTool, view));
  }

  protected void bcW() {
    e.fiy().rZ(view.cpQ());
  }
}
