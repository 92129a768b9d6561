/*
 * Copies an IFC entity's data into an ILcdDataObject. Its visit methods each call the base visitor
 * first, then write into maps held by the data object through IfcDataMaps. Attributes are read by
 * reflection and unwrapped by getValue. A nested visitor walks the object's defining relations and
 * merges single-value properties into per-set maps, and the order of its two passes decides which
 * values win.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.format.ifc.data.IfcDataMaps;
import com.luciad.internal.format.model.ClassDef;
import com.luciad.internal.format.model.Property;
import com.luciad.internal.format.model.util.ModelUtils;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fills the data object with the attributes, the layer and the property sets of the visited IFC entities, in the
 * {@link #visitIfcRoot(ALinIfcRoot)}, {@link #visitIfcProduct(ALinIfcProduct)} and {@link #visitIfcObject(ALinIfcObject)} methods.
 */
class TLcdIFCFeatureDataVisitor extends TLcdModelVisitorBase {

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCFeatureDataVisitor.class);

  /**
   * Target of every write, shared with the nested relation visitor.
   */
  private final ILcdDataObject fDataObject;
  /**
   * Its property list decides which attributes are copied in visitIfcRoot.
   */
  private final ClassDef fEntityDefinition;

  TLcdIFCFeatureDataVisitor(ILcdDataObject aDataObject, ClassDef aEntityDefinition) {
    fDataObject = aDataObject;
    fEntityDefinition = aEntityDefinition;
  }

  @Override
  public void visitIfcRoot(ALinIfcRoot aRoot) {
    super.visitIfcRoot(aRoot);
    // Name is stored as a direct value and excluded from the loop below, so it never also lands in
    // the attributes map.
    fDataObject.setValue("Name", getValue(aRoot.getName()));
    Map<String, Object> attributes = IfcDataMaps.getAttributes(fDataObject);
    for (Property ifcProperty : ModelUtils.getProperties(fEntityDefinition)) {
      String propertyName = ifcProperty.getName();
      // Properties whose type ModelUtils reports as unsupported are not copied.
      if (propertyName.equals("Name") || !ModelUtils.getTypeInfo(ifcProperty.getType()).isSupported()) {
        continue;
      }
      // The getter is found by name, e.g. property "Tag" calls getTag(); when no such getter
      // exists the key is still put, with a null value.
      attributes.put(propertyName, getValue(propertyName, aRoot));
    }
  }

  @Override
  public void visitIfcProduct(ALinIfcProduct aProduct) {
    super.visitIfcProduct(aProduct);
    TLinIfcProductRepresentation productRepresentation = aProduct.getRepresentation();
    if (productRepresentation == null) {
      return;
    }
    List<TLinIfcRepresentation> representations = productRepresentation.getRepresentations();
    if (representations == null) {
      return;
    }
    for (TLinIfcRepresentation representation : representations) {
      TLinIfcRepresentationContext contextOfItems = representation.getContextOfItems();
      // Only sub-contexts with a target view other than MODEL_VIEW are skipped; other context
      // types are always processed.
      if (contextOfItems instanceof TLinIfcGeometricRepresentationSubContext) {
        ELinIfcGeometricProjectionEnum targetView = ((TLinIfcGeometricRepresentationSubContext) contextOfItems).getTargetView();
        if (targetView != ELinIfcGeometricProjectionEnum.MODEL_VIEW) {
          continue;
        }
      }
      Set<TLinIfcPresentationLayerAssignment> layerAssignments = representation.getLayerAssignments();
      if (layerAssignments == null || layerAssignments.isEmpty()) {
        continue;
      }
      // Only the first assignment of the set is read, so with several assignments the result
      // follows the set's iteration order.
      TLinIfcPresentationLayerAssignment assignment = layerAssignments.iterator().next();
      String attribute = assignment.getName().getValue();
      // Every qualifying representation overwrites "Layer", so the last one processed wins.
      IfcDataMaps.getAttributes(fDataObject).put("Layer", attribute);
    }
  }

  @Override
  public void visitIfcObject(ALinIfcObject aObject) {
    super.visitIfcObject(aObject);
    Set<ALinIfcRelDefines> isDefinedBy = aObject.getIsDefinedBy();
    if (isDefinedBy == null) {
      return;
    }
    //Start with the TLinIfcRelDefinesByType instances, since those should be the lowest priority
    IfcRelDefinesVisitor relVisitor = new IfcRelDefinesVisitor(fDataObject);
    // An unsupported relation is logged and skipped; the remaining relations are still visited.
    isDefinedBy.stream().filter(r -> r instanceof TLinIfcRelDefinesByType).forEach(r -> {
      try {
        r.accept(relVisitor);
      } catch (UnsupportedEntityException e) {
        LOGGER.warn("Unsupported object found inside {0}: {1}", new Object[]{aObject, e.getMessage()});
      }
    });
    //Then go over all the other ALinIfcRelDefines instances, which are at a higher priority
    isDefinedBy.stream().filter(r -> !(r instanceof TLinIfcRelDefinesByType)).forEach(r -> {
      try {
        r.accept(relVisitor);
      } catch (UnsupportedEntityException e) {
        LOGGER.warn("Unsupported object found inside {0}: {1}", new Object[]{aObject, e.getMessage()});
      }
    });
  }

  /**
   * Any reflection failure, including an exception thrown by the getter itself, yields null
   * instead of propagating.
   */
  private static Object getValue(String aPropertyName, Object aInstance) {
    try {
      Method method = aInstance.getClass().getMethod("get" + aPropertyName);
      Object rawValue = method.invoke(aInstance);
      return getValue(rawValue);
    } catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
      return null;
    }
  }

  /**
   * Strings, numbers, booleans and null pass through; any other value is unwrapped once through
   * its public getValue() method, e.g. a measure wrapper gives its inner number, and an object
   * without that method gives null.
   */
  static Object getValue(Object aRawValue) {
    if (aRawValue == null || aRawValue instanceof String || aRawValue instanceof Number || aRawValue instanceof Boolean) {
      return aRawValue;
    }
    try {
      Method valueMethod = aRawValue.getClass().getMethod("getValue");
      return valueMethod.invoke(aRawValue);
    } catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
      return null;
    }
  }

  /**
   * Writes property-set values into the same data object; relation kinds without their own method
   * fall back to visitIfcRelDefines.
   */
  private static class IfcRelDefinesVisitor extends TLcdModelVisitorBase {

    private ILcdDataObject fDataObject;

    public IfcRelDefinesVisitor(ILcdDataObject aDataObject) {
      fDataObject = aDataObject;
    }

    @Override
    public void visitIfcRelDefines(ALinIfcRelDefines aRel) {
      // The outer visitor catches this, logs it and carries on with the next relation.
      throw new UnsupportedEntityException(aRel);
    }

    @Override
    public void visitIfcRelDefinesByType(TLinIfcRelDefinesByType aRel) {
      TLinIfcTypeObject relatingType = aRel.getRelatingType();
      if (relatingType == null) {
        return;
      }
      Set<ALinIfcPropertySetDefinition> hasPropertySets = relatingType.getHasPropertySets();
      if (hasPropertySets == null) {
        return;
      }
      // Only TLinIfcPropertySet definitions of the type object are merged; other definition kinds
      // are ignored.
      for (ALinIfcPropertySetDefinition psDef : hasPropertySets) {
        if (!(psDef instanceof TLinIfcPropertySet)) {
          continue;
        }
        handleIfcPropertySet((TLinIfcPropertySet) psDef);
      }
    }

    @Override
    public void visitIfcRelDefinesByProperties(TLinIfcRelDefinesByProperties aRel) {
      ALinIfcPropertySetDefinition relatingPropertyDefinition = aRel.getRelatingPropertyDefinition();
      if (!(relatingPropertyDefinition instanceof TLinIfcPropertySet)) {
        return;
      }
      handleIfcPropertySet((TLinIfcPropertySet) relatingPropertyDefinition);
    }

    @Override
    public void visitIfcRelOverridesProperties(TLinIfcRelOverridesProperties aRel) {
      ALinIfcPropertySetDefinition relatingPropertyDefinition = aRel.getRelatingPropertyDefinition();
      if (!(relatingPropertyDefinition instanceof TLinIfcPropertySet)) {
        return;
      }
      // The base set is written first and the overriding properties afterwards into the same map,
      // so an override replaces a value with the same name.
      Map<String, Object> properties = handleIfcPropertySet((TLinIfcPropertySet) relatingPropertyDefinition);
      Set<ALinIfcProperty> overridingProperties = aRel.getOverridingProperties();
      if (overridingProperties == null) {
        return;
      }
      overridingProperties.forEach(property -> addProperty(properties, property));
    }

    private Map<String, Object> handleIfcPropertySet(TLinIfcPropertySet aPropertySet) {
      //result is the map already stored for this property set, or a new one if there was none yet.
      Map<String, Object> result = IfcDataMaps.getPropertySets(fDataObject).computeIfAbsent(aPropertySet.getName().getValue(), key -> new java.util.HashMap<>());
      aPropertySet.getHasProperties().forEach(ifcProperty -> addProperty(result, ifcProperty));
      return result;
    }

    private void addProperty(Map<String, Object> aInto, ALinIfcProperty aProperty) {
      // Only single-value properties are stored; other property kinds are ignored.
      if (!(aProperty instanceof TLinIfcPropertySingleValue)) {
        return;
      }
      TLinIfcPropertySingleValue singleValue = (TLinIfcPropertySingleValue) aProperty;
      // The nominal value is unwrapped by getValue, so a wrapper without getValue is stored as
      // null.
      aInto.put(singleValue.getName().getValue(), getValue(singleValue.getNominalValue()));
    }
  }
}
