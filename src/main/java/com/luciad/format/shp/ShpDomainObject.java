/*
 * Represents one SHP record as a data object whose attribute values are decoded lazily from raw
 * DBF bytes and whose geometry is a shape held by a subclass. Until the first write, each read
 * converts the record bytes through the DBF file and decodes only the requested property. The
 * first write decodes every property into cachedValues, and from then on all reads and writes use
 * that array. Shape queries are forwarded to the subclass's shape, and the subclasses' editing
 * methods clear the per-object cache after changing it. The create factory picks the subclass from
 * the interfaces the shape implements.
 */
package com.luciad.format.shp;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.internal.util.ILinIdentifiable;
import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdEditableShapeList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdCache;

import java.io.IOException;

/**
 * <p>Encapsulates a SHP record, with a corresponding shape, and a reference to a DBF file.</p>
 */
abstract class ShpDomainObject implements ILcdDataObject, ILinIdentifiable, ILcdShape, ILcdCache, ILcdFeatured {

  /**
   * Record position that getId encodes and parseRecordIndex decodes; clone keeps it unchanged.
   */
  private final int recordIndex;

  /**
   * Raw DBF record bytes. They are passed through convertRecord before each read, and the
   * returned array replaces this field.
   */
  private byte[] dbfBytes; // The dbf data
  private Object[] cachedValues; // If set, holds all property values, including the updated ones

  /**
   * Created on the first insert and dropped entirely by clearCache. Lookups and removals on a new
   * or cleared object therefore return null without allocating.
   */
  private TLcdCache cache;

  /**
   * Shared with clones, because clone passes this same accessor to create.
   */
  protected final DataAccessor accessor;

  ShpDomainObject(int aRecord, byte[] aDBFData, DataAccessor aDataAccessor) {
    recordIndex = aRecord;
    dbfBytes = aDBFData;
    accessor = aDataAccessor;
  }

  public int getRecordIndex() {
    return recordIndex;
  }

  public String toString() {
    // Uses a different prefix from getId, so this text cannot be fed to parseRecordIndex.
    return "TLcdSHPDomainObject[" + recordIndex + "]";
  }

  public String getId() {
    // Record 12 gives the id SHP_12.
    return ("SHP_" + Integer.toString(recordIndex));
  }

  /**
   * Inverse of getId: SHP_12 gives 12. Null, any string of four or fewer characters, or one that
   * does not start with SHP_ gives -1. A non-numeric suffix such as SHP_x reaches parseInt and
   * throws NumberFormatException.
   */
  public static int parseRecordIndex(String aId) {
    if (aId == null ||
        aId.length() <= 4 ||
        aId.charAt(0) != 'S' ||
        aId.charAt(1) != 'H' ||
        aId.charAt(2) != 'P' ||
        aId.charAt(3) != '_') {
      return -1;
    }
    return Integer.parseInt(aId.substring(4, aId.length()));
  }

  public Object getValue(TLcdDataProperty aProperty) {
    TLinDataObjectHelper.validateProperty(this, aProperty);
    try {
      // Before any setValue, each read decodes one field from the record bytes. After the first
      // setValue the array holds every value, including edited ones, and the bytes are no longer
      // consulted.
      if (cachedValues == null) {
        // Lazy update
        dbfBytes = accessor.getDbfFile().convertRecord(dbfBytes);
        // The property's index is passed directly to the DBF file as the field position.
        return accessor.getDbfFile().getConvertedValue(dbfBytes,
                                                   aProperty.getIndex());
      } else {
        return cachedValues[aProperty.getIndex()];
      }
    } catch (IOException aE) {
      // I/O failures reach callers as an unchecked IllegalStateException whose cause is the
      // original IOException.
      throw new IllegalStateException(aE);
    }
  }

  public TLcdDataType getDataType() {
    return accessor.getDataType();
  }

  /**
   * For internal use: Returns the stored shape object.
   */
  protected abstract ILcdShape getShape();

