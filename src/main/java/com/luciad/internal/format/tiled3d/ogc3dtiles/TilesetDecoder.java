/*
 * Turns an OGC 3D Tiles tileset JSON document into a tree of Tile objects. decodeTilesetFromUrl
 * opens the document, and decodeTilesetStream parses it with Jackson and reads the asset version,
 * up axis, numeric property ranges and root geometric error. decodeTileNode then walks the nodes
 * recursively, inheriting geometric error and refinement and composing transforms. It builds each
 * tile through a TileCreator, either directly or through ImplicitTileBuilder for implicit tiling.
 * Root content that points at another .json file is decoded in place as an external tileset. The
 * remaining static helpers parse bounds, transforms and query strings.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles;

import com.luciad.io.TLcdIOUtil;
import com.luciad.internal.io.TLinIOUtil;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.luciad.format.tiled3d.ogc3dtiles.TLcdOGC3DTilesModelDecoder;
import com.luciad.internal.format.gltf.util.TransformUtil;
import com.luciad.internal.format.tiled3d.tile.RefinementStrategy;
import com.luciad.internal.format.tiled3d.ogc3dtiles.subtree.BoundingVolume;
import com.luciad.internal.format.tiled3d.ogc3dtiles.bounds.BoxBounds;
import com.luciad.internal.format.tiled3d.ogc3dtiles.bounds.RegionBounds;
import com.luciad.internal.format.tiled3d.ogc3dtiles.bounds.SphereBounds;
import com.luciad.internal.format.tiled3d.ogc3dtiles.implicittiling.ImplicitTileBuilder;
import com.luciad.internal.format.tiled3d.ogc3dtiles.implicittiling.ImplicitTileOptions;
import com.luciad.internal.format.tiled3d.ogc3dtiles.implicittiling.ImplicitTilingSettings;
import com.luciad.internal.format.tiled3d.ogc3dtiles.implicittiling.SubdivisionScheme;
import com.luciad.internal.format.tiled3d.ogc3dtiles.implicittiling.TileCreator;
import com.luciad.shape.geodesic.BoundingBox3D;
import com.luciad.internal.shape.BoundsUtil;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.transformation.TLcdDefaultModelModelTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.StringUtils;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.hiranabe.vecmath.Matrix4d;

/**
 * Tileset reading utilities
 */
public class TilesetDecoder {

  /**
   * Messages are logged under the TLcdOGC3DTilesModelDecoder class, so they appear as that
   * decoder's output.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdOGC3DTilesModelDecoder.class);

  /**
   * JSON property names and refinement values of the tileset format; lookups with these names are
   * case-sensitive, while refine values are compared ignoring case.
   */
  public static final String BOUNDING_VOLUME_KEY = "boundingVolume";
  public static final String REGION_KEY = "region";
  public static final String BOX_KEY = "box";
  public static final String ASSET_KEY = "asset";
  public static final String VERSION_KEY = "version";
  public static final String TILESET_VERSION_KEY = "tilesetVersion";
  public static final String GEOMETRIC_ERROR_KEY = "geometricError";
  public static final String ROOT_KEY = "root";
  public static final String CONTENT_KEY = "content";
  public static final String URL_KEY = "url";
  public static final String URI_KEY = "uri";
  public static final String CHILDREN_KEY = "children";
  public static final String REFINE_KEY = "refine";
  public static final String REPLACE_VALUE = "REPLACE";
  public static final String ADD_VALUE = "ADD";
  public static final String PROPERTIES_KEY = "properties";
  public static final String MINIMUM_KEY = "minimum";
  public static final String MAXIMUM_KEY = "maximum";
  public static final String IMPLICIT_TILING_KEY = "implicitTiling";
  public static final String SUBDIVISION_SCHEME_KEY = "subdivisionScheme";
  public static final String AVAILABLE_LEVELS_KEY = "availableLevels";
  public static final String SUBTREE_LEVELS_KEY = "subtreeLevels";
  public static final String SUBTREES_KEY = "subtrees";

