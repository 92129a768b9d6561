/*
 * Converts a parsed IFC file into feature data objects and parametric 3D objects by walking it as
 * a visitor, starting from its single project. processIFCFile counts the spatial structure
 * elements for progress reporting and then visits the project. The project visit sets up the unit
 * conversions and then descends through aggregation and spatial containment relations, keeping one
 * data object holder per visited object definition and linking each child to its parent. Products
 * with a representation become parametric objects that are placed by their placement and unit
 * scale and have their openings subtracted, and their geometry is stored on the feature. The
 * results are read through getParametricObjects and getDataObjects after processIFCFile returns.
 */
package com.luciad.internal.format.ifc.ifc4;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.bim.material.BIMMaterial;
import com.luciad.internal.bim.parametric.BIMBuilders;
import com.luciad.internal.bim.parametric.BIMException;
import com.luciad.internal.bim.parametric.ParametricObjectCollection;
import com.luciad.internal.bim.parametric.object.ParametricObject;
import com.luciad.internal.bim.parametric.object.builder.ClipBuilder;
import com.luciad.internal.bim.parametric.object.builder.ParametricTemplate;
import com.luciad.internal.bim.parametric.object.builder.PolyObjectBuilder;
import com.luciad.internal.bim.parametric.object.builder.operation.ClipOperation;
import com.luciad.internal.format.ifc.util.DataObjectHolder;
import com.luciad.internal.format.ifc.util.IfcDataMaps;
import com.luciad.internal.format.ifc.text.IfcMatrixUtils;
import com.luciad.internal.format.ifc.IfcDataModels;
import com.luciad.internal.format.ifc.ParseContext;
import com.luciad.internal.format.model.ClassDef;
import com.luciad.io.IoUtils;
import com.luciad.reference.TLcdTopocentricReference;
import com.luciad.shape.impl.LatLonHeight;
import com.luciad.shape.impl.GeometryCollector;
import com.luciad.shape.impl.GeometryConsumer;
import com.luciad.util.ProgressListener;
import com.luciad.util.ProgressTask;
import com.luciad.util.ProgressUtils;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.hiranabe.vecmath.Matrix4d;

import static com.luciad.internal.format.ifc.ifc4.ELinIfcGeometricProjectionEnum.MODEL_VIEW;
import static java.util.Collections.emptyList;
import static java.util.function.Function.identity;

/**
 * <p>
 * Internal implementation class, do not use directly.
 * </p>
 * Utility class to convert the parsed objects into {@link ILcdDataObject}'s.
 */
