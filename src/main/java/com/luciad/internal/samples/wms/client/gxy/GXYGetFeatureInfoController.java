/*
 * Turns a left click in a GXY view into GetFeatureInfo requests. handleEvent collects the visible
 * WMS layers, converts the view's whole area and the clicked pixel to world coordinates, and
 * converts the click to lon/lat for the response location. It then passes all of this to
 * requestFeatureInfo. When the responses arrive on the event dispatch thread, showResponses finds
 * the layer of the response model, asks the subclass to add the model the first time there are
 * responses, and selects the responses in that layer.
 */
package com.luciad.internal.samples.wms.client.gxy;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.samples.wms.client.common.MimeTypeListener;
import com.luciad.model.ILcdModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.wms.client.model.TLcdWMSGetFeatureInfoContext;
import com.luciad.wms.client.model.TLcdWMSGetFeatureInfoParameters;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Mouse listener of a GXY view that sends a WMS GetFeatureInfo request for the clicked pixel to the
 * WMS layers of the view, when {@link #isSelected(ILcdLayered) the view allows it}. The responses
 * are added to a model of their own, which is added to the view once, and selected in its layer.
 */
public abstract class GXYGetFeatureInfoController extends MimeTypeListener {

  private final ILcdGXYView view;

  public GXYGetFeatureInfoController(ILcdGXYView aView) {
    view = aView;
  }

  public ILcdGXYView getView() {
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
  protected abstract void addModelToView(ILcdGXYView aView, ILcdModel aModel);

  @Override
  public void mouseClicked(MouseEvent aEvent) {
    handleEvent(aEvent);
  }

  /**
   * Sends the GetFeatureInfo requests for a left click in the view: one per visible WMS layer, for
   * the view's whole map image and the clicked pixel.
   */
  protected void handleEvent(MouseEvent aEvent) {
    if (!SwingUtilities.isLeftMouseButton(aEvent) || !isSelected(view)) {
      return;
    }
    List<ILcdLayer> wmsLayers = new ArrayList<>();
    // Layers are walked from the highest index down to the lowest, so requests and responses
    // follow that order.
    for (int i = view.layerCount() - 1; i >= 0; i--) {
      ILcdLayer layer = view.getLayer(i);
      if (layer.isVisible() && getWMSProxy(layer) != null) {
        wmsLayers.add(layer);
      }
    }
    int width = view.getWidth();
    int height = view.getHeight();
    // Returns early without WMS layers, with a view that has zero size, or without a world
    // reference, since the request context needs all of them.
    if (wmsLayers.isEmpty() || width <= 0 || height <= 0 || view.getXYWorldReference() == null) {
      return;
    }
    ILcdGXYViewXYWorldTransformation viewToWorld = view.getGXYViewXYWorldTransformation();
    TLcdXYBounds worldBounds = new TLcdXYBounds();
    // The whole view area is used as the requested map bounds, so the clicked AWT pixel can be
    // sent unchanged as the query pixel.
    viewToWorld.viewAWTBounds2worldSFCT(new Rectangle(0, 0, width, height), worldBounds);
    TLcdXYPoint worldPoint = new TLcdXYPoint();
    viewToWorld.viewAWTPoint2worldSFCT(aEvent.getPoint(), worldPoint);
    TLcdLonLatHeightPoint location = new TLcdLonLatHeightPoint();
    try {
      // The world point is converted to lon/lat with height in a new geodetic reference, the same
      // kind of reference the response model uses.
      new TLcdDefaultModelXYWorldTransformation(new TLcdGeodeticReference(), view.getXYWorldReference())
          .worldPoint2modelSFCT(worldPoint, location);
    } catch (TLcdOutOfBoundsException e) {
      // Clicked outside the world: nothing to ask for.
      return;
    }
    // The response location is built from lon and lat only, so the height found above is dropped.
    requestFeatureInfo(wmsLayers,
                       new TLcdWMSGetFeatureInfoContext(width, height, view.getXYWorldReference(), worldBounds, null),
                       new TLcdWMSGetFeatureInfoParameters(aEvent.getX(), aEvent.getY(), FEATURE_COUNT),
                       new TLcdLonLatPoint(location.getLon(), location.getLat()),
                       this::showResponses);
  }

  private void showResponses(List<ILcdDataObject> aResponses) {
    ILcdModel model = getResponseModel();
    ILcdLayer layer = findLayer(model);
    // The model is added only when there is something to show. With no responses and no layer yet,
    // the view is left unchanged and nothing is selected.
    if (layer == null && !aResponses.isEmpty()) {
      addModelToView(view, model);
      // Looked up again because addModelToView is abstract; if it yields no layer for the model,
      // the selection step is skipped.
      layer = findLayer(model);
    }
    if (layer != null) {
      selectResponses(layer, aResponses);
    }
  }

  private ILcdLayer findLayer(ILcdModel aModel) {
    for (int i = 0; i < view.layerCount(); i++) {
      // Matched by identity, so only the layer showing this listener's own response model is
      // found.
      if (view.getLayer(i).getModel() == aModel) {
        return view.getLayer(i);
      }
    }
    return null;
  }
}
