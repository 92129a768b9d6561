/*
 * Reads an assembly JSON document, with a "model" tree, an optional "transform" and an optional
 * "geolocation", and either loads its nodes into a FeatureModelBuilder or only counts the feature
 * ids they would use. Both entry points normalise the model into a single root node and write the
 * document's placement into the caller's matrix. maxRenderId then walks the tree to find the
 * highest explicit renderId and how many nodes need a generated id. buildNode and its helpers walk
 * the tree depth first, keeping the ids of the open ancestors on a stack. Instance nodes are built
 * from their single prototype child, with the instance's own name and metadata laid over it.
 */
package com.luciad.internal.bim.features;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.luciad.datamodel.ILcdDataObject;
import com.luciad.io.SourceNames;
import com.luciad.util.collections.CompactList;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.StreamSupport;

import org.hiranabe.vecmath.Matrix4d;

public class AssemblyJsonReader {

  private static final String RENDER_ID_KEY = "renderId";
  private static final String NAME_KEY = "name";
  private static final String METADATA_KEY = "metadata";
  private static final String METADATA_GROUPS_KEY = "metadataGroups";
  private static final String CHILDREN_KEY = "children";
  private static final String UNIQUE_ID_KEY = "uniqueId";

  /**
   * Fills aTransform from the document and adds one feature per built node to
   * aFeatureModelBuilder, with every id shifted by aFeatureIdOffset. Nodes without a renderId get
   * ids that follow the highest explicit one, so they never collide with ids in the document.
   */
  public static void loadFeatures(String aBatchFilePath,
                                  InputStream aInputStream,
                                  int aFeatureIdOffset,
                                  FeatureModelBuilder aFeatureModelBuilder,
                                  Matrix4d aTransform) throws IOException {
    ObjectMapper mapper = new ObjectMapper();
    JsonNode rootNode = mapper.readTree(aInputStream);
    JsonNode modelNode = rootNode.get("model");

    // Wrap multiple model nodes in a single node with children
    if (modelNode.isArray()) {
      List<JsonNode> children = StreamSupport.stream(modelNode.spliterator(), false).toList();
      // More than one model gets a synthetic root whose only field is "children". That root has no
      // renderId and is not an instance, so maxRenderId counts it and it receives a generated id
      // like any other such node.
      if (children.size() > 1) {
        Map<String, JsonNode> modelValueMap = new HashMap<>();
        modelValueMap.put("children", modelNode);
        modelNode = new ObjectNode(mapper.getNodeFactory(), modelValueMap);
      } else {
        modelNode = children.get(0);
      }
    }

    // The caller's matrix is reset first, so a document without a usable transform or geolocation
    // leaves the identity.
    aTransform.setIdentity();
    // Add the transform of the model
    readTransform(rootNode.get("transform"), aTransform);
    // Add the geolocation
    readGeolocation(rootNode.get("geolocation"), aTransform);

    // Find a stable id for nodes without renderIds
    int currentMaxRenderId = maxRenderId(modelNode, new AtomicInteger());
    // Generated ids start just above the largest explicit one. With renderIds 3 and 7, two nodes
    // lacking one, and an offset of 100, the features get ids 103, 107, 108 and 109. With no
    // renderId at all the maximum is -1, so generated ids start at 0.
    AtomicInteger nextId = new AtomicInteger(currentMaxRenderId + 1);

    // Build the data object
    ILcdDataObject root = buildDataObject(
        modelNode,
        it -> aFeatureIdOffset + it.orElseGet(nextId::getAndIncrement),
        aFeatureModelBuilder
    );

    // Set source name and file offset on the root node
    root.setValue("SourceName", SourceNames.normalize(aBatchFilePath));
    // The root carries the offset, so the feature ids of this batch can be mapped back to the
    // document's renderIds.
    root.setValue("FeatureIDOffset", aFeatureIdOffset);
  }

  /**
   * Returns the highest id, before any offset, that loadFeatures would assign for the same
   * document, and fills aTransform the same way. With renderIds up to 7 and two nodes lacking one,
   * the result is 7 + 2 = 9. With five nodes and no renderIds it is -1 + 5 = 4, the last of the
   * generated ids 0 to 4.
   */
  public static int countFeatures(InputStream aInputStream, Matrix4d aTransform) throws IOException {
    ObjectMapper mapper = new ObjectMapper();
    JsonNode rootNode = mapper.readTree(aInputStream);
    JsonNode modelNode = rootNode.get("model");

    // Wrap multiple model nodes in a single node with children
    if (modelNode.isArray()) {
      List<JsonNode> children = StreamSupport.stream(modelNode.spliterator(), false).toList();
      if (children.size() > 1) {
        Map<String, JsonNode> modelValueMap = new HashMap<>();
        modelValueMap.put("children", modelNode);
        modelNode = new ObjectNode(mapper.getNodeFactory(), modelValueMap);
      } else {
        modelNode = children.get(0);
      }
    }

    aTransform.setIdentity();
    // Add the transform of the model
    readTransform(rootNode.get("transform"), aTransform);
    // Add the geolocation
    readGeolocation(rootNode.get("geolocation"), aTransform);

    // Find a stable id for nodes without renderIds
    AtomicInteger nextId = new AtomicInteger();
    // maxRenderId must run before nextId is read, because the walk is what increments the counter.
    return maxRenderId(modelNode, nextId) + nextId.get();
  }

