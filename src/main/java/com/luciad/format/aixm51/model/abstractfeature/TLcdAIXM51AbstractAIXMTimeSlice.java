/*
 * Holds one time slice as a data object and shows the geometries found among its contained
 * property values as a shape list. getShownShapes walks the properties in data type order and
 * descends into nested data objects. It keeps the previous list while it holds the same shape
 * instances, so callers get a stable list object while nothing changed. setValue and clone drop
 * that kept list.
 */
package com.luciad.format.aixm51.model.abstractfeature;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.TLcdShapeList;

import java.util.Collection;
import java.util.Map;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * A time slice of an AIXM 5.1 feature: the state of the feature (its properties) during the valid
 * time of the slice, with the interpretation and sequence number that tell how it relates to the
 * other slices. A time slice is the shape list of its geometries: the shapes held by its geometry
 * properties, also those of nested objects (such as the horizontal projections of an airspace's
 * volumes), in property order.
 */
public class TLcdAIXM51AbstractAIXMTimeSlice extends TLcdDataObject implements ILcdAIXM51ShapeListView {

  /**
   * The last list returned by getShownShapes. It is transient, so it is rebuilt after
   * deserialization.
   */
  private transient TLcdShapeList fShapes;

  public TLcdAIXM51AbstractAIXMTimeSlice(TLcdDataType aDataType) {
    super(aDataType);
  }

  public ELcdAIXM51Interpretation getInterpretation() {
    return (ELcdAIXM51Interpretation) getValue("interpretation");
  }

  public Long getSequenceNumber() {
    return (Long) getValue("sequenceNumber");
  }

  /**
   * @return the begin of the valid time, or null when it is unknown
   */
  public XMLGregorianCalendar getValidTimeBegin() {
    return (XMLGregorianCalendar) getValue("validTimeBegin");
  }

  /**
   * @return the end of the valid time, or null when it is unknown (valid until further notice)
   */
  public XMLGregorianCalendar getValidTimeEnd() {
    return (XMLGregorianCalendar) getValue("validTimeEnd");
  }

  @Override
  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    super.setValue(aProperty, aValue);
    // Drops the kept list after any property change, so the next call returns a fresh one.
    fShapes = null;
  }

  /**
   * @return the shapes of the geometry properties
   */
  @Override
  public synchronized ILcdShapeList getShownShapes() {
    // Rebuilt on each call, so a shape changed inside a nested object that setValue never saw
    // still shows up.
    TLcdShapeList shapes = new TLcdShapeList();
    collectShapes(this, shapes);
    // Identity, not equality, decides: the old list is kept only when it has the same shape
    // objects in the same order. Replacing a point by an equal new point gives a new list.
    if (fShapes == null || !sameShapes(fShapes, shapes)) {
      fShapes = shapes;
    }
    return fShapes;
  }

  private static boolean sameShapes(ILcdShapeList aFirst, ILcdShapeList aSecond) {
    if (aFirst.getShapeCount() != aSecond.getShapeCount()) {
      return false;
    }
    for (int i = 0; i < aFirst.getShapeCount(); i++) {
      if (aFirst.getShape(i) != aSecond.getShape(i)) {
        return false;
      }
    }
    return true;
  }

  private static void collectShapes(ILcdDataObject aObject, TLcdShapeList aShapesSFCT) {
    for (TLcdDataProperty property : aObject.getDataType().getProperties()) {
      // Properties that refer to other features are not contained and are skipped, so the geometry
      // of a referenced feature never joins this slice's shapes.
      if (!property.isContained()) {
        continue;
      }
      Object value = aObject.getValue(property);
      if (value instanceof Collection) {
        for (Object element : (Collection<?>) value) {
          collectShape(element, aShapesSFCT);
        }
      } else {
        collectShape(value, aShapesSFCT);
      }
    }
  }

  private static void collectShape(Object aValue, TLcdShapeList aShapesSFCT) {
    // A shape is taken whole, even a shape list such as an elevated surface; only data objects
    // that are not shapes are searched further.
    if (aValue instanceof ILcdShape) {
      aShapesSFCT.addShape((ILcdShape) aValue);
    } else if (aValue instanceof ILcdDataObject) {
      collectShapes((ILcdDataObject) aValue, aShapesSFCT);
    }
  }

  @Override
  public TLcdDataObject clone(Map aCloneMap) {
    TLcdAIXM51AbstractAIXMTimeSlice clone = (TLcdAIXM51AbstractAIXMTimeSlice) super.clone(aCloneMap);
    // Without this, the clone would share the original's kept list through the inherited copy.
    clone.fShapes = null;
    return clone;
  }
}
