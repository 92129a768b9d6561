/*
 * Builds a viewshed raster from eye points, areas and terrain models stored in the model
 * descriptor's properties, and defines the data model that describes its polygon and
 * extruded-polygon elements. createViewshedRaster reads those settings through the prefixed view
 * that getProperties returns. It asks the viewshed add-on's back end for one viewshed per eye
 * point, merges them into a composite and converts that into a multilevel raster. Progress is
 * reported to listeners registered on this model. ViewshedModelDescriptor ties the model to
 * ViewshedDataModel, whose factories create the two data-object wrappers; these forward every
 * shape call to a delegate polygon or extruded shape. getProperties requires the descriptor to be
 * a ViewshedModelDescriptor.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.addons.tea.ShapeListProperties;
import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.ILcdDataObjectFactory;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.internal.lucy.addons.tea.DomainObjectShapes;
import com.luciad.internal.lucy.addons.tea.WeightedProgressListener;
import com.luciad.internal.lucy.model.CachedBoundsVectorModel;
import com.luciad.internal.lucy.util.properties.PrefixedProperties;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TLcdHasAShapeAnnotation;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePolygon;
import com.luciad.shape.shape3D.ILcdEditableExtrudedShape;
import com.luciad.shape.shape3D.ILcdExtrudedShape;
import com.luciad.shape.shape3D.TLcdExtrudedShape;
import com.luciad.shape.shape3D.TLcdXYZPolygon;
import com.luciad.tea.viewshed.ILcdViewshed;
import com.luciad.tea.viewshed.TLcdViewshedMultilevelRaster;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A vector model with cached bounds whose viewshed settings live in its descriptor rather than in
 * fields, so the raster can be recomputed from the stored properties at any time.
 */
class ViewshedModel extends CachedBoundsVectorModel {
  /**
   * Used only to look up the registered viewshed add-on, which supplies the back end that does the
   * actual computation.
   */
  private ILcyLucyEnv fLucyEnv;
  /**
   * Carries the "Computing viewshed" progress events; listeners are attached through
   * addStatusListener and removeStatusListener.
   */
  private final TLcdStatusEventSupport fStatusEventSupport = new TLcdStatusEventSupport();

  ViewshedModel(ILcdModelReference aModelReference, ILcdModelDescriptor aModelDescriptor, ILcyLucyEnv aLucyEnv) {
    super(aModelReference, aModelDescriptor);
    fLucyEnv = aLucyEnv;
  }

