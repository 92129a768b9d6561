/*
 * Keeps point cloud elements in a list and grows one 3D bounds box to cover each element added.
 * The constructor picks lon-lat-height bounds when the model reference is a geo reference whose
 * coordinate type equals 1, and xyz bounds otherwise. addElement accepts only PointCloudElement
 * instances and appends them, then elementAdded widens the bounds before the base class is
 * notified.
 */
package com.luciad.internal.format.e57.lidar;

import com.luciad.model.ALcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelMetadata;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class PointCloudModel extends ALcdModel implements ILcdBounded {

  private List<Object> elementList = new ArrayList<>(10);
  private ILcd3DEditableBounds boundsShape;

  public PointCloudModel(ILcdModelReference reference, ILcdModelDescriptor descriptor) {
    setModelReference(reference);
    setModelDescriptor(descriptor);
    setModelMetadataFunction(m -> TLcdModelMetadata.newBuilder().fromModel(m).addDataCategory(TLcdModelMetadata.DataCategory.POINT_CLOUD).build());

    ILcdModelReference modelReference = getModelReference();
    boundsShape = (modelReference instanceof ILcdGeoReference && ((ILcdGeoReference) modelReference).getCoordinateType() == 1 ? new TLcdLonLatHeightBounds() : new TLcdXYZBounds());
  }

  public boolean canAddElement(Object element) {
    return element instanceof PointCloudElement;
  }

  /**
   * The index goes only to elementAdded and the listeners behind it; the element is always
   * appended at the end of the list. An element that is not a PointCloudElement is ignored without
   * an error.
   */
  public void addElement(Object element, int index) {
    if (!canAddElement(element)) {
      return;
    }
    elementList.add(element);
    elementAdded(element, index);
  }

  @Override
  protected void elementAdded(Object element, int index) {
    ILcdBounds bounds = ALcdBounds.fromDomainObject(element);
    // Union with the element's own bounds, so after each add the box covers every element added so
    // far.
    boundsShape.setTo3DUnion(bounds);
    super.elementAdded(element, index);
  }

  public Enumeration<?> elements() {
    return Collections.enumeration(elementList);

  }

  /**
   * Returns the live bounds object, so later additions show through in a reference taken earlier.
   */
  public ILcdBounds getBounds() {
    return boundsShape;
  }
}
