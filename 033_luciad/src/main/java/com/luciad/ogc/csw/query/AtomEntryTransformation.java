/*
 * Converts between a CswQueryable and an entry data object in both directions, using one table
 * that pairs entry properties with queryable list getters. transform walks the table from getter
 * to property, converting each value to that property's type, then appends an identifier element
 * and the bounding boxes built by AtomFeedTransformation. invert walks it from property to getter
 * and appends each converted value to the queryable's list. Both directions pass every value
 * through convertValues and convertValue, which first unwrap a recognised source class and then
 * wrap the result in the destination class.
 */
package com.luciad.ogc.csw.query;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.transformation.ALcdObjectTransformation;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

class AtomEntryTransformation extends ALcdObjectTransformation {

  private static final com.luciad.util.logging.ILcdLogger logger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(AtomEntryTransformation.class);

  AtomEntryTransformation() {
    // Field initializers run before this body, so propertyGetters already exists here even though
    // it is declared below. Each entry pairs a property with a getter whose returned list is read
    // on transform and appended to on invert.
    propertyGetters.put(com.luciad.format.metadata.a.a.n.ipx, (Function<CswQueryable, List>) CswQueryable::getTitles);
    propertyGetters.put(com.luciad.format.metadata.a.a.n.ipn, (Function<CswQueryable, List>) CswQueryable::getAbstracts);
    propertyGetters.put(com.luciad.format.metadata.a.a.n.ipo, (Function<CswQueryable, List>) CswQueryable::getSubjects);
    propertyGetters.put(com.luciad.format.metadata.a.a.n.ipw, (Function<CswQueryable, List>) CswQueryable::getRights);
    propertyGetters.put(com.luciad.format.metadata.a.a.n.ipq, (Function<CswQueryable, List>) CswQueryable::getFormats);
    propertyGetters.put(com.luciad.format.metadata.a.a.n.ipy, (Function<CswQueryable, List>) CswQueryable::getDates);
    propertyGetters.put(com.luciad.format.metadata.a.a.n.ipr, (Function<CswQueryable, List>) CswQueryable::getIdentifiers);
    propertyGetters.put(com.luciad.format.metadata.a.a.n.ipm, (Function<CswQueryable, List>) CswQueryable::getLanguages);
    propertyGetters.put(com.luciad.format.metadata.a.a.n.ipu, (Function<CswQueryable, List>) CswQueryable::getResourceTypes);
    // The reverse table lets writeProperties start from the getter. Collectors.toMap throws
    // IllegalStateException if two getters compare equal, so each property needs its own getter
    // object.
    getterProperties = propertyGetters.entrySet().stream().collect(Collectors.toMap(Map.Entry::getValue, Map.Entry::getKey));
  }

  /**
   * Property-to-getter table used by invert; its keys are the properties read from the entry.
   */
  private final Map<TLcdDataProperty, Function> propertyGetters = new HashMap<>();
  private final Map<Function, TLcdDataProperty> getterProperties;

  /**
   * Any other input raises IllegalArgumentException. Besides the table-driven properties, the
   * identifiers are copied again into a separate element marked with the iqM constant. That
   * element goes into aqG together with one element per bounding box.
   */
  @Override
  public Object transform(Object srcModelElement, Map<Object, Object> aCache) {
    if (!(srcModelElement instanceof CswQueryable)) {
      throw new IllegalArgumentException("Expected object of type TLcdCSWQueryable, but got " + srcModelElement + " instead.");
    }
    CswQueryable queryable = (CswQueryable) srcModelElement;
    com.luciad.format.metadata.a.a.n entry = new com.luciad.format.metadata.a.a.n();
    writeProperties(queryable, entry, getterProperties);
    com.luciad.format.metadata.b.a.e id = new com.luciad.format.metadata.b.a.e();
    id.a(com.luciad.format.metadata.b.a.e.iqM);
    id.afl().addAll(queryable.getIdentifiers());
    entry.aqG().add(id);
    entry.aqG().addAll(AtomFeedTransformation.toBoundingBoxes(queryable));
    return entry;
  }

  /**
   * Starts from a fresh CswQueryable and fills it only through readProperties, so the extra
   * identifier element and the bounding boxes written by transform are not read back.
   */
  @Override
  protected Object invert(Object destModelElement, Map<Object, Object> aCache) {
    if (!(destModelElement instanceof com.luciad.format.metadata.a.a.n)) {
      throw new IllegalArgumentException("Expected object of type TLcdAtomEntry, but got " + destModelElement + " instead.");
    }
    com.luciad.format.metadata.a.a.n atomEntry = (com.luciad.format.metadata.a.a.n) destModelElement;
    CswQueryable queryable = new CswQueryable();
    readProperties(atomEntry, queryable, propertyGetters);
    return queryable;
  }

