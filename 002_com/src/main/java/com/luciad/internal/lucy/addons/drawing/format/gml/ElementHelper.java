/*
 * Holds static helpers shared by the marshallers. nextId keeps a counter in each document context,
 * and IdentifiedMarshaller uses it to number the id attributes it writes. firstDataType and
 * isSimpleProperty choose which properties DataModelMarshaller writes.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.lucy.addons.drawing.descriptor.DrawingModelDescriptor;

import java.util.Iterator;
import java.util.Set;

public class ElementHelper {
  static com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(ElementHelper.class.getName());

  private static final Object idCounterKey = new Object();

  /**
   * Returns the next id of the form "id&lt;n&gt;", counted per context.
   */
  public static String nextId(com.luciad.format.xml.bind.c inContext) {

    // The counter lives in the context under idCounterKey and is absent at first, so numbering
    // restarts for each context. The first call returns "id1", the next "id2".
    Integer counterValue = (Integer) inContext.a(idCounterKey, com.luciad.format.xml.bind.d.lsf);
    if (counterValue == null) {
      counterValue = 0;
    }
    counterValue += 1;
    // The incremented value is stored back so that the next call continues from it.
    inContext.a(idCounterKey, com.luciad.format.xml.bind.d.lsf, counterValue);
    return "id" + counterValue;
  }

  static TLcdDataType firstDataType(com.luciad.model.ILcdDataModelDescriptor model) {
    Set<TLcdDataType> modelElementTypes = model.getModelElementTypes();
    if (modelElementTypes != null) {
      Iterator<TLcdDataType> dataTypeIterator = modelElementTypes.iterator();
      // The set's own iteration order decides which type counts as first. A null or empty set
      // gives null.
      if (dataTypeIterator != null && dataTypeIterator.hasNext()) {
        return dataTypeIterator.next();
      }
    }
    return null;
  }

  static boolean isSimpleProperty(TLcdDataProperty property) {
    // Any collection is rejected before its element class is looked at.
    if (property.isCollection()) {
      return false;
    }
    Class instanceClass = property.getType().getInstanceClass();

    if (isRegisteredClass(instanceClass)) {
      return true;
    }

    return false;
  }

  private static boolean isRegisteredClass(Class inClass) {
    // The test is class identity, so a subclass of a registered class does not match.
    return DrawingModelDescriptor.getPropertyTypeMappings().stream().anyMatch(mapping -> mapping.javaClass == inClass);
  }

}