public class TLcdIFCStepVisitor
    extends TLcdModelVisitorBase {

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCStepVisitor.class);

  /**
   * Output collection for the parametric objects of every product. visitRepresentation fills it,
   * and getParametricObjects returns it as is.
   */
  private final ParametricObjectCollection fParametricObjects;
  /**
   * Holder per parsed object definition, keyed by the parsed object itself. It keeps a feature
   * from being created twice and is where parent and child links are looked up.
   */
  private final Map<Object, DataObjectHolder> fDataObjects;
  /**
   * Builder factories shared by the clip, poly-object and item conversions of this visitor.
   */
  private final BIMBuilders fBIMBuilders = new BIMBuilders();

  /**
   * Conversion per unit kind. It is null until visitIfcProject runs, and it stays empty when the
   * project declares no units, so lookups fall back to identity().
   */
  private EnumMap<ELinIfcUnitEnum, Function<Double, Double>> fUnitFunctions;
  /**
   * Passed to every TLcdIFCContext, so all representation items of one visit share the same
   * template per representation map.
   */
  private final Map<TLinIfcRepresentationMap, ParametricTemplate> fParametricTemplateCache = new HashMap<>();
  /**
   * Called once per newly created data object to give it its FeatureID.
   */
  private final Supplier<Integer> fFeatureIdProvider;
  private final ParseContext fIFCFile;

  /**
   * Topocentric origin taken from the last visited site that gives both a latitude and a
   * longitude; it stays null when no site does.
   */
  private TLcdTopocentricReference fReference;

  private ProgressTask<?> fProgress;
  /**
   * Total number of spatial structure elements, counted before the visit. Together with the
   * processed count below it drives the progress fraction.
   */
  private int fNbrSpatialStructureElements;
  private int fNbrProcessedSpatialStructureElements;

  public TLcdIFCStepVisitor(Supplier<Integer> aFeatureIdProvider,
                            ParseContext aIFCFile) {
    fFeatureIdProvider = aFeatureIdProvider;
    fIFCFile = aIFCFile;
    fParametricObjects = new ParametricObjectCollection();
    fDataObjects = new HashMap<>();
  }

  /**
   * Requires exactly one IfcProject; with none or with several, it fails before any progress is
   * started. A CancellationException from an interrupted thread leaves through here, and the
   * finally block still ends the progress task.
   */
  public void processIFCFile(ProgressListener<Object> aProgressListener) throws IOException {
    List<TLinIfcProject> projects = fIFCFile.getObjects(TLinIfcProject.class);
    if (projects.isEmpty()) {
      throw new IOException("No IfcProject found!");
    }
    if (projects.size() > 1) {
      throw new IOException("More than 1 IfcProject found!");
    }
    fNbrSpatialStructureElements = 0;
    // Counts every object whose class is a spatial structure element subtype, so the progress
    // fraction reaches 1 once each of them has been visited.
    for (Map.Entry<?, ?> entry : fIFCFile.getObjectsByClass().entrySet()) {
      Class<?> type = (Class<?>) entry.getKey();
      if (ALinIfcSpatialStructureElement.class.isAssignableFrom(type)) {
        fNbrSpatialStructureElements += ((List<?>) entry.getValue()).size();
      }
    }
    fProgress = ProgressUtils.start(aProgressListener, this, "Started processing IFC file " + IoUtils.normalize(fIFCFile.getSourceName()));
    try {
      projects.get(0).accept(this);
    } finally {
      fProgress.end();
    }
  }

  public ParametricObjectCollection getParametricObjects() {
    return fParametricObjects;
  }

  /**
   * Builds a new list on each call from the holders' data objects. It drops those that
   * IfcDataMaps.isValid rejects and orders the rest with IfcDataMaps.compareFeatures.
   */
  public List<ILcdDataObject> getDataObjects() {
    return fDataObjects.values().stream()
                       .map(DataObjectHolder::getDataObject)
                       .filter(IfcDataMaps::isValid)
                       .sorted(IfcDataMaps::compareFeatures)
                       .collect(Collectors.toList());
  }

  @Override
  public void visitIfcObjectDefinition(ALinIfcObjectDefinition aLinIfcObjectDefinition) {
    super.visitIfcObjectDefinition(aLinIfcObjectDefinition);

    // computeIfAbsent keeps one data object per parsed object, so a repeat visit reuses it and
    // does not draw another feature ID.
    ILcdDataObject dataObject = fDataObjects.computeIfAbsent(aLinIfcObjectDefinition, k -> new DataObjectHolder(createDataObject(k)))
                                            .getDataObject();
    // The class definition is found by the GUID stored on the data object, and
    // TLcdIFCFeatureDataVisitor uses both to fill in the feature's attributes.
    ClassDef cd = fIFCFile.getGeometry().get(IfcDataMaps.getGuid(dataObject));
    TLcdIFCFeatureDataVisitor visitor = new TLcdIFCFeatureDataVisitor(dataObject, cd);
    aLinIfcObjectDefinition.accept(visitor);
  }

  private ILcdDataObject createDataObject(Object object) {
    // Only the project gets the root feature type; every other object gets IFCFeatureType.
    String type = "IFCFeatureType";
    if (object instanceof TLinIfcProject) {
      type = "IFCRootFeatureType";
    }
    ILcdDataObject dataObject = IfcDataModels.getDataModel().getDeclaredType(type).newInstance();
    dataObject.setValue("FeatureID", fFeatureIdProvider.get());
    // The type property is the simple class name without its first four characters, e.g.
    // TLinIfcSite gives IfcSite.
    IfcDataMaps.getProperties(dataObject).put("Type", object.getClass().getSimpleName().substring(4));
    return dataObject;
  }

  @Override
  public void visitIfcProject(TLinIfcProject aLinIfcProject) {
    // Set before the super call so that the conversions are not null during the project's own
    // visit. The map is replaced below when unit assignments exist.
    fUnitFunctions = new EnumMap<>(ELinIfcUnitEnum.class);
    super.visitIfcProject(aLinIfcProject);
    // The project's holder must already be in fDataObjects after the super call, because the next
    // line reads its data object.
    DataObjectHolder projectHolder = fDataObjects.get(aLinIfcProject);
    ILcdDataObject project = projectHolder.getDataObject();
    project.setValue("SourceName", IoUtils.normalize(fIFCFile.getSourceName()));
    project.setValue("FeatureIDOffset", IfcDataMaps.getFeatureIdOffset(project));

    TLinIfcUnitAssignment unitsInContext = aLinIfcProject.getUnitsInContext();
    if (unitsInContext != null) {
      fUnitFunctions = new EnumMap<>(ELinIfcUnitEnum.class);
      // Only named units are converted; other unit kinds are skipped and add no conversion.
      for (ILinIfcUnit unit : unitsInContext.getUnits()) {
        if (!(unit instanceof ALinIfcNamedUnit)) {
          continue;
        }
        ALinIfcNamedUnit namedUnit = (ALinIfcNamedUnit) unit;
        try {
          TLcdIFCUnitVisitor visitor = new TLcdIFCUnitVisitor();
          namedUnit.accept(visitor);
          // Only the conversion for this unit's own type is taken from the unit visitor. A later
          // unit of the same type overwrites an earlier one.
          fUnitFunctions.put(namedUnit.getUnitType(), visitor.getUnitFunctions().get(namedUnit.getUnitType()));
        } catch (UnsupportedEntityException e) {
          LOGGER.debug("Unsupported unit conversion found inside {0}: {1}. Defaulting to identity conversion for {2}.",
                       namedUnit, e.getMessage(), namedUnit.getUnitType());
          fUnitFunctions.put(namedUnit.getUnitType(), identity());
        }
      }
    }
    // The root project starts with an empty child list before decomposition.
    IfcDataMaps.setChildren(projectHolder, new ArrayList<>());
    // Children are visited only after the unit functions are set, because every descendant reads
    // fUnitFunctions for scaling.
    visitDecomposedByObjects(aLinIfcProject);
  }

  @Override
  public void visitIfcSite(TLinIfcSite aLinIfcSite) {
    super.visitIfcSite(aLinIfcSite);
    TLinIfcCompoundPlaneAngleMeasure latitude = aLinIfcSite.getRefLatitude();
    TLinIfcCompoundPlaneAngleMeasure longitude = aLinIfcSite.getRefLongitude();
    TLinIfcLengthMeasure elevation = aLinIfcSite.getRefElevation();
    Double lat = getAngle(latitude);
    Double lon = getAngle(longitude);
    Double el = getHeight(elevation, fUnitFunctions);
    // getHeight returns 0 for a missing elevation, so in practice the latitude and the longitude
    // decide whether the reference is set.
    if (lat != null && lon != null && el != null) {
      fReference = new TLcdTopocentricReference(new Ellipsoid(), new LatLonHeight(lon, lat, el));
    }
  }

  private static Double getAngle(TLinIfcCompoundPlaneAngleMeasure compound) {
    if (compound == null) {
      return null;
    }
    List<Integer> values = compound.getValue();
    // Reads a compound angle as degrees, minutes, seconds and optional millionths of a second;
    // e.g. [50, 30, 36] gives 50 + (30 + 36/60)/60 = 50.51.
    return values.get(0) + (values.get(1) + (values.get(2) + (values.size() > 3 ? values.get(3) : 0) / 1e6) / 60) / 60;
  }

  private static Double getHeight(TLinIfcLengthMeasure measure, EnumMap<ELinIfcUnitEnum, Function<Double, Double>> unitFunctions) {
    if (measure == null) {
      return 0d;
    }
    // Multiplies the raw value by the length conversion of 1, so the conversion acts as a plain
    // scale factor; e.g. 2500 with a factor of 0.001 gives 2.5.
    return measure.getValue() * unitFunctions.getOrDefault(ELinIfcUnitEnum.LENGTHUNIT, identity()).apply(1d);
  }

  @Override
  public void visitIfcSpatialStructureElement(ALinIfcSpatialStructureElement aLinIfcSpatialStructureElement) {
    super.visitIfcSpatialStructureElement(aLinIfcSpatialStructureElement);
    // Contained products are visited first and only then attached as children of this structure,
    // so their holders exist when they are linked.
    Set<? extends TLinIfcRelContainedInSpatialStructure> containsElements = aLinIfcSpatialStructureElement.getContainsElements();
    if (containsElements != null) {
      DataObjectHolder structureHolder = fDataObjects.get(aLinIfcSpatialStructureElement);
      for (TLinIfcRelContainedInSpatialStructure structure : containsElements) {
        Set<? extends ALinIfcProduct> products = structure.getRelatedElements();
        if (products != null) {
          for (ALinIfcProduct product : products) {
            product.accept(this);
            DataObjectHolder productHolder = fDataObjects.get(product);
            structureHolder.addChild(productHolder);
          }
        }
      }
    }
    //spaces get no representation of their own
    if (!(aLinIfcSpatialStructureElement instanceof TLinIfcSpace)) {
      // Spatial structure elements are converted without openings; only elements pass voiding
      // relations.
      visitRepresentation(aLinIfcSpatialStructureElement, null);
    }
    visitDecomposedByObjects(aLinIfcSpatialStructureElement);
    // Progress advances once per finished structure element, after its contents and sub-parts were
    // visited; e.g. finishing the 3rd of 4 reports 0.75.
    fNbrProcessedSpatialStructureElements++;
    if (fProgress != null && fNbrSpatialStructureElements != 0) {
      fProgress.update(fNbrProcessedSpatialStructureElements / (double) fNbrSpatialStructureElements);
    }
  }

  @Override
  public void visitIfcElement(ALinIfcElement aLinIfcElement) {
    super.visitIfcElement(aLinIfcElement);
    // Elements pass their voiding relations so that opening volumes can be cut out of their
    // geometry.
    visitRepresentation(aLinIfcElement, aLinIfcElement.getHasOpenings());
    visitDecomposedByObjects(aLinIfcElement);
  }

  @Override
  public void visitIfcProxy(TLinIfcProxy aLinIfcProxy) {
    super.visitIfcProxy(aLinIfcProxy);
    visitRepresentation(aLinIfcProxy, null);
    visitDecomposedByObjects(aLinIfcProxy);
  }

  private void visitRepresentation(ALinIfcProduct aLinIfcProduct, Set<TLinIfcRelVoidsElement> openings) {
    //see IfcProductDefinitionShape
    ALinIfcProductRepresentation representation = aLinIfcProduct.getRepresentation();
    if (representation != null) {
      // The product must already have a holder, which its own visit created before this call.
      ILcdDataObject feature = fDataObjects.get(aLinIfcProduct).getDataObject();
      // The feature ID offset is given to every builder for this product, including the builders
      // for its openings.
      int featureId = IfcDataMaps.getFeatureIdOffset(feature);
      GeometryCollector geometryCollector = new GeometryCollector();
      List<ALinIfcRepresentation> representations = representation.getRepresentations();
      if (representations != null) {
        // One precision serves the whole product: the first representation whose context has one,
        // scaled by the length conversion of 1; e.g. 0.01 with a factor of 0.001 gives 1e-5.
        Double precision = getPrecision(representations, fUnitFunctions.getOrDefault(ELinIfcUnitEnum.LENGTHUNIT, identity()).apply(1d));
        List<ParametricObject> subtractionObjects;
        if (openings != null && !openings.isEmpty()) {
          subtractionObjects = new ArrayList<>();
          for (TLinIfcRelVoidsElement opening : openings) {
            // An opening with no convertible geometry contributes nothing.
            List<ParametricObject> subtractionObjectsLevel1 = createParametricObjects(opening.getRelatedOpeningElement(), featureId);
            if (subtractionObjectsLevel1.isEmpty()) {
              continue;
            }
            // An opening's first object is the base, and each further object of that opening is
            // subtracted from it in turn. A failed clip keeps the previous result and goes on with
            // the next object.
            ParametricObject subtractionObjectLevel1 = subtractionObjectsLevel1.get(0);
            for (int i = 1; i < subtractionObjectsLevel1.size(); i++) {
              ParametricObject subtractionObjectLevel2 = subtractionObjectsLevel1.get(i);
              try {
                ClipBuilder clipBuilder = ((ClipBuilder)fBIMBuilders.getClipBuilders().create(featureId))
                    .setFirst(subtractionObjectLevel1)
                    .setSecond(subtractionObjectLevel2)
                    .setOperation(ClipOperation.SUBTRACT);
                if (precision != null) {
                  clipBuilder.setPrecision(precision);
                }
                subtractionObjectLevel1 = clipBuilder
                    .build();
              } catch (BIMException e) {
                LOGGER.debug("Couldn''t create opening: {0}", e.getMessage());
              }
            }
            subtractionObjects.add(subtractionObjectLevel1);
          }
        } else {
          subtractionObjects = emptyList();
        }
        List<ParametricObject> parametricObjects = createParametricObjects(aLinIfcProduct, featureId);
        // With openings and product geometry, the objects are merged into a single object so that
        // each opening can be clipped against the whole product. Without openings, without
        // product geometry, or when the merge fails (null), they are added one by one unmerged.
        ParametricObject productObject = subtractionObjects.isEmpty() || parametricObjects.isEmpty() ? null : mergeParametricObjects(parametricObjects, featureId);
        if (productObject == null) {
          parametricObjects.forEach(obj -> {
            fParametricObjects.add(obj);
            geometryCollector.add(obj.getGeometry());
          });
        } else {
          // Openings are subtracted one after another from the running result. A failed clip
          // leaves the product as it was before that opening.
          for (ParametricObject subtractionObject : subtractionObjects) {
            try {
              ClipBuilder builder = ((ClipBuilder)fBIMBuilders.getClipBuilders().create(featureId))
                  .setFirst(productObject)
                  .setSecond(subtractionObject)
                  .setOperation(ClipOperation.SUBTRACT);
              if (precision != null) {
                builder.setPrecision(precision);
              }
              productObject = builder
                  .build();
            } catch (BIMException e) {
              LOGGER.debug("Couldn''t create opening: {0}", e.getMessage());
            }
          }
          // Only the single clipped product object is stored; the separate pieces that were merged
          // into it are not added.
          fParametricObjects.add(productObject);
          ((GeometryConsumer) geometryCollector).add(productObject.getGeometry());
        }
        // The collected geometry is set whenever the product has a representation list, even when
        // no object was produced.
        IfcDataMaps.setGeometry(feature, geometryCollector);
      }
    }
  }

  private List<ParametricObject> createParametricObjects(ALinIfcProduct aLinIfcProduct, int featureId) {
    // Checked each time geometry is built for a product or an opening, so an interrupted thread
    // stops the whole visit with a CancellationException.
    if (Thread.currentThread().isInterrupted()) {
      throw new CancellationException();
    }
    List<ParametricObject> result;
    ALinIfcProductRepresentation representation = aLinIfcProduct.getRepresentation();
    if (representation == null) {
      return emptyList();
    }
    List<ALinIfcRepresentation> representations = representation.getRepresentations();
    if (representations == null || representations.isEmpty()) {
      return emptyList();
    }
    result = new ArrayList<>();
    for (ALinIfcRepresentation aLinIfcRepresentation : representations) {
      // fUnitFunctions is empty when the project has no unit assignment, so file units are kept
      // as is in that case.
      double scale = fUnitFunctions.getOrDefault(ELinIfcUnitEnum.LENGTHUNIT, identity()).apply(1d);
      ALinIfcRepresentationContext context = aLinIfcRepresentation.getContextOfItems();
      // Sub-contexts are used only for the model view, while representations in a plain context
      // are always converted.
      if (context instanceof TLinIfcGeometricRepresentationSubContext &&
          ((TLinIfcGeometricRepresentationSubContext)context).getTargetView() != MODEL_VIEW) {
        continue;
      }

      Set<? extends ALinIfcRepresentationItem> items = aLinIfcRepresentation.getItems();
      if (items == null) {
        continue;
      }
      Matrix4d transformationMatrix;
      try {
        // The placement matrix is built per representation, so an unsupported placement skips only
        // this representation.
        transformationMatrix = getTransformationMatrix(aLinIfcProduct.getObjectPlacement(), scale);
      } catch (UnsupportedEntityException e) {
        LOGGER.warn("Unsupported object found inside {0}: {1}", aLinIfcProduct, e.getMessage());
        continue;
      }
      // A styled layer's material takes priority, and the product's own material is the fallback
      // when the layer gives none.
      TLinIfcPresentationLayerWithStyle layer = getLayer(aLinIfcRepresentation);
      BIMMaterial material = TLcdIFCMaterialUtil.getLayerMaterial(layer);
      if (material == null) {
        material = TLcdIFCMaterialUtil.getBIMMaterial(aLinIfcProduct);
      }
      // Unlike the product-wide precision, this one stays in file units because its scale is 1.0.
      Double precision = getPrecision(aLinIfcRepresentation, 1.0);
      // One context is shared by all items of this representation, including the template cache
      // and the unit functions.
      TLcdIFCContext ifcContext = new TLcdIFCContext(material, fUnitFunctions, fBIMBuilders, fParametricTemplateCache, featureId, precision);

      for (ALinIfcRepresentationItem item : items) {
        if (item instanceof ALinIfcCurve || item instanceof ALinIfcPoint) {
          //curves and points are not converted
          continue;
        }

        TLcdIFCRepresentationItemVisitor itemVisitor = new TLcdIFCRepresentationItemVisitor(ifcContext);
        try {
          // An unsupported item is logged and skipped, and the other items of the representation
          // are still converted.
          item.accept(itemVisitor);
        } catch (UnsupportedEntityException e) {
          LOGGER.warn("Unsupported object found inside {0}: {1}", aLinIfcProduct, e.getMessage());
          continue;
        }
        List<ParametricObject> objects = itemVisitor.getParametricObjects();
        if (objects != null) {
          for (ParametricObject parametricObject : objects) {
            try {
              // Each object is moved into place by the scale and placement matrix; an object that
              // fails to transform is dropped on its own.
              ParametricObject transformedObject = TLcdIFCParametricObjectUtils.transform(parametricObject, transformationMatrix, ifcContext);
              result.add(transformedObject);
            } catch (BIMException e) {
              LOGGER.debug("Couldn''t transform object: {0}", e.getMessage());
            }
          }
        }
      }
    }
    return result;
  }

  private static TLinIfcPresentationLayerWithStyle getLayer(ALinIfcRepresentation aLinIfcRepresentation) {
    Set<? extends TLinIfcPresentationLayerAssignment> layerAssignments = aLinIfcRepresentation.getLayerAssignments();
    if (layerAssignments == null || layerAssignments.isEmpty()) {
      return null;
    }
    // Returns the first styled layer that the set's iterator yields; plain layer assignments are
    // ignored.
    return layerAssignments.stream()
                           .filter(TLinIfcPresentationLayerWithStyle.class::isInstance)
                           .map(TLinIfcPresentationLayerWithStyle.class::cast)
                           .findFirst()
                           .orElse(null);
  }

  private ParametricObject mergeParametricObjects(List<ParametricObject> parametricObjects, int featureId) {
    // A single object is returned as it is, and several are combined into one poly object. A null
    // on failure makes the caller fall back to unmerged objects without openings.
    if (parametricObjects.size() == 1) {
      return parametricObjects.get(0);
    } else {
      PolyObjectBuilder builder = (PolyObjectBuilder)fBIMBuilders.getPolyObjectBuilders().create(featureId);
      parametricObjects.forEach(builder::add);
      try {
        return builder.build();
      } catch (BIMException e) {
        LOGGER.debug("Couldn''t create a ParametricPolyObject: {0}", e.getMessage());
        return null;
      }
    }
  }

  private static Double getPrecision(ALinIfcRepresentation representation, double scaleToMeter) {
    Double precision = null;
    ALinIfcRepresentationContext context = representation.getContextOfItems();
    if (context instanceof TLinIfcGeometricRepresentationContext) {
      TLinIfcReal real = ((TLinIfcGeometricRepresentationContext)context).getPrecision();
      // A sub-context without its own precision takes its parent context's precision; other
      // context kinds give null.
      if (real == null && context instanceof TLinIfcGeometricRepresentationSubContext) {
        real = ((TLinIfcGeometricRepresentationSubContext)context).getParentContext().getPrecision();
      }
      if (real != null) {
        precision = real.getValue() * scaleToMeter;
      }
    }
    return precision;
  }

  private static Double getPrecision(List<ALinIfcRepresentation> representations, double scaleToMeter) {
    // The first non-null precision in list order wins; the result is null when none of the
    // contexts defines one.
    for (ALinIfcRepresentation representation : representations) {
      Double precision = getPrecision(representation, scaleToMeter);
      if (precision != null) {
        return precision;
      }
    }
    return null;
  }

  private void visitDecomposedByObjects(ALinIfcObjectDefinition aLinIfcObjectDefinition) {
    Set<? extends TLinIfcRelAggregates> decomposedObjects = aLinIfcObjectDefinition.getIsDecomposedBy();
    if (decomposedObjects != null) {
      DataObjectHolder objectHolder = fDataObjects.get(aLinIfcObjectDefinition);
      for (TLinIfcRelAggregates rel : decomposedObjects) {
        Set<? extends ALinIfcObjectDefinition> objectDefinitions = rel.getRelatedObjects();
        if (objectDefinitions != null) {
          for (ALinIfcObjectDefinition objectDefinition : objectDefinitions) {
            // Each aggregated child is visited before its holder is looked up and linked, so the
            // child's own visit is what registers it.
            objectDefinition.accept(this);
            DataObjectHolder childObjectHolder = fDataObjects.get(objectDefinition);
            objectHolder.addChild(childObjectHolder);
          }
        }
      }
    }
  }

  private static Matrix4d getTransformationMatrix(ALinIfcObjectPlacement objectPlacement, double scale) {
    Matrix4d transformationMatrix = IfcMatrixUtils.copyIdentity();
    transformationMatrix.setScale(scale);

    //transformationMatrix = transformationMatrix * placement matrix
    if (objectPlacement != null) {
      // The matrix is scale times placement, so on points the placement acts first and the unit
      // scale after it. Placement offsets in file units are therefore scaled as well; e.g. a
      // translation of 5000 with scale 0.001 ends at 5.
      transformationMatrix.mul(transformationMatrix, TLcdIFCTransformationMatrixUtil.getTransformationMatrix(objectPlacement));
    }

    return transformationMatrix;
  }

}
