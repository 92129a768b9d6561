/*
 * Builds the drawing format: a wrapper around a private file format that reads and writes native
 * drawing files and can also import and export MIF, SHP and POL files. It also manages a
 * priority-ordered set of domain object suppliers. Each supplier added through
 * addDomainObjectSupplier contributes a converter to one shared composite converter and XML
 * libraries to one shared encoder and decoder. The decoders, encoders, customizers and label
 * placement code later read the same supplier list. Suppliers must be added before the wrapped
 * format's createAll runs: it registers the default suppliers, closes registration and only then
 * calls the base createAll. Label placement picks an on-path, in-path or painter-location
 * algorithm per label, from the shape's type and whether its painter can produce a path.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.lucy.addons.drawing.format.CompositeCurveFormat;
import com.luciad.internal.lucy.addons.drawing.format.CompositeRingFormat;
import com.luciad.internal.lucy.addons.drawing.format.CurveShapeSupplierGroup;
import com.luciad.internal.lucy.addons.drawing.format.CurveSupplier;
import com.luciad.internal.lucy.addons.drawing.format.DrawingModelFactory;
import com.luciad.internal.lucy.addons.drawing.format.DrawingShapeTransferHandler;
import com.luciad.internal.lucy.addons.drawing.format.RhumbPolylineShapeSupplier;
import com.luciad.internal.lucy.addons.drawing.format.TLcyDrawingToMIFEncoder;
import com.luciad.internal.lucy.addons.drawing.format.TLcyDrawingToPOLEncoder;
import com.luciad.internal.lucy.addons.drawing.format.TLcyDrawingToSHPEncoder;
import com.luciad.internal.lucy.addons.drawing.format.TLcyMIFToDrawingDecoder;
import com.luciad.internal.lucy.addons.drawing.format.TLcyPOLToDrawingDecoder;
import com.luciad.internal.lucy.addons.drawing.format.TLcySHPToDrawingDecoder;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingDecoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.gui.CreateDrawingLayerPanel;
import com.luciad.internal.lucy.addons.drawing.model.DrawingModelDescriptorBuilder;
import com.luciad.internal.lucy.format.FormatFilters;
import com.luciad.internal.lucy.format.lightspeed.LightspeedStyleConverter;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.gui.ReadingInputStreamFactory;
import com.luciad.internal.lucy.gui.customizer.styled.StyledCustomizerPanelBuilder;
import com.luciad.internal.lucy.gui.customizer.styled.labelpainter.DataObjectLabelPainterCustomizer;
import com.luciad.internal.lucy.gui.customizer.styled.labelpainter.FeaturedLabelPainterCustomizer;
import com.luciad.internal.lucy.io.TLinIOUtil;
import com.luciad.internal.lucy.style.codec.StyleCodecRegistry;
import com.luciad.internal.lucy.style.codec.labelpainter.DataObjectLabelPainterStyleCodec;
import com.luciad.internal.lucy.style.codec.labelpainter.FeaturedLabelPainterStyleCodec;
import com.luciad.internal.lucy.style.codec.layer.GxyLayerStyleCodec;
import com.luciad.internal.lucy.util.ConverterList;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.internal.lucy.workspace.ModelCodec;
import com.luciad.internal.model.TLinModelUtil;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.gui.TLcyDrawingToolBarFactory;
import com.luciad.lucy.addons.drawing.model.TLcyDrawingDataModelDescriptor;
import com.luciad.lucy.addons.drawing.model.TLcyDrawingModelDescriptor;
import com.luciad.lucy.datatransfer.ALcyLayerSelectionTransferHandler;
import com.luciad.lucy.format.ALcyFormatWrapper;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.dataproperty.TLcyDataPropertyValueCustomizerPanelFactories;
import com.luciad.lucy.gui.formatbar.ALcyFormatBarFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.map.labeling.ILcyGXYLabelPlacementHintProvider;
import com.luciad.lucy.map.labeling.TLcyGXYLabelPlacementHint;
import com.luciad.lucy.model.ALcyDefaultModelDescriptorFactory;
import com.luciad.lucy.model.ALcyDomainObjectConverter;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.TLcyCompositeDomainObjectConverter;
import com.luciad.lucy.model.TLcyCompositeModelDecoder;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.model.TLcyFilterFileTypeDescriptor;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.context.TLcyModelMetaDataContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdModelReferenceDecoder;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdCircularArcBy3Points;
import com.luciad.shape.ILcdCircularArcByBulge;
import com.luciad.shape.ILcdCircularArcByCenterPoint;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdVariableGeoBuffer;
import com.luciad.shape.shape2D.TLcdLonLatBuffer;
import com.luciad.shape.shape3D.ILcdDome;
import com.luciad.shape.shape3D.ILcdSphere;
import com.luciad.shape.shape3D.TLcdLonLatHeightBuffer;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdDataPropertyValueContext;
import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdAWTPath;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelLabelingAlgorithmProvider;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelingAlgorithm;
import com.luciad.view.gxy.labeling.algorithm.discrete.ILcdGXYLabelingPathProvider;
import com.luciad.view.gxy.labeling.algorithm.discrete.TLcdGXYInPathLabelingAlgorithm;
import com.luciad.view.gxy.labeling.algorithm.discrete.TLcdGXYLabelPainterLocationLabelingAlgorithm;
import com.luciad.view.gxy.labeling.algorithm.discrete.TLcdGXYOnPathLabelingAlgorithm;
import com.luciad.view.gxy.painter.ILcdGXYPathPainter;

import java.awt.Component;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * This ALcyFormat implementation handles the default Drawing format.
 *
 * @see ALcyFormat
 */
public class TLcyDrawingFormat extends ALcyFormatWrapper {
  /**
   * Shared by the outer class and the nested file format for configuration warnings, curve
   * supplier warnings and reference decoding.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyDrawingFormat.class.getName());

  public static final String MAP_COMPONENT_KEY = "mapComponent";
  public static final String FORMAT_BAR_KEY = "formatBar";

  /**
   * Short property prefix of the drawing add-on. Every per-format property key below is this
   * prefix followed by one of formatPrefixes, for example the prefix plus "polFormat.enabled".
   */
  private static final String shortPrefix = ALcyTool.getShortPrefix(TLcyDrawingAddOn.class);

  /**
   * Property sub-prefixes for the four file types, in the order used by createFileTypeDescriptors,
   * getFormats and the encoder and decoder lists. Index 0, the native drawing type, is always
   * enabled; the other three can be switched off through their "enabled" property.
   */
  private static final String[] formatPrefixes = new String[]{
      "drawingFormat.",
      "mapInfoFormat.",
      "esriShapeFormat.",
      "polFormat."
  };

  /**
   * Suppliers kept with the priority passed to addDomainObjectSupplier. supplierView is the List
   * through which every other member reads and removes them, so lookups, customizer factories and
   * label helpers all see the same sequence.
   */
  private final ConverterList supplierList = new ConverterList();
  private final List<ALcyDomainObjectSupplier> supplierView = supplierList.asList();
  /**
   * Cleared by DrawingFileFormat.createAll once the defaults are registered; from then on
   * addDomainObjectSupplier throws IllegalStateException.
   */
  private boolean acceptingSuppliers = true;
  /**
   * While true, each added supplier is checked for configuration keys and a warning is logged if
   * none exist. registerDefaultSuppliers clears it only around the complex polygon supplier.
   */
  private boolean validateSuppliers = true;

  /**
   * IDs understood by createGeometrySupplier and isExtrusionSupported. GROUP_DOMAIN_OBJECT_ID has
   * no geometry branch: the group supplier is built directly in registerDefaultSuppliers and
   * looked up again by ID for the layer selection transfer handler.
   */
  public static final String GROUP_DOMAIN_OBJECT_ID = "group";
  public static final String MERIDIAN_DOMAIN_OBJECT_ID = "meridian";
  public static final String PARALLEL_DOMAIN_OBJECT_ID = "parallel";
  public static final String NORTH_ARROW_DOMAIN_OBJECT_ID = "northarrowpoint";
  public static final String POINT_DOMAIN_OBJECT_ID = "point";
  public static final String POLYGON_DOMAIN_OBJECT_ID = "polygon";
  public static final String COMPLEX_POLYGON_DOMAIN_OBJECT_ID = "complexPolygon";
  public static final String POLYGON_3D_DOMAIN_OBJECT_ID = "polygon3D";
  public static final String RHUMB_POLYGON_DOMAIN_OBJECT_ID = "rhumbpolygon";
  public static final String POLYLINE_DOMAIN_OBJECT_ID = "polyline";
  public static final String POLYLINE_3D_DOMAIN_OBJECT_ID = "polyline3D";
  public static final String RHUMB_POLYLINE_DOMAIN_OBJECT_ID = "rhumbpolyline";
  public static final String SPHERE_DOMAIN_OBJECT_ID = "sphere";
  public static final String TEXT_DOMAIN_OBJECT_ID = "text";
  public static final String ELLIPSE_DOMAIN_OBJECT_ID = "ellipse";
  public static final String DOME_DOMAIN_OBJECT_ID = "dome";
  public static final String CIRCLE_DOMAIN_OBJECT_ID = "circle";
  public static final String CIRCLE_BY_3_POINTS_DOMAIN_OBJECT_ID = "circleby3points";
  public static final String BUFFER_DOMAIN_OBJECT_ID = "buffer";
  public static final String BUFFER_3D_DOMAIN_OBJECT_ID = "buffer3D";
  public static final String VARIABLE_BUFFER_3D_DOMAIN_OBJECT_ID = "variableBuffer3D";
  public static final String BOUNDS_DOMAIN_OBJECT_ID = "bounds";
  public static final String ARC_DOMAIN_OBJECT_ID = "arc";
  public static final String ARC_BAND_DOMAIN_OBJECT_ID = "arcBand";
  public static final String CIRCULAR_ARC_BY_3_POINTS_DOMAIN_OBJECT_ID = "arcby3points";
  public static final String CIRCULAR_ARC_BY_BULGE_DOMAIN_OBJECT_ID = "arcbybulge";
  public static final String CIRCULAR_ARC_BY_CENTER_POINT_DOMAIN_OBJECT_ID = "arcbycenterpoint";
  public static final String COMPOSITE_CURVE_DOMAIN_OBJECT_ID = "compositecurve";
  public static final String COMPOSITE_RING_DOMAIN_OBJECT_ID = "compositering";

