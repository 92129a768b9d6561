package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.CompositeCurveFormat;
import com.luciad.internal.lucy.addons.drawing.format.CompositeRingFormat;
import com.luciad.internal.lucy.addons.drawing.format.CurveShapeFormat;
import com.luciad.internal.lucy.addons.drawing.format.RhumbPolylineFormat;
import com.luciad.internal.lucy.addons.drawing.format.SldFormat;
import com.luciad.internal.lucy.util.PriorityList;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.gui.TLcyDrawingToolBarFactory;
import com.luciad.lucy.format.FormatWrapper;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.gui.formatbar.FormatBarFactory;
import com.luciad.lucy.model.ModelAdapter;
import com.luciad.lucy.util.AbstractLucyTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Component;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Drawing format that manages the domain object suppliers of the drawing add-on.
 */
public class DrawingFormat extends FormatWrapper{

  /**
   * Logs missing configuration and rejected sub-suppliers.
   */
  final static Logger LOG = LoggerFactory.getLogger(DrawingFormat.class.getName());

  public static final String MAP_COMPONENT_KEY = "mapComponent";
  public static final String FORMAT_BAR_KEY = "formatBar";
  final static String SHORT_PREFIX = AbstractLucyTool.getShortPrefix(TLcyDrawingAddOn.class);
  final static String[] FORMAT_PREFIXES = {"drawingFormat.", "mapInfoFormat.", "esriShapeFormat.", "polFormat."};

  // the store of domain object suppliers with their priorities
  private final PriorityList supplierStore = new PriorityList();
  // the list of domain object suppliers used in this drawing format
  final List<DomainObjectFormat> domainObjectSuppliers = supplierStore.getValues();

  // when false, adding domain object suppliers is no longer allowed
  boolean acceptingSuppliers = true;
  // specifies if a warning should be logged if no config is found for a new domain object supplier
  private boolean checkConfigOnAdd = true;

  /**
   * The default ID for the group domain object supplier.
   */
  public static final String GROUP_DOMAIN_OBJECT_ID = "group";
  /**
   * The default ID for the meridian domain object supplier.
   */
  public static final String MERIDIAN_DOMAIN_OBJECT_ID = "meridian";
  /**
   * The default ID for the parallel domain object supplier.
   */
  public static final String PARALLEL_DOMAIN_OBJECT_ID = "parallel";
  /**
   * The default ID for the north arrow domain object supplier.
   */
  public static final String NORTH_ARROW_DOMAIN_OBJECT_ID = "northarrowpoint";
  /**
   * The default ID for the point domain object supplier.
   */
  public static final String POINT_DOMAIN_OBJECT_ID = "point";
  /**
   * The default ID for the polygon domain object supplier.
   */
  public static final String POLYGON_DOMAIN_OBJECT_ID = "polygon";
  /**
   * The default ID for the complexpolygon domain object supplier.
   */
  public static final String COMPLEX_POLYGON_DOMAIN_OBJECT_ID = "complexPolygon";
  /**
   * The default ID for the polygon3D domain object supplier.
   */
  public static final String POLYGON_3D_DOMAIN_OBJECT_ID = "polygon3D";
  /**
   * The default ID for the rhumbpolygon domain object supplier.
   */
  public static final String RHUMB_POLYGON_DOMAIN_OBJECT_ID = "rhumbpolygon";
  /**
   * The default ID for the polyline domain object supplier.
   */
  public static final String POLYLINE_DOMAIN_OBJECT_ID = "polyline";
  /**
   * The default ID for the polyline3D domain object supplier.
   */
  public static final String POLYLINE_3D_DOMAIN_OBJECT_ID = "polyline3D";
  /**
   * The default ID for the rhumbpolyline domain object supplier.
   */
  public static final String RHUMB_POLYLINE_DOMAIN_OBJECT_ID = "rhumbpolyline";
  /**
   * The default ID for the sphere domain object supplier.
   */
  public static final String SPHERE_DOMAIN_OBJECT_ID = "sphere";
  /**
   * The default ID for the text domain object supplier.
   */
  public static final String TEXT_DOMAIN_OBJECT_ID = "text";
  /**
   * The default ID for the ellipse domain object supplier.
   */
  public static final String ELLIPSE_DOMAIN_OBJECT_ID = "ellipse";
  /**
   * The default ID for the dome domain object supplier.
   */
  public static final String DOME_DOMAIN_OBJECT_ID = "dome";
  /**
   * The default ID for the circle domain object supplier.
   */
  public static final String CIRCLE_DOMAIN_OBJECT_ID = "circle";
  /**
   * The default ID for the circle-by-three-points domain object supplier.
   */
  public static final String CIRCLE_BY_3_POINTS_DOMAIN_OBJECT_ID = "circleby3points";