  /**
   * Expects exactly 16 numbers. Any other shape, or an absent node, is ignored and the matrix is
   * left as it is.
   */
  private static void readTransform(JsonNode transformNode, Matrix4d outMatrix) {
    if (transformNode == null || !transformNode.isArray() || transformNode.size() != 16) {
      return;
    }

    // Read the 4x4 transformation matrix from the input list
    Iterator<JsonNode> it = transformNode.iterator();
    for (int c = 0; c < 4; c++) {
      for (int r = 0; r < 4; r++) {
        // The values are taken column by column, so the first four numbers fill column 0, rows 0
        // to 3.
        outMatrix.setElement(r, c, it.next().asDouble());
      }
    }
  }

  /**
   * Missing easting, northing, elevation or trueNorth fields count as 0.0. A node that is absent
   * or not an object leaves the matrix untouched.
   */
  private static void readGeolocation(JsonNode geolocationNode, Matrix4d outMatrix) {
    if (geolocationNode == null || !geolocationNode.isObject()) {
      return;
    }

    // Read the parameters from the geolocation node
    double easting = JsonFields.getDouble(geolocationNode, "easting").orElse(0.0);
    double northing = JsonFields.getDouble(geolocationNode, "northing").orElse(0.0);
    double elevation = JsonFields.getDouble(geolocationNode, "elevation").orElse(0.0);
    double trueNorth = JsonFields.getDouble(geolocationNode, "trueNorth").orElse(0.0);

    // Translate the geolocation parameters into a 4x4 matrix
    ConversionTransform.transform(easting, northing, elevation, trueNorth, outMatrix);
  }

  /**
   * Returns the largest renderId in the subtree, or -1 if there is none, and adds one to aNextId
   * for each node that will need a generated id.
   */
  private static int maxRenderId(JsonNode aNode, AtomicInteger aNextId) {
    int id = JsonFields.getInt(aNode, RENDER_ID_KEY).orElseGet(() -> {
      // Instance nodes are skipped because buildInstanceNode takes their id from the instance or
      // from the prototype, and the prototype child is visited and counted on its own.
      if (!isInstanceNode(aNode)) aNextId.incrementAndGet();
      return -1;
    });
    for (JsonNode child : JsonFields.getArray(aNode, CHILDREN_KEY)) {
      id = Math.max(id, maxRenderId(child, aNextId));
    }
    return id;
  }

  /**
   * Only the root is obtained through getFeatureNode. buildNodeWithId passes getFeatureObject for
   * every descendant.
   */
  private static ILcdDataObject buildDataObject(JsonNode aNode,
                                                Function<Optional<Integer>, Integer> aIdFunction,
                                                FeatureModelBuilder aFeatureModelBuilder) {
    return buildNode(
        aNode,
        aIdFunction,
        aFeatureModelBuilder,
        new Stack<>(),
        FeatureModelBuilder::getFeatureNode
    );
  }

  /**
   * Instances are rerouted so their id and content come from their prototype child. Any other node
   * keeps its own optional renderId.
   */
  private static ILcdDataObject buildNode(JsonNode aNode,
                                          Function<Optional<Integer>, Integer> aIdFunction,
                                          FeatureModelBuilder aFeatureModelBuilder,
                                          Stack<Integer> aAncestorPath,
                                          BiFunction<FeatureModelBuilder, Integer, ILcdDataObject> aFunction) {
    if (isInstanceNode(aNode)) {
      return buildInstanceNode(aNode, aIdFunction, aFeatureModelBuilder, aAncestorPath, aFunction);
    }

    Optional<Integer> renderId = JsonFields.getInt(aNode, RENDER_ID_KEY);
    return buildNodeWithId(aNode, renderId, aIdFunction, aFeatureModelBuilder, aAncestorPath, aFunction);
  }