  /**
   * Builds the tile for one JSON node and, recursively, its children. relativeUrl is prepended to
   * content and subtree URIs. transformationMatrix is the accumulated parent transform and may be
   * null. outerTransformationMatrix is applied on top for world-space bounds. atRoot permits
   * external tileset expansion, and when that happens the external tileset's root is returned
   * instead of a tile for this node.
   */
  public static Tile decodeTileNode(
      ILcdInputStreamFactory inputStreamFactory,
      ILcdModelReference modelReference,
      JsonNode node,
      String relativeUrl,
      Map<String, String> queries,
      String gltfUpAxis,
      Matrix4d transformationMatrix,
      Matrix4d outerTransformationMatrix,
      RefinementStrategy parentRefinementStrategy,
      String version,
      String tilesetVersion,
      boolean atRoot,
      double parentGeometricError,
      Map<String, double[]> properties,
      TileStreamProvider tileStreamProvider
  ) throws IOException {
    final double geometricError;
    // Example: a child without geometricError under a parent with 16.0 gets 16.0; the root falls
    // back to the tileset-level value, or Double.MAX_VALUE when that is missing too.
    if (node.get(GEOMETRIC_ERROR_KEY) != null) {
      geometricError = node.get(GEOMETRIC_ERROR_KEY).asDouble();
    } else {
      geometricError = parentGeometricError;
    }
    RefinementStrategy refinementStrategy;
    JsonNode refineNode = node.get(REFINE_KEY);
    if (refineNode != null) {
      // Any refine text other than REPLACE, in any case, selects ADD, so "replace" gives REPLACE
      // and "additive" gives ADD.
      refinementStrategy = REPLACE_VALUE.equalsIgnoreCase(refineNode.asText()) ? RefinementStrategy.REPLACE : RefinementStrategy.ADD;
    } else {
      LOGGER.debug("Tileset node decoding: No refinement strategy specified; using parent tile's. " +
                   "If there is none, the replace strategy is used as default.");
      // The root call passes REPLACE, so a chain of nodes without refine ends up with REPLACE.
      refinementStrategy = parentRefinementStrategy;
    }

    // Combine the node's own transform with the accumulated parent transform.
    Matrix4d localTransformationMatrix = parseTransform(node);
    if (transformationMatrix != null) {
      // mul(a, b) stores a times b, giving parent times local, so for column vectors the node's
      // own transform acts first and the parent's after it; parseTransform returns a fresh matrix,
      // so the in-place update touches nothing shared.
      localTransformationMatrix.mul(transformationMatrix, localTransformationMatrix);
    }
    // The world transformation additionally applies the outer transformation, if any.
    Matrix4d tilesetWorldTransformationMatrix = new Matrix4d(localTransformationMatrix);
    if (outerTransformationMatrix != null) {
      tilesetWorldTransformationMatrix.mul(outerTransformationMatrix, tilesetWorldTransformationMatrix);
    }

    // Bounding volume
    BoundingVolume bounds = parseBoundingVolume(node);

    // Node content
    String accessorPath = "";
    BoundingVolume contentBoundingVolume = null;
    JsonNode contentNode = node.get(CONTENT_KEY);

    if (contentNode != null) {
      contentBoundingVolume = parseBoundingVolume(contentNode);
      // At the root, content referring to a .json file is decoded as an external tileset
      JsonNode urlNode = contentNode.get(URL_KEY);
      // url is checked first; uri is only consulted when url is absent.
      if (urlNode != null) {
        accessorPath = relativeUrl + urlNode.asText();
        // Example: relativeUrl "data/" and url "sub/tileset.json?v=2" give
        // "data/sub/tileset.json?v=2", whose part before '?' ends in .json. At the root, the whole
        // node is then replaced by that tileset, including its children and bounds. The tileset
        // queries are passed on, and the parent transform is replaced by null, so only the outer
        // transform is kept.
        if (StringUtils.endsWith(accessorPath.split("\\?")[0], ".json") && atRoot) {
          return decodeTilesetFromUrl(accessorPath, modelReference,
                                      inputStreamFactory, tileStreamProvider, queries, null, outerTransformationMatrix);
        }
      } else {
        JsonNode uriNode = contentNode.get(URI_KEY);
        if (uriNode != null) {
          accessorPath = relativeUrl + uriNode.asText();
          if (StringUtils.endsWith(stripQueryString(accessorPath), ".json") && atRoot) {
            return decodeTilesetFromUrl(accessorPath, modelReference,
                                        inputStreamFactory, tileStreamProvider, queries, null, outerTransformationMatrix);
          }
        }
      }
    }
    // Queries on the content path, such as "b.b3dm?k=1" giving {k=1}, are merged over the tileset
    // queries for every tile made below; without content, accessorPath stays empty.
    Map<String,String> localQueries =  parseQueryParameters(accessorPath);
    // An effectively final copy, so the lambda can tell whether the content declared its own
    // bounding volume.
    BoundingVolume localBoundingVolume = contentBoundingVolume;
    // Creates a tile for a content path, bounding volume and geometric error
    TileCreator tileCreator = (ref, boundingVolume, geometricError1) -> {
      Tile tile = new Tile(modelReference);
      tile.setBoundingVolume(toShapeBounds(boundingVolume, tilesetWorldTransformationMatrix));
      tile.setPayloadSource(tileStreamProvider);
      // Content-path queries override tileset queries of the same name, and a fresh map is built
      // for every tile.
      tile.setRequestParams(mergeQueryMaps(queries, localQueries));
      tile.setContentUri(ref);
      Matrix4d finalTransformationMatrix;
      // Ensure that the transform matrix has the Y-axis as up axis
      if (Objects.equals(gltfUpAxis, "Z")) {
        // A copy is taken because localTransformationMatrix also goes to the children and to every
        // other tile from this creator. mul(m) appends the Z-up to Y-up rotation on the right, so
        // it acts on content coordinates before the node transforms.
        finalTransformationMatrix = new Matrix4d(localTransformationMatrix);
        finalTransformationMatrix.mul(TransformUtil.Z_UP_TO_Y_UP);
      } else {
        finalTransformationMatrix = localTransformationMatrix;
      }
      tile.setParentTransform(finalTransformationMatrix);
      tile.setRootTransform(outerTransformationMatrix);
      tile.setGeometricError(geometricError1);
      tile.setVersion(version);
      tile.setMetadata(properties);
      tile.setInputStreamFactory(inputStreamFactory);
      tile.setRefinementMode(refinementStrategy);
      // Only region volumes provide geographic bounds; box and sphere tiles leave them unset.
      if (boundingVolume instanceof RegionBounds) {
        tile.setGeoBounds(boundingVolume.getBounds());
      }
      // Box bounds are set only when the node's content declares its own bounding volume. They are
      // computed from the volume passed to the creator, the same way as the tile's bounding
      // volume.
      if (localBoundingVolume != null) {
        tile.setBoxBounds(toShapeBounds(boundingVolume, tilesetWorldTransformationMatrix));
      }

      return tile;
    };
    Tile tile = null;
    JsonNode implicitTiling = node.get(IMPLICIT_TILING_KEY);
    if (implicitTiling != null) {
      // All four implicitTiling fields are required: a missing one makes get return null and the
      // chained call throw NullPointerException. The subtree URI is resolved against relativeUrl,
      // and accessorPath is passed as the content path.
      ImplicitTilingSettings tileSettings = new ImplicitTilingSettings(
          SubdivisionScheme.parse(implicitTiling.get(SUBDIVISION_SCHEME_KEY).asText()),
          implicitTiling.get(AVAILABLE_LEVELS_KEY).asInt(),
          implicitTiling.get(SUBTREE_LEVELS_KEY).asInt(),
          relativeUrl + implicitTiling.get(SUBTREES_KEY).get(URI_KEY).asText(),
          accessorPath,
          bounds,
          geometricError,
          tileCreator
      );

      ImplicitTileOptions options = new ImplicitTileOptions();
      options.setInputStreamFactory(inputStreamFactory);
      // The returned tile is the root built by ImplicitTileBuilder, and any explicit children
      // below are attached to that root.
      tile = ImplicitTileBuilder.buildTree(tileSettings, options);
    } else {
      tile = tileCreator.create(accessorPath, bounds, geometricError);
    }
    JsonNode childrenNode = node.get(CHILDREN_KEY);
    if (childrenNode != null) {
      // Children are decoded with atRoot false, so their .json content stays ordinary content.
      // They inherit this node's error and refinement and receive the transform without the outer
      // part. They get an empty property map, so tileset properties stay with the tiles made for
      // the top node.
      for (Iterator<JsonNode> it = childrenNode.iterator(); it.hasNext(); ) {
        JsonNode childNode = it.next();
        Tile childTile = decodeTileNode(inputStreamFactory, modelReference, childNode, relativeUrl,
                                        queries, gltfUpAxis, localTransformationMatrix,
                                        outerTransformationMatrix, refinementStrategy, version, tilesetVersion, false, geometricError, Collections.emptyMap(),
                                        tileStreamProvider);
        childTile.setParent(tile);
        tile.addChild(childTile);
      }
    }

    return tile;
  }

