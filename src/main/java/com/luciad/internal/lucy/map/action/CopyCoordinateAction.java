package com.luciad.internal.lucy.map.action;

import com.luciad.internal.lucy.text.ModelPointFormat;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.shape.ALcdShape;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ALcdObjectSelectionAction;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdDomainObjectContext;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Copies the currently selected point coordinates to the clipboard as a string.
 * The format uses the reference of the model that contains the selected point.
 */
public final class CopyCoordinateAction extends ALcdObjectSelectionAction {

  private final ILcyLucyEnv fLucyEnv;

  /**
   * Creates a new action.
   */
  public CopyCoordinateAction(ILcyLucyEnv aLucyEnv, ILcdView aView) {
    super(aView, new PointSelectionFilter());
    fLucyEnv = aLucyEnv;
    setAutoHide(true);
  }

  /**
   * Only the first selected object is used; the filter guarantees that it yields a point.
   */
  protected void actionPerformed(ActionEvent aActionEvent, List<TLcdDomainObjectContext> aSelection) {
    ModelPointFormat pointFormat = new ModelPointFormat(fLucyEnv.getDefaultModelReference());
    pointFormat.setLonLatPointFormat(fLucyEnv.getDefaultLonLatPointFormat());
    // Point text is formatted in the reference of the selected object's model, with the Lucy
    // default model reference and lon/lat format as base.
    pointFormat.setDefaultProgramReference(aSelection.get(0).getModel().getModelReference());
    ILcdPoint point = PointSelectionFilter.toPoint(aSelection.get(0).getDomainObject());
    CopyLocationAction.copyToClipboard(aActionEvent, pointFormat.format(point));
  }

  /**
   * Filter for selected points.
   */
  static class PointSelectionFilter implements ILcdFilter<TLcdDomainObjectContext> {
    /**
     * Tests whether the domain object of the given context is a point.
     *
     * @param aContext the context to test
     * @return {@code true} if the domain object of the context is a single point, {@code false} otherwise
     */
    public boolean hasPoint(TLcdDomainObjectContext aContext) {
      return toPoint(aContext.getDomainObject()) != null;
    }

    /**
     * Converts the given object to a point, if possible. Returns
     * <code>null</code> if it cannot be converted.
     *
     * @param aDomainObject The object to convert to a point.
     * @return The point corresponding with the given object, or <code>null</code> if not applicable.
     */
    static ILcdPoint toPoint(Object aDomainObject) {
      ILcdShape shape = ALcdShape.fromDomainObject(aDomainObject);
      if (shape instanceof ILcdPoint) {
        return shape.getFocusPoint();
      } else if (shape instanceof ILcdShapeList) {
        ILcdShapeList shapeList = (ILcdShapeList) shape;
        if (shapeList.getShapeCount() == 1) {
          return toPoint(shapeList.getShape(0));
        }
      }
      return null;
    }

    @Override
    public boolean accept(TLcdDomainObjectContext o) {
      return hasPoint(o);
    }

  }

}