  /**
   * The default ID for the buffer domain object supplier.
   */
  public static final String BUFFER_DOMAIN_OBJECT_ID = "buffer";

  /**
   * The default ID for the buffer 3D domain object supplier.
   */
  public static final String BUFFER_3D_DOMAIN_OBJECT_ID = "buffer3D";

  /**
   * The default ID for the variable buffer 3D domain object supplier.
   */
  public static final String VARIABLE_BUFFER_3D_DOMAIN_OBJECT_ID = "variableBuffer3D";

  /**
   * The default ID for the bounds domain object supplier.
   */
  public static final String BOUNDS_DOMAIN_OBJECT_ID = "bounds";
  /**
   * The default ID of the supplier for creating arcs.
   */
  public static final String ARC_DOMAIN_OBJECT_ID = "arc";
  /**
   * The default ID of the supplier for creating arc bands.
   */
  public static final String ARC_BAND_DOMAIN_OBJECT_ID = "arcBand";
  /**
   * The default ID of the supplier for creating arcs by their start, middle, end points.
   */
  public static final String CIRCULAR_ARC_BY_3_POINTS_DOMAIN_OBJECT_ID = "arcby3points";
  /**
   * The default ID of the supplier for creating arcs by bulge.
   */
  public static final String CIRCULAR_ARC_BY_BULGE_DOMAIN_OBJECT_ID = "arcbybulge";
  /**
   * The default ID of the supplier for creating arcs by center point.
   */
  public static final String CIRCULAR_ARC_BY_CENTER_POINT_DOMAIN_OBJECT_ID = "arcbycenterpoint";

  /**
   * The default ID for the CompositeCurve domain object supplier.
   */
  public static final String COMPOSITE_CURVE_DOMAIN_OBJECT_ID = "compositecurve";

  /**
   * The default ID for the CompositeRing domain object supplier.
   */
  public static final String COMPOSITE_RING_DOMAIN_OBJECT_ID = "compositering";

  /**
   * Creates a new drawing format object.
   *
   * @param aAddOn The add-on to which this drawing format should register.
   */
  public DrawingFormat(TLcyDrawingAddOn aAddOn) {
    // The delegate is built before this wrapper exists, so the back-link to this format can only
    // be set after super returns.
    super(new DrawingFileFormat(aAddOn));
    ((DrawingFileFormat) getFormat()).setDrawingContext(this);
  }

  /**
   * Creates a new drawing format object.
   *
   * @param aLucyEnv The current <code>ILcyLucyEnv</code> instance.
   * @param aAddOn   The add-on to which this drawing format should register.
   */
  public DrawingFormat(ILcyLucyEnv aLucyEnv, TLcyDrawingAddOn aAddOn, ALcyProperties aDrawingProperties) {
    // Same back-link as in the other constructor; the delegate also receives the drawing
    // properties.
    super(new DrawingFileFormat(aLucyEnv, aAddOn, aDrawingProperties));
    ((DrawingFileFormat) getFormat()).setDrawingContext(this);
  }

  @Override
  public void createAll() {
    // Only delegates to FormatWrapper.
    super.createAll();
  }

