/*
 * Fills a data object with the attributes of an IFC entity. visitIfcRoot copies the name and every
 * simple-valued property of the entity definition, visitIfcProduct records a presentation layer,
 * and visitIfcObject gathers property sets reached through type and property relationships.
 * Attribute values are read by reflection and unwrapped from their wrappers by the two getValue
 * helpers. Each visit method first calls the base visitor's version. The nested
 * IfcRelDefinesVisitor writes into the same data object through IfcDataMaps.
 */
package com.luciad.internal.format.ifc.ifc4;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.format.ifc.data.IfcDataMaps;
import com.luciad.internal.format.model.ClassDef;
import com.luciad.internal.format.model.Property;
import com.luciad.internal.format.schema.util.ClassDefUtil;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Collects properties and meta-properties of an {@link ALinIfcProduct} and stores it in the ILcdDataObject that was passed on beforehand.
 */
class TLcdIFCFeatureDataVisitor extends TLcdModelVisitorBase {

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCFeatureDataVisitor.class);

  private final ILcdDataObject fDataObject;
  /**
   * Schema definition whose properties decide which attributes visitIfcRoot copies into the
   * property map.
   */
  private final ClassDef fEntityDefinition;

  TLcdIFCFeatureDataVisitor(ILcdDataObject aDataObject, ClassDef aEntityDefinition) {
    fDataObject = aDataObject;
    fEntityDefinition = aEntityDefinition;
  }

  @Override
  public void visitIfcRoot(ALinIfcRoot aIfcRoot) {
    super.visitIfcRoot(aIfcRoot);

    // Name is set directly on the data object rather than in the property map, which is why the
    // loop below skips it.
    fDataObject.setValue("Name", getValue(aIfcRoot.getName()));

    Map<String, Object> properties = IfcDataMaps.getProperties(fDataObject);

    for (Property property : ClassDefUtil.getProperties(fEntityDefinition)) {
      String propertyName = property.getName();
      if (propertyName.equals("Name")) {
        // already set
        continue;
      }

      // Only simple values are copied. Each is read through a getter named after the property; for
      // example, a property named Description is read through getDescription().
      if (ClassDefUtil.getTypeInfo(property.getType()).isSimpleValue()) {
        properties.put(propertyName, getValue(propertyName, aIfcRoot));
      }
    }
  }

  @Override
  public void visitIfcProduct(ALinIfcProduct aIfcProduct) {
    // Properties defined in the ifc file

    super.visitIfcProduct(aIfcProduct);

    ALinIfcProductRepresentation ifcProductRepresentation = aIfcProduct.getRepresentation();
    if (ifcProductRepresentation != null) {
      List<ALinIfcRepresentation> ifcRepresentations = ifcProductRepresentation.getRepresentations();
      if (ifcRepresentations != null) {
        for (ALinIfcRepresentation ifcRepresentation : ifcRepresentations) {
          ALinIfcRepresentationContext ifcContext = ifcRepresentation.getContextOfItems();
          // Only sub-contexts carry a target view. Representations in a sub-context whose view is
          // anything other than MODEL_VIEW are ignored, while those in other contexts are kept.
          if (ifcContext instanceof TLinIfcGeometricRepresentationSubContext) {
            TLinIfcGeometricRepresentationSubContext ifcRepresentationSubContext = (TLinIfcGeometricRepresentationSubContext) ifcContext;
            ELinIfcGeometricProjectionEnum targetView = ifcRepresentationSubContext.getTargetView();
            if (targetView != ELinIfcGeometricProjectionEnum.MODEL_VIEW) {
              continue;
            }
          }

          Set<TLinIfcPresentationLayerAssignment> ifcLayerAssignments = ifcRepresentation.getLayerAssignments();
          if (ifcLayerAssignments == null || ifcLayerAssignments.isEmpty()) {
            continue;
          }

          // Only the first assignment the set's iterator yields is used. Every kept representation
          // writes the same Layer key, so the last representation that has a layer wins.
          TLinIfcPresentationLayerAssignment ifcLayerAssignment = ifcLayerAssignments.iterator().next();
          IfcDataMaps.getProperties(fDataObject).put("Layer", ifcLayerAssignment.getName().getValue());
        }
      }
    }
  }

  @Override
  public void visitIfcObject(ALinIfcObject aIfcObject) {
    super.visitIfcObject(aIfcObject);

    // Handle type object

    Set<TLinIfcRelDefinesByType> ifcRelsDefinesByType = aIfcObject.getIsTypedBy();
    if (ifcRelsDefinesByType != null) {
      IfcRelDefinesVisitor relsDefinesVisitor = new IfcRelDefinesVisitor(fDataObject);
      for (TLinIfcRelDefinesByType ifcRelDefinesByType : ifcRelsDefinesByType) {
        try {
          ifcRelDefinesByType.accept(relsDefinesVisitor);
        } catch (UnsupportedEntityException e) {
          // An unsupported relationship is logged and skipped, so the remaining relationships are
          // still processed.
          LOGGER.warn("Unsupported object found inside {0}: {1}", aIfcObject, e.getMessage());
        }
      }
    }

    // Handle properties

    Set<TLinIfcRelDefinesByProperties> ifcRelsDefinesByProperties = aIfcObject.getIsDefinedBy();
    // Property relationships are handled after type relationships. If a set named X holds a key
    // Height from both the type and the object, the object's value overwrites the type's.
    if (ifcRelsDefinesByProperties != null) {
      IfcRelDefinesVisitor relsDefinesVisitor = new IfcRelDefinesVisitor(fDataObject);
      for (TLinIfcRelDefinesByProperties ifcRelDefinesByProperties : ifcRelsDefinesByProperties) {
        try {
          ifcRelDefinesByProperties.accept(relsDefinesVisitor);
        } catch (UnsupportedEntityException e) {
          LOGGER.warn("Unsupported object found inside {0}: {1}", aIfcObject, e.getMessage());
        }
      }
    }

  }

  private static Object getValue(String aMethodSuffix, Object aEntity) {
    try {
      // getMethod finds only public getters. A missing getter, or one that throws, yields null
      // instead of failing the whole object.
      return getValue(aEntity.getClass().getMethod("get" + aMethodSuffix).invoke(aEntity));
    } catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
      return null;
    }
  }

  /**
   * Null, String, Number and Boolean values pass through unchanged. Anything else has its public
   * no-argument getValue called once, so a value is unwrapped only one level; without such a
   * method the result is null.
   */
  static Object getValue(Object aValue) {
    if (aValue == null || aValue instanceof String
        || aValue instanceof Number
        || aValue instanceof Boolean) {
      return aValue;
    }

    try {
      return aValue.getClass().getMethod("getValue").invoke(aValue);
    } catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
      return null;
    }
  }

  /**
   * Collects information from IfcRelDefines entities. These hold a relation between a set of {@link ALinIfcObject} and a set of properties.
   * Currently supported: {@link TLinIfcRelDefinesByType} and {@link TLinIfcRelDefinesByProperties}.
   */
  static class IfcRelDefinesVisitor extends TLcdModelVisitorBase {

    private ILcdDataObject fDataObject;

    public IfcRelDefinesVisitor(ILcdDataObject aDataObject) {
      fDataObject = aDataObject;
    }

    @Override
    public void visitIfcRelDefines(ALinIfcRelDefines aIfcRelDefines) {
      // Reaching this generic handler throws UnsupportedEntityException, which visitIfcObject
      // catches and logs.
      throw new UnsupportedEntityException(aIfcRelDefines);
    }

    @Override
    public void visitIfcRelDefinesByType(TLinIfcRelDefinesByType aIfcRelDefinesByType) {
      TLinIfcTypeObject ifcTypeObject = aIfcRelDefinesByType.getRelatingType();
      if (ifcTypeObject == null) {
        return;
      }

      Set<ALinIfcPropertySetDefinition> ifcPropertySets = ifcTypeObject.getHasPropertySets();
      if (ifcPropertySets == null) {
        return;
      }

      for (ALinIfcPropertySetDefinition ifcPropertySet : ifcPropertySets) {
        // Only plain property sets are read; any other property set definition attached to the
        // type is skipped.
        if (!(ifcPropertySet instanceof TLinIfcPropertySet)) {
          continue;
        }

        handleIfcPropertySet((TLinIfcPropertySet) ifcPropertySet);
      }
    }

    @Override
    public void visitIfcRelDefinesByProperties(TLinIfcRelDefinesByProperties aIfcRelDefinesByProperties) {
      ILinIfcPropertySetDefinitionSelect ifcPropertySetOrQTO = aIfcRelDefinesByProperties.getRelatingPropertyDefinition();
      // Anything other than a TLinIfcPropertySet, including null, is ignored.
      if (!(ifcPropertySetOrQTO instanceof TLinIfcPropertySet)) {
        return;
      }

      handleIfcPropertySet((TLinIfcPropertySet) ifcPropertySetOrQTO);
    }

    private void handleIfcPropertySet(TLinIfcPropertySet aIfcPropertySet) {
      String propertySetName = aIfcPropertySet.getName().getValue();
      Map<String, Object> properties = IfcDataMaps.getPropertySets(fDataObject)
                                                  .computeIfAbsent(propertySetName, k -> new HashMap<>());
      aIfcPropertySet.getHasProperties().forEach(aIfcProperty -> addProperty(properties, aIfcProperty));
    }

    private void addProperty(Map<String, Object> aPropertyMap, ALinIfcProperty aIfcProperty) {
      // Only single-value properties are stored, with the nominal value unwrapped by getValue. A
      // nominal value that has no getValue method is stored as null.
      if (!(aIfcProperty instanceof TLinIfcPropertySingleValue)) {
        return;
      }

      TLinIfcPropertySingleValue ifcPropertySingleValue = (TLinIfcPropertySingleValue) aIfcProperty;
      aPropertyMap.put(ifcPropertySingleValue.getName().getValue(), getValue(ifcPropertySingleValue.getNominalValue()));
    }
  }
}
