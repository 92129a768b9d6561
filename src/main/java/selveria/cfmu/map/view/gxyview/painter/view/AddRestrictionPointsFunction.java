/*
 * Collects the points of restriction objects into the view's shared point and label painters.
 * setLayer must run first, because it caches the layer's visible model bounds, its restriction
 * painter and its restriction model, which applyOn and the helpers all read. applyOn fetches an
 * object's display cache from the model and hands each cached element to the helper for its shape
 * type. Nested associated restrictions are handled by recursion. Each helper adds only points
 * inside the cached bounds and decides, per point or per list, whether an icon and a label are
 * painted.
 */
package selveria.cfmu.map.view.gxyview.painter.view;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYLayer;

import selveria.cfmu.map.model.restriction.ARestrictionDynamicModel;
import selveria.cfmu.map.model.restriction.AssociatedRestriction;
import selveria.cfmu.map.model.restriction.TRestrictionDisplayCache;
import selveria.cfmu.map.view.gxyview.layer.EnvironmentObjectLayer;
import selveria.cfmu.map.view.gxyview.painter.AbstractPointListPainter;
import selveria.cfmu.map.view.gxyview.painter.AbstractRestrictionPainter;
import selveria.cfmu.map.view.gxyview.painter.AirRoutePainter;
import selveria.cfmu.map.view.gxyview.painter.AirRouteRestrictionPainter;

import java.util.List;

/**
 * Function to add the points of restrictions to the <code>ViewPointPainter</code> or <code>ViewLabelPainter</code>.
 */
class AddRestrictionPointsFunction extends AbstractAddPointsFunction {

  private ILcdBounds viewBounds;
  private AbstractRestrictionPainter painter;
  private ARestrictionDynamicModel model;

  public AddRestrictionPointsFunction(ILcdGXYView aView) {
    super(aView);
    // Icons are on from the start; labels stay off until setLabeled(true) is called.
    setPointPainted(true);
  }

  @Override
  public void setLayer(EnvironmentObjectLayer aLayer) {
    super.setLayer(aLayer);
    // Computed once here and reused for every object applied afterwards on this layer.
    viewBounds = getViewPointPainter().getModelBounds(aLayer);
    // A layer whose painter provider or model is not of the restriction type fails here with a
    // ClassCastException.
    painter = (AbstractRestrictionPainter) ((TLcdGXYLayer) aLayer).getGXYPainterProvider();
    model = (ARestrictionDynamicModel) aLayer.getModel();
  }

  public boolean applyOn(Object aObject) throws IllegalArgumentException {
    Object cacheObject = model.getDisplayCache(aObject);

    // Objects without a restriction display cache add nothing, yet applyOn still returns true.
    if (cacheObject instanceof TRestrictionDisplayCache) {
      TRestrictionDisplayCache cache = (TRestrictionDisplayCache) cacheObject;
      List<ILcdBounded> restrictionElements = cache.elements();
      Object restrictionItem;
      for (int i = 0; i < restrictionElements.size(); i++) {
        restrictionItem = restrictionElements.get(i);
        // The first matching type wins, so an element that is both a point list and a point goes
        // to the point-list helper.
        if (restrictionItem instanceof ILcdPointList) {
          addPointsOfPointListRestriction((ILcdPointList) restrictionItem);
        } else if (restrictionItem instanceof ILcdPoint) {
          addPointsOfPointRestriction((ILcdPoint) restrictionItem);
        } else if (restrictionItem instanceof ILcdShapeList) {
          addPointsOfShapeListRestriction((ILcdShapeList) restrictionItem);
        } else if (restrictionItem instanceof AssociatedRestriction) {
          // A nested associated restriction is passed back to applyOn, which looks up its own
          // display cache and walks its elements.
          applyOn(restrictionItem);
        }
      }
    }
    return true;
  }

  private void addPointsOfPointListRestriction(ILcdPointList restrictionItem) {
    boolean pointIconPainted;
    boolean pointLabelPainted;
    // These per-item painters come from the restriction painter. Because of the && below, they are
    // consulted only when the matching flag is on.
    AbstractPointListPainter itemPainter = (AbstractPointListPainter) painter.getGXYPainter(restrictionItem);
    AbstractPointListPainter itemLabelPainter = (AbstractPointListPainter) painter.getGXYLabelPainter(restrictionItem);
    ILcdPoint point;
    int count = restrictionItem.getPointCount();

    for (int i = 0; i < count; i++) {
      point = restrictionItem.getPoint(i);
      // Points outside the bounds reach neither painter. Points inside reach both, each with its
      // own painted flag.
      if (viewBounds.contains2D(point)) { //geometric filtering
        pointIconPainted = isPointPainted() && itemPainter.isPointIconPainted(restrictionItem, i, getLayer(),
                                                                              isSelected());
        getViewPointPainter().addPoint(point, getLayer(), isSelected(), pointIconPainted);

        pointLabelPainted = isLabeled() && itemLabelPainter.isPointLabelPainted(restrictionItem, i, getLayer(),
                                                                                isSelected());
        getViewLabelPainter().addPoint(point, getLayer(), isSelected(), pointLabelPainted);
      }
    }
  }

  private void addPointsOfPointRestriction(ILcdPoint restrictionItem) {
    boolean pointIconPainted;
    boolean pointLabelPainted;

    if (viewBounds.contains2D(restrictionItem)) {
      // This cast runs for every point inside the bounds, so point elements need the layer's
      // painter to be an AirRouteRestrictionPainter.
      AirRoutePainter routePainter = ((AirRouteRestrictionPainter) painter).getAirRoutePainter();

      // Four conditions must all hold, checked left to right: the icon flag, the painter's scale
      // check, an item painter for this point, and the route painter drawing icons for this
      // layer's layered type.
      pointIconPainted = isPointPainted() && painter.isIconAndLabelScaleOK() && painter.getGXYPainter(
          restrictionItem) != null &&
                         routePainter.isDrawPointIcons(getLayer().getLayered().getType());
      getViewPointPainter().addPoint(restrictionItem, getLayer(), isSelected(), pointIconPainted);

      pointLabelPainted = isLabeled() && painter.isIconAndLabelScaleOK() && painter.getGXYLabelPainter(
          restrictionItem) != null &&
                          routePainter.isDrawPointLabels(getLayer().getLayered().getType());
      getViewLabelPainter().addPoint(restrictionItem, getLayer(), isSelected(), pointLabelPainted);
    }
  }

  private void addPointsOfShapeListRestriction(ILcdShapeList restrictionItem) {
    // For shape lists, the icon and label decisions are made once for the whole list, not per
    // shape. If both are false, the list is skipped.
    boolean pointIconPainted = isPointPainted() && painter.getGXYPainter(restrictionItem) != null;
    boolean pointLabelPainted = isLabeled() && painter.getGXYLabelPainter(restrictionItem) != null;

    if (pointIconPainted || pointLabelPainted) {

      ILcdShape shape;
      int count = restrictionItem.getShapeCount();

      for (int i = 0; i < count; i++) {
        shape = restrictionItem.getShape(i);
        // Only point shapes inside the bounds are added; other shape kinds are ignored.
        if (shape instanceof ILcdPoint && viewBounds.contains2D((ILcdPoint) shape)) { //geometric filtering
          getViewPointPainter().addPoint(shape, getLayer(), isSelected(), pointIconPainted);
          getViewLabelPainter().addPoint(shape, getLayer(), isSelected(), pointLabelPainted);
        }
      }
    }
  }
}