  /**
   * Returns null rather than a raster when there are no stored eye points, no stored areas, or no
   * area that resolves to a context. It also returns null when the thread is found interrupted,
   * before the area loop or before any eye point; that case is reported through the null result,
   * not through the declared exception.
   */
  TLcdViewshedMultilevelRaster createViewshedRaster() throws InterruptedException {
    // get the stored eyepoints
    String[] eyePointStringList = ShapeListProperties.getShapeList( getProperties(), "TLcyViewshedAddOn.layer.tea.viewshed.", null);
    // A missing list and an empty list are treated alike, because both mean there is nothing to
    // compute.
    if (eyePointStringList == null || eyePointStringList.length == 0) {
      return null;
    }
    // get the stored areas
    String[] areaBounds = ShapeListProperties.getShapeList( getProperties(), "TLcyViewshedAddOn.layer.tea.area.", null);
    if (areaBounds == null || areaBounds.length == 0) {
      return null;
    }

    // Falls back to an empty array when no models were stored, so the back end always receives a
    // non-null "models" value.
    ILcdModel[] models = (ILcdModel[]) getProperties().get("TLcyViewshedAddOn.layer.tea.models", new ILcdModel[0]);

    TLcyViewshedAddOn addon = fLucyEnv.retrieveAddOnByClass(TLcyViewshedAddOn.class);
    TLcyViewshedBackEnd backEnd = addon.getViewshedBackEnd();

    // Stored as "quality" and handed to the back end as the terrain step size; it is 1000 when the
    // property is unset.
    double terrainStepSize = getProperties().getDouble("TLcyViewshedAddOn.layer.tea.quality", 1000);
    // Only reads the interrupt flag without clearing it, so callers further up still see the
    // interruption.
    if (Thread.currentThread().isInterrupted()) return null;
    List<TLcyDomainObjectContext> areaBoundsList = new ArrayList<TLcyDomainObjectContext>(areaBounds.length);

    // Area entries whose domain object context cannot be resolved are dropped silently. If every
    // entry is dropped, the check below returns null.
    for (String areaBound : areaBounds) {
      TLcyDomainObjectContext domainObjectContext = ViewshedProperties.getDomainObjectContext(getProperties(), "TLcyViewshedAddOn.layer.tea.area.", areaBound);
      if (domainObjectContext != null) {
        areaBoundsList.add(domainObjectContext);
      }
    }
    if (areaBoundsList.isEmpty()) {
      return null;
    }

    // One properties object is reused for every eye point. The shared keys (models, areas, this
    // model, quality) are set once, and the per-eye-point keys are overwritten on each pass, so
    // the back end only ever sees the current eye point's values.
    TLcyProperties properties = new TLcyProperties();
    properties.put("models", models);
    properties.put("areaBoundsList", areaBoundsList);
    properties.put("viewshedModel", this);
    properties.putDouble("quality", terrainStepSize);

    List<ILcdViewshed> viewshedList = new ArrayList<ILcdViewshed>(eyePointStringList.length);
    //(re)create all viewsheds
    List<ILcdModel> usedModels = new ArrayList<ILcdModel>();
    TLcdStatusEvent.Progress progress = TLcdStatusEvent.startProgress(fStatusEventSupport.asListener(), this, "Computing viewshed");
    // The weighted listener is told the full number of eye-point entries, including entries that
    // later fail to resolve and so add no viewshed.
    WeightedProgressListener statusListener = new WeightedProgressListener(progress, "Computing viewshed", eyePointStringList.length);
    for (String anEyePointStringList : eyePointStringList) {
      if (Thread.currentThread().isInterrupted()) return null;
      TLcyDomainObjectContext eyePointContext = ViewshedProperties.getDomainObjectContext(getProperties(), "TLcyViewshedAddOn.layer.tea.viewshed.", anEyePointStringList);
      // An eye point without a resolvable context is skipped, so it adds neither a viewshed nor
      // used models.
      if (eyePointContext != null) {
        //The EyePoint
        ILcd3DEditablePoint eyePoint = DomainObjectShapes.getPoint2(eyePointContext).cloneAs3DEditablePoint();
        ILcdModelReference eyePointRefence = eyePointContext.getModel().getModelReference();
        properties.put("eyePoint", eyePoint);
        properties.put("eyePointReference", eyePointRefence);

        //The altitude type
        AltitudeType altitudeType = ViewshedProperties.getAltitudeType(getProperties(), "TLcyViewshedAddOn.layer.tea.viewshed.", anEyePointStringList);
        // The back end receives the altitude type as its string form, not as the enum value.
        String altitudeTypeString = altitudeType.toString();
        properties.put("altitudeType", altitudeTypeString);

        //The angles
        double startAngle = ViewshedProperties.getStartAngle(getProperties(), "TLcyViewshedAddOn.layer.tea.viewshed.", anEyePointStringList);
        double arcAngle = ViewshedProperties.getArcAngle(getProperties(), "TLcyViewshedAddOn.layer.tea.viewshed.", anEyePointStringList);
        // Both vertical limits are read per eye point and stored next to the horizontal start and
        // arc angles, so each eye point can have its own field of view.
        double maxVerticleAngle = ViewshedProperties.getMaxVerticalAngle(getProperties(), "TLcyViewshedAddOn.layer.tea.viewshed.", anEyePointStringList);
        double minVerticleAngle = ViewshedProperties.getMinVerticalAngle(getProperties(), "TLcyViewshedAddOn.layer.tea.viewshed.", anEyePointStringList);

        properties.putDouble("minVerticalAngle", minVerticleAngle);
        properties.putDouble("maxVerticalAngle", maxVerticleAngle);
        properties.putDouble("startAngle", startAngle);
        properties.putDouble("arcAngle", arcAngle);

        // Filled by the back end with the models it actually used for this eye point; the name
        // marks it as an output argument.
        ArrayList<ILcdModel> usedModelsForThisEyepointSFCT = new ArrayList<ILcdModel>();
        // The listener is attached only while this one viewshed is computed, so back-end progress
        // counts toward the current eye point's share.
        backEnd.addStatusListener(statusListener);
        ILcdViewshed viewshed = backEnd.createViewshed(properties, usedModelsForThisEyepointSFCT);
        if (viewshed != null) {
          viewshedList.add(viewshed);
        }
        backEnd.removeStatusListener(statusListener);
        // Merges without duplicates and keeps the order in which models were first seen. For
        // example, if eye point A used [m1, m2] and B used [m2, m3], usedModels becomes [m1, m2,
        // m3]. The contains check relies on equals and is linear.
        for (ILcdModel model : usedModelsForThisEyepointSFCT) {
          if (!usedModels.contains(model)) {
            usedModels.add(model);
          }
        }
      }
    }
    ILcdModel[] oldModels = (ILcdModel[]) properties.get("TLcyViewshedAddOn.layer.tea.models", null);
    if (oldModels != null && oldModels.length == usedModels.size()) {
      for (int i = 0; i < oldModels.length; i++) {
        oldModels[i] = usedModels.get(i);
      }
    } else {
      //Store the used models in the properties
      properties.put("TLcyViewshedAddOn.layer.tea.models", usedModels.toArray(new ILcdModel[usedModels.size()]));
    }

    // Combines all per-eye-point viewsheds into one. The list can be empty if no eye point
    // produced a viewshed.
    ILcdViewshed compositeViewshed = backEnd.createCompositeViewshed(viewshedList);
    TLcyProperties properties2 = new TLcyProperties();
    // The "models" handed to raster creation are the deduplicated models the eye points actually
    // used, taken from the local properties, not the array read from the descriptor.
    properties2.put("models", properties.get("TLcyViewshedAddOn.layer.tea.models", null));
    properties2.put("viewshed", compositeViewshed);
    properties2.put("areaBoundsList", areaBoundsList);
    properties2.put("viewshedModel", this);
    properties2.putDouble("quality", terrainStepSize);
    // A single fixed height offset is read under the viewshed prefix with no eye-point key, so it
    // applies to the whole composite.
    properties2.putDouble("fixedHeightOffset", ViewshedProperties.getFixedHeightOffset(getProperties(), "TLcyViewshedAddOn.layer.tea.viewshed."));

    // The progress ends before raster creation, so the time spent building the multilevel raster
    // is not part of the "Computing viewshed" progress.
    progress.end();
    return backEnd.createMultilevelRaster(properties2);
  }