  private static Map<String, String> mergeQueryMaps(Map<String, String> queries, Map<String, String> q) {
    // Keeps the tileset order, and q wins on equal keys: {a=1, b=2} merged with {b=3, c=4} gives
    // {a=1, b=3, c=4}.
    Map<String, String> merged = new LinkedHashMap<>(queries);
    for (String key: q.keySet()){
      merged.put(key, q.get(key));
    }
    return merged;
  }
  /**
   * Returns a map that stores the query parameters contained in the passed URI.
   * @param uri with a query parameter to parse
   * @return a map of query parameters with String properties
   * @throws UnsupportedEncodingException in case url decoding using UTF-8 fails
   */
  public static Map<String, String> parseQueryParameters(String uri) throws UnsupportedEncodingException {
    // Example: "tile.b3dm?x=1&y=a+b" gives {x=1, y="a b"}, since URLDecoder turns '+' into a
    // space; a URI without a query gives an empty map.
    URI uriObject = TLinIOUtil.createUri(uri);
    Map<String, String> queryMap = new LinkedHashMap<>();
    String query = uriObject.getQuery();
    if (query != null) {
      // A part without '=' makes indexOf return -1 and substring(0, -1) throw
      // StringIndexOutOfBoundsException; a duplicate key keeps its last value.
      String[] queryParts = query.split("&");
      for (String part : queryParts) {
        int idx = part.indexOf("=");
        String key = URLDecoder.decode(part.substring(0, idx), "UTF-8");
        String value = URLDecoder.decode(part.substring(idx + 1), "UTF-8");
        queryMap.put(key, value);
      }
    }
    return queryMap;
  }

