/*
 * Walks the IFC object graph of one project and turns it into feature data objects and parametric
 * 3D objects. processIFCFile checks that there is exactly one project, counts spatial structure
 * elements to use as the progress total, and then visits the project. visitIfcProject builds the
 * length and other unit functions that every later geometry step reads from fUnitFunctions. It
 * then recurses through aggregation relations (visitDecomposedByObjects) and spatial containment
 * relations, and links each visited object's holder as a child of its parent's holder in
 * fDataObjects. Product representations become parametric objects, with openings cut out of them.
 * Call getParametricObjects and getDataObjects only after processing.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.bim.material.BIMMaterial;
import com.luciad.internal.bim.parametric.BIMBuilders;
import com.luciad.internal.bim.parametric.BIMException;
import com.luciad.internal.bim.parametric.ParametricObjects;
import com.luciad.internal.bim.parametric.model.ParametricObject;
import com.luciad.internal.bim.parametric.model.builder.ClipBuilder;
import com.luciad.internal.bim.parametric.model.builder.ParametricTemplate;
import com.luciad.internal.bim.parametric.model.builder.PolyObjectBuilder;
import com.luciad.internal.bim.parametric.model.builder.operation.ClipOperation;
import com.luciad.internal.format.ifc.IfcDataModels;
import com.luciad.internal.format.ifc.ParseContext;
import com.luciad.internal.format.ifc.util.DataObjectHolder;
import com.luciad.internal.format.ifc.util.IfcDataMaps;
import com.luciad.internal.format.ifc.text.IfcMatrixUtils;
import com.luciad.internal.format.model.ClassDef;
import com.luciad.io.FileNames;
import com.luciad.reference.TLcdTopocentricReference;
import com.luciad.shape.geometry.GeometryCollector;
import com.luciad.shape.geometry.LonLatHeight;
import com.luciad.util.ProgressHandle;
import com.luciad.util.ProgressListener;
import com.luciad.util.ProgressUtil;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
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

public class TLcdIFCStepVisitor extends TLcdModelVisitorBase {

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCStepVisitor.class);

  /**
   * Collects every parametric object produced from any representation across the whole file, in
   * the order the elements are visited.
   */
  private final ParametricObjects fParametricObjects;
  /**
   * Keyed by the IFC entity instance, so each entity gets a single data object even when it is
   * reached through more than one relation.
   */
  private final Map<Object, DataObjectHolder> fDataObjects;
  private final BIMBuilders fBIMBuilders = new BIMBuilders();
  /**
   * Shared with every representation item visitor through TLcdIFCContext, so a representation map
   * is turned into a template once and then reused.
   */
  private final Map<TLinIfcRepresentationMap, ParametricTemplate> fParametricTemplateCache = new HashMap<>();
  /**
   * Called once for each new data object to give it its FeatureID.
   */
  private final Supplier<Integer> fFeatureIdProvider;
  private final ParseContext fIFCFile;

  private TLcdTopocentricReference fReference;
  private ProgressHandle<?> fProgress;
  /**
   * Denominator for progress reporting; it is recomputed on each processIFCFile call.
   */
  private int fNbrSpatialStructureElements;
  private int fNbrProcessedSpatialStructureElements;
  /**
   * Maps each unit type to a function that converts a file value into the target unit; geometry
   * code applies the LENGTHUNIT entry to 1 to get a scale factor, falling back to identity.
   */
  private EnumMap<ELinIfcUnitEnum, Function<Double, Double>> fUnitFunctions;

  public TLcdIFCStepVisitor(Supplier<Integer> aFeatureIdProvider, ParseContext aFile) {
    fFeatureIdProvider = aFeatureIdProvider;
    fIFCFile = aFile;
    fParametricObjects = new ParametricObjects();
    fDataObjects = new HashMap<>();
  }

  public void processIFCFile(ProgressListener<Object> aProgressListener) throws IOException {
    List<TLinIfcProject> ifcProjects = fIFCFile.getObjects(TLinIfcProject.class);
    if (ifcProjects.isEmpty()) {
      throw new IOException("No IfcProject found!");
    }
    if (ifcProjects.size() > 1) {
      throw new IOException("More than 1 IfcProject found!");
    }

    fNbrSpatialStructureElements = 0;
    // Sums the instance counts of every class assignable to ALinIfcSpatialStructureElement,
    // subclasses included, so the progress fraction can reach 1.
    for (Map.Entry<Class<?>, List<Object>> entry : fIFCFile.getObjectsByClass().entrySet()) {
      Class<?> clazz = entry.getKey();
      if (ALinIfcSpatialStructureElement.class.isAssignableFrom(clazz)) {
        fNbrSpatialStructureElements += entry.getValue().size();
      }
    }

    fProgress = ProgressUtil.start(aProgressListener, this, "Started processing IFC file " + FileNames.toDisplayName(fIFCFile.getSourceName()));
    try {
      // Ending the progress in the finally block means cancellation or exceptions thrown during
      // the visit still close the progress handle.
      ifcProjects.get(0).accept(this);
    } finally {
      fProgress.end();
    }
  }

  public ParametricObjects getParametricObjects() {
    return fParametricObjects;
  }

  public List<ILcdDataObject> getDataObjects() {
    // Builds a new list on each call, keeping only valid data objects, sorted with
    // IfcDataMaps.compareObjects, so the result order does not depend on HashMap iteration.
    return fDataObjects.values().stream()
                       .map(DataObjectHolder::getDataObject)
                       .filter(IfcDataMaps::isValid)
                       .sorted(IfcDataMaps::compareObjects)
                       .collect(Collectors.toList());
  }

  @Override
  public void visitIfcObjectDefinition(ALinIfcObjectDefinition aIfcObjectDefinition) {
    super.visitIfcObjectDefinition(aIfcObjectDefinition);

    // computeIfAbsent creates the data object, and draws a new feature id, only on the first visit
    // of an entity; later visits reuse the same holder.
    ILcdDataObject dataObject = fDataObjects.computeIfAbsent(
        aIfcObjectDefinition,
        o -> new DataObjectHolder(createDataObject(o))
    ).getDataObject();
    ClassDef classDef = fIFCFile.getGeometry().getClassDef(IfcDataMaps.getKey(dataObject));
    // Fills the data object's attributes using the class definition that the geometry model holds
    // for the object's key.
    aIfcObjectDefinition.accept(new TLcdIFCFeatureDataVisitor(dataObject, classDef));
  }

  private ILcdDataObject createDataObject(Object object) {
    // Only the project gets the root feature type; every other object definition gets the plain
    // feature type.
    String typeName = "IFCFeatureType";
    if (object instanceof TLinIfcProject) {
      typeName = "IFCRootFeatureType";
    }
    ILcdDataObject dataObject = IfcDataModels.getDataModel().getDeclaredType(typeName).newInstance();
    dataObject.setValue("FeatureID", fFeatureIdProvider.get());
    // Strips the first four characters of the runtime class name, so TLinIfcSite is stored as type
    // "IfcSite".
    IfcDataMaps.getProperties(dataObject).put("Type", object.getClass().getSimpleName().substring(4));
    return dataObject;
  }

  @Override
  public void visitIfcProject(TLinIfcProject aIfcProject) {
    // Reset before the superclass visit so units from a previous project never leak into this one;
    // it stays empty when the project has no unit assignment.
    fUnitFunctions = new EnumMap<>(ELinIfcUnitEnum.class);
    super.visitIfcProject(aIfcProject);

    // Requires that a holder for the project already exists after the superclass visit; otherwise
    // getDataObject would be called on null.
    DataObjectHolder dataObjectHolder = fDataObjects.get(aIfcProject);
    ILcdDataObject dataObject = dataObjectHolder.getDataObject();
    dataObject.setValue("SourceName", FileNames.toDisplayName(fIFCFile.getSourceName()));
    dataObject.setValue("FeatureIDOffset", IfcDataMaps.getFeatureIdOffset(dataObject));
    TLinIfcUnitAssignment conversion = aIfcProject.getUnitsInContext();
    if (conversion != null) {
      fUnitFunctions = new EnumMap<>(ELinIfcUnitEnum.class);
      for (ILinIfcUnit unit : conversion.getUnits()) {
        // Only named units are converted; other unit kinds are skipped and their types keep no
        // entry, so later lookups fall back to identity.
        if (!(unit instanceof ALinIfcNamedUnit)) {
          continue;
        }
        ALinIfcNamedUnit namedUnit = (ALinIfcNamedUnit) unit;
        try {
          TLcdIFCUnitVisitor unitVisitor = new TLcdIFCUnitVisitor();
          // Each named unit gets a fresh visitor, and only the entry for that unit's own type is
          // copied into fUnitFunctions.
          namedUnit.accept(unitVisitor);
          fUnitFunctions.put(
              namedUnit.getUnitType(),
              unitVisitor.getUnitFunctions().get(namedUnit.getUnitType())
          );
        } catch (UnsupportedEntityException aUnsupportedEntityException) {
          LOGGER.debug("Unsupported unit conversion found inside {0}: {1}. Defaulting to identity conversion for {2}.",
                       new Object[]{namedUnit,
                                    aUnsupportedEntityException.getMessage(),
                                    namedUnit.getUnitType()});
          // An unsupported unit maps its type to identity, so values of that type pass through
          // unchanged rather than stopping the parse.
          fUnitFunctions.put(
              namedUnit.getUnitType(),
              Function.identity()
          );
        }
      }
    }

    // The project's own child list starts empty before its decomposition is visited.
    IfcDataMaps.setChildren(dataObjectHolder, new ArrayList<>());
    visitDecomposedByObjects(aIfcProject);
  }

  @Override
  public void visitIfcSite(TLinIfcSite aIfcSite) {
    super.visitIfcSite(aIfcSite);

    TLinIfcCompoundPlaneAngleMeasure ifcRefLongitude = aIfcSite.getRefLongitude();
    TLinIfcCompoundPlaneAngleMeasure ifcRefLatitude = aIfcSite.getRefLatitude();
    TLinIfcLengthMeasure ifcRefElevation = aIfcSite.getRefElevation();

    // Longitude and latitude come out in decimal degrees; a missing measure yields null and no
    // reference is created.
    Double lon = getAngle(ifcRefLongitude);
    Double lat = getAngle(ifcRefLatitude);
    // getHeight returns 0 for a missing elevation, so only a missing longitude or latitude
    // prevents the reference from being set.
    Double elev = getHeight(ifcRefElevation, fUnitFunctions);
    if (lon != null && lat != null && elev != null) {
      // The topocentric reference is placed at the site's reference point on a default ellipsoid.
      fReference = new TLcdTopocentricReference(new Ellipsoid(), new LonLatHeight(lon, lat, elev));
    }
  }

  private static Double getAngle(TLinIfcCompoundPlaneAngleMeasure aCompoundPlaneAngle) {
    if (aCompoundPlaneAngle == null) {
      return null;
    }
    List<Integer> values = aCompoundPlaneAngle.getValue();
    // Combines degrees, minutes, seconds and an optional fourth entry in millionths of a second,
    // for example [50, 30, 36] gives 50 + (30 + 36/60)/60 = 50.51 degrees. At least three entries
    // are needed.
    return values.get(0) +
           (values.get(1) +
            (values.get(2) +
             (values.size() > 3 ? values.get(3) : 0) / 1E6d) / 60.) / 60d;
  }

  private static Double getHeight(TLinIfcLengthMeasure aHeightMeasure,
                                  EnumMap<ELinIfcUnitEnum, Function<Double, Double>> aUnitFunctions) {
    if (aHeightMeasure == null) {
      return 0d;
    }
    // The length function applied to 1 gives a scale factor. For a function x -> x * 0.001, an
    // elevation of 2500 becomes 2.5.
    return aHeightMeasure.getValue() * aUnitFunctions.getOrDefault(ELinIfcUnitEnum.LENGTHUNIT, Function.identity()).apply(1d);
  }

  @Override
  public void visitIfcSpatialStructureElement(ALinIfcSpatialStructureElement aIfcSpatialStructureElement) {
    super.visitIfcSpatialStructureElement(aIfcSpatialStructureElement);

    // Contained products are visited before their holder is linked, so their data objects exist by
    // the time addChild looks them up.
    Set<TLinIfcRelContainedInSpatialStructure> containedElements = aIfcSpatialStructureElement.getContainsElements();
    if (containedElements != null) {
      DataObjectHolder dataObjectHolder = fDataObjects.get(aIfcSpatialStructureElement);
      for (TLinIfcRelContainedInSpatialStructure containedElement : containedElements) {
        Set<ALinIfcProduct> relatedElements = containedElement.getRelatedElements();
        if (relatedElements != null) {
          for (ALinIfcProduct relatedElement : relatedElements) {
            relatedElement.accept(this);
            dataObjectHolder.addChild(fDataObjects.get(relatedElement));
          }
        }
      }
    }
    // Spaces get a data object and children, but their geometry is not converted.
    if (!(aIfcSpatialStructureElement instanceof TLinIfcSpace)) {
      visitRepresentation(aIfcSpatialStructureElement, null);
    }
    visitDecomposedByObjects(aIfcSpatialStructureElement);

    fNbrProcessedSpatialStructureElements++;
    if (fProgress != null && fNbrSpatialStructureElements != 0) {
      // Reports processed over total, for example 3 of 12 elements gives 0.25; the zero check
      // avoids a non-finite fraction when no spatial elements were counted.
      fProgress.setProgress((double) fNbrProcessedSpatialStructureElements / fNbrSpatialStructureElements);
    }
  }

  @Override
  public void visitIfcElement(ALinIfcElement aIfcElement) {
    super.visitIfcElement(aIfcElement);
    // Elements pass their void relations so the openings can be subtracted from their geometry.
    visitRepresentation(aIfcElement, aIfcElement.getHasOpenings());
    visitDecomposedByObjects(aIfcElement);
  }

  private void visitRepresentation(ALinIfcProduct element, Set<TLinIfcRelVoidsElement> aOpeningElements) {
    ALinIfcProductRepresentation ifcProductRepresentation = element.getRepresentation();
    if (ifcProductRepresentation != null) {
      // The element must already have a holder from its own visit; the offset is used as the id
      // for every builder below.
      ILcdDataObject object = fDataObjects.get(element).getDataObject();
      int featureIdOffset = IfcDataMaps.getFeatureIdOffset(object);
      GeometryCollector geometryCollector = new GeometryCollector();
      List<ALinIfcRepresentation> ifcRepresentations = ifcProductRepresentation.getRepresentations();
      if (ifcRepresentations != null) {
        // Takes the first precision found among the representations, scaled to the target length
        // unit.
        Double precision = getPrecision(ifcRepresentations, fUnitFunctions.getOrDefault(ELinIfcUnitEnum.LENGTHUNIT, Function.identity()).apply(1d));

        List<ParametricObject> openingObjects;
        if (aOpeningElements != null && !aOpeningElements.isEmpty()) {
          openingObjects = new ArrayList<>();
          for (TLinIfcRelVoidsElement openingElement : aOpeningElements) {
            // Each opening element is converted through its own representation, with the host
            // element's feature id offset.
            List<ParametricObject> newOpeningObjects = createParametricObjects(openingElement.getRelatedOpeningElement(), featureIdOffset);
            if (newOpeningObjects.isEmpty()) {
              continue;
            }
            ParametricObject newOpening = newOpeningObjects.get(0);
            // Unions the parts of one opening into a single object. If a union fails, the
            // accumulated opening is kept and that part is dropped.
            for (int i = 1; i < newOpeningObjects.size(); i++) {
              ParametricObject newPart = newOpeningObjects.get(i);
              try {
                ClipBuilder openingBuilder = fBIMBuilders.clipFactory()
                                                         .forId(featureIdOffset)
                                                         .withSubject(newOpening)
                                                         .withClipper(newPart)
                                                         .withOperation(ClipOperation.UNION);
                if (precision != null) {
                  openingBuilder.setPrecision(precision);
                }
                newOpening = openingBuilder.build();
              } catch (BIMException aBIMException) {
                LOGGER.debug("Couldn''t create opening: {0}", aBIMException.getMessage());
              }
            }
            openingObjects.add(newOpening);
          }
        } else {
          openingObjects = Collections.emptyList();
        }

        List<ParametricObject> parametricObjects = createParametricObjects(element, featureIdOffset);
        // Openings are subtracted only when the element has geometry and its parts merge; otherwise
        // every part is added separately.
        // All parts of the element are merged into one object so each opening is cut from the
        // whole.
        ParametricObject finalPart = openingObjects.isEmpty() || parametricObjects.isEmpty() ? null : mergeParametricObjects(parametricObjects, featureIdOffset);
        if (finalPart != null) {
          for (ParametricObject openingObject : openingObjects) {
            try {
              ClipBuilder openingBuilder = fBIMBuilders.clipFactory()
                                                       .forId(featureIdOffset)
                                                       .withSubject(finalPart)
                                                       .withClipper(openingObject)
                                                       .withOperation(ClipOperation.DIFFERENCE);
              if (precision != null) {
                openingBuilder.setPrecision(precision);
              }
              // A failed difference leaves finalPart as it was, so only that opening is missing
              // from the result.
              finalPart = openingBuilder.build();
            } catch (BIMException aBIMException) {
              LOGGER.debug("Couldn''t create opening: {0}", aBIMException.getMessage());
            }
          }
          fParametricObjects.add(finalPart);
          geometryCollector.add(finalPart.getShape());
        } else {
          parametricObjects.forEach(parametricObject -> {
            fParametricObjects.add(parametricObject);
            geometryCollector.add(parametricObject.getShape());
          });
        }

        // The collector is stored even when no shape was added, as long as the element has a
        // representation list.
        IfcDataMaps.setGeometry(object, geometryCollector);
      }
    }
  }

  private List<ParametricObject> createParametricObjects(ALinIfcProduct aElement, int aFeatureIdOffset) {
    // Checks for interruption once per converted product and turns it into a CancellationException
    // that aborts the whole visit.
    if (Thread.currentThread().isInterrupted()) {
      throw new CancellationException();
    }

    List<ParametricObject> parts;
    ALinIfcProductRepresentation productRepresentation = aElement.getRepresentation();
    if (productRepresentation == null) {
      return Collections.emptyList();
    }

    List<ALinIfcRepresentation> ifcRepresentations = productRepresentation.getRepresentations();
    if (ifcRepresentations != null && !ifcRepresentations.isEmpty()) {
      parts = new ArrayList<>();
      for (ALinIfcRepresentation ifcRepresentation : ifcRepresentations) {
        double unitFactor = fUnitFunctions.getOrDefault(ELinIfcUnitEnum.LENGTHUNIT, Function.identity()).apply(1d);
        ALinIfcRepresentationContext representationContext = ifcRepresentation.getContextOfItems();
        // Only sub-contexts whose target view is MODEL_VIEW are kept; representations in other
        // contexts, including plain geometric contexts, are processed.
        if (representationContext instanceof TLinIfcGeometricRepresentationSubContext &&
            ((TLinIfcGeometricRepresentationSubContext) representationContext).getTargetView() != ELinIfcGeometricProjectionEnum.MODEL_VIEW) {
          continue;
        }

        Set<ALinIfcRepresentationItem> representationItems = ifcRepresentation.getItems();
        if (representationItems != null) {
          // create all items
          Matrix4d transformationMatrix = null;
          try {
            // An unsupported placement skips the whole representation, not only one item.
            Matrix4d matrix0 = getTransformationMatrix(aElement.getObjectPlacement(), unitFactor);
            transformationMatrix = matrix0;
          } catch (UnsupportedEntityException aUnsupportedEntityException) {
            LOGGER.warn("Unsupported object found inside {0}: {1}", new Object[]{aElement, aUnsupportedEntityException.getMessage()});
            continue;
          }

          // A material from a styled presentation layer takes priority over the material found on
          // the element itself.
          BIMMaterial defaultMaterial = TLcdIFCMaterialUtil.getLayerMaterial(getLayer(ifcRepresentation));
          if (defaultMaterial == null) {
            defaultMaterial = TLcdIFCMaterialUtil.getBIMMaterial(aElement);
          }

          // Unlike visitRepresentation, this precision is the raw context value with a factor of
          // 1, not scaled by the length unit.
          Double precision = getPrecision(ifcRepresentation, 1d);
          TLcdIFCContext context = new TLcdIFCContext(
              defaultMaterial,
              fUnitFunctions,
              fBIMBuilders,
              fParametricTemplateCache,
              aFeatureIdOffset,
              precision
          );

          for (ALinIfcRepresentationItem representationItem : representationItems) {
            // skip all wireframe types
            if (representationItem instanceof ALinIfcCurve || representationItem instanceof ALinIfcPoint) {
              continue;
            }
            // A fresh visitor is made for each item, so parametric objects from one item never
            // carry over to the next.
            TLcdIFCRepresentationItemVisitor representationItemVisitor = new TLcdIFCRepresentationItemVisitor(context);

            try {
              representationItem.accept(representationItemVisitor);
            } catch (UnsupportedEntityException aUnsupportedEntityException) {
              LOGGER.warn("Unsupported object found inside {0}: {1}", new Object[]{aElement, aUnsupportedEntityException.getMessage()});
              continue;
            }

            List<ParametricObject> parametricObjects = representationItemVisitor.getParametricObjects();
            if (parametricObjects != null) {
              for (ParametricObject parametricObject : parametricObjects) {
                try {
                  // Every object from the item is moved by the same placement matrix; objects that
                  // fail to transform are logged and dropped.
                  parts.add(TLcdIFCParametricObjectUtils.transform(parametricObject, transformationMatrix, context));
                } catch (BIMException aBIMException) {
                  LOGGER.debug("Couldn''t transform object: {0}", aBIMException.getMessage());
                }
              }
            }
          }
        }
      }
    } else {
      return Collections.emptyList();
    }
    // May be empty even when representations exist, for example when every item is a curve or
    // point, or every context is skipped.
    return parts;
  }

  private static TLinIfcPresentationLayerWithStyle getLayer(ALinIfcRepresentation aIfcRepresentation) {
    Set<TLinIfcPresentationLayerAssignment> presentationLayerAssignments = aIfcRepresentation.getLayerAssignments();
    // Picks the first layer assignment that carries a style, or null when none does; the set's
    // iteration order decides which one counts as first.
    return presentationLayerAssignments != null && !presentationLayerAssignments.isEmpty()
           ? presentationLayerAssignments.stream()
                                         .filter(TLinIfcPresentationLayerWithStyle.class::isInstance)
                                         .map(TLinIfcPresentationLayerWithStyle.class::cast)
                                         .findFirst()
                                         .orElse(null)
           : null;
  }

  private ParametricObject mergeParametricObjects(List<ParametricObject> aParts, int aFeatureIdOffset) {
    // Callers pass a non-empty list; a single part is returned as it is, without building a poly
    // object.
    if (aParts.size() == 1) {
      return aParts.get(0);
    } else {
      PolyObjectBuilder polyBuilder = fBIMBuilders.polyObjectFactory()
                                                  .forId(aFeatureIdOffset);
      aParts.forEach(polyBuilder::add);
      ParametricObject finalPart = null;
      try {
        // On failure finalPart stays null, and the caller treats null as "no merged part".
        finalPart = polyBuilder.build();
      } catch (BIMException aBIMException) {
        LOGGER.debug("Couldn''t create a ParametricPolyObject: {0}", aBIMException.getMessage());
      }
      return finalPart;
    }
  }

  private static Double getPrecision(ALinIfcRepresentation ifcRepresentation, double unitFactor) {
    Double precision = null;
    ALinIfcRepresentationContext context = ifcRepresentation.getContextOfItems();
    if (context instanceof TLinIfcGeometricRepresentationContext) {
      TLinIfcReal precisionRaw = ((TLinIfcGeometricRepresentationContext) context).getPrecision();
      // A sub-context without its own precision falls back to its parent context's precision.
      if ((precisionRaw == null)
          && (context instanceof TLinIfcGeometricRepresentationSubContext)) {
        precisionRaw = ((TLinIfcGeometricRepresentationSubContext) context)
            .getParentContext().getPrecision();
      }
      if (precisionRaw != null) {
        // For example, a raw precision of 1E-5 with a factor of 0.001 gives 1E-8; a context that
        // is not geometric yields null.
        precision = precisionRaw.getValue() * unitFactor;
      }
    }
    return precision;
  }

  private static Double getPrecision(List<ALinIfcRepresentation> aIfcRepresentations, double unitFactor) {
    // Returns the first non-null precision in list order, or null when no representation has one.
    for (ALinIfcRepresentation ifcRepresentation : aIfcRepresentations) {
      Double precision = getPrecision(ifcRepresentation, unitFactor);
      if (precision != null) {
        return precision;
      }
    }
    return null;
  }

  private void visitDecomposedByObjects(ALinIfcObjectDefinition aIfcObjectDefinition) {
    Set<TLinIfcRelAggregates> isDecomposedByObjects = aIfcObjectDefinition.getIsDecomposedBy();
    if (isDecomposedByObjects != null) {
      DataObjectHolder dataObjectHolder = fDataObjects.get(aIfcObjectDefinition);
      for (TLinIfcRelAggregates isDecomposedByObject : isDecomposedByObjects) {
        Set<ALinIfcObjectDefinition> relatedObjects = isDecomposedByObject.getRelatedObjects();
        if (relatedObjects != null) {
          for (ALinIfcObjectDefinition relatedObject : relatedObjects) {
            // Each related object is visited before its holder is fetched, so the child data
            // object exists when addChild runs.
            relatedObject.accept(this);
            dataObjectHolder.addChild(fDataObjects.get(relatedObject));
          }
        }
      }
    }
  }

  private static Matrix4d getTransformationMatrix(ALinIfcObjectPlacement aIfcObjectPlacement,
                                                  double aLengthFactor) {
    Matrix4d transformationMatrix = IfcMatrixUtils.copyIdentity();
    // The matrix is computed as scale times placement, so everything from the placement,
    // translation included, is scaled afterwards. With a factor of 0.001, a placement offset of
    // 5000 ends up at 5.
    transformationMatrix.setScale(aLengthFactor);
    if (aIfcObjectPlacement != null) {
      Matrix4d localTransformationMatrix = TLcdIFCTransformationMatrixUtil.getTransformationMatrix(aIfcObjectPlacement);
      // A null placement leaves a pure scale matrix.
      transformationMatrix.mul(transformationMatrix, localTransformationMatrix);
    }
    return transformationMatrix;
  }
}