  /**
   * This method initializes this drawingformat object by adding the domain object suppliers for
   * the default shapes to itself.
   */
  final void registerDefaultSuppliers() {
    // Each ID goes through the overridable createDomainObjectSupplier; a null result drops that
    // type, while an unknown ID throws IllegalArgumentException from createGeometrySupplier. All
    // defaults get priority 10000.
    addIfNotNull(createDomainObjectSupplier(NORTH_ARROW_DOMAIN_OBJECT_ID));
    addIfNotNull(createDomainObjectSupplier(POINT_DOMAIN_OBJECT_ID));
    addIfNotNull(createDomainObjectSupplier(PARALLEL_DOMAIN_OBJECT_ID));
    addIfNotNull(createDomainObjectSupplier(MERIDIAN_DOMAIN_OBJECT_ID));
    addIfNotNull(createDomainObjectSupplier(POLYLINE_3D_DOMAIN_OBJECT_ID));
    addIfNotNull(createDomainObjectSupplier(POLYLINE_DOMAIN_OBJECT_ID));
    addIfNotNull(createDomainObjectSupplier(RHUMB_POLYLINE_DOMAIN_OBJECT_ID));
    addIfNotNull(createDomainObjectSupplier(POLYGON_3D_DOMAIN_OBJECT_ID));
    addIfNotNull(createDomainObjectSupplier(POLYGON_DOMAIN_OBJECT_ID));
    // The finally block restores the check even if creating the complex polygon supplier throws,
    // so later suppliers are still checked.
    try {
      // no configuration check for the complex polygon supplier
      checkConfigOnAdd = false;
      addIfNotNull(createDomainObjectSupplier(COMPLEX_POLYGON_DOMAIN_OBJECT_ID));
    } finally {
      checkConfigOnAdd = true;
    }
    addIfNotNull(createDomainObjectSupplier(RHUMB_POLYGON_DOMAIN_OBJECT_ID));
    addIfNotNull(createDomainObjectSupplier(BOUNDS_DOMAIN_OBJECT_ID));
    addIfNotNull(createDomainObjectSupplier(TEXT_DOMAIN_OBJECT_ID));
    addIfNotNull(createDomainObjectSupplier(ARC_DOMAIN_OBJECT_ID));
    addIfNotNull(createDomainObjectSupplier(ARC_BAND_DOMAIN_OBJECT_ID));
    addIfNotNull(createDomainObjectSupplier(CIRCULAR_ARC_BY_3_POINTS_DOMAIN_OBJECT_ID));
    addIfNotNull(createDomainObjectSupplier(CIRCULAR_ARC_BY_BULGE_DOMAIN_OBJECT_ID));
    addIfNotNull(createDomainObjectSupplier(CIRCULAR_ARC_BY_CENTER_POINT_DOMAIN_OBJECT_ID));
    addIfNotNull(createDomainObjectSupplier(DOME_DOMAIN_OBJECT_ID));
    addIfNotNull(createDomainObjectSupplier(SPHERE_DOMAIN_OBJECT_ID));
    addIfNotNull(createDomainObjectSupplier(CIRCLE_DOMAIN_OBJECT_ID));
    addIfNotNull(createDomainObjectSupplier(CIRCLE_BY_3_POINTS_DOMAIN_OBJECT_ID));
    addIfNotNull(createDomainObjectSupplier(ELLIPSE_DOMAIN_OBJECT_ID));
    addIfNotNull(createDomainObjectSupplier(BUFFER_DOMAIN_OBJECT_ID));
    addIfNotNull(createDomainObjectSupplier(BUFFER_3D_DOMAIN_OBJECT_ID));
    addIfNotNull(createDomainObjectSupplier(VARIABLE_BUFFER_3D_DOMAIN_OBJECT_ID));
    addIfNotNull(createDomainObjectSupplier(COMPOSITE_CURVE_DOMAIN_OBJECT_ID));
    addIfNotNull(createDomainObjectSupplier(COMPOSITE_RING_DOMAIN_OBJECT_ID));

    // add the group domain object suppliers last as it needs references to the other suppliers
    addDomainObjectSupplier(new GroupFormat(getProperties(), getDomainObjectConverter(), getDomainObjectSuppliers(), getLucyEnv()));
  }

