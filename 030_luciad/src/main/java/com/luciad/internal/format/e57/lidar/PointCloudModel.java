package com.luciad.internal.format.e57.lidar;

import com.luciad.internal.model.ModelMetadataFactory;
import com.luciad.model.AbstractModel;
import com.luciad.model.ContentDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ModelFormat;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.Bounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ShapeAdapter;
import com.luciad.shape.shape3D.Box3D;
import com.luciad.shape.shape3D.GeodeticBox3D;
import com.luciad.shape.shape3D.MutableBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Holds PointCloudElement objects and a bounding box that grows as they are added.
 */
public class PointCloudModel extends AbstractModel implements Bounded {

  private List<Object> elementList = new ArrayList<>(10);
  private MutableBounds boundsShape;

  public PointCloudModel(ILcdModelReference reference, ILcdModelDescriptor descriptor) {
    setModelReference(reference);
    setModelDescriptor(descriptor);
    setModelMetadataFunction(ModelMetadataFactory.createMetadataFunction("application/octet-stream", ModelFormat.POINT_CLOUD, new ContentDescriptor[0]));

    ILcdModelReference modelReference = getModelReference();
    // A GeoReference with coordinate type 1 gets a geodetic box. Any other reference, null
    // included, gets a Box3D. The choice is fixed here.
    boundsShape = (modelReference instanceof ILcdGeoReference && ((ILcdGeoReference) modelReference).getCoordinateType() == 1 ? new GeodeticBox3D(): new Box3D());
  }

  public boolean canAddElement(Object element) {
    return element instanceof PointCloudElement;
  }

  /**
   * Objects other than PointCloudElement are ignored silently. The element is appended at the end
   * whatever the index, which is only passed to elementAdded.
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
    ILcdBounds bounds = ShapeAdapter.fromDomainObject(element);
    // The box only grows, and getBounds hands out this live instance.
    boundsShape.include(bounds);
    super.elementAdded(element, index);
  }

  public Enumeration<?> elements() {
    return Collections.enumeration(elementList);

  }

  public ILcdBounds getBounds() {
    return boundsShape;
  }
}
