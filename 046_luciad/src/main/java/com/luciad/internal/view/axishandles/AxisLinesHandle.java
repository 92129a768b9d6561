package com.luciad.internal.view.axishandles;

import com.luciad.internal.shape.shape2D.AxisGeometry;
import com.luciad.internal.view.edit.handle.CompositeEditHandle;
import com.luciad.internal.view.edit.handle.composite.LineFactory;
import com.luciad.internal.view.style.ObjectTargetProvider;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.Polyline2D;
import com.luciad.view.lightspeed.edit.BaseShapeEditor;
import com.luciad.view.lightspeed.edit.EditLineType;
import com.luciad.view.lightspeed.edit.handle.PointEditHandle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * An edit handle that draws lines from two point handles to the axis center.
 */
class AxisLinesHandle extends CompositeEditHandle {

  private AxisGeometry geometry;
  private final ILcdModelReference modelReference;

  /**
   * Creates a new handle for the given point handles.
   *
   * @param aPointHandles a list containing the two point handles that form the line shape.
   * @param aAxisGeometry the edited axis geometry.
   */
  public AxisLinesHandle( BaseShapeEditor aEditor, List<PointEditHandle> aPointHandles, AxisGeometry aAxisGeometry, ILcdModelReference aModelReference) {
    super(aPointHandles, aAxisGeometry);
    geometry = aAxisGeometry;
    modelReference = aModelReference;
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(EditLineType aEditLineType) {
    // Regular lines are rebuilt on every call from the current center and handle points, so they
    // follow the geometry during a drag. Other line types keep the base handle's behaviour.
    if (aEditLineType == EditLineType.REGULAR_LINE) {
      // Connect both handle points to the center
      ILcdPoint centerPoint = geometry.getCenter();
      ILcdPoint firstPoint = getHandlePoint(0);
      ILcdPoint secondPoint = getHandlePoint(1);

      // The lines are created for the same model reference as the point handles, so their
      // coordinates share one reference.
      Polyline2D firstLine = LineFactory.createEditable2DLine(modelReference);
      Polyline2D secondLine = LineFactory.createEditable2DLine(modelReference);
      firstLine.move2DPoint(0, firstPoint.getX(), firstPoint.getY());
      firstLine.move2DPoint(1, centerPoint.getX(), centerPoint.getY());
      // The second line starts at the center, so the two segments meet there and form one line
      // from handle point 0 through the center to handle point 1.
      secondLine.move2DPoint(0, centerPoint.getX(), centerPoint.getY());
      secondLine.move2DPoint(1, secondPoint.getX(), secondPoint.getY());
      List targetObjects = new LinkedList();
      targetObjects.add(firstLine);
      targetObjects.add(secondLine);

      return Collections.<ALspStyleTargetProvider>singletonList(new ObjectTargetProvider(targetObjects));
    } else {
      return super.getStyleTargetProviders(aEditLineType);
    }
  }
}