  /**
   * Lazily wraps the descriptor's properties so that keys are read under the "TLcyViewshedAddOn."
   * prefix. The model descriptor must be a (top-level) ViewshedModelDescriptor, or the cast throws
   * ClassCastException.
   */
  private ALcyProperties getProperties() {
    // Built on first use and cached afterwards, so a later change of model descriptor is not
    // picked up.
    if (properties == null) {
      properties = new PrefixedProperties("TLcyViewshedAddOn.", ((com.luciad.lucy.addons.tea.viewshed.ViewshedModelDescriptor) getModelDescriptor()).getProperties());
    }
    return properties;
  }

  /**
   * Lazily filled cache for getProperties; read it only through that method.
   */
  private ALcyProperties properties;

  /**
   * Listeners receive the progress events of createViewshedRaster, including those forwarded from
   * the back end.
   */
  void addStatusListener(ILcdStatusListener aStatusListener) {
    fStatusEventSupport.addStatusListener(aStatusListener);
  }

  void removeStatusListener(ILcdStatusListener aStatusListener) {
    fStatusEventSupport.removeStatusListener(aStatusListener);
  }

  /**
   * A data model for the view-shed model
   */
  static class ViewshedDataModel {
    /**
     * Namespace under which the three types below are registered.
     */
    private static final String NAMESPACE = "http://www.luciad.com/viewshed";