  /**
   * Creates the data object for aNode under the resolved id, links it to its parent, and recurses
   * into the children with the id pushed on aAncestorPath. The stack is back to its entry state
   * when the method returns.
   */
  private static ILcdDataObject buildNodeWithId(JsonNode aNode,
                                                Optional<Integer> aOptionalRenderId,
                                                Function<Optional<Integer>, Integer> aIdFunction,
                                                FeatureModelBuilder aFeatureModelBuilder,
                                                Stack<Integer> aAncestorPath,
                                                BiFunction<FeatureModelBuilder, Integer, ILcdDataObject> aNodeFunction) {
    // When the optional id is empty, the id function takes the next generated id, so each such
    // call uses up exactly one.
    int renderId = aIdFunction.apply(aOptionalRenderId);

    // An id already on the path means a node would become its own ancestor, for example a
    // prototype that contains an instance of itself. The recursion stops there instead of looping.
    if (aAncestorPath.contains(renderId)) {
      throw new IllegalArgumentException("circular reference for " + renderId + " in " + aAncestorPath);
    }

    // Build the data object
    ILcdDataObject dataObject = aNodeFunction.apply(aFeatureModelBuilder, renderId);

    // Set fields on the data object
    dataObject.setValue("AncestorPath", copyToList(aAncestorPath));
    // The parent is the top of the stack. The root has an empty path and no parent link.
    if (!aAncestorPath.isEmpty()) {
      aFeatureModelBuilder.addChild(aAncestorPath.peek(), renderId);
    }
    dataObject.setValue("Name", JsonFields.getString(aNode, NAME_KEY));
    setIfNotNull(dataObject, "Metadata", readMetadata(aNode));
    // Metadata is stored only when present. Name is always set, even when the node has none.
    setIfNotNull(dataObject, "MetadataGroups", JsonFields.getObjectMap(aNode, METADATA_GROUPS_KEY));

    // Visit the children
    aAncestorPath.push(renderId);
    for (JsonNode child : JsonFields.getArray(aNode, CHILDREN_KEY)) {
      buildNode(child, aIdFunction, aFeatureModelBuilder, aAncestorPath, FeatureModelBuilder::getFeatureObject);
    }
    // Each child's recursion pushes and pops symmetrically, so the popped value must be this
    // node's id. Anything else means the stack was disturbed.
    Integer recentId = aAncestorPath.pop();
    if (!(recentId.equals(renderId))) {
      throw new IllegalStateException("expected " + renderId + " but popped " + recentId + " from path " + aAncestorPath);
    }

    // The result is always looked up with getFeatureObject, including for the root that was
    // created through getFeatureNode.
    return aFeatureModelBuilder.getFeatureObject(renderId);
  }

  /**
   * An instance must have exactly one child, and that child must be a prototype. Otherwise an
   * IllegalArgumentException names the ancestor path.
   */
  private static ILcdDataObject buildInstanceNode(JsonNode aNode,
                                                  Function<Optional<Integer>, Integer> aIdFunction,
                                                  FeatureModelBuilder aFeatureModelBuilder,
                                                  Stack<Integer> aAncestorPath,
                                                  BiFunction<FeatureModelBuilder, Integer, ILcdDataObject> aNodeFunction) {
    JsonNode[] children = StreamSupport.stream(JsonFields.getArray(aNode, CHILDREN_KEY)
                                                          .spliterator(), false)
                                       .toArray(JsonNode[]::new);

    if (children.length == 1 && isPrototypeNode(children[0])) {

      // Get the prototype that instance refers to
      JsonNode prototype = children[0];

      // Try to get a renderId
      Optional<Integer> renderId = JsonFields.getInt(aNode, RENDER_ID_KEY);
      // Example: an instance without a renderId over a prototype with renderId 12 becomes feature
      // 12 plus the offset. If neither has one, a generated id is used.
      if (renderId.isEmpty()) {
        // Try to fall back to the prototype id
        renderId = JsonFields.getInt(prototype, RENDER_ID_KEY);
      }

      // Build data object based on the prototype
      ILcdDataObject instanceObject = buildNodeWithId(prototype, renderId, aIdFunction, aFeatureModelBuilder, aAncestorPath, aNodeFunction);

      // Set instance name and metadata
      instanceObject.setValue("Name", JsonFields.getString(aNode, NAME_KEY));
      // The instance's name replaces the prototype's, but its metadata is merged into the
      // prototype's, so prototype keys the instance does not mention survive.
      setMetadata(instanceObject, "Metadata", readMetadata(aNode));
      setMetadata(instanceObject, "MetadataGroups", JsonFields.getObjectMap(aNode, METADATA_GROUPS_KEY));

      return instanceObject;
    } else {
      throw new IllegalArgumentException("instance node without prototype" + aAncestorPath);
    }
  }