  /**
   * Returns query string based on the passed map
   * @param queryMap map of query parameter names and values
   * @return a query string, or an empty string if the map is empty
   */
  public static String buildQueryString(Map<String, String> queryMap) {
    // Example: {a=1, b=2} gives "?a=1&b=2"; keys and values are appended as stored, without URL
    // encoding.
    StringBuilder url = new StringBuilder();
    if (!queryMap.isEmpty()) {
      url.append("?");
      for(String key : queryMap.keySet()) {
        url.append(key).append("=");
        url.append(queryMap.get(key)).append("&");
      }
      // Drops the trailing '&' left by the loop.
      url.setLength(url.length() - 1);
    }
    return url.toString();
  }


  /**
   * Parses the transform information from the passed json node
   * @param jsonNode node that may hold a "transform" property
   * @return the transform matrix, or the identity if absent or invalid
   */
  public static Matrix4d parseTransform(JsonNode jsonNode) {
    Matrix4d transformMatrix = new Matrix4d();
    transformMatrix.setIdentity();

    JsonNode transformNode = jsonNode.get("transform");
    if (transformNode != null) {
      // Anything other than 16 entries, including an empty array or a scalar value, returns the
      // identity.
      if (transformNode.size() != 4 * 4) {
        LOGGER.warn("Incorrect number of values in transform property.");
        LOGGER.debug("json node: " + jsonNode.toString());
        return transformMatrix;
      }

      int valueIndex = 0;
      for (Iterator<JsonNode> it = transformNode.iterator(); it.hasNext(); ) {
        JsonNode child = it.next();
        // Entries are column-major: entry i goes to row i % 4 and column i / 4, so entries 12, 13
        // and 14 fill the last column, which holds the translation.
        transformMatrix.setElement(valueIndex % 4, valueIndex / 4, child.asDouble());
        valueIndex++;
      }
    }
    return transformMatrix;
  }