    private static final String POLYGON_TYPE_NAME = "polygonType";
    private static final String EXTRUDED_POLYGON_TYPE_NAME = "extrudedPolygonType";
    private static final String BASE_SHAPE_TYPE_NAME = "baseShapeType";

    // Properties for the TLcdExtrudedShape
    private static final String MINIMUM_Z_NAME = "minimumZ";
    private static final String MAXIMUM_Z_NAME = "maximumZ";
    private static final String BASE_SHAPE_NAME = "baseShape";

    /**
     * Must be initialised before the type fields below, because static fields are set in textual
     * order and those fields look up their types in this model.
     */
    private static final TLcdDataModel DATA_MODEL = createDataModel();
    /**
     * Holds the polygon and extruded-polygon types but not the base shape type. The descriptor
     * returns this same mutable set.
     */
    private static final Set<TLcdDataType> modelTypes = new HashSet<TLcdDataType>();

    /**
     * These look up the types declared in createDataModel by the same name constants, so the names
     * there and here must match.
     */
    static final TLcdDataType polygonType = DATA_MODEL.getDeclaredType(POLYGON_TYPE_NAME);
    static final TLcdDataType extrudedPolygonType = DATA_MODEL.getDeclaredType(EXTRUDED_POLYGON_TYPE_NAME);
    static final TLcdDataType baseShapeType = DATA_MODEL.getDeclaredType(BASE_SHAPE_TYPE_NAME);

    /**
     * Assigned in the static block once extrudedPolygonType is known. ExtrudedShapeDataObject
     * compares incoming properties against these instances.
     */
    static final TLcdDataProperty MINIMUM_Z_PROPERTY;
    static final TLcdDataProperty MAXIMUM_Z_PROPERTY;
    static final TLcdDataProperty baseShapeProperty;

    static {
      // Only the two non-primitive element types are registered as model types.
      modelTypes.add(polygonType);
      modelTypes.add(extrudedPolygonType);

      MINIMUM_Z_PROPERTY = extrudedPolygonType.getDeclaredProperty(MINIMUM_Z_NAME);
      MAXIMUM_Z_PROPERTY = extrudedPolygonType.getDeclaredProperty(MAXIMUM_Z_NAME);
      baseShapeProperty = extrudedPolygonType.getDeclaredProperty(BASE_SHAPE_NAME);
    }

