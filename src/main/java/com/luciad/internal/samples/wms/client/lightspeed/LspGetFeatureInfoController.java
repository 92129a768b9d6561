/*
 * Turns a left click in a 2D Lightspeed view into GetFeatureInfo requests. handleEvent collects
 * the visible WMS layers and locates the clicked pixel and two corners of a REQUEST_SIZE square
 * around it on the ellipsoid in world coordinates. It builds world bounds from the corners and
 * asks requestFeatureInfo for the center pixel of that small image. Responses arrive on the event
 * dispatch thread, where showResponses adds the response model to the view the first time there
 * are any and then selects them in its layer.
 */
package com.luciad.internal.samples.wms.client.lightspeed;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.samples.wms.client.common.MimeTypeListener;
import com.luciad.model.ILcdModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.lightspeed.ILspAWTView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.wms.client.model.TLcdWMSGetFeatureInfoContext;
import com.luciad.wms.client.model.TLcdWMSGetFeatureInfoParameters;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Mouse listener of a Lightspeed view that sends a WMS GetFeatureInfo request for the clicked pixel
 * to the WMS layers of the view, when {@link #isSelected(ILcdLayered) the view allows it}. The
 * request describes a map image of {@link #REQUEST_SIZE} pixels square centred on the clicked
 * pixel (a 2D view with a projected world reference only). The responses are added to a model of
 * their own, which is added to the view once, and selected in its layer.
 */
public abstract class LspGetFeatureInfoController extends MimeTypeListener {

  /**
   * The width and height, in pixels, of the map image a request describes.
   */
  private static final int REQUEST_SIZE = 101;

  private final ILspAWTView view;

  public LspGetFeatureInfoController(ILspAWTView aView) {
    view = aView;
  }

  public ILspAWTView getView() {
    return view;
  }

  /**
   * Returns whether a click in the view sends GetFeatureInfo requests now (for example, only while
   * a select controller is active).
   */
  public abstract boolean isSelected(ILcdLayered aView);

  /**
   * Adds the response model to the view.
   */
  protected abstract void addModelToView(ILspView aView, ILcdModel aModel);

  @Override
  public void mouseClicked(MouseEvent aEvent) {
    handleEvent(aEvent);
  }

  /**
   * Sends the GetFeatureInfo requests for a left click in the view: one per visible WMS layer.
   */
  protected void handleEvent(MouseEvent aEvent) {
    // Only an XY world reference can describe the map image as a flat rectangle in the request, so
    // views with any other world reference are ignored.
    if (!SwingUtilities.isLeftMouseButton(aEvent) || !isSelected(view) ||
        !(view.getXYZWorldReference() instanceof ILcdXYWorldReference)) {
      return;
    }
    List<ILcdLayer> wmsLayers = new ArrayList<>();
    // Walked from the highest layer index down, so requests and responses keep that order.
    for (int i = view.layerCount() - 1; i >= 0; i--) {
      ILcdLayer layer = view.getLayer(i);
      if (layer.isVisible() && getWMSProxy(layer) != null) {
        wmsLayers.add(layer);
      }
    }
    if (wmsLayers.isEmpty()) {
      return;
    }
    ILcdXYWorldReference worldReference = (ILcdXYWorldReference) view.getXYZWorldReference();
    ALspViewXYZWorldTransformation viewToWorld = view.getViewXYZWorldTransformation();
    // Integer division: 101 / 2 = 50, so the square spans the click ± 50 pixels, 101 pixels in
    // all, with the click exactly in the middle.
    int half = REQUEST_SIZE / 2;
    Point click = aEvent.getPoint();
    TLcdXYZPoint center = new TLcdXYZPoint();
    TLcdXYZPoint lowerLeft = new TLcdXYZPoint();
    TLcdXYZPoint upperRight = new TLcdXYZPoint();
    TLcdLonLatHeightPoint location = new TLcdLonLatHeightPoint();
    try {
      // Each pixel is located on the ellipsoid. If any of the three pixels has no location there,
      // the out-of-bounds exception is raised, so a corner off the world also cancels the click.
      viewToWorld.viewAWTPoint2worldSFCT(click, ALspViewXYZWorldTransformation.LocationMode.ELLIPSOID, center);
      // AWT y grows downwards, so lower-left is (x - half, y + half) and upper-right is (x + half,
      // y - half); a click at (200, 300) uses (150, 350) and (250, 250).
      viewToWorld.viewAWTPoint2worldSFCT(new Point(click.x - half, click.y + half), ALspViewXYZWorldTransformation.LocationMode.ELLIPSOID, lowerLeft);
      viewToWorld.viewAWTPoint2worldSFCT(new Point(click.x + half, click.y - half), ALspViewXYZWorldTransformation.LocationMode.ELLIPSOID, upperRight);
      new TLcdDefaultModelXYWorldTransformation(new TLcdGeodeticReference(), worldReference).worldPoint2modelSFCT(center, location);
    } catch (TLcdOutOfBoundsException e) {
      // Clicked outside the world: nothing to ask for.
      return;
    }
    // Taking the minimum and the absolute differences keeps the bounds valid even when the mapped
    // corners come out in swapped order.
    double minX = Math.min(lowerLeft.getX(), upperRight.getX());
    double minY = Math.min(lowerLeft.getY(), upperRight.getY());
    TLcdXYBounds worldBounds = new TLcdXYBounds(minX, minY,
                                                Math.abs(upperRight.getX() - lowerLeft.getX()),
                                                Math.abs(upperRight.getY() - lowerLeft.getY()));
    requestFeatureInfo(wmsLayers,
                       new TLcdWMSGetFeatureInfoContext(REQUEST_SIZE, REQUEST_SIZE, worldReference, worldBounds, null),
                       new TLcdWMSGetFeatureInfoParameters(half, half, FEATURE_COUNT),
                       new TLcdLonLatPoint(location.getLon(), location.getLat()),
                       this::showResponses);
  }

  private void showResponses(List<ILcdDataObject> aResponses) {
    ILcdModel model = getResponseModel();
    ILcdLayer layer = findLayer(model);
    // The model is added only when there is something to show. With no responses and no layer yet,
    // the view is left unchanged.
    if (layer == null && !aResponses.isEmpty()) {
      addModelToView(view, model);
      // Looked up again because addModelToView is abstract; if it yields no layer, the selection
      // step is skipped.
      layer = findLayer(model);
    }
    if (layer != null) {
      selectResponses(layer, aResponses);
    }
  }

  private ILcdLayer findLayer(ILcdModel aModel) {
    for (int i = 0; i < view.layerCount(); i++) {
      // Matched by identity, so only the layer of this listener's own response model is found.
      if (view.getLayer(i).getModel() == aModel) {
        return view.getLayer(i);
      }
    }
    return null;
  }
}