  /**
   * Strips the query string parameters part of the passed uri (if present) and returns the stripped version of it.
   * @param uri from which to strip the query parameters
   * @return the passed uri without the query parameters
   */
  public static String stripQueryString(String uri) {
    // Example: "a/b.json?x=1" gives "a/b.json", and a string without '?' comes back whole.
    String[] uriParts = uri.split("\\?");
    return uriParts[0];
  }

  /**
   * Parses a bounding volume from the passed json node
   * @param node node that may hold a "boundingVolume" property
   * @return a BoundingVolume object, or null if none could be parsed
   */
  public static BoundingVolume parseBoundingVolume(JsonNode node) {
    JsonNode boundingVolumeNode = node.get(BOUNDING_VOLUME_KEY);
    if (boundingVolumeNode == null) {
      LOGGER.debugLazily(() -> "Could not find '" + BOUNDING_VOLUME_KEY +
                                                 "' property in json node: " + node.toString());
      return null;
    }
    // Region is checked before sphere and box, so a volume declaring several kinds yields the
    // region.
    JsonNode regionNode =  boundingVolumeNode.get(REGION_KEY);
    if (regionNode != null) {
      return parseRegionBounds(regionNode);
    } else {
      JsonNode sphereNode = boundingVolumeNode.get("sphere");
      if (sphereNode != null) {
        return parseSphereBounds(sphereNode);
      } else {
        JsonNode boxNode = boundingVolumeNode.get(BOX_KEY);
        if (boxNode != null) {
          return parseBoxBounds(boxNode);
        } else {
          LOGGER.warn("Did not recognize declared boundingVolume property.");
          LOGGER.debug("json node: " + node.toString());
          return null;
        }
      }
    }
  }

  /**
   * Reads a tileset using the passed URL.
   * @param url                   to the data set
   * @param modelReference        of the model
   * @param inputStreamFactory    to create input streams as
   * @param tileStreamProvider    to provide tile streams
   * @param queryMap              map of query parameter name/values
   * @param tWMatrix              transformation matrix of the tile
   * @param outerTWMatrix         outer transformation matrix
   * @return a tileset with the data set
   * @throws IOException when reading the data set fails
   */
  public static Tile decodeTilesetFromUrl(String url,
                                          ILcdModelReference modelReference,
                                          ILcdInputStreamFactory inputStreamFactory,
                                          TileStreamProvider tileStreamProvider,
                                          Map<String, String> queryMap,
                                          Matrix4d tWMatrix,
                                          Matrix4d outerTWMatrix) throws IOException {
    // The tileset's directory becomes the base for all relative content and subtree paths in it.
    String rootPath = TLcdIOUtil.getDirectoryPath(url);
    Tile tile;

    // 1. Create the input stream to download the tileset data
    long t1 = System.currentTimeMillis();
    // The stream is closed when decoding returns; the document is read fully into memory before
    // parsing.
    try (InputStream in = inputStreamFactory.createInputStream(url)) {
      long t2 = System.currentTimeMillis();
      LOGGER.traceLazily(() -> {
        return String.format("[%d ms] Time needed to create the input stream to %s", t2 - t1, url);
      });

      // 2. Parsing the tile set stream
      if (queryMap == null) {
        // Only a null map triggers parsing of the tileset URL's own query. For example,
        // "t/tileset.json?key=v" gives {key=v}, and these parameters then go along with every
        // tile's request parameters. An empty map passed in is kept as it is.
        queryMap = parseQueryParameters(url);
      }
      tile = decodeTilesetStream(url, modelReference, in,
                                 rootPath, inputStreamFactory, tileStreamProvider, queryMap, tWMatrix, outerTWMatrix);
    }
    return tile;
  }