  /**
   * Java forbids referring to this inside the super(...) argument, so the back reference is handed
   * to the wrapped format right after. Until then, the wrapped format's drawingFormat field is
   * null.
   */
  public TLcyDrawingFormat(TLcyDrawingAddOn aDrawingAddOn) {
    super(new DrawingFileFormat(aDrawingAddOn));
    ((DrawingFileFormat) getFormat()).setDrawingFormat(this);
  }

  /**
   * Same as the add-on constructor, but the wrapped format uses the given environment and
   * properties instead of the add-on's environment and preferences.
   */
  public TLcyDrawingFormat(ILcyLucyEnv aLucyEnv, TLcyDrawingAddOn aDrawingAddOn, ALcyProperties aProperties) {
    super(new DrawingFileFormat(aLucyEnv, aDrawingAddOn, aProperties));
    ((DrawingFileFormat) getFormat()).setDrawingFormat(this);
  }

  @Override
  public void createAll() {
    super.createAll();
  }

  /**
   * Registers the built-in suppliers in a fixed order with the default priority, ending with the
   * group supplier. It runs from DrawingFileFormat.createAll while acceptingSuppliers is still
   * true. A subclass can drop a type by overriding createDomainObjectSupplier to return null for
   * its ID, because addSupplierIfNotNull then skips it.
   */
  private void registerDefaultSuppliers() {
    addSupplierIfNotNull(createDomainObjectSupplier(NORTH_ARROW_DOMAIN_OBJECT_ID));
    addSupplierIfNotNull(createDomainObjectSupplier(POINT_DOMAIN_OBJECT_ID));
    addSupplierIfNotNull(createDomainObjectSupplier(PARALLEL_DOMAIN_OBJECT_ID));
    addSupplierIfNotNull(createDomainObjectSupplier(MERIDIAN_DOMAIN_OBJECT_ID));
    addSupplierIfNotNull(createDomainObjectSupplier(POLYLINE_3D_DOMAIN_OBJECT_ID));
    addSupplierIfNotNull(createDomainObjectSupplier(POLYLINE_DOMAIN_OBJECT_ID));
    addSupplierIfNotNull(createDomainObjectSupplier(RHUMB_POLYLINE_DOMAIN_OBJECT_ID));
    addSupplierIfNotNull(createDomainObjectSupplier(POLYGON_3D_DOMAIN_OBJECT_ID));
    addSupplierIfNotNull(createDomainObjectSupplier(POLYGON_DOMAIN_OBJECT_ID));
    // The configuration check is switched off for the complex polygon supplier alone. The finally
    // block turns it back on even if creating or adding that supplier throws, so the suppliers
    // registered after it are still checked.
    try {
      validateSuppliers = false;
      addSupplierIfNotNull(createDomainObjectSupplier(COMPLEX_POLYGON_DOMAIN_OBJECT_ID));
    } finally {
      validateSuppliers = true;
    }
    addSupplierIfNotNull(createDomainObjectSupplier(RHUMB_POLYGON_DOMAIN_OBJECT_ID));
    addSupplierIfNotNull(createDomainObjectSupplier(BOUNDS_DOMAIN_OBJECT_ID));
    addSupplierIfNotNull(createDomainObjectSupplier(TEXT_DOMAIN_OBJECT_ID));
    addSupplierIfNotNull(createDomainObjectSupplier(ARC_DOMAIN_OBJECT_ID));
    addSupplierIfNotNull(createDomainObjectSupplier(ARC_BAND_DOMAIN_OBJECT_ID));
    addSupplierIfNotNull(createDomainObjectSupplier(CIRCULAR_ARC_BY_3_POINTS_DOMAIN_OBJECT_ID));
    addSupplierIfNotNull(createDomainObjectSupplier(CIRCULAR_ARC_BY_BULGE_DOMAIN_OBJECT_ID));
    addSupplierIfNotNull(createDomainObjectSupplier(CIRCULAR_ARC_BY_CENTER_POINT_DOMAIN_OBJECT_ID));
    addSupplierIfNotNull(createDomainObjectSupplier(DOME_DOMAIN_OBJECT_ID));
    addSupplierIfNotNull(createDomainObjectSupplier(SPHERE_DOMAIN_OBJECT_ID));
    addSupplierIfNotNull(createDomainObjectSupplier(CIRCLE_DOMAIN_OBJECT_ID));
    addSupplierIfNotNull(createDomainObjectSupplier(CIRCLE_BY_3_POINTS_DOMAIN_OBJECT_ID));
    addSupplierIfNotNull(createDomainObjectSupplier(ELLIPSE_DOMAIN_OBJECT_ID));
    addSupplierIfNotNull(createDomainObjectSupplier(BUFFER_DOMAIN_OBJECT_ID));
    addSupplierIfNotNull(createDomainObjectSupplier(BUFFER_3D_DOMAIN_OBJECT_ID));
    addSupplierIfNotNull(createDomainObjectSupplier(VARIABLE_BUFFER_3D_DOMAIN_OBJECT_ID));
    addSupplierIfNotNull(createDomainObjectSupplier(COMPOSITE_CURVE_DOMAIN_OBJECT_ID));
    addSupplierIfNotNull(createDomainObjectSupplier(COMPOSITE_RING_DOMAIN_OBJECT_ID));
    // Built directly rather than through createDomainObjectSupplier, which has no branch for
    // GROUP_DOMAIN_OBJECT_ID and would throw. It is added last and receives the composite
    // converter and a read-only view over supplierView, so it can see every supplier registered
    // before it.
    addDomainObjectSupplier(new TLcyGroupSLDDomainObjectSupplier(getProperties(), getDomainObjectConverter(), getDomainObjectSuppliers(), getLucyEnv()));
  }

  private void addSupplierIfNotNull(ALcyDomainObjectSupplier aSupplier) {
    if (aSupplier != null) {
      addDomainObjectSupplier(aSupplier);
    }
  }

  /**
   * Scans every property key for the prefix "TLcyDrawingAddOn." plus the supplier ID and returns
   * at the first hit. Because this is a prefix match, for ID "polygon" a key starting with
   * "TLcyDrawingAddOn.polygon3D" also counts as configuration. Only a warning is logged; the
   * caller adds the supplier either way.
   */
  private void warnIfUnconfigured(ALcyDomainObjectSupplier aSupplier) {
    Iterator<String> keys = getProperties().keys();
    while (keys.hasNext()) {
      String key = keys.next();
      if (key.startsWith("TLcyDrawingAddOn." + aSupplier.getDomainObjectID())) {
        //found configuration
        return;
      }
    }
    LOGGER.warn("Could not find any configuration for the ALcyDomainObjectSupplier with ID '" +
                aSupplier.getDomainObjectID() + "'. Did you update the configuration of the drawing addon to include the relevant settings for your " +
                "domain object ?");
  }

  /**
   * Creates a new domain object supplier based on the given ID.
   *
   * @param aDomainObjectID The ID for which a domain object supplier needs to be returned
   * @return A newly created domain object supplier for the given ID
   */
  protected ALcyDomainObjectSupplier createDomainObjectSupplier(String aDomainObjectID) {
    // Wraps the geometry supplier in an SLD domain object supplier, together with the extrusion
    // flag for the same ID. The base createGeometrySupplier throws for unknown IDs, so a null
    // result only arises when an override returns null; registerDefaultSuppliers then skips that
    // ID.
    ALcyShapeSupplier result = createGeometrySupplier(aDomainObjectID);
    if (result != null) {
      return new TLcySLDDomainObjectSupplier(result, getProperties(), isExtrusionSupported(aDomainObjectID), getLucyEnv());
    }
    return null;
  }