  /**
   * Adds a certain domain object supplier to the list of domain object suppliers if it exists.
   *
   * @param aDomainObjectSupplier A domain object supplier that can be <code>null</code>.
   */
  private void addIfNotNull(DomainObjectFormat aDomainObjectSupplier) {
    // Null means an override chose not to supply this type, so it is skipped without a warning.
    if (aDomainObjectSupplier != null) {
      addDomainObjectSupplier(aDomainObjectSupplier);
    }
  }

  /**
   * Auxiliary method to check if there are configuration settings available for a certain domain object supplier type
   *
   * @param aDomainObjectSupplier The domain object supplier to investigate.
   */
  private void checkConfiguration(DomainObjectFormat aDomainObjectSupplier) {
    // Only logs a warning when no key matches; a supplier without configuration is still added.
    boolean confFound = false;
    Iterator it = getProperties().keys();
    while (it.hasNext()) {
      String key = (String) it.next();
      // This is a prefix match, so keys for "polygon3D" also count as configuration for "polygon".
      if (key.startsWith("TLcyDrawingAddOn." + aDomainObjectSupplier.getDomainObjectID())) {
        confFound = true;
        break;
      }
    }

    if (!confFound) {
      String message = "Could not find any configuration for the ALcyDomainObjectSupplier"
        + " with ID '" + aDomainObjectSupplier.getDomainObjectID()
        + "'. Did you update the configuration of the drawing addon to include the relevant settings for your domain object ?";
      LOG.warn(message);
    }
  }

  /**
   * Creates a new {@link DomainObjectFormat} that is capable of handling a specific domain object.
   *
   * @param aDomainObjectID The ID for the domain object type that is to be handled.
   * @return A domain object supplier for the indicated domain object, or <code>null</code> if no shape format is available.
   */
  protected DomainObjectFormat createDomainObjectSupplier(String aDomainObjectID) {
    // A null geometry supplier gives null; otherwise the shape format is wrapped with the
    // extrusion flag for this ID.
    ShapeFormat geometrySupplier = createGeometrySupplier(aDomainObjectID);
    return geometrySupplier != null ? new SldDomainObjectSupplier(geometrySupplier, getProperties(), isExtrusionSupported(aDomainObjectID), getLucyEnv()) : null;
  }