  /**
   * Combines the tile sources for a tileset, registered in this order: the OSGB link-based
   * provider, then the LPC cache for this url when createCache returns one, and last a model-based
   * provider resolving against rootPath, wrapped in a FallbackTileStreamProvider.
   */
  public static TileStreamProvider createTileStreamProvider(
      String url,
      ILcdInputStreamFactory inputStreamFactory,
      String rootPath
  ) {
    CompositeTileStreamProvider tileStreamProvider = new CompositeTileStreamProvider();

    tileStreamProvider.addSource(TLinOSGBTo3DTilesEncoder.createTileInputProvider(inputStreamFactory));
    TileStreamProvider streamProvider = TLinLPCToOGC3DTilesEncoder.createCache(url);
    if (streamProvider != null) {
      tileStreamProvider.addSource(streamProvider);
    }

    tileStreamProvider.addSource(new FallbackTileStreamProvider(new ModelTileStreamProvider(inputStreamFactory, rootPath)));
    return tileStreamProvider;
  }

  /**
   * Reads the data set from the tile stream
   * @param url of the tileset
   * @param modelReference of the model
   * @param tileInputStream stream with the tileset JSON
   * @param rootPath path that relative content paths are resolved against
   * @param inputStreamFactory to create input streams
   * @param tileStreamProvider to provide tile streams
   * @param queryMap map of query parameter name/values
   * @param tWMatrix transformation matrix of the tile
   * @param outerTWMatrix outer transformation matrix
   * @return a tileset with the data set
   * @throws IOException when reading the tile stream fails
   */
  private static Tile decodeTilesetStream(String url, ILcdModelReference modelReference,
      InputStream tileInputStream, String rootPath,
      ILcdInputStreamFactory inputStreamFactory,
      TileStreamProvider tileStreamProvider,
      Map<String, String> queryMap, Matrix4d tWMatrix,
      Matrix4d outerTWMatrix) throws IOException {

    JsonNode tilesetNode;
    //First read the complete input bytes and decode using UTF-8
    long t1 = System.currentTimeMillis();
    // The whole document is buffered and decoded as UTF-8, regardless of the platform encoding.
    byte[] jsonBytes = TLcdIOUtil.toByteArray(tileInputStream);
    long t2 = System.currentTimeMillis();
    LOGGER.traceLazily(() -> {
      return String.format("[%d ms] Time needed to download %s [%.3f KB]", t2 - t1, url, jsonBytes.length/1024.0);
    });
    String json = new String(jsonBytes, StandardCharsets.UTF_8);

    // 3 Use Jackson library to parse the JSON string and transform it into a JsonNode tree
    ObjectMapper mapper  = new ObjectMapper();
    try {
      tilesetNode = mapper.readTree(json);
    } catch (JsonParseException pe) {
      // A syntax error becomes an IllegalArgumentException whose message holds the full JSON text.
      throw new IllegalArgumentException("Invalid JSON:\n" + json, pe);
    }

    // A bare scalar document, such as a number or string, is rejected; other documents go on, and
    // a missing root field is caught further down.
    if (tilesetNode.isValueNode()) {
      throw new IllegalArgumentException("Missing information in the JSON file. Make sure the file contains valid JSON " +
                                         "and that all mandatory information is present.\n" + json);
    }

    // ### Asset
    String version = "";
    String tileSetVersion = "";
    String gltfUpAxis = "Y";

    JsonNode asset = tilesetNode.get(ASSET_KEY);
    // Without an asset object, version and tileset version stay empty and the up axis stays Y.
    if (asset != null) {
      // The version is required when the asset is present
      JsonNode versionNode = asset.get(VERSION_KEY);
      if (versionNode == null) {
        throw new IllegalArgumentException("The tileset JSON file does not contain any version number:\n" + json);
      } else {
        version = versionNode.asText();
      }
      // The tileset version is optional
      JsonNode tileSetVersionNode = asset.get(TILESET_VERSION_KEY);
      if (tileSetVersionNode != null) {
        tileSetVersion = tileSetVersionNode.asText();
      }
      // The glTF up axis defaults to Y; only Y and Z are supported
      JsonNode upAxisNode = asset.get("gltfUpAxis");
      if (upAxisNode != null) {
        gltfUpAxis = upAxisNode.asText();
      }
      // Unsupported axes only produce a warning; decodeTileNode applies the extra rotation only
      // for Z, so any other value is handled like Y.
      if (!gltfUpAxis.equals("Y") && !gltfUpAxis.equals("Z")) {
        LOGGER.warn("This dataset might have an incorrect rotation as the gltfUpAxis " +
                                 "value \"{0}\" is not supported.", gltfUpAxis);
      }
    }


    // ### Properties
    Map<String, double[]> properties = new HashMap<>();
    JsonNode propertiesNode = tilesetNode.get(PROPERTIES_KEY);
    if (propertiesNode != null) {
      // If present, iterate over them and store the property's attributes min/max
      Iterator<String> properyNames = propertiesNode.fieldNames();
      while (properyNames.hasNext()) {
        String propertyName = properyNames.next();
        JsonNode attributeNode = propertiesNode.get(propertyName);
        JsonNode valueTypeNode = attributeNode.get("valueType");

        String valueType = "";
        if (valueTypeNode != null) {
          valueType = valueTypeNode.asText();
        }
        // Only numeric value types are kept; a missing value type is accepted
        if (!"INTEGER".equals(valueType) && !"FLOAT".equals(valueType) &&
            !"DOUBLE".equals(valueType) && !"BYTE".equals(valueType) &&
            !"SHORT".equals(valueType) && !"".equals(valueType)) {
          continue;
        }

        double min = Double.MIN_VALUE;
        double max = Double.MAX_VALUE;
        // Defaults remain when these attributes are missing
        try {
          // If minimum is missing, the NullPointerException comes before either assignment, so
          // both defaults remain; if only maximum is missing, min keeps the parsed value and max
          // stays Double.MAX_VALUE.
          min = attributeNode.get(MINIMUM_KEY).asDouble();
          max = attributeNode.get(MAXIMUM_KEY).asDouble();
        } catch (NullPointerException npe) {
          LOGGER.trace("Properties fields require a 'minimum' and a 'maximum' field");
        }
        properties.put(propertyName, new double[]{min, max});
      }
    }

    // ### Root Node
    Double geometricError = Double.MAX_VALUE;
    // This tileset-level value is only the fallback for the root node, whose own geometricError
    // takes precedence.
    if (tilesetNode.get(GEOMETRIC_ERROR_KEY) != null) {
      geometricError = tilesetNode.get(GEOMETRIC_ERROR_KEY).asDouble();
    }
    JsonNode rootNode = tilesetNode.get(ROOT_KEY);
    if (rootNode == null) {
      throw new IllegalArgumentException("The root node passed in parameter to the decoder should have a root field");
    }
    // The root starts with REPLACE refinement and atRoot true, and it alone receives the tileset
    // properties.
    return decodeTileNode(inputStreamFactory, modelReference, rootNode, rootPath, queryMap, gltfUpAxis, tWMatrix, outerTWMatrix,
                          RefinementStrategy.REPLACE, version, tileSetVersion, true, geometricError, properties, tileStreamProvider);

  }