  /**
   * Indicates whether extrusion is supported for a given domain type
   *
   * @param aDomainObjectID The domain type
   * @return {@code true} if the extrusion option should be supported for this type, {@code false} otherwise
   */
  protected boolean isExtrusionSupported(String aDomainObjectID) {
    // Exact string comparison against a fixed list. Of the IDs registered by default, north arrow
    // point, point, complex polygon, sphere, text, dome, buffer3D and variableBuffer3D return
    // false, as do unknown IDs and null.
    return MERIDIAN_DOMAIN_OBJECT_ID.equals(aDomainObjectID)  ||
           PARALLEL_DOMAIN_OBJECT_ID.equals(aDomainObjectID)  ||
           POLYGON_DOMAIN_OBJECT_ID.equals(aDomainObjectID) ||
           POLYGON_3D_DOMAIN_OBJECT_ID.equals(aDomainObjectID) ||
           RHUMB_POLYGON_DOMAIN_OBJECT_ID.equals(aDomainObjectID) ||
           POLYLINE_DOMAIN_OBJECT_ID.equals(aDomainObjectID) ||
           POLYLINE_3D_DOMAIN_OBJECT_ID.equals(aDomainObjectID)  ||
           RHUMB_POLYLINE_DOMAIN_OBJECT_ID.equals(aDomainObjectID) ||
           ELLIPSE_DOMAIN_OBJECT_ID.equals(aDomainObjectID) ||
           CIRCLE_DOMAIN_OBJECT_ID.equals(aDomainObjectID) ||
           CIRCLE_BY_3_POINTS_DOMAIN_OBJECT_ID.equals(aDomainObjectID) ||
           BUFFER_DOMAIN_OBJECT_ID.equals(aDomainObjectID) ||
           BOUNDS_DOMAIN_OBJECT_ID.equals(aDomainObjectID) ||
           ARC_DOMAIN_OBJECT_ID.equals(aDomainObjectID) ||
           ARC_BAND_DOMAIN_OBJECT_ID.equals(aDomainObjectID) ||
           CIRCULAR_ARC_BY_3_POINTS_DOMAIN_OBJECT_ID.equals(aDomainObjectID) ||
           CIRCULAR_ARC_BY_BULGE_DOMAIN_OBJECT_ID.equals(aDomainObjectID) ||
           CIRCULAR_ARC_BY_CENTER_POINT_DOMAIN_OBJECT_ID.equals(aDomainObjectID) ||
           COMPOSITE_CURVE_DOMAIN_OBJECT_ID.equals(aDomainObjectID) ||
           COMPOSITE_RING_DOMAIN_OBJECT_ID.equals(aDomainObjectID);
  }

  /**
   * Returns a geometry supplier with the given ID
   *
   * @param aDomainObjectID the domain object ID
   * @return a geometry supplier with the given ID
   */
  protected ALcyShapeSupplier createGeometrySupplier(String aDomainObjectID) {
    // Maps each known ID to a new supplier built from the format's properties and environment.
    // Every call creates fresh instances and nothing is cached. Unknown IDs, including
    // GROUP_DOMAIN_OBJECT_ID, end in IllegalArgumentException.
    if (BUFFER_3D_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new Buffer3DFormat(getProperties(), getLucyEnv());
    } else if (MERIDIAN_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new MeridianShapeSupplier(getProperties(), getLucyEnv());
    } else if (PARALLEL_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new ParallelShapeSupplier(getProperties(), getLucyEnv());
    } else if (NORTH_ARROW_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new NorthArrowPointShapeSupplier(getProperties(), getLucyEnv());
    } else if (POINT_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new PimFormatV1(getProperties(), getLucyEnv());
    } else if (POLYGON_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new PolygonShapeSupplier(getProperties(), getLucyEnv());
    } else if (COMPLEX_POLYGON_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new ComplexPolygonSupplier(getProperties(), getLucyEnv());
    } else if (RHUMB_POLYGON_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new ObjectIconPainterProvider(getProperties(), getLucyEnv());
    } else if (POLYGON_3D_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new Polygon3DFormat(getProperties(), getLucyEnv());
    } else if (POLYLINE_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new PimModel(getProperties(), getLucyEnv());
    } else if (POLYLINE_3D_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new Polyline3DShapeSupplier(getProperties(), getLucyEnv());
    } else if (RHUMB_POLYLINE_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new RhumbPolylineShapeSupplier(getProperties(), getLucyEnv());
    } else if (SPHERE_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new SphereDrawingFormat(getProperties(), getLucyEnv());
    } else if (TEXT_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new TextDrawingFormat(getProperties(), getLucyEnv());
    } else if (ELLIPSE_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new EllipseShapeSupplier(getProperties(), getLucyEnv());
    } else if (DOME_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new DomeShapeSupplier(getProperties(), getLucyEnv());
    } else if (CIRCLE_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new CircleShapeSupplier(getProperties(), getLucyEnv());
    } else if (CIRCLE_BY_3_POINTS_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new CircleBy3PointsShapeSupplier(getProperties(), getLucyEnv());
    } else if (BUFFER_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new BufferShapeSupplier(getProperties(), getLucyEnv());
    } else if (VARIABLE_BUFFER_3D_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new VariableBuffer3DFormat(getProperties(), getLucyEnv());
    } else if (BOUNDS_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new BoundsShapeSupplier(getProperties(), getLucyEnv());
    } else if (ARC_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new ArcShapeSupplier(getProperties(), getLucyEnv());
    } else if (ARC_BAND_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new ArcBandShapeSupplier(getProperties(), getLucyEnv());
    } else if (CIRCULAR_ARC_BY_3_POINTS_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new ArcBy3PointsFormat(getProperties(), getLucyEnv());
    } else if (CIRCULAR_ARC_BY_BULGE_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new ArcByBulgeFormat(getProperties(), getLucyEnv());
    } else if (CIRCULAR_ARC_BY_CENTER_POINT_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      return new ArcByCenterPointSupplier(getProperties(), getLucyEnv());
    } else if (COMPOSITE_CURVE_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      // Composite curve and composite ring suppliers are filled with their own new curve
      // suppliers, created by calling this method again for each ID in
      // CurveSupplier.curveShapeIds.
      CompositeCurveFormat compositeCurveSupplier = new CompositeCurveFormat(getProperties(), getLucyEnv());
      addCurveSuppliers(compositeCurveSupplier, CurveSupplier.curveShapeIds);
      return compositeCurveSupplier;
    } else if (COMPOSITE_RING_DOMAIN_OBJECT_ID.equals(aDomainObjectID)) {
      CompositeRingFormat compositeRingSupplier = new CompositeRingFormat(getProperties(), getLucyEnv());
      addCurveSuppliers(compositeRingSupplier, CurveSupplier.curveShapeIds);
      return compositeRingSupplier;
    } else {
      throw new IllegalArgumentException("Unknown domain object ID: " + aDomainObjectID);
    }
  }

  /**
   * Creates one supplier per ID through createGeometrySupplier, so subclass overrides apply here
   * too. A supplier is kept only if it is a CurveSupplier; other suppliers are logged and dropped.
   * An ID unknown to createGeometrySupplier throws IllegalArgumentException out of the loop, which
   * aborts creation of the composite supplier.
   */
  private void addCurveSuppliers(CurveShapeSupplierGroup aCompositeCurveSupplier, String[] aCurveSupplierIds) {
    for (String curveSupplierId : aCurveSupplierIds) {
      ALcyShapeSupplier shapeSupplier = createGeometrySupplier(curveSupplierId);
      if (shapeSupplier instanceof CurveSupplier) {
        aCompositeCurveSupplier.getCurveSuppliers().add((CurveSupplier) shapeSupplier);
      } else {
        LOGGER.warn("Shape supplier '" + curveSupplierId + "' is no curve supplier");
      }
    }
  }

  /**
   * Add a Drawing domain object supplier
   *
   * @param aDomainObjectSupplier the supplier
   */
  public void addDomainObjectSupplier(ALcyDomainObjectSupplier aDomainObjectSupplier) {
    // Uses priority 10000, the value every built-in supplier receives. Pass another value to the
    // two-argument form to rank a supplier relative to the built-ins.
    addDomainObjectSupplier(aDomainObjectSupplier, 10000);
  }