    /**
     * Declares three types. The polygon type creates PolygonDataObject instances around a new XYZ
     * polygon. The primitive base shape type serves as the value type of the extruded type's
     * baseShape property. The extruded type creates ExtrudedShapeDataObject instances and carries
     * minimumZ, maximumZ and baseShape.
     */
    private static TLcdDataModel createDataModel() {
      TLcdDataModelBuilder dataModelBuilder = new TLcdDataModelBuilder(NAMESPACE);
      dataModelBuilder.typeBuilder(POLYGON_TYPE_NAME)
                      .instanceClass(ILcdPolygon.class)
                      .primitive(false)
                      .dataObjectFactory(new ILcdDataObjectFactory() {
                        @Override
                        public ILcdDataObject newInstance(TLcdDataType aType) {
                          // Each new instance wraps a fresh, empty XYZ polygon.
                          return new PolygonDataObject(aType, new TLcdXYZPolygon());
                        }
                      });

      // Primitive and without a factory; it only types the baseShape property.
      dataModelBuilder.typeBuilder(BASE_SHAPE_TYPE_NAME)
                      .instanceClass(ILcdPolygon.class)
                      .primitive(true);

      TLcdDataTypeBuilder extrudedPolygonType = dataModelBuilder.typeBuilder(EXTRUDED_POLYGON_TYPE_NAME)
                                                                .instanceClass(ILcdExtrudedShape.class)
                                                                .primitive(false)
                                                                .dataObjectFactory(new ILcdDataObjectFactory() {
                                                                  @Override
                                                                  public ILcdDataObject newInstance(TLcdDataType aType) {
                                                                    // The anonymous subclass overrides setBaseShape to
                                                                    // assign the given shape to fBaseShape directly,
                                                                    // bypassing the superclass implementation.
                                                                    return new ExtrudedShapeDataObject(aType, new TLcdExtrudedShape() {
                                                                      @Override
                                                                      public void setBaseShape(ILcdShape aBaseShape) {
                                                                        fBaseShape = aBaseShape;
                                                                      }
                                                                    });
                                                                  }
                                                                });

      // Both bounds are double-typed, so setValue expects Double values for them.
      extrudedPolygonType.addProperty(MINIMUM_Z_NAME, TLcdCoreDataTypes.DOUBLE_TYPE);
      extrudedPolygonType.addProperty(MAXIMUM_Z_NAME, TLcdCoreDataTypes.DOUBLE_TYPE);

      extrudedPolygonType.addProperty(BASE_SHAPE_NAME, BASE_SHAPE_TYPE_NAME);
      // Marks the extruded type with TLcdHasAShapeAnnotation so code that reads the data model can
      // treat its instances as shapes.
      extrudedPolygonType.annotate(new TLcdHasAShapeAnnotation());

      return dataModelBuilder.createDataModel();
    }

    public static TLcdDataModel getDataModel() {
      return DATA_MODEL;
    }
  }

  /**
   * Exposes ViewshedDataModel to the framework. The constructor is private, so only code nested in
   * ViewshedModel can create instances; getProperties casts to this type.
   */
  static class ViewshedModelDescriptor extends TLcdModelDescriptor implements ILcdDataModelDescriptor {
    private ViewshedModelDescriptor(String aSourceName, String aTypeName, String aDisplayName) {
      super(aSourceName, aTypeName, aDisplayName);
    }

    @Override
    public TLcdDataModel getDataModel() {
      return ViewshedDataModel.getDataModel();
    }

    @Override
    public Set<TLcdDataType> getModelElementTypes() {
      // Element types and model types are the same shared set.
      return ViewshedDataModel.modelTypes;
    }

    @Override
    public Set<TLcdDataType> getModelTypes() {
      return ViewshedDataModel.modelTypes;
    }
  }

  /**
   * Wraps a 3D editable polygon so it can also act as a data object. Every shape and editing call
   * is forwarded to the delegate, and the data object side has no properties.
   */
  private static class PolygonDataObject implements ILcdDataObject, ILcd3DEditablePolygon {
    private TLcdDataType dataType;
    private ILcd3DEditablePolygon delegatePolygon;

    private PolygonDataObject(TLcdDataType aType, ILcd3DEditablePolygon aDelegatePolygon) {
      this.dataType = aType;
      this.delegatePolygon = aDelegatePolygon;
    }

    @Override
    public int getOrientation() {
      return delegatePolygon.getOrientation();
    }

    @Override
    public ILcdPoint getFocusPoint() {
      return delegatePolygon.getFocusPoint();
    }

    @Override
    public boolean contains2D(ILcdPoint aPoint) {
      return delegatePolygon.contains2D(aPoint);
    }

    @Override
    public boolean contains2D(double aX, double aY) {
      return delegatePolygon.contains2D(aX, aY);
    }

    @Override
    public boolean contains3D(ILcdPoint aPoint) {
      return delegatePolygon.contains3D(aPoint);
    }

    @Override
    public boolean contains3D(double aX, double aY, double aZ) {
      return delegatePolygon.contains3D(aX, aY, aZ);
    }

    @Override
    public ILcdBounds getBounds() {
      return delegatePolygon.getBounds();
    }

    @Override
    public int getPointCount() {
      return delegatePolygon.getPointCount();
    }

    @Override
    public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
      return delegatePolygon.getPoint(aIndex);
    }