  /**
   * Creates RegionBounds object from the passed JsonNode
   * @param jsonNode array node with 6 values
   * @return a RegionBounds object, or null if the number of values is wrong
   */
  private static BoundingVolume parseRegionBounds(JsonNode jsonNode) {
    double[] values = readDoubleArray(jsonNode);
    // Values go to RegionBounds in array order; a wrong count logs and returns null, which callers
    // handle like a missing volume.
    if (values.length != 6) {
      LOGGER.warn("Incorrect number of values in elements.region property. Expected 6 but got " + values.length + ".");
      LOGGER.debug("json node: " + jsonNode.toString());
      return null;
    }

    return new RegionBounds(values[0], values[1], values[2], values[3], values[4], values[5]);
  }

  /**
   * Creates BoxBounds object from the passed JsonNode
   * @param jsonNode array node with 12 values
   * @return a BoxBounds object, or null if the number of values is wrong
   */
  private static BoundingVolume parseBoxBounds(JsonNode jsonNode) {
    double[] values = readDoubleArray(jsonNode);
    if (values.length != 12) {
      LOGGER.warn("Incorrect number of values in boundingVolume.box property. Expected 12 but got " + values.length + ".");
      LOGGER.debug("json node: " + jsonNode.toString());
      return null;
    }

    // The twelve values, a center followed by three half-axis vectors in the 3D Tiles layout, are
    // passed in array order.
    return new BoxBounds(values[0], values[1],values[2],
                         values[3], values[4],values[5],
                         values[6], values[7], values[8],
                         values[9], values[10], values[11]);
  }

