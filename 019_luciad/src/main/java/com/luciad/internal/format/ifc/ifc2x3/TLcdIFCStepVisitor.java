/*
 * Walks an IFC project tree once and turns it into a tree of feature data objects plus the
 * parametric 3D objects of its products. processIFCFile checks that there is exactly one project,
 * counts spatial structure elements for progress, and sends this visitor into the project.
 * visitIfcProject reads the unit conversions that later geometry steps use, so the project is
 * visited before any product. Spatial containment and decomposition relations are followed
 * recursively; each object reached gets one data object held in fDataObjects and is attached as a
 * child of its parent's holder. For products with a representation, createParametricObjects
 * converts the model-view items and openings are subtracted by clip operations, with the results
 * going into fParametricObjects and into the data object's shape.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.bim.material.BIMMaterial;
import com.luciad.internal.bim.parametric.BIMBuilders;
import com.luciad.internal.bim.parametric.BIMException;
import com.luciad.internal.bim.parametric.ParametricObjects;
import com.luciad.internal.bim.parametric.object.ParametricObject;
import com.luciad.internal.bim.parametric.object.composite.ClipBuilder;
import com.luciad.internal.bim.parametric.object.composite.ParametricTemplate;
import com.luciad.internal.bim.parametric.object.composite.PolyObjectBuilder;
import com.luciad.internal.bim.parametric.object.composite.operation.ClipOperation;
import com.luciad.internal.format.ifc.IfcDataModels;
import com.luciad.internal.format.ifc.ParseContext;
import com.luciad.internal.format.ifc.support.DataObjectHolder;
import com.luciad.internal.format.ifc.support.IfcDataMaps;
import com.luciad.internal.format.ifc.text.IfcMatrixUtils;
import com.luciad.internal.format.model.ClassDef;
import com.luciad.io.IOUtil;
import com.luciad.shape.collection.ShapeList;
import com.luciad.util.ProgressListener;
import com.luciad.util.ProgressSupport;
import com.luciad.util.ProgressTask;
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

/**
 * <p>
 * Visits an IFC project and builds the data objects and parametric objects of its elements.
 * </p>
 */