    @Override
    public void move3D(ILcdPoint aPoint) {
      delegatePolygon.move3D(aPoint);
    }

    @Override
    public void move3D(double aX, double aY, double aZ) {
      delegatePolygon.move3D(aX, aY, aZ);
    }

    @Override
    public void translate3D(double aDeltaX, double aDeltaY, double aDeltaZ) {
      delegatePolygon.translate3D(aDeltaX, aDeltaY, aDeltaZ);
    }

    @Override
    public void move2D(ILcdPoint aPoint) {
      delegatePolygon.move2D(aPoint);
    }

    @Override
    public void move2D(double aX, double aY) {
      delegatePolygon.move2D(aX, aY);
    }

    @Override
    public void translate2D(double aDeltaX, double aDeltaY) {
      delegatePolygon.translate2D(aDeltaX, aDeltaY);
    }

    @Override
    public void move3DPoint(int aIndex, double aX, double aY, double aZ) {
      delegatePolygon.move3DPoint(aIndex, aX, aY, aZ);
    }

    @Override
    public void translate3DPoint(int aIndex, double aDeltaX, double aDeltaY, double aDeltaZ) {
      delegatePolygon.translate3DPoint(aIndex, aDeltaX, aDeltaY, aDeltaZ);
    }

    @Override
    public void insert3DPoint(int aIndex, double aX, double aY, double aZ) {
      delegatePolygon.insert3DPoint(aIndex, aX, aY, aZ);
    }

    @Override
    public void removePointAt(int aIndex) {
      delegatePolygon.removePointAt(aIndex);
    }

    @Override
    public void move2DPoint(int aIndex, double aX, double aY) {
      delegatePolygon.move2DPoint(aIndex, aX, aY);
    }

    @Override
    public void translate2DPoint(int aIndex, double aDeltaX, double aDeltaY) {
      delegatePolygon.translate2DPoint(aIndex, aDeltaX, aDeltaY);
    }

    @Override
    public void insert2DPoint(int aIndex, double aX, double aY) {
      delegatePolygon.insert2DPoint(aIndex, aX, aY);
    }

    @Override
    public TLcdDataType getDataType() {
      return dataType;
    }

    /**
     * The polygon type declares no properties, so every lookup yields null.
     */
    @Override
    public Object getValue(TLcdDataProperty aProperty) {
      return null;
    }

    @Override
    public Object getValue(String aPropertyName) {
      return null;
    }

    @Override
    public void setValue(TLcdDataProperty aProperty, Object aValue) {
      // no implementation
    }

    @Override
    public void setValue(String aPropertyName, Object aValue) {
      // no implementation
    }

    @Override
    public boolean hasValue(TLcdDataProperty aProperty) {
      return false;
    }

    @Override
    public boolean hasValue(String aPropertyName) {
      return false;
    }