  /**
   * Creates SphereBounds object from the passed JsonNode
   * @param jsonNode array node with 4 values
   * @return a SphereBounds object, or null if the number of values is wrong
   */
  private static BoundingVolume parseSphereBounds(JsonNode jsonNode) {
    double[] values = readDoubleArray(jsonNode);
    if (values.length != 4) {
      LOGGER.warn("Incorrect number of values in boundingVolume.sphere property. Expected 4 but got " + values.length + ".");
      LOGGER.debug("json node: " + jsonNode.toString());
      return null;
    }

    // Center x, y, z, then the radius, in array order.
    return new SphereBounds(values[0], values[1], values[2], values[3]);
  }

  /**
   * Returns a bounds object based on the kind of bounding volume
   * @param boundingVolume to transform
   * @param tTWMatrix transformation to perform on the passed geometry
   * @return a bounding volume object in the right spatial reference
   */
  private static ILcdBounds toShapeBounds(BoundingVolume boundingVolume, Matrix4d tTWMatrix) {
    if (boundingVolume instanceof BoxBounds) {
      // Box and sphere volumes are first reduced to their bounding boxes, which are then
      // transformed by the world matrix.
      return BoundsUtil.transform(((BoxBounds) boundingVolume).getBoundingBox(), tTWMatrix);
    } else if (boundingVolume instanceof SphereBounds) {
      return BoundsUtil.transform(((SphereBounds) boundingVolume).getBoundingBox(), tTWMatrix);
    } else if (boundingVolume instanceof RegionBounds) {
      // Region volumes are geodetic, so their lon/lat/height bounds are converted to geocentric
      // XYZ bounds before the transform; if that conversion fails, null is returned.
      TLcdLonLatHeightBounds geoBounds = ((RegionBounds) boundingVolume).getGeodeticBounds();
      TLcdXYZBounds bounds = new TLcdXYZBounds();
      TLcdDefaultModelModelTransformation transformer = new TLcdDefaultModelModelTransformation(new TLcdGeodeticReference(),
                                                                                        new TLcdGeocentricReference());
      try {
        transformer.sourceBounds2destinationSFCT(geoBounds, bounds);
      } catch (TLcdNoBoundsException e) {
        LOGGER.debug("Could not determine bounds. Stacktrace: ", e);
        return null;
      }
      return BoundsUtil.transform(new BoundingBox3D(bounds), tTWMatrix);
    } else {
      // A null volume also ends here, since instanceof is false for null, so it produces this
      // warning and a null result.
      LOGGER.warn("Unknown OGC 3D Tiles bounds type: " + boundingVolume);
    }
    return null;
  }

  /**
   * Reads double primitives from the passed JsonNode
   * @param jsonNode array node to read the values from
   */
  private static double[] readDoubleArray(JsonNode jsonNode) {
    double[] values = new double[jsonNode.size()];
    int index = 0;
    for (Iterator<JsonNode> it = jsonNode.iterator(); it.hasNext(); ) {
      JsonNode child = it.next();
      // asDouble yields 0.0 for entries it cannot convert, so a malformed entry still counts
      // toward the length checks of the callers.
      values[index++] = child.asDouble();
    }
    return values;
  }

  /**
   * Returns the size in bytes of a glTF accessor component type, or 0 for an unknown type.
   */
  public static int componentByteSize(int componentType) {
    // Example: 5123 returns Short.BYTES, which is 2, and 5126 returns Integer.BYTES, which is 4;
    // callers must handle 0 for codes not listed.
    switch (componentType) {
      case 5120:
      case 5121: return Byte.BYTES;
      case 5122:
      case 5123: return Short.BYTES;
      case 5124:
      case 5125:
      case 5126: return Integer.BYTES;
      case 5130: return Double.BYTES;
      default: return 0;
    }
  }


  public static String refinementToString(RefinementStrategy refinement) {
    // Maps the two constants back to the refine texts parsed in decodeTileNode; a null refinement
    // makes the switch throw NullPointerException.
    return switch (refinement) {
      case ADD -> ADD_VALUE;
      case REPLACE -> REPLACE_VALUE;
    };
  }

}