  /**
   * Add a Drawing domain object supplier
   *
   * @param aDomainObjectSupplier the supplier
   * @param aPriority The priority of your domain object.
   */
  public void addDomainObjectSupplier(ALcyDomainObjectSupplier aDomainObjectSupplier, int aPriority) {
    // Once DrawingFileFormat.createAll has run, every addition fails here before any list,
    // converter or library is touched.
    if (!acceptingSuppliers) {
      throw new IllegalStateException("Adding domain object suppliers is only possible before " +
                                      "the drawing format has been plugged into the lucy environment!");
    }

    // A null supplier fails after the state check and before anything is modified.
    TLinCheck.checkNotNull(aDomainObjectSupplier, "The domain object supplier to add must not be null");
    if (validateSuppliers) {
      warnIfUnconfigured(aDomainObjectSupplier);
    }
    supplierList.add(aPriority, aDomainObjectSupplier);
    // The converter is created once and registered twice in the composite converter. The first
    // registration is wrapped so it only applies when the supplier can handle the object, at
    // priority 9999. The second is unwrapped, through the single-argument overload.
    ALcyDomainObjectConverter converter = aDomainObjectSupplier.createDomainObjectConverter();
    getDrawingFileFormat().getCompositeConverter().addDomainObjectConverter(
        new SupplierGatedConverter(aDomainObjectSupplier, converter), 9999);
    getDrawingFileFormat().getCompositeConverter().addDomainObjectConverter(converter);

    // The supplier's XML schema libraries go straight into the wrapped format's single XML encoder
    // and decoder. createModelEncoders and createModelDecoders later add the drawing libraries to
    // the same objects.
    ILcdXMLSchemaBasedEncoderLibrary[] libs = aDomainObjectSupplier.createXMLSchemaBasedEncoderLibraries();
    for (ILcdXMLSchemaBasedEncoderLibrary lib : libs) {
      getDrawingFileFormat().xmlEncoder.addEncoderLibrary(lib);
    }
    ILcdXMLSchemaBasedDecoderLibrary[] unlibs = aDomainObjectSupplier.createXMLSchemaBasedDecoderLibraries();
    for (int i = 0; i < unlibs.length; i++) {
      ILcdXMLSchemaBasedDecoderLibrary lib = unlibs[i];
      getDrawingFileFormat().xmlDecoder.addDecoderLibrary(lib);
    }

  }

  /**
   * Remove a Drawing domain object supplier
   *
   * @param aDomainObjectSupplier the supplier
   * @return boolean indicating success
   */
  public boolean removeDomainObjectSupplier(ALcyDomainObjectSupplier aDomainObjectSupplier) {
    // Removes the first equal entry through the supplier view and reports whether one was found.
    // Only the supplier list changes; the converters and XML libraries added with the supplier are
    // not touched here.
    return supplierView.remove(aDomainObjectSupplier);
  }

  /**
   * Get the number of domain object suppliers
   *
   * @return the count of domain object suppliers
   */
  public int getDomainObjectSupplierCount() {
    return supplierView.size();
  }

  /**
   * Get a domain object supplier by index
   *
   * @param aIndex a supplier index
   * @return the supplier
   */
  public ALcyDomainObjectSupplier getDomainObjectSupplier(int aIndex) {
    return supplierView.get(aIndex);
  }

  /**
   * Get the list of all available supplier (note, do NOT add/delete/re-order/replace items in this list)
   *
   * @return the list of suppliers
   */
  public List<ALcyDomainObjectSupplier> getDomainObjectSuppliers() {
    // Read-only wrapper over supplierView: modifying it throws UnsupportedOperationException.
    // Because it wraps rather than copies, later changes to supplierView show through.
    return Collections.<ALcyDomainObjectSupplier>unmodifiableList(supplierView);
  }

  /**
   * Get the complete domain object converter. Combines all the domain object converters of all the suppliers.
   *
   * @return the domain object converter
   */
  public ALcyDomainObjectConverter getDomainObjectConverter() {
    // The same instance that addDomainObjectSupplier fills; the wrapped format creates it on first
    // use.
    return getDrawingFileFormat().getCompositeConverter();
  }

  /**
   * Get a domain object supplier by ID.
   *
   * @param aDomainObjectID a supplier ID
   * @return the domain object supplier, or null if no suppliers have the given ID
   */
  public ALcyDomainObjectSupplier getDomainObjectSupplierWithID(String aDomainObjectID) {
    // Linear scan in list order that returns the first supplier whose ID equals the argument. A
    // null ID throws NullPointerException on the equals call, and with duplicate IDs the later
    // suppliers are never returned.
    for (Object fDomainObjectSupplier : supplierView) {
      ALcyDomainObjectSupplier supplier = (ALcyDomainObjectSupplier) fDomainObjectSupplier;
      if (aDomainObjectID.equals(supplier.getDomainObjectID())) {
        return supplier;
      }
    }
    return null;
  }


  /**
   * These are the add-on preferences when the one-argument constructor was used, or the explicit
   * properties when the three-argument constructor was used.
   */
  public ALcyProperties getProperties() {
    return getDrawingFileFormat().getProperties();
  }

  @Override
  protected ALcyFormatBarFactory createFormatBarFactory() {
    return super.createFormatBarFactory();
  }

  /**
   * Called by the wrapped format's createFormatBarFactory, so an override here changes the GUI
   * factory handed to the drawing format bar.
   */
  protected ALcyGUIFactory<Component> createGUIFactory() {
    return new TLcyDrawingToolBarFactory(getDrawingFileFormat().addOn);
  }


  private DrawingFileFormat getDrawingFileFormat() {
    return (DrawingFileFormat) getFormat();
  }

  /**
   * File format wrapped by TLcyDrawingFormat. It builds the file type descriptors, model factory,
   * decoders, encoders, customizers, layer factory and label placement from its properties and
   * from the outer format's supplier list, which it reaches through drawingFormat.
   */
  private static class DrawingFileFormat extends ALcyFileFormatWithStyle {
    /**
     * Back reference set by setDrawingFormat right after construction. It is null inside the
     * constructors, so no code reached from them may use it.
     */
    private TLcyDrawingFormat drawingFormat;
    /**
     * Filled on first use and shared by the decoder and encoder descriptor methods, so both return
     * the same array. The constructors build their own array and do not fill this cache.
     */
    private ALcyFileTypeDescriptor[] fileTypeDescriptorCache;
    private final TLcyDrawingAddOn addOn;
    private TLcyCompositeDomainObjectConverter compositeConverter;
    /**
     * One XML encoder and one XML decoder for the native drawing type. Suppliers add their
     * libraries while being registered; createModelEncoders and createModelDecoders add the
     * drawing libraries and stream factories.
     */
    private final TLcyDrawingXMLEncoder xmlEncoder;
    private final TLcyDrawingXMLDecoder xmlDecoder;

    /**
     * Placeholder defaults that loadDefaultFeatures replaces in both constructors. The two arrays
     * always have the same length, which createDefaultModelDescriptor relies on when it indexes
     * them together.
     */
    private String[] featureNames = new String[]{TLcyLang.getString("NAME")};
    private Class[] featureClasses = new Class[]{String.class};

    public DrawingFileFormat(TLcyDrawingAddOn aDrawingAddOn) {
      super(aDrawingAddOn.getLucyEnv(),
            ALcyTool.getLongPrefix(TLcyDrawingAddOn.class),
            ALcyTool.getShortPrefix(TLcyDrawingAddOn.class),
            aDrawingAddOn.getPreferences());
      addOn = aDrawingAddOn;
      // Index 0 is always the native drawing descriptor, because createFileTypeDescriptors adds
      // entry 0 unconditionally. This runs after the super constructor, so getProperties already
      // returns the configured properties.
      xmlDecoder = new TLcyDrawingXMLDecoder(createFileTypeDescriptors()[0]);
      xmlEncoder = new TLcyDrawingXMLEncoder();
      loadDefaultFeatures(getProperties());
      // The default style file is read from a fixed key; when the key is missing, null is passed.
      setDefaultStyleFile(getProperties().getString("TLcyDrawingAddOn.drawingFormat.defaultDrawingStyle", null));
    }

    public DrawingFileFormat(ILcyLucyEnv aLucyEnv, TLcyDrawingAddOn aDrawingAddOn, ALcyProperties aProperties) {
      super(aLucyEnv,
            ALcyTool.getLongPrefix(TLcyDrawingAddOn.class),
            ALcyTool.getShortPrefix(TLcyDrawingAddOn.class),
            aProperties);
      addOn = aDrawingAddOn;
      xmlDecoder = new TLcyDrawingXMLDecoder(createFileTypeDescriptors()[0]);
      xmlEncoder = new TLcyDrawingXMLEncoder();
      loadDefaultFeatures(aProperties);
      setDefaultStyleFile(aProperties.getString("TLcyDrawingAddOn.drawingFormat.defaultDrawingStyle", null));
    }

    public void setDrawingFormat(TLcyDrawingFormat aFormat) {
      drawingFormat = aFormat;
    }


    @Override
    public void createAll() {
      // Default suppliers are registered first, then registration is closed, then the base
      // createAll runs. Swapping the first two lines would make registerDefaultSuppliers throw
      // IllegalStateException on its first addition.
      drawingFormat.registerDefaultSuppliers();
      drawingFormat.acceptingSuppliers = false;
      super.createAll();
    }