    @Override
    public Object clone() {
      // Object.clone copies fields by reference, so the copy shares the same delegate polygon and
      // data type. The checked exception is rethrown unchecked.
      try {
        return super.clone();
      } catch (CloneNotSupportedException e) {
        throw new RuntimeException("Clone not supported");
      }
    }
  }

  /**
   * Wraps an extruded shape and exposes its minimum Z, maximum Z and base shape as the three data
   * properties declared on extrudedPolygonType.
   */
  private static class ExtrudedShapeDataObject implements ILcdDataObject, ILcdExtrudedShape {
    private TLcdDataType dataType;
    private ILcdExtrudedShape delegateShape;

    private ExtrudedShapeDataObject(TLcdDataType aType, ILcdExtrudedShape aDelegateExtrudedShape) {
      this.dataType = aType;
      this.delegateShape = aDelegateExtrudedShape;
    }

    @Override
    public ILcdShape getBaseShape() {
      return delegateShape.getBaseShape();
    }

    @Override
    public double getMinimumZ() {
      return delegateShape.getMinimumZ();
    }

    @Override
    public double getMaximumZ() {
      return delegateShape.getMaximumZ();
    }

    @Override
    public ILcdPoint getFocusPoint() {
      return delegateShape.getFocusPoint();
    }

    @Override
    public boolean contains2D(ILcdPoint aPoint) {
      return delegateShape.contains2D(aPoint);
    }

    @Override
    public boolean contains2D(double aX, double aY) {
      return delegateShape.contains2D(aX, aY);
    }

    @Override
    public boolean contains3D(ILcdPoint aPoint) {
      return delegateShape.contains3D(aPoint);
    }

    @Override
    public boolean contains3D(double aX, double aY, double aZ) {
      return delegateShape.contains3D(aX, aY, aZ);
    }

    @Override
    public ILcdBounds getBounds() {
      return delegateShape.getBounds();
    }

    @Override
    public TLcdDataType getDataType() {
      return dataType;
    }

    @Override
    public Object getValue(TLcdDataProperty aProperty) {
      // Matches only the three property instances from ViewshedDataModel; any other property
      // throws IllegalArgumentException. The Z values are returned boxed as Double.
      if (aProperty.equals(ViewshedDataModel.MINIMUM_Z_PROPERTY)) {
        return getMinimumZ();
      } else if (aProperty.equals(ViewshedDataModel.MAXIMUM_Z_PROPERTY)) {
        return getMaximumZ();
      } else if (aProperty.equals(ViewshedDataModel.baseShapeProperty)) {
        return getBaseShape();
      }
      throw new IllegalArgumentException();
    }

    @Override
    public Object getValue(String aPropertyName) {
      // The name-based lookup is resolved by TLinDataObjectHelper, which takes the value from this
      // object.
      return TLinDataObjectHelper.getValue(this, aPropertyName);
    }

    @Override
    public void setValue(TLcdDataProperty aProperty, Object aValue) {
      // Each setter takes effect only when the delegate is an editable extruded shape; otherwise
      // the value is silently ignored. A non-Double value throws ClassCastException, and a null
      // value throws NullPointerException when it is unboxed.
      if (aProperty.equals(ViewshedDataModel.MINIMUM_Z_PROPERTY)) {
        if (delegateShape instanceof ILcdEditableExtrudedShape) {
          ((ILcdEditableExtrudedShape) delegateShape).setMinimumZ((Double) aValue);
        }
      } else if (aProperty.equals(ViewshedDataModel.MAXIMUM_Z_PROPERTY)) {
        if (delegateShape instanceof ILcdEditableExtrudedShape) {
          ((ILcdEditableExtrudedShape) delegateShape).setMaximumZ((Double) aValue);
        }
      } else if (aProperty.equals(ViewshedDataModel.baseShapeProperty)) {
        if (delegateShape instanceof ILcdEditableExtrudedShape) {
          // The checked CloneNotSupportedException from setBaseShape is rethrown as
          // IllegalArgumentException, with the rejected value in the message.
          try {
            ((ILcdEditableExtrudedShape) delegateShape).setBaseShape((ILcdShape) aValue);
          } catch (CloneNotSupportedException e) {
            throw new IllegalArgumentException("The base shape cannot be copied: " + aValue, e);
          }
        }
      } else {
        // Unknown properties are rejected even when the delegate is not editable.
        throw new IllegalArgumentException();
      }
    }

    @Override
    public void setValue(String aPropertyName, Object aValue) {
      TLinDataObjectHelper.setValue(this, aPropertyName, aValue);
    }

    @Override
    public boolean hasValue(TLcdDataProperty aProperty) {
      // Presence checks are resolved by TLinDataObjectHelper rather than by comparing against the
      // three properties here.
      return TLinDataObjectHelper.hasValue(this, aProperty);
    }

    @Override
    public boolean hasValue(String aPropertyName) {
      return TLinDataObjectHelper.hasValue(this, aPropertyName);
    }

    @Override
    public Object clone() {
      // A shallow copy like PolygonDataObject's: the clone shares the same delegate shape.
      try {
        return super.clone();
      } catch (CloneNotSupportedException e) {
        throw new RuntimeException("Clone not supported");
      }
    }
  }
}