  /**
   * Null or empty values change nothing. When the key holds no map yet, an empty one is stored
   * first and then filled.
   */
  private static void setMetadata(ILcdDataObject dataObject, String key, Map<String, Object> values) {
    if (values == null || values.isEmpty()) {
      return;
    }
    // Get the existing metadata of the node
    @SuppressWarnings("unchecked")
    Map<String, Object> existingMetadata = (Map<String, Object>) dataObject.getValue(key);
    if (existingMetadata == null) {
      existingMetadata = new HashMap<>();
      dataObject.setValue(key, existingMetadata);
    }
    // Merge the found metadata into the existing metadata
    mergeMetadata(values, existingMetadata);
  }

  /**
   * Deep-merges fromMetadata into toMetadata in place. Merging {a:{y:3}, b:5} into {a:{x:1}, b:2}
   * gives {a:{x:1, y:3}, b:5}.
   */
  private static void mergeMetadata(Map<String, Object> fromMetadata, Map<String, Object> toMetadata) {
    if (fromMetadata == null) {
      return;
    }
    for (var fromMetadataEntry : fromMetadata.entrySet()) {
      // Null source values are skipped, so a merge can never remove an existing key.
      if (fromMetadataEntry.getValue() == null) {
        continue;
      }
      if (fromMetadataEntry.getValue() instanceof Map) {
        // found metadata is a map
        @SuppressWarnings("unchecked")
        Map<String, Object> existingMetadata = (Map<String, Object>) toMetadata.get(fromMetadataEntry.getKey());
        if (existingMetadata == null) {
          // Insert new metadata
          toMetadata.put(fromMetadataEntry.getKey(), fromMetadataEntry.getValue());
        } else {
          // Merge the found metadata into the existing metadata
          @SuppressWarnings("unchecked")
          Map<String, Object> foundMetadata = (Map<String, Object>) fromMetadataEntry.getValue();
          mergeMetadata(foundMetadata, existingMetadata);
        }
      } else {
        // Insert new metadata value - may overwrite existing value
        toMetadata.put(fromMetadataEntry.getKey(), fromMetadataEntry.getValue());
      }
    }
  }

  /**
   * A catalog node is treated like an instance, so it too must wrap a single prototype.
   */
  private static boolean isInstanceNode(JsonNode aNode) {
    return hasType(aNode, "instance") ||
           hasType(aNode, "catalog") ||
           hasDtkComponentType(aNode, "InstanceComponentType") ||
           hasDtkComponentType(aNode, "CatalogComponentType");
  }

  private static boolean isPrototypeNode(JsonNode aNode) {
    return hasType(aNode, "prototype") ||
           hasDtkComponentType(aNode, "PrototypeComponentType");
  }


  /**
   * The type field matches only when it is a JSON string. A numeric or object type never matches.
   */
  private static boolean hasType(JsonNode aNode, String aType) {
    JsonNode nodeType = aNode.get("type");
    if (nodeType != null && nodeType.isTextual()) {
      return Objects.equals(nodeType.asText(), aType);
    }
    return false;
  }

  private static boolean hasDtkComponentType(JsonNode aNode, String aType) {
    JsonNode dtkNode = aNode.get("dtk");
    if (dtkNode != null && dtkNode.isObject()) {
      JsonNode componentTypeNode = dtkNode.get("ComponentType");
      if (componentTypeNode != null && componentTypeNode.isTextual()) {
        return Objects.equals(componentTypeNode.asText(), aType);
      }
    }
    return false;
  }


  private static void setIfNotNull(ILcdDataObject aDataObject, String aKey, Object aValue) {
    if (aValue != null) {
      aDataObject.setValue(aKey, aValue);
    }
  }

  /**
   * The ancestor stack keeps changing during the walk, so each data object stores its own
   * snapshot, in root-first order.
   */
  private static List<Integer> copyToList(Collection<Integer> aCollection) {
    List<Integer> copyList = new CompactList(aCollection.size());
    copyList.addAll(aCollection);
    return copyList;
  }

  /**
   * A uniqueId is added as a long under "UniqueID", creating the map when the node has no
   * metadata. The map returned for the metadata field is changed in place.
   */
  private static Map<String, Object> readMetadata(JsonNode aNode) {
    Map<String, Object> metadata = JsonFields.getObjectMap(aNode, METADATA_KEY);
    if (aNode.has(UNIQUE_ID_KEY)) {
      if (metadata == null) {
        metadata = new HashMap<>();
      }
      // Add the unique id to the metadata
      metadata.put("UniqueID", aNode.get(UNIQUE_ID_KEY).asLong());
    }
    return metadata;
  }

}