  /**
   * Indicates whether a domain object of the indicated ID type is able to be extruded. This method returns <code>false</code> if the domain object
   * ID passed in as an argument is not capable of being extruded.
   *
   * @param aDomainObjectID The domain object type to check extrusion capability on.
   * @return <code>True</code> if a domain object of the given type is capable to extrude, <code>false</code> otherwise.
   */
  protected boolean isExtrusionSupported(String aDomainObjectID) {
    // IDs not listed here return false, among them point, northarrowpoint, text, sphere, dome,
    // complexPolygon, buffer3D, variableBuffer3D and group.
    return MERIDIAN_DOMAIN_OBJECT_ID.equals(aDomainObjectID)
      || PARALLEL_DOMAIN_OBJECT_ID.equals(aDomainObjectID)
      || POLYGON_DOMAIN_OBJECT_ID.equals(aDomainObjectID)
      || POLYGON_3D_DOMAIN_OBJECT_ID.equals(aDomainObjectID)
      || RHUMB_POLYGON_DOMAIN_OBJECT_ID.equals(aDomainObjectID)
      || POLYLINE_DOMAIN_OBJECT_ID.equals(aDomainObjectID)
      || POLYLINE_3D_DOMAIN_OBJECT_ID.equals(aDomainObjectID)
      || RHUMB_POLYLINE_DOMAIN_OBJECT_ID.equals(aDomainObjectID)
      || ELLIPSE_DOMAIN_OBJECT_ID.equals(aDomainObjectID)
      || CIRCLE_DOMAIN_OBJECT_ID.equals(aDomainObjectID)
      || CIRCLE_BY_3_POINTS_DOMAIN_OBJECT_ID.equals(aDomainObjectID)
      || BUFFER_DOMAIN_OBJECT_ID.equals(aDomainObjectID)
      || BOUNDS_DOMAIN_OBJECT_ID.equals(aDomainObjectID)
      || ARC_DOMAIN_OBJECT_ID.equals(aDomainObjectID)
      || ARC_BAND_DOMAIN_OBJECT_ID.equals(aDomainObjectID)
      || CIRCULAR_ARC_BY_3_POINTS_DOMAIN_OBJECT_ID.equals(aDomainObjectID)
      || CIRCULAR_ARC_BY_BULGE_DOMAIN_OBJECT_ID.equals(aDomainObjectID)
      || CIRCULAR_ARC_BY_CENTER_POINT_DOMAIN_OBJECT_ID.equals(aDomainObjectID)
      || COMPOSITE_CURVE_DOMAIN_OBJECT_ID.equals(aDomainObjectID)
      || COMPOSITE_RING_DOMAIN_OBJECT_ID.equals(aDomainObjectID);
  }

  /**
   * Creates a new {@link ShapeFormat} that is capable of handling a specific domain object.
   *
   * @param aDomainObjectID The ID for the domain object type that is to be handled.
   * @return A shape format for the indicated domain object.
   * @throws IllegalArgumentException if the domain object ID is unknown
   */
  protected ShapeFormat createGeometrySupplier(String aDomainObjectID) {
    // Matching is exact and case sensitive, so "Polygon" throws. The group ID has no branch here,
    // because GroupFormat is built directly in registerDefaultSuppliers.
    if (BUFFER_3D_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new Buffer3DFormat(getProperties(), getLucyEnv());
    } else
    if (MERIDIAN_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new MeridianFormat(getProperties(), getLucyEnv());
    } else
    if (PARALLEL_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new ParallelFormat(getProperties(), getLucyEnv());
    } else
    if (NORTH_ARROW_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new NorthArrowFormat(getProperties(), getLucyEnv());
    } else
    if (POINT_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new PointFormat(getProperties(), getLucyEnv());
    } else
    if (POLYGON_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new PolygonFormat(getProperties(), getLucyEnv());
    } else
    if (COMPLEX_POLYGON_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new PolygonFormat2(getProperties(), getLucyEnv());
    } else
    if (RHUMB_POLYGON_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new RhumbPolygonType(getProperties(), getLucyEnv());
    } else
    if (POLYGON_3D_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new Polygon3DFormat(getProperties(), getLucyEnv());
    } else
    if (POLYLINE_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new PolylineFormat(getProperties(), getLucyEnv());
    } else
    if (POLYLINE_3D_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new Polyline3DFormat(getProperties(), getLucyEnv());
    } else
    if (RHUMB_POLYLINE_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new RhumbPolylineFormat(getProperties(), getLucyEnv());
    } else
    if (SPHERE_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new SphereFormat(getProperties(), getLucyEnv());
    } else
    if (TEXT_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new TextShapeFormat(getProperties(), getLucyEnv());
    } else
    if (ELLIPSE_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new EllipseFormat(getProperties(), getLucyEnv());
    } else
    if (DOME_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new DomeFormat(getProperties(), getLucyEnv());
    } else
    if (CIRCLE_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new CircleFormat(getProperties(), getLucyEnv());
    } else
    if (CIRCLE_BY_3_POINTS_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new CircleBy3PointsFormat(getProperties(), getLucyEnv());
    } else
    if (BUFFER_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new BufferFormat(getProperties(), getLucyEnv());
    } else
    if (VARIABLE_BUFFER_3D_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new VariableBuffer3DFormat(getProperties(), getLucyEnv());
    } else
    if (BOUNDS_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new BoundsFormat(getProperties(), getLucyEnv());
    } else
    if (ARC_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new ArcFormat(getProperties(), getLucyEnv());
    } else
    if (ARC_BAND_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new ArcBandFormat(getProperties(), getLucyEnv());
    } else
    if (CIRCULAR_ARC_BY_3_POINTS_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new ArcBy3PointsFormat(getProperties(), getLucyEnv());
    } else
    if (CIRCULAR_ARC_BY_BULGE_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new ArcByBulgeFormat(getProperties(), getLucyEnv());
    } else
    if (CIRCULAR_ARC_BY_CENTER_POINT_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new ArcByCenterPointFormat(getProperties(), getLucyEnv());
    } else
    if (COMPOSITE_CURVE_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      // Composite formats get their own curve sub-suppliers, built fresh and separate from the
      // registered ones.
      CompositeCurveFormat supplier = new CompositeCurveFormat(getProperties(), getLucyEnv());
      addSubSuppliers(supplier, CurveShapeFormat.curveShapeIds);
      return supplier;
    } else if (COMPOSITE_RING_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      CompositeRingFormat supplier = new CompositeRingFormat(getProperties(), getLucyEnv());
      addSubSuppliers(supplier, CurveShapeFormat.curveShapeIds);
      return supplier;
    }

    // Reached for every ID without a branch above, including null.
    throw new IllegalArgumentException("Unknown domain object ID: " + aDomainObjectID);
  }