public class TLcdIFCStepVisitor extends TLcdModelVisitorBase {
  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCStepVisitor.class);

  /**
   * Called once per created data object, so each data object takes the next value it hands out as
   * its FeatureID.
   */
  private final Supplier<Integer> fFeatureIdProvider;
  private final BIMBuilders fBIMBuilders = new BIMBuilders();
  /**
   * Parsed IFC source that supplies the project, the objects grouped by class, the source name and
   * the class definition looked up for each data object.
   */
  private final ParseContext fIFCFile;
  /**
   * Collects the parametric objects produced during the visit; getParametricObjects returns this
   * same instance.
   */
  private final ParametricObjects fParametricObjects;
  /**
   * Keyed by the IFC object itself, with one holder per visited object; the holders also carry the
   * child links that form the feature tree.
   */
  private final Map<Object, DataObjectHolder> fDataObjects;
  /**
   * Conversion per unit type, filled from the project's unit assignment; only the length unit is
   * read in this class, as the factor its function gives for 1.0. It must be set by
   * visitIfcProject before any representation is read.
   */
  private EnumMap<ELinIfcUnitEnum, Function<Double, Double>> fUnitFunctions;
  /**
   * Handed to every TLcdIFCContext so a representation map seen more than once can reuse one
   * template; it lives as long as this visitor.
   */
  private final Map<TLinIfcRepresentationMap, ParametricTemplate> fParametricTemplateCache = new HashMap<>();

  /**
   * Set by processIFCFile; while it is null, progress is not reported.
   */
  private ProgressTask<?> fProgress;
  /**
   * Total of spatial structure elements in the file, used as the denominator of the progress
   * fraction.
   */
  private int fNbrSpatialStructureElements;
  private int fNbrProcessedSpatialStructureElements;

  public TLcdIFCStepVisitor(Supplier<Integer> aFeatureIdProvider, ParseContext aIFCFile) {
    fFeatureIdProvider = aFeatureIdProvider;
    fIFCFile = aIFCFile;
    fParametricObjects = new ParametricObjects();
    fDataObjects = new HashMap<>();
  }

  /**
   * Fails with IOException unless the file has exactly one IfcProject. The spatial structure
   * elements are counted by class before the visit so that progress can be reported as a fraction.
   * The progress task is ended in finally, also when the visit throws, for example the
   * CancellationException raised on thread interruption.
   */
  public void processIFCFile(ProgressListener<Object> aProgress) throws IOException {
    List<TLinIfcProject> projects = fIFCFile.getObjects(TLinIfcProject.class);
    if (projects.isEmpty()) {
      throw new IOException("No IfcProject found!");
    }
    if (projects.size() > 1) {
      throw new IOException("More than 1 IfcProject found!");
    }

    fNbrSpatialStructureElements = 0;
    for (Map.Entry<Class<? extends ALinIfcRoot>, List<ALinIfcRoot>> lEntry : fIFCFile.getObjectsByClass().entrySet()) {
      Class<? extends ALinIfcRoot> lClass = lEntry.getKey();
      // isAssignableFrom also counts subclasses such as TLinIfcSpace, since the map is keyed by
      // concrete class.
      if (ALinIfcSpatialStructureElement.class.isAssignableFrom(lClass)) {
        fNbrSpatialStructureElements += lEntry.getValue().size();
      }
    }

    fProgress = ProgressSupport.startTask(aProgress, this, "Started processing IFC file " + IOUtil.getFileName(fIFCFile.getSourceName()));
    try {
      projects.get(0).accept(this);
    } finally {
      fProgress.end();
    }
  }

  public ParametricObjects getParametricObjects() {
    return fParametricObjects;
  }

  /**
   * Unwraps every holder, drops the data objects IfcDataMaps reports as invalid, and orders the
   * rest by feature ID, so the result does not depend on HashMap order.
   */
  public List<ILcdDataObject> getDataObjects() {
    return fDataObjects.values().stream()
                       .map(DataObjectHolder::getDataObject)
                       .filter(IfcDataMaps::isValid)
                       .sorted(IfcDataMaps::compareByFeatureId)
                       .collect(Collectors.toList());
  }

  /**
   * The data object is created on the first visit only, so an object reached through more than one
   * relation keeps one holder and one feature ID. Each visit still runs the feature data visitor
   * over it, using the class definition found for the data object's key.
   */
  @Override
  public void visitIfcObjectDefinition(ALinIfcObjectDefinition aIfcObjectDefinition) {
    super.visitIfcObjectDefinition(aIfcObjectDefinition);

    ILcdDataObject dataObject = fDataObjects.computeIfAbsent(aIfcObjectDefinition, key -> new DataObjectHolder(createDataObject(key))).getDataObject();
    ClassDef classDef = fIFCFile.getGeometry().getClassDef(IfcDataMaps.getKey(dataObject));
    aIfcObjectDefinition.accept(new TLcdIFCFeatureDataVisitor(dataObject, classDef));
  }

  /**
   * The project gets the root feature type and every other object gets the plain feature type. The
   * Type property is the simple class name without its first four characters; for example,
   * TLinIfcProject gives IfcProject.
   */
  private ILcdDataObject createDataObject(Object aIfcObject) {
    String typeName = "IFCFeatureType";
    if (aIfcObject instanceof TLinIfcProject) {
      typeName = "IFCRootFeatureType";
    }
    ILcdDataObject fDataObject = IfcDataModels.getDataModel().getDeclaredType(typeName).newInstance();
    fDataObject.setValue("FeatureID", fFeatureIdProvider.get());
    Map<String, String> map = IfcDataMaps.getProperties(fDataObject);
    map.put("Type", aIfcObject.getClass().getSimpleName().substring(4));
    return fDataObject;
  }

  /**
   * Order matters here. The project's holder is expected to be present after the super call,
   * because it is looked up right after. The unit functions are ready before
   * visitDecomposedByObjects reaches any product geometry. A project without a unit assignment
   * leaves the map empty, so lengths stay in file units.
   */
  @Override
  public void visitIfcProject(TLinIfcProject aIfcProject) {
    fUnitFunctions = new EnumMap<>(ELinIfcUnitEnum.class);

    super.visitIfcProject(aIfcProject);

    final DataObjectHolder fDataObjectHolder = fDataObjects.get(aIfcProject);

    ILcdDataObject dataObject = fDataObjectHolder.getDataObject();
    dataObject.setValue("SourceName", IOUtil.getFileName(fIFCFile.getSourceName()));

    // Writes the feature ID offset that IfcDataMaps derives from the project's data object back
    // onto that same object.
    dataObject.setValue("FeatureIDOffset", IfcDataMaps.getFeatureIdOffset(dataObject));

    TLinIfcUnitAssignment lUnitsInContext = aIfcProject.getUnitsInContext();
    if (lUnitsInContext != null) {
      fUnitFunctions = new EnumMap<>(ELinIfcUnitEnum.class);
      for (ILinIfcUnit lUnit : lUnitsInContext.getUnits()) {
        // Only named units are read, and the unit visitor's function for the unit's own type is
        // kept. An unsupported conversion falls back to identity instead of failing the whole
        // file.
        if (lUnit instanceof ALinIfcNamedUnit lNamedUnit) {
          try {
            TLcdIFCUnitVisitor lUnitVisitor = new TLcdIFCUnitVisitor();
            lNamedUnit.accept(lUnitVisitor);
            fUnitFunctions.put(lNamedUnit.getUnitType(),
                               lUnitVisitor.getUnitFunctions().get(lNamedUnit.getUnitType()));
          } catch (UnsupportedEntityException e) {
            LOGGER.debug("Unsupported unit conversion found inside {0}: {1}. Defaulting to identity conversion for {2}.", lNamedUnit, e.getMessage(), lNamedUnit.getUnitType());
            fUnitFunctions.put(lNamedUnit.getUnitType(), Function.identity());
          }
        }
      }
    }

    // The project starts with an empty children list. Its decomposed children are attached by
    // addChild during the visit.
    IfcDataMaps.setChildren(fDataObjectHolder, new ArrayList<>());

    visitDecomposedByObjects(aIfcProject);
  }

  /**
   * Contained products are visited and attached as children first, then the element's own
   * representation is built, then decomposed objects follow. Only after all of these is the
   * element counted for progress; for example, after 3 of 12 elements the progress is 0.25.
   */
  @Override
  public void visitIfcSpatialStructureElement(ALinIfcSpatialStructureElement aIfcSpatialStructureElement) {
    super.visitIfcSpatialStructureElement(aIfcSpatialStructureElement);

    // ContainsElements
    Set<TLinIfcRelContainedInSpatialStructure> lContainsElements = aIfcSpatialStructureElement.getContainsElements();
    if (lContainsElements != null) {
      DataObjectHolder dataObjectHolder = fDataObjects.get(aIfcSpatialStructureElement);
      for (TLinIfcRelContainedInSpatialStructure lContained : lContainsElements) {
        Set<ALinIfcProduct> lRelatedElements = lContained.getRelatedElements();
        if (lRelatedElements != null) {
          for (ALinIfcProduct lElement : lRelatedElements) {
            // Visit the related element.

            lElement.accept(this);
            // Read after the visit, so the holder created by that visit is the one attached as a
            // child.
            DataObjectHolder product = fDataObjects.get(lElement);
            dataObjectHolder.addChild(product);
          }
        }
      }
    }

    // Spaces get no representation here
    if (!(aIfcSpatialStructureElement instanceof TLinIfcSpace)) {
      visitRepresentation(aIfcSpatialStructureElement, null);
    }

    visitDecomposedByObjects(aIfcSpatialStructureElement);

    fNbrProcessedSpatialStructureElements++;
    // The zero check avoids dividing by zero when no spatial structure elements were counted.
    if (fProgress != null && fNbrSpatialStructureElements != 0) {
      fProgress.setProgress(fNbrProcessedSpatialStructureElements / (double) fNbrSpatialStructureElements);
    }
  }

  @Override
  public void visitIfcElement(ALinIfcElement aIfcElement) {
    super.visitIfcElement(aIfcElement);
    // Elements pass their openings so that voids are cut from their geometry.
    visitRepresentation(aIfcElement, aIfcElement.getHasOpenings());
    visitDecomposedByObjects(aIfcElement);
  }

  @Override
  public void visitIfcProxy(TLinIfcProxy aProxy) {
    super.visitIfcProxy(aProxy);
    visitRepresentation(aProxy, null);
    visitDecomposedByObjects(aProxy);
  }

  /**
   * Builds the shape of one product: the openings in lRelVoidsElements become void volumes, the
   * product's own parametric objects are merged, and the voids are subtracted. Nothing is set when
   * the product has no representation or its representation list is null. fDataObjects must
   * already hold the product.
   */
  private void visitRepresentation(ALinIfcProduct aProduct, Set<TLinIfcRelVoidsElement> lRelVoidsElements) {
    TLinIfcProductRepresentation lProductRepresentation = aProduct.getRepresentation();
    if (lProductRepresentation != null) {
      ILcdDataObject dataObject = fDataObjects.get(aProduct).getDataObject();
      // Used as the feature id for every clip, opening part and product object built here.
      int lFeatureIdOffset = IfcDataMaps.getFeatureIdOffset(dataObject);
      ShapeList shape = new ShapeList();
      List<TLinIfcRepresentation> lRepresentations = lProductRepresentation.getRepresentations();
      if (lRepresentations != null) {
        // This reads the first non-null precision among the representations, scaled to model
        // length. For example, 0.01 in millimetres with a scale of 0.001 gives 1e-5.
        // fUnitFunctions is empty when the project has no unit assignment, and then file units are
        // kept as is.
        Double lPrecision = getPrecision(lRepresentations, fUnitFunctions.getOrDefault(ELinIfcUnitEnum.LENGTHUNIT, Function.identity()).apply(1.).doubleValue());

        List<ParametricObject> lVoids;

        if (lRelVoidsElements != null && !lRelVoidsElements.isEmpty()) {
          lVoids = new ArrayList<>();

          for (TLinIfcRelVoidsElement lRelVoidsElement : lRelVoidsElements) {
            // An opening with several parts becomes one volume: the first part minus each
            // following one. For example, parts A, B and C give (A − B) − C. A part whose clip
            // fails is skipped, and the volume stays as it was.
            List<ParametricObject> lVolumeParts = createParametricObjects(lRelVoidsElement.getRelatedOpeningElement(), lFeatureIdOffset);
            if (lVolumeParts.isEmpty()) {
              continue;
            }
            ParametricObject lVolume = lVolumeParts.get(0);
            for (int i = 1; i < lVolumeParts.size(); i++) {
              ParametricObject lPart = lVolumeParts.get(i);
              try {
                ClipBuilder lClipBuilder = fBIMBuilders.clipBuilders().forFeatureId(lFeatureIdOffset)
                                                       .setFirst(lVolume)
                                                       .setSecond(lPart)
                                                       .setOperation(ClipOperation.SUBTRACT);
                if (lPrecision != null) {
                  lClipBuilder.setPrecision(lPrecision);
                }
                lVolume = lClipBuilder.build();
              } catch (BIMException e) {
                LOGGER.debug("Couldn''t create opening: {0}", e.getMessage());
              }
            }
            lVoids.add(lVolume);
          }
        } else {
          lVoids = Collections.emptyList();
        }

        List<ParametricObject> lParametricObjects = createParametricObjects(aProduct, lFeatureIdOffset);
        // Openings are applied only when both the product and at least one opening have geometry
        // and the product's objects merge. Otherwise they are added one by one, without any merging.
        ParametricObject lProductGeometry = lVoids.isEmpty() || lParametricObjects.isEmpty() ? null : mergeParametricObjects(lParametricObjects, lFeatureIdOffset);
        if (lProductGeometry != null) {
          // Each void is subtracted from the product geometry through a SUBTRACT clip operation. A
          // failure is logged and leaves the geometry unchanged.
          for (ParametricObject lVoid : lVoids) {
            try {
              ClipBuilder lClipBuilder = fBIMBuilders.clipBuilders().forFeatureId(lFeatureIdOffset)
                                                     .setFirst(lProductGeometry)
                                                     .setSecond(lVoid)
                                                     .setOperation(ClipOperation.SUBTRACT);
              if (lPrecision != null) {
                lClipBuilder.setPrecision(lPrecision);
              }
              lProductGeometry = lClipBuilder.build();
            } catch (BIMException e) {
              LOGGER.debug("Couldn''t create opening: {0}", e.getMessage());
            }
          }

          // Only the clipped product is collected, not its separate parts.
          fParametricObjects.add(lProductGeometry);
          shape.addShape(lProductGeometry.getShape());
        } else {
          // Without voids, or when merging failed, each object is kept and shown separately.
          lParametricObjects.forEach(lParametricObject -> {
                                              fParametricObjects.add(lParametricObject);
                                              shape.addShape(lParametricObject.getShape());
                                            }
          );
        }
        // The shape is set even when it is empty, for example when no representation is in a model
        // view context.
        IfcDataMaps.setShape(dataObject, shape);
      }

    }
  }

  /**
   * Creates the parametric objects for the model view representations of the given product.
   * @param aProduct the product to visit
   * @param aFeatureId the feature id for the created objects
   * @return the list of parametric objects or an empty list if there is no IfcProductRepresentation or it is empty
   */
  private List<ParametricObject> createParametricObjects(ALinIfcProduct aProduct, int aFeatureId) {

    // Checked once per call, so interrupting the thread stops the visit at the next product or
    // opening with a CancellationException.
    if (Thread.currentThread().isInterrupted()) {
      throw new CancellationException();
    }

    TLinIfcProductRepresentation lProductRepresentation = aProduct.getRepresentation();
    if (lProductRepresentation == null) {
      return Collections.emptyList();
    }

    List<TLinIfcRepresentation> lRepresentations = lProductRepresentation.getRepresentations();
    if (lRepresentations == null || lRepresentations.isEmpty()) {
      return Collections.emptyList();
    }

    List<ParametricObject> lParametricObjects = new ArrayList<>();

    for (TLinIfcRepresentation lRepresentation : lRepresentations) {

      // Factor for one file length unit, applied through the placement matrix; it is 1 when no
      // length unit is known.
      double lLengthUnitScale = fUnitFunctions.getOrDefault(ELinIfcUnitEnum.LENGTHUNIT, Function.identity()).apply(1.).doubleValue();
      TLinIfcRepresentationContext lContextOfItems = lRepresentation.getContextOfItems();

      // Representations in a sub-context are kept only when its target view is MODEL_VIEW. Those
      // in any other context, including a null one, are always kept.
      boolean lPickRepresentation = false;
      if (lContextOfItems instanceof TLinIfcGeometricRepresentationSubContext) {
        TLinIfcGeometricRepresentationSubContext lSubContext = (TLinIfcGeometricRepresentationSubContext) lContextOfItems;
        ELinIfcGeometricProjectionEnum lTargetView = lSubContext.getTargetView();
        if (lTargetView == ELinIfcGeometricProjectionEnum.MODEL_VIEW) {
          lPickRepresentation = true;
        }
      } else {
        lPickRepresentation = true;
      }

      if (!lPickRepresentation) {
        continue;
      }

      Set<ALinIfcRepresentationItem> items = lRepresentation.getItems();

      if (items != null) {

        Matrix4d lTransformationMatrix;

        try {
          // A placement that cannot be converted skips the whole representation, not only one
          // item.
          lTransformationMatrix = getTransformationMatrix(aProduct.getObjectPlacement(), lLengthUnitScale);
        } catch (UnsupportedEntityException e) {
          LOGGER.warn("Unsupported object found inside {0}: {1}", aProduct, e.getMessage());
          continue;
        }

        TLinIfcPresentationLayerWithStyle lLayer = getLayer(lRepresentation);
        // The styled layer's material takes precedence; the product's own material is used when
        // the layer gives none.
        BIMMaterial lLayerMaterial = TLcdIFCMaterialUtil.getLayerMaterial(lLayer);
        if (lLayerMaterial == null) {
          lLayerMaterial = TLcdIFCMaterialUtil.getBIMMaterial(aProduct);
        }

        // Here the precision is not scaled (factor 1.), so it is in file units, like the items
        // before the transform below.
        Double lPrecision = getPrecision(lRepresentation, 1.);
        TLcdIFCContext lContext = new TLcdIFCContext(lLayerMaterial, fUnitFunctions, fBIMBuilders, fParametricTemplateCache, aFeatureId, lPrecision);

        for (ALinIfcRepresentationItem lRepresentationItem : items) {
          // Curves and points are not converted.
          if (lRepresentationItem instanceof ALinIfcCurve || lRepresentationItem instanceof ALinIfcPoint) {
            continue;
          }

          // A fresh visitor is used for each item, so the results of one item never mix with
          // another's.
          TLcdIFCRepresentationItemVisitor lItemVisitor = new TLcdIFCRepresentationItemVisitor(lContext);

          try {
            lRepresentationItem.accept(lItemVisitor);
          } catch (UnsupportedEntityException e) {
            LOGGER.warn("Unsupported object found inside {0}: {1}", aProduct, e.getMessage());
            continue;
          }

          List<ParametricObject> lRepresentationParametricObjects = lItemVisitor.getParametricObjects();
          if (lRepresentationParametricObjects != null) {
            for (ParametricObject lObj : lRepresentationParametricObjects) {
              try {
                // Each object is moved by the placement and scaled to model length. An object that
                // fails to transform is dropped, and the rest are kept.
                lParametricObjects.add(TLcdIFCParametricObjectUtils.transform(lObj, lTransformationMatrix, lContext));
              } catch (BIMException e) {
                LOGGER.debug("Couldn''t transform object: {0}", e.getMessage());
              }
            }
          }
        }
      }
    }
    return lParametricObjects;
  }

  /**
   * Finds the first TLinIfcPresentationLayerWithStyle in the TLinIfcPresentationLayerAssignments of the given representation.
   */
  private static TLinIfcPresentationLayerWithStyle getLayer(TLinIfcRepresentation aRepresentation) {
    // Returns null when the representation has no layer assignments or none of them is styled;
    // "first" follows the set's iteration order.
    Set<TLinIfcPresentationLayerAssignment> lLayerAssignments = aRepresentation.getLayerAssignments();
    if (lLayerAssignments == null || lLayerAssignments.isEmpty()) {
      return null;
    }
    return lLayerAssignments.stream()
                            .filter(TLinIfcPresentationLayerWithStyle.class::isInstance)
                            .map(TLinIfcPresentationLayerWithStyle.class::cast)
                            .findFirst()
                            .orElse(null);
  }

  /**
   * A single object is returned unchanged, and several are combined into one poly object. A failed
   * build returns null, which makes visitRepresentation fall back to adding the objects one by
   * one.
   */
  private ParametricObject mergeParametricObjects(List<ParametricObject> aParametricObjects, int aFeatureId) {
    if (aParametricObjects.size() == 1) {
      return aParametricObjects.get(0);
    }
    PolyObjectBuilder builder = fBIMBuilders.polyObjectBuilders().forFeatureId(aFeatureId);
    aParametricObjects.forEach(builder::add);
    try {
      return builder.build();
    } catch (BIMException e) {
      LOGGER.debug("Couldn''t create a ParametricPolyObject: {0}", e.getMessage());
      return null;
    }
  }

  /**
   * Reads the geometric context's precision and falls back to the parent context's value for a
   * sub-context that has none, then multiplies it by aLengthUnitScale. Returns null when the
   * context is not geometric or no precision is set.
   */
  private static Double getPrecision(TLinIfcRepresentation aRepresentation, double aLengthUnitScale) {
    Double lPrecision = null;
    TLinIfcRepresentationContext lContextOfItems = aRepresentation.getContextOfItems();
    if (lContextOfItems instanceof TLinIfcGeometricRepresentationContext lGeomContext) {
      lPrecision = lGeomContext.getPrecision();
      if (lPrecision == null && lContextOfItems instanceof TLinIfcGeometricRepresentationSubContext) {
        lPrecision = ((TLinIfcGeometricRepresentationSubContext) lContextOfItems).getParentContext().getPrecision();
      }
      if (lPrecision != null) {
        lPrecision *= aLengthUnitScale;
      }
    }
    return lPrecision;
  }

  /**
   * Returns the first non-null precision in list order, or null when no representation has one.
   */
  private static Double getPrecision(List<TLinIfcRepresentation> aRepresentations, double aLengthUnitScale) {
    for (TLinIfcRepresentation lRepresentation : aRepresentations) {
      Double lPrecision = getPrecision(lRepresentation, aLengthUnitScale);
      if (lPrecision != null) {
        return lPrecision;
      }
    }
    return null;
  }

  /**
   * Each related object is visited fully before its holder is read and attached, so the child's
   * holder already exists. The recursion follows the decomposition tree depth first.
   */
  private void visitDecomposedByObjects(ALinIfcObjectDefinition aIfcObjectDefinition) {
    Set<ALinIfcRelDecomposes> lIsDecomposedBy = aIfcObjectDefinition.getIsDecomposedBy();
    if (lIsDecomposedBy != null) {
      DataObjectHolder dataObjectHolder = fDataObjects.get(aIfcObjectDefinition);
      for (ALinIfcRelDecomposes lChild : lIsDecomposedBy) {
        Set<ALinIfcObjectDefinition> lRelatedObjects = lChild.getRelatedObjects();
        if (lRelatedObjects != null) {
          for (ALinIfcObjectDefinition lRelatedObject : lRelatedObjects) {
            // Visit the related element.
            lRelatedObject.accept(this);
            DataObjectHolder product = fDataObjects.get(lRelatedObject);
            dataObjectHolder.addChild(product);
          }
        }
      }
    }
  }

  /**
   * Length unit scale matrix, combined with the transformation matrix of the given placement.
   */
  private static Matrix4d getTransformationMatrix(ALinIfcObjectPlacement aPlacement, double aLengthUnitScale) {
    // mul(a, b) sets the matrix to a·b, so a point is first placed by the placement matrix and
    // then scaled. For example, with scale 0.001 a placement offset of 5000 becomes 5. Without a
    // placement, only the scale is applied.
    Matrix4d lLengthUnitScaleMatrix = IfcMatrixUtils.copyIdentity();
    lLengthUnitScaleMatrix.setScale(aLengthUnitScale);
    if (aPlacement != null) {
      // Transform position
      lLengthUnitScaleMatrix.mul(lLengthUnitScaleMatrix, TLcdIFCTransformationMatrixUtil.getTransformationMatrix(aPlacement));
    }

    return lLengthUnitScaleMatrix;
  }
}
