package com.luciad.internal.view.edit.handle;

import com.luciad.internal.view.lightspeed.style.ShapeStyleTargetProvider;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.EditablePointList2D;
import com.luciad.view.lightspeed.edit.BaseShapeEditor;
import com.luciad.view.lightspeed.edit.EditLineType;
import com.luciad.view.lightspeed.edit.handle.PointEditHandle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Composite edit handle for a <code>Circle</code> that shows lines from the center to its first two handles.
 */
public class RadiusEditHandle extends CompositeEditHandle {

  private ILcdCircle shape;
  private final ILcdModelReference modelReference;

  /**
   * Creates a new edit handle for a circle.
   *
   * @param aEditor         the editor.
   * @param aPoints         the control points.
   * @param aCircle         the circle that is edited.
   * @param aModelReference the model reference in which the circle is defined.
   */
  public RadiusEditHandle(BaseShapeEditor aEditor, List<PointEditHandle> aPoints, ILcdCircle aCircle, ILcdModelReference aModelReference) {
    super(aPoints, aCircle);
    shape = aCircle;
    modelReference = aModelReference;
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(EditLineType aLine) {
    // These lines replace the regular lines; other line types come from the child handles.
    if (aLine == EditLineType.REGULAR_LINE) {

      ILcdPoint center = shape.getCenter();
      // Assumes handle 0 is the right handle and handle 1 the top handle; fewer than two handles
      // throws.
      ILcdPoint rightHandle = getHandlePoint(0);
      ILcdPoint topHandle = getHandlePoint(1);

      EditablePointList2D radiusLeft = PickGeometry.createModelPoint2D(modelReference);
      EditablePointList2D radiusRight = PickGeometry.createModelPoint2D(modelReference);

      radiusLeft.move2DPoint(0, rightHandle.getX(), rightHandle.getY());
      radiusLeft.move2DPoint(1, center.getX(), center.getY());

      radiusRight.move2DPoint(0, center.getX(), center.getY());
      radiusRight.move2DPoint(1, topHandle.getX(), topHandle.getY());

      List<EditablePointList2D> result = new LinkedList<EditablePointList2D>();
      result.add(radiusLeft);
      result.add(radiusRight);

      return Collections.<ALspStyleTargetProvider>singletonList(new ShapeStyleTargetProvider(result));

    } else {
      return super.getStyleTargetProviders(aLine);
    }
  }
}
