/*
 * Static helpers read and write named values on an ILcdDataObject: "FeatureID", "Bounds" with its
 * "MinZ"/"MaxZ", "Metadata", "MetadataGroups" and "Children". updateHierarchy walks an ObjectNode
 * tree depth-first. It stores each node's ancestor path of feature ids and appends the ids of
 * children with defined bounds to the parent's "Children" list. It also merges those children's
 * bounds into the parent's bounds. Children are processed before their bounds are read, so bounds
 * flow bottom-up from the leaves to the root.
 */
package com.luciad.internal.format.ifc.text;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.shape.L;
import com.luciad.shape.b.ab;
import com.luciad.shape.b.v;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IfcDataMaps {

  public static Integer getFeatureId(ILcdDataObject aDataObject) {
    return (Integer) aDataObject.getValue("FeatureID");
  }

  /**
   * The Z range stored with the bounds is taken from the minimum and maximum Z of
   * aBounds.getBounds().
   */
  public static void setBounds(ILcdDataObject aDataObject, L aBounds) {
    setBoundsAndZRange(aDataObject, aBounds, aBounds.getBounds().getMinZ(), aBounds.getBounds().getMaxZ());
  }

  public static void setBoundsAndZRange(ILcdDataObject aDataObject, L aBounds, double aZMin, double aZMax) {
    aDataObject.setValue("Bounds", aBounds);
    aDataObject.setValue("MinZ", aZMin);
    aDataObject.setValue("MaxZ", aZMax);
  }

  public static L getBounds(ILcdDataObject aDataObject) {
    return (L) aDataObject.getValue("Bounds");
  }

  public static Map<String, Object> getMetadata(ILcdDataObject aDataObject) {
    return (Map<String, Object>) aDataObject.getValue("Metadata");
  }

  public static Map<String, Map<String, Object>> getMetadataGroups(ILcdDataObject aDataObject) {
    return (Map<String, Map<String, Object>>) aDataObject.getValue("MetadataGroups");
  }

  public static String getType(ILcdDataObject aDataObject) {
    return (String) getMetadata(aDataObject).get("Type");
  }

  /**
   * Returns false when there is no bounds value, when it has no inner bounds, or when the inner
   * bounds are not defined.
   */
  public static boolean hasDefinedBounds(ILcdDataObject aDataObject) {
    L bounds = getBounds(aDataObject);

    return bounds != null && bounds.getBounds() != null && bounds.getBounds().isDefined();
  }

  public static void updateHierarchy(ObjectNode aNode, List<Integer> aParentPath) {
    ILcdDataObject dataObject = aNode.getDataObject();

    dataObject.setValue("AncestorPath", aParentPath);

    // The path handed to the children is the parent path plus this node's id; for example, parent
    // path [1, 4] and id 9 give [1, 4, 9].
    List<Integer> path = new ArrayList<>(aParentPath);
    path.add(getFeatureId(dataObject));

    boolean foundBounds = false;

    L bounds = getBounds(dataObject);
    // A node without bounds starts from an empty ab and is always written back, even if no child
    // contributes. A leaf that has bounds keeps its stored value untouched.
    if (bounds == null) {
      foundBounds = true;
      bounds = new ab();
    } else if (!aNode.getChildren().isEmpty()) {
      bounds = new ab(bounds.getBounds());
    }

    for (ObjectNode childNode : aNode.getChildren()) {
      // The recursion runs before the merge, so the child's bounds already include all of its
      // descendants.
      updateHierarchy(childNode, path);

      ILcdDataObject childDataObject = childNode.getDataObject();
      // A child without defined bounds is skipped entirely, so its id is also not added to the
      // "Children" list.
      if (!hasDefinedBounds(childDataObject)) {
        continue;
      }


      foundBounds = true;
      L childBounds = getBounds(childDataObject);
      ((v) bounds).g(childBounds.getBounds());
      // The "Children" list must already exist on the data object, because ids are appended to it
      // rather than set.
      final Integer childId = getFeatureId(childDataObject);
      ((List<Integer>) dataObject.getValue("Children")).add(childId);
    }

    if (foundBounds) {
      setBounds(dataObject, bounds);
    }
  }

  /**
   * Orders objects by the difference of their ids; for example, ids 3 and 7 give -4, so the first
   * sorts before the second.
   */
  public static int compareFeatureIds(ILcdDataObject aO1, ILcdDataObject aO2) {
    return getFeatureId(aO1) - getFeatureId(aO2);
  }

}