    /**
     * Builds one descriptor per enabled file type from four parallel arrays indexed like
     * formatPrefixes. Display name, filters and default extension can each be overridden through
     * properties under shortPrefix plus the format prefix, and the display name is translated.
     * Entry 0 is always added. For example, with shortPrefix plus "polFormat.enabled" set to
     * false, the result has three entries: drawing, MIF and SHP.
     */
    private ALcyFileTypeDescriptor[] createFileTypeDescriptors() {
      final List<ALcyFileTypeDescriptor> fileTypeDescriptors = new ArrayList<ALcyFileTypeDescriptor>();

      final String display_names[] = new String[]{"Drawing Files", "Import MapInfo Files as Drawing Files", "Import ESRI Shape Files as Drawing Files", "Import POL Files as Drawing Files"};
      final String filters[][] = new String[][]{{"*.drawing"}, {"*.mif"}, {"*.shp"}, {"*.pol"}};
      final String extensions[] = new String[]{"drawing", "mif", "shp", "pol"};

      for (int i = 0; i < formatPrefixes.length; i++) {
        String property_prefix = shortPrefix + formatPrefixes[i];
        ALcyProperties properties = getProperties();
        String tmp_display_name = com.luciad.internal.lucy.util.ActionBarConfigs.getDisplayNameProperty(properties, property_prefix, display_names[i]);
        String[] tmp_extensions = com.luciad.internal.lucy.util.ActionBarConfigs.getFiltersProperty(properties, property_prefix, filters[i]);
        String tmp_default_ext = com.luciad.internal.lucy.util.ActionBarConfigs.getDefaultExtensionProperty(properties, property_prefix, extensions[i]);
        if (i == 0 || getProperties().getBoolean(property_prefix + "enabled", true)) {
          fileTypeDescriptors.add(new TLcyFilterFileTypeDescriptor(TLcyLang.getString(tmp_display_name), tmp_extensions, tmp_default_ext));
        }
      }

      return fileTypeDescriptors.toArray(new ALcyFileTypeDescriptor[fileTypeDescriptors.size()]);
    }

    @Override
    protected String[][] createModelDecoderFileTypeDescriptorGroups() {
      // One row per format returned by getFormats, which applies the same enabling rule as
      // createFileTypeDescriptors, so row i belongs to descriptor i. A format without a group IDs
      // property gets a null row.
      List<String> formats = getFormats();
      String[][] result = new String[formats.size()][];
      ALcyProperties properties = getProperties();
      for (int i = 0; i < formats.size(); i++) {
        String property_prefix = shortPrefix + formats.get(i);
        result[i] = com.luciad.internal.lucy.util.ActionBarConfigs.getGroupIDsProperty(properties, property_prefix, null);
      }

      return result;
    }

    /**
     * Format prefixes that pass the enable check, in formatPrefixes order; the first is included
     * whatever its property says.
     */
    private List<String> getFormats() {
      List<String> result = new ArrayList<String>();
      for (int i = 0; i < formatPrefixes.length; i++) {
        String property_prefix = shortPrefix + formatPrefixes[i];
        if (i == 0 || getProperties().getBoolean(property_prefix + "enabled", true)) {
          result.add(formatPrefixes[i]);
        }
      }
      return result;
    }

    @Override
    public boolean isModelOfFormat(ILcdModel aModel) {
      // Membership is decided by the descriptor type alone, not by the source file or the decoder
      // used.
      return aModel.getModelDescriptor() instanceof TLcyDrawingModelDescriptor;
    }

    @Override
    protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
      // Returns the same constant for every model, whatever its content.
      return new ILcyModelContentTypeProvider() {
        public int getModelContentType(ILcdModel aModel) {
          return 2;
        }
      };
    }

    @Override
    protected ILcdModelFactory createModelFactory() {
      // The reference path comes from shortPrefix plus "defaultReference", with a bundled path as
      // the default. The decode call gets a geodetic reference on a default datum as its fallback.
      // An IOException also falls back to that reference, so a missing or unreadable file does not
      // stop the factory from being built.
      String default_reference = getProperties().getString(shortPrefix + "defaultReference", "lucy/drawing/defaultReference.ref");
      TLcdGeodeticReference fallbackReference = new TLcdGeodeticReference(new TLcdGeodeticDatum());
      ILcdModelReference default_model_reference;
      try {
        default_model_reference = TLinModelUtil.decodeModelReference(default_reference, new TLcdModelReferenceDecoder(), fallbackReference, LOGGER);
      } catch (IOException aE) {
        default_model_reference = fallbackReference;
      }
      return new DrawingModelFactory(addOn, default_model_reference);
    }

    /**
     * Reads the default features' names and classes from the given properties.
     *
     * @param aProperties the properties to read the default features from
     */
    private void loadDefaultFeatures(ALcyProperties aProperties) {
      String configPrefix = ALcyTool.getShortPrefix(TLcyDrawingAddOn.class);

      // Feature names default to the single entry NAME and are translated; classes default to
      // String.
      String[] feature_names = aProperties.getStringArray(configPrefix + "defaultFeatures.names", new String[]{"NAME"});
      String[] i18n_names = new String[feature_names.length];
      for (int i = 0; i < feature_names.length; i++) {
        i18n_names[i] = TLcyLang.getString(feature_names[i]);
      }

      String[] classes = aProperties.getStringArray(configPrefix + "defaultFeatures.classes", new String[]{"String"});
      if (classes.length != feature_names.length) {
        LOGGER.warn("Number of feature names is not the same as number of feature classes");
      }
      // The class array takes the length of the names, so surplus classes are ignored and missing
      // ones fall back to String; unknown class names also become String. Example: names {NAME,
      // HEIGHT, CODE} with classes {String, Double} logs the mismatch warning and yields String,
      // Double, String.
      Class[] parsed_classes = new Class[feature_names.length];

      int min_length = Math.min(feature_names.length, classes.length);
      int i;
      for (i = 0; i < min_length; i++) {
        String class_name = classes[i];
        if ("String".equals(class_name)) {
          parsed_classes[i] = String.class;
        } else if ("Integer".equals(class_name)) {
          parsed_classes[i] = Integer.class;
        } else if ("Double".equals(class_name)) {
          parsed_classes[i] = Double.class;
        } else if ("Boolean".equals(class_name)) {
          parsed_classes[i] = Boolean.class;
        } else {
          parsed_classes[i] = String.class;
        }
      }

      // Default to string otherwise.
      for (; i < parsed_classes.length; i++) {
        parsed_classes[i] = String.class;
      }


      // Both arrays are assigned together so featureNames and featureClasses keep the same length.
      this.featureNames = i18n_names;
      this.featureClasses = parsed_classes;
    }


    @Override
    protected ALcyDefaultModelDescriptorFactory[] createDefaultModelDescriptorFactories() {
      return new ALcyDefaultModelDescriptorFactory[]{new ALcyDefaultModelDescriptorFactory() {

        // Counter kept per factory instance, starting at 1 and incremented after each use, so
        // successive descriptors are named with 1, 2, 3 and so on. MessageFormat formats the
        // number for the default locale, so large counts may contain grouping separators, such as
        // 1,000.
        private int nextIndex = 1;

        public String getDisplayName() {
          return TLcyLang.getString("Drawing");
        }

        public ILcdModelDescriptor createDefaultModelDescriptor() {
          String displayName = TLcyLang.getString("Drawing ({0})");
          displayName = MessageFormat.format(displayName, nextIndex++);

          // The builder uses the add-on's own prefix and preferences rather than this format's
          // properties. Each new descriptor gets an empty source name and one feature per
          // configured default feature, in configuration order.
          DrawingModelDescriptorBuilder util = new DrawingModelDescriptorBuilder(addOn.getShortPrefix(), addOn.getPreferences());
          util.setSourceName("");
          util.setDisplayName(displayName);

          for (int i = 0; i < featureNames.length; i++) {
            String name = featureNames[i];
            Class clazz = featureClasses[i];
            util.addFeature(name, clazz);
          }
          return util.createModelDescriptor();
        }
      }};
    }

    @Override
    protected ILcyCustomizerPanelFactory[] createModelMetaDataCustomizerPanelFactories() {
      // The custom layer creation panel is offered only while shortPrefix plus "allowCustomLayers"
      // is not false; otherwise no metadata customizer exists.
      if (getProperties().getBoolean(shortPrefix + "allowCustomLayers", true)) {
        return new ILcyCustomizerPanelFactory[]{
            new ALcyCustomizerPanelFactory(new ModelOfFormatFilter()) {
              @Override
              protected ILcyCustomizerPanel createCustomizerPanelImpl(Object aObject) {
                return new CreateDrawingLayerPanel(addOn.getLucyEnv(), getFilter(), shortPrefix, DrawingFileFormat.this.getProperties());
              }
            }
        };
      } else {
        return new ILcyCustomizerPanelFactory[0];
      }
    }

    @Override
    protected ALcyFormatBarFactory createFormatBarFactory() {
      // The GUI factory comes from the outer format's createGUIFactory, so a TLcyDrawingFormat
      // subclass can replace the toolbar.
      return new DrawingFormatBarFactory(getLucyEnv(), drawingFormat.createGUIFactory(), getProperties());
    }

    /**
     * Accepts only model metadata contexts whose model this format recognizes by its descriptor
     * type.
     */
    private class ModelOfFormatFilter implements ILcdFilter {
      public boolean accept(Object aObject) {
        return aObject instanceof TLcyModelMetaDataContext && isModelOfFormat(((TLcyModelMetaDataContext) aObject).getModel());
      }
    }