  private void addSubSuppliers(SldFormat aSldFormat, String[] aSuppliersToAdd) {
    for (String id : aSuppliersToAdd) {
      // An unknown ID throws here and stops the composite being built; a known ID that is not a
      // curve is logged and skipped.
      ShapeFormat shapeSupplier = createGeometrySupplier(id);
      if (shapeSupplier instanceof CurveShapeFormat) {
        aSldFormat.getShapeFormats().add((CurveShapeFormat) shapeSupplier);
      } else {
        LOG.warn("Shape supplier '" + id + "' is no curve supplier");
      }
    }
  }

  /**
   * Adds a domain object supplier.
   *
   * @param aSupplier The domain object supplier to add.
   */
  public void addDomainObjectSupplier(DomainObjectFormat aSupplier) {
    // Uses priority 10000 when no priority is given.
    addDomainObjectSupplier(aSupplier, 10000);
  }

  /**
   * Adds a domain object supplier to the drawing format. Adding the supplier also registers
   * the object converters and the XML encoder and decoder libraries provided by it.
   *
   * @param aSupplier The domain object supplier to add.
   * @param aPriority The priority of the supplier.
   */
  public void addDomainObjectSupplier(DomainObjectFormat aSupplier, int aPriority) {
    // Checked first, so once acceptingSuppliers is false even a null supplier gets
    // IllegalStateException.
    if (!acceptingSuppliers) {
      throw new IllegalStateException("Adding domain object suppliers is only possible before the drawing format has been plugged into the lucy environment!");
    }

    Preconditions.checkNotNull(aSupplier, "The domain object supplier to add must not be null");

    // Disabled only around the complex polygon supplier in registerDefaultSuppliers.
    if (checkConfigOnAdd) {
      checkConfiguration(aSupplier);
    }

    // The supplier is stored before its adapters and XML libraries are registered, so if a later
    // step throws, the supplier stays listed.
    supplierStore.add(aPriority, aSupplier);

    // One converter is registered twice: wrapped in a DrawingAdapterDecorator at priority 9999,
    // and again as it is with the default priority.
    ModelAdapter converter = aSupplier.createDomainObjectConverter();
    getDelegate().getTransferModel().addModelAdapter(new DrawingAdapterDecorator(aSupplier, converter), 9999);
    getDelegate().getTransferModel().addModelAdapter(converter);

    ILcdXMLSchemaBasedEncoderLibrary[] res = aSupplier.createXMLSchemaBasedEncoderLibraries();
    for (ILcdXMLSchemaBasedEncoderLibrary encoderBinding : res) {
      getDelegate().xmlEncoder.addLibrary(encoderBinding);
    }

    ILcdXMLSchemaBasedDecoderLibrary[] resolvers = aSupplier.createXMLSchemaBasedDecoderLibraries();
    for (int i = 0; i < resolvers.length; i++) {
      getDelegate().xmlDecoder.addLibrary(resolvers[i]);
    }
  }