  public Object getValue(String aPropertyName) {
    return TLinDataObjectHelper.getValue(this, aPropertyName);
  }

  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    TLinDataObjectHelper.validateProperty(this, aProperty);
    // The first write snapshots every property of the record into cachedValues, so editing one
    // property keeps the decoded values of the others. Later writes only replace a single slot.
    if (cachedValues == null) {
      try {
        // The array is sized to the data type's property count, which must match the DBF field
        // count. Otherwise getConvertedValue fails for index i.
        int size = accessor.getDataType().getProperties().size();
        cachedValues = new Object[size];
        dbfBytes = accessor.getDbfFile().convertRecord(dbfBytes);
        // For a data type with three properties this decodes fields 0, 1 and 2 once; the
        // assignment after the block then overwrites the edited slot.
        for (int i = 0; i < size; i++) {
          cachedValues[i] =
              accessor.getDbfFile().getConvertedValue(dbfBytes, i);
        }        
      } catch (IOException aE) {
        throw new IllegalStateException(aE);
      }
    }
    // The new value is stored as given and is not written back into dbfBytes.
    cachedValues[aProperty.getIndex()] = aValue;
  }

  public void setValue(String aPropertyName, Object aValue) {
    TLinDataObjectHelper.setValue(this, aPropertyName, aValue);
  }

  public boolean hasValue(TLcdDataProperty aProperty) {
    return TLinDataObjectHelper.hasValue(this, aProperty);
  }

  public boolean hasValue(String aPropertyName) {
    return TLinDataObjectHelper.hasValue(this, aPropertyName);
  }

  public int getFeatureCount() {
    // Features mirror the data type's properties one to one, so feature i is property i, and both
    // reads and writes take the same path as getValue and setValue.
    return accessor.getDataType().getProperties().size();
  }

  public Object getFeature(int aIndex) throws IndexOutOfBoundsException {
    // An index outside the property list fails in the list lookup, before any DBF data is read.
    return getValue(accessor.getDataType().
        getProperties().get(aIndex));
  }

  public boolean canSetFeature(int aIndex) {
    // Every feature is reported as settable. setFeature goes through setValue, so the first call
    // decodes the whole record.
    return true;
  }

  public void setFeature(int aIndex, Object aValue) throws IllegalArgumentException {
    setValue(accessor.getDataType().getProperties().get(aIndex), aValue);
  }

  public ILcdBounds getBounds() {
    return ALcdBounds.fromDomainObject(getShape());
  }

  public ILcdPoint getFocusPoint() {
    return getShape().getFocusPoint();
  }

  public boolean contains2D(ILcdPoint aPoint) {
    return getShape().contains2D(aPoint);
  }

  public boolean contains2D(double aX, double aY) {
    return getShape().contains2D(aX, aY);
  }

  public boolean contains3D(ILcdPoint aPoint) {
    return getShape().contains3D(aPoint);
  }

  public boolean contains3D(double aX, double aY, double aZ) {
    return getShape().contains3D(aX, aY, aZ);
  }

  public void insertIntoCache(Object aKey, Object aValue) {
    if (cache == null) {
      cache = new TLcdCache();
    }
    cache.insertIntoCache(aKey, aValue);
  }

  public Object getCachedObject(Object aKey) {
    if (cache == null) {
      return null;
    }
    return cache.getCachedObject(aKey);
  }

  public Object removeCachedObject(Object aKey) {
    if (cache == null) {
      return null;
    }
    return cache.removeCachedObject(aKey);
  }

  public void clearCache() {
    // Discards the whole cache object instead of emptying it, so the next insert allocates a fresh
    // one.
    cache = null;
  }

  public Object clone() {
    // The clone gets its own copy of the DBF bytes and a clone of the shape, but shares the
    // accessor. create picks the subclass from the cloned shape.
    final ShpDomainObject clone = create(recordIndex,
                                         dbfBytes == null ? null : dbfBytes.clone(),
                                         accessor, getShape() == null ? null : (ILcdShape) getShape().clone());
    // create returns null for a null shape, so clone can return null. Otherwise the cached array
    // is copied, which keeps later edits to either object apart, although the value objects inside
    // it are shared.
    if (clone != null) {
      clone.cachedValues = cachedValues == null ? null : cachedValues.clone();
    }
    return clone;
  }

  /**
   * Creates the domain object type that matches the given shape, or null if the shape is null.
   */
  static ShpDomainObject create(int aRecord,
                                                byte[] aDBFData,
                                                DataAccessor aDataAccessor,
                                                ILcdShape aShape) {
    // A null shape yields no domain object rather than one without geometry.
    if (aShape == null) {
      return null;
    }

    // 3D points are tested first because the 3D point classes are passed to the 2D constructors,
    // which shows that a 3D point is also a 2D point. Testing 2D first would send 3D points down
    // the 2D branch.
    if (aShape instanceof ILcd3DEditablePoint) {
      // The measure check selects the subclass that also exposes getM.
      if (aShape instanceof ILcdSHPMeasure) {
        return new Point3DMeasureDomainObject(aRecord, aDBFData, aDataAccessor, (ILcd3DEditablePoint) aShape);
      } else {
        return new Point3DDomainObject(aRecord, aDBFData, aDataAccessor, (ILcd3DEditablePoint) aShape);
      }
    } else if (aShape instanceof ILcd2DEditablePoint) {
      if (aShape instanceof ILcdSHPMeasure) {
        return new Point2DMeasureDomainObject(aRecord, aDBFData, aDataAccessor, (ILcd2DEditablePoint) aShape);
      } else {
        return new Point2DDomainObject(aRecord, aDBFData, aDataAccessor, (ILcd2DEditablePoint) aShape);
      }
    }
    // Editable shape lists keep their editing methods. Any other shape, including a list that
    // cannot be edited, is wrapped as a one-element shape list.
    if (aShape instanceof ILcdEditableShapeList) {
      return new EditableShapeListDomainObject(aRecord, aDBFData, aDataAccessor, (ILcdEditableShapeList) aShape);
    }
    return new SingleShapeDomainObject(aRecord, aDBFData, aDataAccessor, aShape);
  }

  /**
   * A domain object for a shape record with any geometry.
   */
  static class SingleShapeDomainObject
      extends ShpDomainObject
      implements ILcdShapeList {
    private final ILcdShape singleShape;

    /**
     * Creates a new domain object
     *
     * @param aRecord       the index of the record in the SHP file
     * @param aDBFData      the byte array data from a record in the DBF file
     * @param aDataAccessor the reference to the shape and DBF file
     */
    public SingleShapeDomainObject(int aRecord,
                                   byte[] aDBFData,
                                   DataAccessor aDataAccessor,
                                   ILcdShape aShape) {
      super(aRecord, aDBFData, aDataAccessor);
      this.singleShape = aShape;
    }

    protected ILcdShape getShape() {
      return singleShape;
    }

    /**
     * The wrapped shape always counts as a single entry, even when it is itself a list.
     */
    public int getShapeCount() {
      return 1;
    }

    public ILcdShape getShape(int aIndex) throws IndexOutOfBoundsException {
      // Only index 0 is valid; with assertions disabled, any index returns the wrapped shape.
      assert (aIndex == 0);
      return getShape();
    }
  }

  static class EditableShapeListDomainObject
      extends ShpDomainObject
      implements ILcdEditableShapeList {
    /**
     * Every mutating method forwards to this list and then clears the domain object's cache, while
     * read methods only forward.
     */
    private final ILcdEditableShapeList editableShapeList;

    /**
     * Creates a new domain object
     *
     * @param aRecord       the index of the record in the SHP file
     * @param aDBFData      the byte array data from a record in the DBF file
     * @param aDataAccessor the reference to the shape and DBF file
     */
    public EditableShapeListDomainObject(int aRecord,
                                         byte[] aDBFData,
                                         DataAccessor aDataAccessor,
                                         ILcdEditableShapeList aDelegate) {
      super(aRecord, aDBFData, aDataAccessor);
      editableShapeList = aDelegate;
    }

    protected ILcdShape getShape() {
      return editableShapeList;
    }

    public int getShapeCount() {
      return editableShapeList.getShapeCount();
    }

    public ILcdShape getShape(int aIndex) throws IndexOutOfBoundsException {
      return editableShapeList.getShape(aIndex);
    }

    public void addShape(int aIndex, ILcdShape aShape) {
      editableShapeList.addShape(aIndex, aShape);
      clearCache();
    }

    public void addShape(ILcdShape aShape) {
      editableShapeList.addShape(aShape);
      clearCache();
    }

    public void addShapes(ILcdShape[] aShape) {
      editableShapeList.addShapes(aShape);
      clearCache();
    }

    public void clearShapes() {
      editableShapeList.clearShapes();
      clearCache();
    }

    public ILcdShape removeShape(int aIndex) {
      ILcdShape result = editableShapeList.removeShape(aIndex);
      clearCache();
      return result;
    }

    public boolean removeShape(ILcdShape aShape) {
      boolean result = editableShapeList.removeShape(aShape);
      clearCache();
      return result;
    }

    public void removeShapes(ILcdShape[] aShape) {
      editableShapeList.removeShapes(aShape);
      clearCache();
    }

    public ILcdShape setShape(int aIndex, ILcdShape aShape) {
      ILcdShape result = editableShapeList.setShape(aIndex, aShape);
      clearCache();
      return result;
    }

    public void setShapes(ILcdShape[] aShapes) {
      editableShapeList.setShapes(aShapes);
      clearCache();
    }

    public void shapeChanged(int aIndex) {
      editableShapeList.shapeChanged(aIndex);
      clearCache();
    }

    public void shapeChanged(ILcdShape aShape) {
      editableShapeList.shapeChanged(aShape);
      clearCache();
    }

    public void shapesChanged() {
      editableShapeList.shapesChanged();
      clearCache();
    }
  }

  static class Point2DDomainObject
      extends ShpDomainObject
      implements ILcd2DEditablePoint {

    /**
     * The point subclasses reach this field through getShape and cast it to their wider point
     * interfaces.
     */
    private ILcd2DEditablePoint editablePoint2D;

    public Point2DDomainObject(int aRecord, byte[] aDBFData, DataAccessor aDataAccessor, ILcd2DEditablePoint aPoint) {
      super(aRecord, aDBFData, aDataAccessor);
      editablePoint2D = aPoint;
    }

    protected ILcdShape getShape() {
      return editablePoint2D;
    }

    public void move2D(double aX, double aY) {
      editablePoint2D.move2D(aX, aY);
      clearCache();
    }

    public void move2D(ILcdPoint aPoint) {
      editablePoint2D.move2D(aPoint);
      clearCache();
    }

    public void translate2D(double aDeltaX, double aDeltaY) {
      // A zero translation skips both the forwarded call and the cache clear. A shift of (0, 0)
      // therefore leaves cached entries in place, while (1, 0) moves the point and clears the
      // cache.
      if ((aDeltaX != 0.) || (aDeltaY != 0.)) {
        editablePoint2D.translate2D(aDeltaX, aDeltaY);
        clearCache();
      }
    }

    public double getX() {
      return editablePoint2D.getX();
    }

    public double getY() {
      return editablePoint2D.getY();
    }

    public double getZ() {
      return editablePoint2D.getZ();
    }

    public double getCosX() {
      return editablePoint2D.getCosX();
    }

    public double getCosY() {
      return editablePoint2D.getCosY();
    }

    public double getSinX() {
      return editablePoint2D.getSinX();
    }

    public double getSinY() {
      return editablePoint2D.getSinY();
    }

    public double getTanX() {
      return editablePoint2D.getTanX();
    }

    public double getTanY() {
      return editablePoint2D.getTanY();
    }

    public ILcd2DEditablePoint cloneAs2DEditablePoint() {
      // The clone is produced by the wrapped point, so it carries none of this object's record
      // index or attribute values.
      return editablePoint2D.cloneAs2DEditablePoint();
    }

    public ILcd3DEditablePoint cloneAs3DEditablePoint() {
      return editablePoint2D.cloneAs3DEditablePoint();
    }
  }

  static class Point2DMeasureDomainObject
      extends Point2DDomainObject
      implements ILcdSHPMeasure {
    public Point2DMeasureDomainObject(int aRecord, byte[] aDBFData, DataAccessor aDataAccessor, ILcd2DEditablePoint aPointWithM) {
      super(aRecord, aDBFData, aDataAccessor, aPointWithM);
      // The factory builds this class only for shapes that implement ILcdSHPMeasure, which is what
      // the cast in getM relies on.
      assert (aPointWithM instanceof ILcdSHPMeasure);
    }

    public double getM() {
      return ((ILcdSHPMeasure)getShape()).getM();
    }
  }

  static class Point3DDomainObject
      extends Point2DDomainObject
      implements ILcd3DEditablePoint {
    public Point3DDomainObject(int aRecord, byte[] aDBFData, DataAccessor aDataAccessor, ILcd3DEditablePoint aPoint) {
      // The 3D point is stored through the 2D constructor. The 3D methods cast getShape back to
      // ILcd3DEditablePoint, which holds because this constructor accepts only 3D points.
      super(aRecord, aDBFData, aDataAccessor, aPoint);
    }

    public void move3D(ILcdPoint aPoint) {
      ((ILcd3DEditablePoint)getShape()).move3D(aPoint);
      clearCache();
    }

    public void move3D(double aX, double aY, double aZ) {
      ((ILcd3DEditablePoint)getShape()).move3D(aX, aY, aZ);
      clearCache();
    }

    public void translate3D(double aDeltaX, double aDeltaY, double aDeltaZ) {
      ((ILcd3DEditablePoint)getShape()).translate3D(aDeltaX, aDeltaY, aDeltaZ);
      // Unlike translate2D, a zero 3D translation still clears the cache.
      clearCache();
    }
  }

  static class Point3DMeasureDomainObject
      extends Point3DDomainObject
      implements ILcdSHPMeasure {
    public Point3DMeasureDomainObject(int aRecord, byte[] aDBFData, DataAccessor aDataAccessor, ILcd3DEditablePoint aPointWithM) {
      super(aRecord, aDBFData, aDataAccessor, aPointWithM);
      // Here create passes only shapes that implement ILcdSHPMeasure, so the cast in getM below
      // holds.
      assert (aPointWithM instanceof ILcdSHPMeasure);
    }

    public double getM() {
      return ((ILcdSHPMeasure)getShape()).getM();
    }
  }
}