    @Override
    protected ILcdModelDecoder[] createModelDecoders() {
      // Decoders are listed as XML first, then MIF, SHP and POL when enabled, which matches the
      // file type descriptor order. All of them share one ReadingInputStreamFactory instance.
      List<ILcdModelDecoder> decoders = new ArrayList<ILcdModelDecoder>();

      ReadingInputStreamFactory inputStreamFactory = new ReadingInputStreamFactory(getLucyEnv());

      // The drawing decoder library is added after the supplier libraries added during
      // registration, and it receives the supplier list as a read-only view.
      xmlDecoder.addDecoderLibrary(new DrawingDecoderLibrary(getModelFactory(), drawingFormat.getDomainObjectSuppliers(), addOn.getShortPrefix(), addOn.getPreferences()));
      xmlDecoder.setInputStreamFactory(inputStreamFactory);
      decoders.add(xmlDecoder);

      if (getProperties().getBoolean(shortPrefix + "mapInfoFormat.enabled", true)) {
        TLcyMIFToDrawingDecoder mifDecoder = new TLcyMIFToDrawingDecoder(getModelFactory(), drawingFormat, shortPrefix, getProperties());
        mifDecoder.setInputStreamFactory(inputStreamFactory);
        decoders.add(mifDecoder);
      }

      if (getProperties().getBoolean(shortPrefix + "esriShapeFormat.enabled", true)) {
        TLcySHPToDrawingDecoder drawingSHPDecoder = new TLcySHPToDrawingDecoder(getModelFactory(), drawingFormat, shortPrefix, getProperties());

        // Exclude the .shx, .dbf, .ref and .prj side files from being read as separate sources.
        inputStreamFactory.setExcludedSources(new String[]{".*\\.shx", ".*\\.dbf", ".*\\.ref", ".*\\.prj"});
        // The exclusions were set on the shared factory, so they also apply to the XML, MIF and
        // POL decoders that use it.
        drawingSHPDecoder.setInputStreamFactory(inputStreamFactory);

        // Reference decoding combines the SHP decoder's own reference decoder with the
        // environment-wide composite, added in that order.
        TLcyCompositeModelReferenceDecoder comp = new TLcyCompositeModelReferenceDecoder();
        comp.addModelReferenceDecoder(drawingSHPDecoder.getModelReferenceDecoder());
        comp.addModelReferenceDecoder(new TLcyCompositeModelReferenceDecoder(getLucyEnv()));
        drawingSHPDecoder.setModelReferenceDecoder(comp);

        decoders.add(drawingSHPDecoder);
      }

      if (getProperties().getBoolean(shortPrefix + "polFormat.enabled", true)) {
        TLcyPOLToDrawingDecoder drawingPOLDecoder = new TLcyPOLToDrawingDecoder(getModelFactory(), drawingFormat, shortPrefix, getProperties());
        drawingPOLDecoder.setInputStreamFactory(inputStreamFactory);
        decoders.add(drawingPOLDecoder);
      }

      return decoders.toArray(new ILcdModelDecoder[decoders.size()]);
    }