  /**
   * Removes a domain object supplier from this drawing format.
   *
   * @param aSupplier The domain object supplier to remove.
   * @return <code>True</code> if the domain object supplier was removed; <code>false</code> otherwise.
   */
  public boolean removeDomainObjectSupplier(DomainObjectFormat aSupplier) {
    // Removes from the supplier list only; the converters and XML libraries registered when the
    // supplier was added stay in place.
    return domainObjectSuppliers.remove(aSupplier);
  }

  /**
   * Returns the amount of domain object suppliers in this drawing format.
   *
   * @return The amount of registered domain object suppliers.
   */
  public int getDomainObjectSupplierCount() {
    return domainObjectSuppliers.size();
  }

  /**
   * Returns the domain object supplier on the specified index.
   *
   * @param aIndex the index of the domain object supplier
   * @return the domain object supplier on the specified index
   * @throws IndexOutOfBoundsException if the index is out of range (<tt>index &lt; 0 || index &gt;= size()</tt>)
   */
  public DomainObjectFormat getDomainObjectSupplier(int aIndex) {
    // Indices follow the order of the priority store.
    return domainObjectSuppliers.get(aIndex);
  }

  /**
   * Returns a read-only view on the domain object suppliers available in this drawing format.
   *
   * @return A read-only view on the domain object suppliers
   */
  public List<DomainObjectFormat> getDomainObjectSuppliers() {
    // This is a view, so suppliers added or removed later show up in it.
    return Collections.unmodifiableList(domainObjectSuppliers);
  }

  /**
   * Returns the <code>ModelAdapter</code> for this drawing format.
   *
   * @return the <code>ModelAdapter</code> for this drawing format.
   */
  public ModelAdapter getDomainObjectConverter() {
    // The same transfer model that addDomainObjectSupplier registers each supplier's converters
    // on.
    return getDelegate().getTransferModel();
  }

  /**
   * Retrieves the domain object supplier that has the supplied id. If no such supplier is found
   * null is returned.
   *
   * @param aID the id of the domain object supplier
   * @return The supplier with the supplied id. Null if not found.
   */
  public DomainObjectFormat getDomainObjectSupplierWithID(String aID) {
    // The first match in list order wins when IDs repeat; a null aID throws NullPointerException.
    for (DomainObjectFormat beanFormat : domainObjectSuppliers) {
      if(aID.equals(beanFormat.getDomainObjectID())) {
        return beanFormat;
      }
    }
    return null;
  }

  /**
   * Returns the <code>Properties</code> object for this drawing format.
   *
   * @return the <code>Properties</code> object for this drawing format.
   */
  public ALcyProperties getProperties() {
    // The properties belong to the delegate file format.
    return getDelegate().getProperties();
  }

  @Override
  protected FormatBarFactory createFormatBarFactory() {
    return super.createFormatBarFactory();
  }

  protected ALcyGUIFactory<Component> createGUIFactory() {
    // The tool bar factory is tied to the add-on held by the delegate.
    return new TLcyDrawingToolBarFactory(getDelegate().addOn);
  }

  private DrawingFileFormat getDelegate() {
    // Both constructors pass a DrawingFileFormat, so this cast holds for formats built through
    // them.
    return (DrawingFileFormat) getFormat();
  }
}
