package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.transformation.ILcdModelXYWorldTransformation;

import java.io.Serializable;
import java.util.Map;

/**
 * <code>LabelContext</code> contains information about a label item.
 *
 * That information includes:
 * <ul>
 * <li>A reference to the label's view</li>
 * <li>A reference to the layer of the label</li>
 * <li>The points to paint the label at</li>
 * <li>The indices on the X and Y axis</li>
 * <li>A reference to the domain object</li>
 * <li>The label flags</li>
 * </ul>
 *
 */
public interface LabelContext extends Serializable {
  /**
   * InteractiveLabelPainter binds to this view and to getGXYLayer on first use. The layer must
   * then be an EditableLabelsLayer, and later contexts must keep returning that same layer, or
   * binding throws.
   */
  ILcdGXYView getGXYView();

  /**
   * Returns the layer of the label.
   * @return The layer.
   */
  ILcdGXYLayer getGXYLayer();

  /**
   * Returns the style of the labels.
   *
   * @return The style of the labels.
   */
  LabelStyle getLabelStyle();

  /**
   * Returns the transformation between model and world.
   * @return the transformation.
   */
  ILcdModelXYWorldTransformation getTransformation();

  /**
   * Returns the pen.
   * @return the GXYPen.
   */
  GXYPen getGXYPen();

  /**
   * Returns a bit-mask indicating the label flags.
   * @return a bit-mask indicating the label flags.
   */
  int getLabelFlags();

  /**
   * Returns the primary location x-coordinate to paint the label at.
   * @return the primary location x-coordinate to paint the label at.
   * @see #getPointXAt(int)
   */
  int getPointX();

  /**
   * Returns the location x-coordinate to paint the label at.
   * @param aLabelIndex Label index.
   * @return the location x-coordinate to paint the label at.
   * @throws IndexOutOfBoundsException when aLabelIndex is out of bounds.
   * @see #getPointX()
   */
  int getPointXAt(int aLabelIndex) throws IndexOutOfBoundsException;

  /**
   * Returns the primary location y-coordinate to paint the label at.
   * @return the primary location y-coordinate to paint the label at.
   * @see #getPointYAt(int)
   */
  int getPointY();

  /**
   * Returns the location y-coordinate to paint the label at.
   * @param aLabelIndex Label index.
   * @return the location y-coordinate to paint the label at.
   * @throws IndexOutOfBoundsException when aLabelIndex is out of bounds.
   * @see #getPointY()
   */
  int getPointYAt(int aLabelIndex) throws IndexOutOfBoundsException;

  /**
   * Returns the primary x index.
   * @return the primary x index.
   * @see #getIndexXAt(int)
   */
  int getIndexX();

  /**
   * Returns the x index for a label.
   * @param aLabelIndex Label index.
   * @return the x index.
   * @throws IndexOutOfBoundsException when aLabelIndex is out of bounds.
   * @see #getIndexX()
   */
  int getIndexXAt(int aLabelIndex) throws IndexOutOfBoundsException;

  /**
   * Returns the primary y index.
   * @return the primary y index.
   * @see #getIndexYAt(int)
   */
  int getIndexY();

  /**
   * Returns the y index for a label.
   * @param aLabelIndex Label index.
   * @return the y index.
   * @throws IndexOutOfBoundsException when aLabelIndex is out of bounds.
   * @see #getIndexY()
   */
  int getIndexYAt(int aLabelIndex) throws IndexOutOfBoundsException;

  /**
   * Returns the primary label domain object.
   * @return The domain object associated with this label context.
   * @see #getDomainObjectAt(int)
   */
  Object getDomainObject();

  /**
   * Returns the label domain object for a label.
   * @param aLabelIndex Label index.
   * @return the label domain object.
   * @throws IndexOutOfBoundsException when aLabelIndex is out of bounds.
   * @see #getDomainObject()
   */
  Object getDomainObjectAt(int aLabelIndex) throws IndexOutOfBoundsException;

  /**
   * Returns the primary label layer.
   * @return the primary label layer.
   * @see #getLabelLayerAt(int)
   * @see #getGXYLayer()
   */
  ILcdGXYLayer getLabelLayer();

  /**
   * Returns the label layer for a label.
   * @param aLabelIndex Label index.
   * @return the label layer.
   * @throws IndexOutOfBoundsException when aLabelIndex is out of bounds.
   * @see #getLabelLayer()
   * @see #getGXYLayer()
   */
  ILcdGXYLayer getLabelLayerAt(int aLabelIndex) throws IndexOutOfBoundsException;

  /**
   * Returns the sensitivity.
   *
   * @return The sensitivity.
   * @see com.luciad.internal.view.gxy.painter.ShapeRenderState#getSensitivity(LabelContext, int)
   */
  int getSensitivity();

  /**
   * Returns the properties associated with this LabelContext.
   * @return The properties associated with this LabelContext.
   */
  Map<Object, Object> getProperties();
}