    @Override
    protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
      // A single workspace codec, identified by the long prefix plus "modelCodec". It is limited
      // to models of this format and decodes through the environment's composite model decoder.
      return new ALcyWorkspaceObjectCodec[]{new ModelCodec(getLongPrefix() + "modelCodec", createModelOfFormatFilter(), new TLcyCompositeModelDecoder(getLucyEnv()), getShortPrefix())};
    }

    @Override
    protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
      // Built on first use and then shared with createModelEncoderFileTypeDescriptors, so decoding
      // and encoding expose the same array.
      if (fileTypeDescriptorCache == null) {
        fileTypeDescriptorCache = createFileTypeDescriptors();
      }
      return fileTypeDescriptorCache;
    }

    @Override
    protected ILcdModelEncoder[] createModelEncoders() {
      // Encoders follow the same order and enabling properties as the decoders and descriptors:
      // XML always, then MIF, SHP and POL. The XML, MIF and SHP encoders share one status output
      // stream factory.
      List<ILcdModelEncoder> encoders = new ArrayList<ILcdModelEncoder>();

      ILcdOutputStreamFactory outputStreamFactory = TLinIOUtil.createStatusOutputStreamFactory(getLucyEnv());
      // The drawing encoder library joins the supplier libraries added during registration and
      // receives the outer format, through which it can reach the supplier list.
      xmlEncoder.addEncoderLibrary(new DrawingEncoderLibrary(drawingFormat));
      xmlEncoder.setOutputStreamFactory(outputStreamFactory);
      encoders.add(xmlEncoder);

      if (getProperties().getBoolean(shortPrefix + "mapInfoFormat.enabled", true)) {
        TLcyDrawingToMIFEncoder drawingMIFEncoder = new TLcyDrawingToMIFEncoder(drawingFormat);
        drawingMIFEncoder.setOutputStreamFactory(outputStreamFactory);
        encoders.add(drawingMIFEncoder);
      }

      if (getProperties().getBoolean(shortPrefix + "esriShapeFormat.enabled", true)) {
        TLcyDrawingToSHPEncoder shp_encoder = new TLcyDrawingToSHPEncoder(drawingFormat);
        // SHP output is written together with its DBF attribute file and its index file.
        shp_encoder.setWithDBF(true);
        shp_encoder.setWithIndexFile(true);
        shp_encoder.setOutputStreamFactory(outputStreamFactory);
        encoders.add(shp_encoder);
      }

      if (getProperties().getBoolean(shortPrefix + "polFormat.enabled", true)) {
        TLcyDrawingToPOLEncoder drawingPOLEncoder = new TLcyDrawingToPOLEncoder(drawingFormat);
        encoders.add(drawingPOLEncoder);
      }

      return encoders.toArray(new ILcdModelEncoder[encoders.size()]);
    }

    @Override
    protected ALcyFileTypeDescriptor[] createModelEncoderFileTypeDescriptors() {
      if (fileTypeDescriptorCache == null) {
        fileTypeDescriptorCache = createFileTypeDescriptors();
      }
      return fileTypeDescriptorCache;
    }

    @Override
    protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
      return new ILcyGXYLayerTypeProvider() {
        public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
          // Returns the same constant for every layer.
          return 2;
        }
      };
    }

    @Override
    protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
      // Layers are created with access to the outer format, so the factory can reach the
      // registered suppliers.
      return new TLcyDrawingLayerFactory(drawingFormat, getShortPrefix());
    }

    @Override
    protected ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
      // Customizer parts: the layer style source, a generic layer customizer, and two label
      // painter customizers under "labelPainter.". createLayerPropertiesCodec registers the
      // matching codecs in the same way, so the two lists stay parallel.
      StyledCustomizerPanelBuilder builder = new StyledCustomizerPanelBuilder(getLayerStylePropertyPrefix());
      builder.addLayerPainterSource(new LayerStyleProvider());
      builder.addLayerCustomizerFactory(new com.luciad.internal.lucy.gui.customizer.styled.layer.LayerCustomizerPanelFactory("", getLucyEnv()));
      builder.addLabelPainterCustomizerFactory(new DataObjectLabelPainterCustomizer("labelPainter.", getLucyEnv()));
      builder.addLabelPainterCustomizerFactory(new FeaturedLabelPainterCustomizer("labelPainter.", getLucyEnv()));
      return new ILcyCustomizerPanelFactory[]{
          builder.createCustomizerPanelFactory()
      };
    }

    @Override
    protected ILcyCustomizerPanelFactory[] createDomainObjectCustomizerPanelFactories() {
      // One factory per supplier that offers one, in supplier list order; suppliers that return
      // null contribute nothing.
      List<ILcyCustomizerPanelFactory> factories = new ArrayList<ILcyCustomizerPanelFactory>();

      for (int i = 0; i < drawingFormat.supplierView.size(); i++) {
        ALcyDomainObjectSupplier supplier = drawingFormat.supplierView.get(i);
        ILcyCustomizerPanelFactory factory = supplier.createDomainObjectCustomizerPanelFactory();
        if (factory != null) {
          factories.add(factory);
        }
      }
      return factories.toArray(new ILcyCustomizerPanelFactory[factories.size()]);

    }

    @Override
    protected ILcyCustomizerPanelFactory[] createDataPropertyValueCustomizerPanelFactories() {
      // A single general property value customizer, limited by DrawingDataPropertyFilter to
      // drawing data models.
      return new ILcyCustomizerPanelFactory[]{
          new TLcyDataPropertyValueCustomizerPanelFactories(getLucyEnv())
              .createGeneralCustomizerPanelFactory(new DrawingDataPropertyFilter())
      };
    }

    @Override
    protected ALcyLayerSelectionTransferHandler[] createGXYLayerSelectionTransferHandlers() {
      // The group supplier is looked up by ID each time this runs and is null if no supplier with
      // that ID is registered. The handler receives it together with a filter for GXY layers of
      // this format and the composite converter.
      ALcyDomainObjectSupplier groupSupport = drawingFormat.getDomainObjectSupplierWithID(GROUP_DOMAIN_OBJECT_ID);
      return new ALcyLayerSelectionTransferHandler[]{new DrawingShapeTransferHandler(
          new ILcdFilter<ILcdLayer>() {
            @Override
            public boolean accept(ILcdLayer aObject) {
              return aObject instanceof ILcdGXYLayer && isGXYLayerOfFormat((ILcdGXYLayer) aObject);
            }
          }, getCompositeConverter(), groupSupport
      )};
    }


    @Override
    protected com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec<ILcdGXYLayer> createLayerPropertiesCodec() {
      // Mirrors the parts registered in createGXYLayerCustomizerPanelFactories, so saved layer
      // styles cover what the customizer can edit.
      StyleCodecRegistry builder = new StyleCodecRegistry();

      builder.addStylePartsRetriever(new LayerStyleProvider());
      builder.addLayerCodec(new GxyLayerStyleCodec("", getLucyEnv()));
      builder.addLabelPainterCodec(new DataObjectLabelPainterStyleCodec("labelPainter."));
      builder.addLabelPainterCodec(new FeaturedLabelPainterStyleCodec("labelPainter."));

      return builder.createLayerStylePropertiesCodec();
    }

    @Override
    protected ILcyGXYLabelPlacementHintProvider createLabelPlacementHintProvider() {
      // The label placement group is read once from the format's properties and shared by every
      // hint this provider creates.
      final String group = FormatFilters.labelPlacementGroup(getProperties(), getPropertyPrefix());

      final ILcdGXYLabelingPathProvider path_provider = new ILcdGXYLabelingPathProvider() {
        public boolean getPathsSFCT(Object aDomainObject, List<TLcdLabelIdentifier> aLabels, ILcdGXYContext aGXYContext, List<ILcdAWTPath> aPathsSFCT) {
          // With no labels requested there is nothing to fill, so no path is computed.
          if (aLabels.isEmpty()) {
            return false;
          }
          ILcdGXYPainter painter = null;
          // SLD domain objects are painted from their delegate shape, using the painter of the
          // first SLD supplier that can handle them. If none handles them, painter stays null and
          // the method returns false. Other objects use the layer's own painter.
          if (aDomainObject instanceof TLcySLDDomainObject) {
            TLcySLDDomainObject sld_object = (TLcySLDDomainObject) aDomainObject;
            ILcdShape shape = sld_object.getDelegateShape();
            for (int i = 0; i < drawingFormat.supplierView.size(); i++) {
              ALcyDomainObjectSupplier supplier = drawingFormat.supplierView.get(i);
              if (supplier instanceof TLcySLDDomainObjectSupplier) {
                if (supplier.canHandle(aDomainObject)) {
                  TLcySLDDomainObjectSupplier sld_supplier = (TLcySLDDomainObjectSupplier) supplier;
                  painter = createShapePainter(sld_supplier, shape);
                  break;
                }
              }
            }
          } else {
            painter = aGXYContext.getGXYLayer().getGXYPainter(aDomainObject);
          }
          if (!(painter instanceof ILcdGXYPathPainter)) {
            return false;
          }
          ILcdGXYPathPainter path_painter = (ILcdGXYPathPainter) painter;
          // The painter's outline is appended into a single path object. The same instance is
          // inserted at index i for each label, so all labels of one object share it.
          TLcdAWTPath awt_path = new TLcdAWTPath(100, 1.0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
          if (!path_painter.appendAWTPath(aGXYContext, 17, awt_path)) {
            return false;
          }
          for (int i = 0; i < aLabels.size(); i++) {
            aPathsSFCT.add(i, awt_path);
          }
          return true;
        }
      };
      // Each call builds a new PathLabelingHelper, so its path-capability caches live only as long
      // as that hint's algorithm provider.
      return new ILcyGXYLabelPlacementHintProvider() {
        public TLcyGXYLabelPlacementHint getLabelPlacementHint(ILcdGXYLayer aGXYLayer) {
          final PathLabelingHelper path_painter_usage = new PathLabelingHelper(aGXYLayer, path_provider);
          path_painter_usage.updateSupplierUsage(aGXYLayer);
          ILcdGXYLabelLabelingAlgorithmProvider<ILcdGXYLabelingAlgorithm> algorithm_provider = new ILcdGXYLabelLabelingAlgorithmProvider<ILcdGXYLabelingAlgorithm>() {
            public ILcdGXYLabelingAlgorithm getLabelingAlgorithm(TLcdLabelIdentifier aLabel) {
              return path_painter_usage.getAlgorithm(aLabel);
            }
          };
          return new TLcyGXYLabelPlacementHint(algorithm_provider, null, group);
        }
      };
    }

    /**
     * Takes the painter from the first provider present, in the order point, stroke, fill, text,
     * raster, asking it for the given shape. Returns null when the container has none of them. The
     * shape supplier is asked for a new container on every call.
     */
    private ILcdGXYPainter createShapePainter(TLcySLDDomainObjectSupplier aSupplier, ILcdShape aShape) {
      TLcyShapePainterProviderContainer container = aSupplier.getShapeSupplier().createShapePainterProviderContainer();

      if (container.getPointPainterProvider() != null) {
        return container.getPointPainterProvider().getGXYPainter(aShape);
      } else if (container.getStrokePainterProvider() != null) {
        return container.getStrokePainterProvider().getGXYPainter(aShape);
      } else if (container.getFillPainterProvider() != null) {
        return container.getFillPainterProvider().getGXYPainter(aShape);
      } else if (container.getTextPainterProvider() != null) {
        return container.getTextPainterProvider().getGXYPainter(aShape);
      } else if (container.getRasterPainterProvider() != null) {
        return container.getRasterPainterProvider().getGXYPainter(aShape);
      }

      return null;
    }

    @Override
    protected LightspeedStyleConverter createLayerStyleConvertor() {
      return new LightspeedStyleConverter(getLucyEnv());
    }

    /**
     * Chooses a labeling algorithm per label. updateSupplierUsage must run first to record, per
     * supplier, whether its shapes get a path painter. getAlgorithm then picks on-path for
     * line-like shapes, in-path for area shapes, and the painter-location algorithm otherwise,
     * caching the path decision per domain object.
     */
    private class PathLabelingHelper {
      private final TLcdGXYLabelPainterLocationLabelingAlgorithm locationAlgorithm = new TLcdGXYLabelPainterLocationLabelingAlgorithm();
      private final TLcdGXYOnPathLabelingAlgorithm onPathAlgorithm = new TLcdGXYOnPathLabelingAlgorithm(null, false);
      private final TLcdGXYInPathLabelingAlgorithm inPathAlgorithm = new TLcdGXYInPathLabelingAlgorithm(null);
      /**
       * Weak keys let entries disappear once a supplier or domain object is no longer referenced
       * elsewhere; lookups use the keys' equals and hashCode.
       */
      private final Map<ALcyDomainObjectSupplier, Boolean> supplierPathUsage = new WeakHashMap<ALcyDomainObjectSupplier, Boolean>();
      private final Map<Object, Boolean> objectPathUsage = new WeakHashMap<Object, Boolean>();

      /**
       * The on-path and in-path algorithms take the same path provider, and each of the three
       * algorithms gets its own priority provider for the layer.
       */
      public PathLabelingHelper(ILcdGXYLayer aGXYLayer, ILcdGXYLabelingPathProvider aPathProvider) {
        onPathAlgorithm.setPathProvider(aPathProvider);
        inPathAlgorithm.setPathProvider(aPathProvider);
        locationAlgorithm.setLabelPriorityProvider(com.luciad.internal.lucy.map.LabelPriorityProvider.forLayer(aGXYLayer));
        onPathAlgorithm.setLabelPriorityProvider(com.luciad.internal.lucy.map.LabelPriorityProvider.forLayer(aGXYLayer));
        inPathAlgorithm.setLabelPriorityProvider(com.luciad.internal.lucy.map.LabelPriorityProvider.forLayer(aGXYLayer));
      }

      /**
       * For each supplier able to create an object for the layer's model, builds a sample object.
       * Group suppliers are recorded as false; SLD suppliers are recorded as true only when the
       * painter for the sample's delegate shape is a path painter. Suppliers of other types get no
       * entry. The sample is cast to ILcdShape before these checks, so every such supplier must
       * produce an ILcdShape.
       */
      public void updateSupplierUsage(ILcdGXYLayer aGXYLayer) {
        for (int i = 0; i < drawingFormat.supplierView.size(); i++) {
          ALcyDomainObjectSupplier supplier = drawingFormat.supplierView.get(i);
          if (supplier.canCreateDomainObject(aGXYLayer.getModel())) {
            Object o = supplier.createDomainObject(aGXYLayer.getModel());
            ILcdShape shape = (ILcdShape) o;
            if (supplier instanceof TLcyGroupSLDDomainObjectSupplier) {
              supplierPathUsage.put(supplier, false);
            } else if (supplier instanceof TLcySLDDomainObjectSupplier) {
              TLcySLDDomainObject sld_object = (TLcySLDDomainObject) o;
              shape = sld_object.getDelegateShape();
              TLcySLDDomainObjectSupplier sld_supplier = (TLcySLDDomainObjectSupplier) supplier;
              ILcdGXYPainter painter = createShapePainter(sld_supplier, shape);
              if (painter != null) {
                if (painter instanceof ILcdGXYPathPainter) {
                  supplierPathUsage.put(supplier, true);
                } else {
                  supplierPathUsage.put(supplier, false);
                }
              } else {
                supplierPathUsage.put(supplier, false);
              }
            }
          }
        }
      }

      public ILcdGXYLabelingAlgorithm getDefaultAlgorithm() {
        return locationAlgorithm;
      }

      /**
       * SLD objects are judged by their delegate shape and plain shapes by themselves; anything
       * else gets the location algorithm.
       */
      public ILcdGXYLabelingAlgorithm getAlgorithm(TLcdLabelIdentifier aLabel) {
        Object domain_object = aLabel.getDomainObject();
        if (domain_object instanceof TLcySLDDomainObject) {
          TLcySLDDomainObject sld_domain_object = (TLcySLDDomainObject) domain_object;
          ILcdShape shape = sld_domain_object.getDelegateShape();
          return algorithmFor(aLabel, shape);
        } else if (domain_object instanceof ILcdShape) {
          return algorithmFor(aLabel, (ILcdShape) domain_object);
        }
        return getDefaultAlgorithm();
      }

      /**
       * The first matching type decides. Line-like shapes use the on-path algorithm: polylines,
       * every arc type, both lon-lat buffer types, variable geo buffers and non-ring composite
       * curves. Area shapes use the in-path algorithm: polygons, bounds, arc bands, domes,
       * spheres, circles, ellipses and composite rings. In both cases only when canUsePath agrees.
       * Other shapes get the location algorithm without consulting canUsePath.
       */
      public ILcdGXYLabelingAlgorithm algorithmFor(TLcdLabelIdentifier aLabel, ILcdShape aShape) {
        if (aShape instanceof ILcdPolyline) {
          return canUsePath(aLabel) ? onPathAlgorithm : locationAlgorithm;
        } else if (aShape instanceof ILcdPolygon) {
          return canUsePath(aLabel) ? inPathAlgorithm : locationAlgorithm;
        } else if (aShape instanceof ILcdBounds) {
          return canUsePath(aLabel) ? inPathAlgorithm : locationAlgorithm;
        } else if (aShape instanceof ILcdArc) {
          return canUsePath(aLabel) ? onPathAlgorithm : locationAlgorithm;
        } else if (aShape instanceof ILcdArcBand) {
          return canUsePath(aLabel) ? inPathAlgorithm : locationAlgorithm;
        } else if (aShape instanceof ILcdCircularArcBy3Points) {
          return canUsePath(aLabel) ? onPathAlgorithm : locationAlgorithm;
        } else if (aShape instanceof ILcdCircularArcByBulge) {
          return canUsePath(aLabel) ? onPathAlgorithm : locationAlgorithm;
        } else if (aShape instanceof ILcdCircularArcByCenterPoint) {
          return canUsePath(aLabel) ? onPathAlgorithm : locationAlgorithm;
        } else if (aShape instanceof ILcdDome) {
          return canUsePath(aLabel) ? inPathAlgorithm : locationAlgorithm;
        } else if (aShape instanceof ILcdSphere) {
          return canUsePath(aLabel) ? inPathAlgorithm : locationAlgorithm;
        } else if (aShape instanceof ILcdCircle) {
          return canUsePath(aLabel) ? inPathAlgorithm : locationAlgorithm;
        } else if (aShape instanceof ILcdEllipse) {
          return canUsePath(aLabel) ? inPathAlgorithm : locationAlgorithm;
        } else if (aShape instanceof TLcdLonLatBuffer) {
          return canUsePath(aLabel) ? onPathAlgorithm : locationAlgorithm;
        } else if (aShape instanceof TLcdLonLatHeightBuffer) {
          return canUsePath(aLabel) ? onPathAlgorithm : locationAlgorithm;
        } else if (aShape instanceof ILcdVariableGeoBuffer) {
          return canUsePath(aLabel) ? onPathAlgorithm : locationAlgorithm;
        } else if (aShape instanceof ILcdCompositeCurve && aShape instanceof ILcdRing) {
          return canUsePath(aLabel) ? inPathAlgorithm : locationAlgorithm;
        } else if (aShape instanceof ILcdCompositeCurve) {
          return canUsePath(aLabel) ? onPathAlgorithm : locationAlgorithm;
        } else {
          return locationAlgorithm;
        }
      }

      /**
       * The answer is cached per domain object. On a cache miss, the first supplier that handles
       * the object supplies its recorded value. If that supplier has no entry, or no supplier
       * handles the object, the layer's painter is tested for path support instead. Example: a
       * polyline whose SLD supplier recorded true gets the on-path algorithm, and true is cached
       * for later labels of the same object.
       */
      private boolean canUsePath(TLcdLabelIdentifier aLabel) {
        Object domain_object = aLabel.getDomainObject();
        Boolean can_use_path = objectPathUsage.get(domain_object);
        if (can_use_path == null) {
          for (int i = 0; i < drawingFormat.supplierView.size(); i++) {
            ALcyDomainObjectSupplier supplier = drawingFormat.supplierView.get(i);
            if (supplier.canHandle(domain_object)) {
              can_use_path = supplierPathUsage.get(supplier);
              break;
            }
          }
          if (can_use_path == null) {
            // This fallback requires the label's layer to be a GXY layer; the cast fails
            // otherwise.
            final ILcdGXYLayer layer = (ILcdGXYLayer) aLabel.getLayer();
            ILcdGXYPainter painter = layer.getGXYPainter(domain_object);
            can_use_path = painter instanceof ILcdGXYPathPainter;
          }
          objectPathUsage.put(domain_object, can_use_path);
        }
        return can_use_path;
      }
    }

    /**
     * Created on first use, which is normally the first addDomainObjectSupplier call; every later
     * caller shares this instance.
     */
    private TLcyCompositeDomainObjectConverter getCompositeConverter() {
      if (compositeConverter == null) {
        compositeConverter = new TLcyCompositeDomainObjectConverter();
      }
      return compositeConverter;
    }

    /**
     * Exposes only the label painter that the drawing descriptor builder finds on the layer, as a
     * one-element array, or an empty array when there is none. Painters and painter providers are
     * always empty.
     */
    private static class LayerStyleProvider implements com.luciad.internal.lucy.style.codec.LayerPainterSource {
      @Override
      public ILcdGXYLabelPainter[] labelPainters(ILcdGXYLayer aLayer) {
        ILcdGXYLabelPainter labelPainter = DrawingModelDescriptorBuilder.getLabelPainter(aLayer);
        if (labelPainter != null) {
          return new ILcdGXYLabelPainter[]{
              labelPainter
          };
        }
        return new ILcdGXYLabelPainter[0];
      }

      @Override
      public ILcdGXYPainter[] painters(ILcdGXYLayer aLayer) {
        return new ILcdGXYPainter[0];
      }

      @Override
      public ILcdGXYPainterProvider[] painterProviders(ILcdGXYLayer aLayer) {
        return new ILcdGXYPainterProvider[0];
      }

      @Override
      public ILcdGXYLabelPainterProvider[] labelPainterProviders(ILcdGXYLayer aLayer) {
        return new ILcdGXYLabelPainterProvider[0];
      }
    }
  }

  /**
   * Converts data objects only when the corresponding domain object supplier can handle them.
   */
  private static class SupplierGatedConverter extends ALcyDomainObjectConverter {
    private final ALcyDomainObjectSupplier supplier;
    private final ALcyDomainObjectConverter delegate;

    private SupplierGatedConverter(ALcyDomainObjectSupplier aDomainObjectSupplier, ALcyDomainObjectConverter aDelegate) {
      supplier = aDomainObjectSupplier;
      delegate = aDelegate;
    }

    /**
     * Both checks must pass: the supplier must accept the object, and the wrapped converter must
     * support the request. adapt and convert do not repeat the supplier check, so callers are
     * expected to call canAdapt or canConvert first.
     */
    public boolean canAdapt(Object aDomainObject, ILcdModel aSourceModel, Class aDesiredClass) {
      return supplier.canHandle(aDomainObject) && delegate.canAdapt(aDomainObject, aSourceModel, aDesiredClass);
    }

    public <T> T adapt(Object aDomainObject, ILcdModel aSourceModel, Class<T> aDesiredClass) throws IllegalArgumentException {
      return delegate.adapt(aDomainObject, aSourceModel, aDesiredClass);
    }

    public boolean canConvert(Object aDomainObject, ILcdModel aSourceModel, ILcdModel aTargetModel, Class aCanAdaptToClass) {
      return supplier.canHandle(aDomainObject) && delegate.canConvert(aDomainObject, aSourceModel, aTargetModel, aCanAdaptToClass);
    }

    public Object convert(Object aDomainObject, ILcdModel aSourceModel, ILcdModel aTargetModel, Class aCanAdaptToClass) throws IllegalArgumentException, TLcdOutOfBoundsException {
      return delegate.convert(aDomainObject, aSourceModel, aTargetModel, aCanAdaptToClass);
    }
  }

  private static class DrawingDataPropertyFilter implements ILcdFilter<TLcdDataPropertyValueContext> {
    public boolean acceptsContext(TLcdDataPropertyValueContext aObject) {
      // Requires a model carrying a drawing data model descriptor; a null model yields false
      // instead of an exception.
      return aObject.getModel() != null && aObject.getModel().getModelDescriptor() instanceof TLcyDrawingDataModelDescriptor;
    }

    @Override
    public boolean accept(TLcdDataPropertyValueContext o) {return acceptsContext(o);}
  }
}