  /**
   * For each property, the entry's value is converted with STRING_TYPE as target and appended to
   * the list the getter returns. This fills the queryable only if the getters hand back its own
   * mutable lists. A null property value adds nothing.
   */
  private void readProperties(ILcdDataObject srcDataObject, Object destModelElement, Map<TLcdDataProperty, Function> propertySetters) {
    for (TLcdDataProperty property : propertySetters.keySet()) {
      Object srcValue = srcDataObject.getValue(property);
      ((List) propertySetters.get(property)
                             .apply(destModelElement))
                             .addAll(convertValues(srcValue, TLcdCoreDataTypes.STRING_TYPE));
    }
  }

  /**
   * Collection-valued properties get every converted value appended to the list the data object
   * already holds; single-valued ones take only the first. Example: titles [A, B] into a
   * single-valued property store A and drop B, and an empty source leaves the property unset.
   */
  private void writeProperties(Object srcModelElement, ILcdDataObject destDataObject, Map<Function, TLcdDataProperty> propertySetters) {
    for (Function property : propertySetters.keySet()) {
      Object srcValue = property.apply(srcModelElement);
      TLcdDataProperty destProperty = propertySetters.get(property);
      Collection destValue = convertValues(srcValue, destProperty.getType());
      if (destProperty.isCollection()) {
        ((List) destDataObject.getValue(destProperty)).addAll(destValue);
      }
      else {
        if (destValue.iterator().hasNext()) {
          destDataObject.setValue(destProperty, destValue.iterator().next());
        }
      }
    }
  }

  /**
   * Null yields an empty list rather than a list holding null, so convertValue never receives null
   * from this path.
   */
  private Collection convertValues(Object srcValue, TLcdDataType destType) {
    // A non-null value that is not a collection is wrapped in a one-element list and null becomes
    // an empty list, so single and multi-valued sources take one path.
    return (List) (srcValue instanceof Collection ? (Collection) srcValue : srcValue == null ? Collections.emptyList() : Collections.singletonList(srcValue))
            .stream()
            .map(v -> convertValue(v, destType))
            .collect(Collectors.toList());
  }

  /**
   * Works in two stages. The first chain reduces a recognised source class to one value (a first
   * list element, a field or a helper result) and otherwise falls back to toString. The second
   * chain wraps that value in the class the destination type accepts, testing isAssignableFrom in
   * order, so a destination class such as Object always takes the first branch. For STRING_TYPE no
   * branch matches and the unwrapped value is returned as is.
   */
  private Object convertValue(Object v, TLcdDataType destType) {
    if (v instanceof com.luciad.format.metadata.a.a.x) {
      v = ((com.luciad.format.metadata.a.a.x) v).afl().get(0);
    } else if (v instanceof com.luciad.format.metadata.a.a.u) {
      v = ((com.luciad.format.metadata.a.a.u) v).awt().get(0);
    } else if (v instanceof com.luciad.format.metadata.a.a.h) {
      v = ((com.luciad.format.metadata.a.a.h) v).awl();
    } else if (v instanceof com.luciad.format.metadata.a.a.m) {
      v = com.luciad.internal.ogc.b.c.a.D(((com.luciad.format.metadata.a.a.m) v).awn());
    } else if (v instanceof com.luciad.format.metadata.a.a.r) {
      v = ((com.luciad.format.metadata.a.a.r) v).awo().toString();
    } else if (v instanceof com.luciad.format.metadata.a.a.s) {
      v = ((com.luciad.format.metadata.a.a.s) v).Vw();
    } else {
      v = v.toString();
    }
    if (destType.getInstanceClass().isAssignableFrom(com.luciad.format.metadata.a.a.x.class)) {
      v = new com.luciad.format.metadata.a.a.x((String) v);
    } else if (destType.getInstanceClass().isAssignableFrom(com.luciad.format.metadata.a.a.u.class)) {
      v = new com.luciad.format.metadata.a.a.u((String) v);
    } else if (destType.getInstanceClass().isAssignableFrom(com.luciad.format.metadata.a.a.h.class)) {
      v = new com.luciad.format.metadata.a.a.h((String) v);
    } else if (destType.getInstanceClass().isAssignableFrom(com.luciad.format.metadata.a.a.m.class)) {
      v = new com.luciad.format.metadata.a.a.m(com.luciad.internal.ogc.b.c.a.Hc((String) v));
    } else if (destType.getInstanceClass().isAssignableFrom(com.luciad.format.metadata.a.a.r.class)) {
      // When the string is not a valid URI, the failure is logged at debug level and the unwrapped
      // string is returned instead of a wrapped value.
      try {
        v = new com.luciad.format.metadata.a.a.r(new URI((String) v));
      } catch (URISyntaxException e) {
        logger.debug("Could not transform " + v + " into an Atom ID");
      }
    } else if (destType.getInstanceClass().isAssignableFrom(com.luciad.format.metadata.a.a.s.class)) {
      v = new com.luciad.format.metadata.a.a.s((String) v, com.luciad.format.metadata.a.a.v.iqf);
    }
    return v;
  }
}
