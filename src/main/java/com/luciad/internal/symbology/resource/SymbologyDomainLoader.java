package com.luciad.internal.symbology.resource;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.TreeNode;
import com.fasterxml.jackson.core.util.DefaultIndenter;
import com.fasterxml.jackson.core.util.DefaultPrettyPrinter;
import com.fasterxml.jackson.databind.MappingJsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ValueNode;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.compress.utils.Charsets;

/**
 * Utility class for registered symbologies. It performs the following actions during the two phases:
 *
 * <em>Building the tree :</em>
 * <ul>
 * <li>Loading all domain files from the different folders, populating the map.</li>
 * <li>Resolving all linked symbol IDs by adding their information to the referencing map.</li>
 * <li>Indexing all symbols by their IDs, for resolving other symbols that link to them.</li>
 * <li>Removing the requested keys from the loaded domain trees.</li>
 * </ul>
 *
 * <em>Writing the file:</em>
 * <ul>
 * <li>Sorting all keys for readability and determinism (based on a pre-defined order, see {@link #KEY_ORDER})</li>
 * <li>Writing the output JSON file</li>
 * </ul>
 */
public class SymbologyDomainLoader {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(SymbologyDomainLoader.class);

  public static final String DISCLAIMER_KEY = "__DISCLAIMER__";

  public static final String DISCLAIMER_TEXT = "THIS FILE HAS BEEN AUTOMATICALLY GENERATED AND IS FOR INTERNAL USE ONLY; ANY MODIFICATION MAY RESULT IN UNEXPECTED FAILURES";

  private static final String FILE_HEADER_TEMPLATE =
      "/**" + System.lineSeparator() +
          " * " + DISCLAIMER_KEY + System.lineSeparator() +
          " * " + DISCLAIMER_TEXT + System.lineSeparator() +
          " */" + System.lineSeparator() +
          "export const %s = {" + System.lineSeparator();

  /**
   * Maps stored under these keys are skipped while indexing ids, and no error is raised for them.
   */
  private static final Set<String> MAPS_TO_IGNORE = new HashSet<>();
  /**
   * KEY_ORDER sets the output order of keys and doubles as the allow-list: sortKeys rejects any
   * key that is not listed.
   */
  private static final List<String> KEY_ORDER = new ArrayList<>();

  private static final String FILE_FOOTER = System.lineSeparator() +
      "};";

  static {
    KEY_ORDER.add("value");
    KEY_ORDER.add("previewIcon");
    KEY_ORDER.add("type");
    KEY_ORDER.add("mapsTo");
    KEY_ORDER.add("mapsToRelation");
    KEY_ORDER.add("length");
    KEY_ORDER.add("position");
    KEY_ORDER.add("defaultValue");
    KEY_ORDER.add("possibleValues");
    KEY_ORDER.add("codeMasks");
    KEY_ORDER.add("echelonStrings");
    KEY_ORDER.add("displayNames");
    KEY_ORDER.add("icons");
    KEY_ORDER.add("extraAffiliation");
    KEY_ORDER.add("hierarchy");
    KEY_ORDER.add(DISCLAIMER_KEY);
    KEY_ORDER.add("comment");
    KEY_ORDER.add("symbology");
    KEY_ORDER.add("version");
    KEY_ORDER.add("sidcFormat");
    KEY_ORDER.add("defaultCode");
    KEY_ORDER.add("name");
    KEY_ORDER.add("id");
    KEY_ORDER.add("code");
    KEY_ORDER.add("convertedID");
    KEY_ORDER.add("includeFromConvertedID");
    KEY_ORDER.add("folderOnly");
    KEY_ORDER.add("resizeWithSectorIcons");
    KEY_ORDER.add("hierarchyIcon");
    KEY_ORDER.add("dimensionKey");
    KEY_ORDER.add("dimensionIcon");
    KEY_ORDER.add("displayExtraIcons");
    KEY_ORDER.add("canBeFilled");
    KEY_ORDER.add("outlinedHierarchyIcon");
    KEY_ORDER.add("iconPlacement");
    KEY_ORDER.add("labelOffsetX");
    KEY_ORDER.add("labelOffsetY");
    KEY_ORDER.add("pointCount");
    KEY_ORDER.add("gxyPainter");
    KEY_ORDER.add("gxyLabelPainter");
    KEY_ORDER.add("labelTemplate");
    KEY_ORDER.add("modifiers");
    KEY_ORDER.add("styler");
    KEY_ORDER.add("children");
    MAPS_TO_IGNORE.add("styler");
    MAPS_TO_IGNORE.add("modifiers");
  }

  public static Optional<Path> writeJson(Object rootMap, String pathname) {
    final ObjectMapper mapper = new ObjectMapper();

    try {
      mapper.enable(SerializationFeature.INDENT_OUTPUT);

      // Jackson calls createInstance on this printer for each write, so the custom indentation and
      // separators reach the output; convertJsonFileToJs depends on this exact layout.
      DefaultPrettyPrinter pp = new CompactPrettyPrinter();

      mapper.setDefaultPrettyPrinter(pp);

      File file = new File(pathname);
      mapper.writeValue(file, rootMap);
      return Optional.of(file.toPath());
    } catch (IOException e) {
      LOGGER.error(e.getMessage());
      return Optional.empty();
    }
  }

  /**
   * Turns a JSON file written by writeJson into a JS module: drops the first two lines and the
   * last line, joins array elements that spill past 120 characters onto several lines, then writes
   * a header declaring "export const <jsonFileNameNoExtension> = {" and a closing "};". Read and
   * write failures are only logged, which can leave a partly written JS file.
   */
  public static void convertJsonFileToJs(Path jsonFile, Path jsFile, String jsonFileNameNoExtension) {
    try {
      List<String> lines = Files.readAllLines(jsonFile);
      if (!lines.isEmpty()) {
        lines.remove(0);  //strip off the opening sentence
      }
      if (!lines.isEmpty()) {
        lines.remove(0);  //strip off the opening bracket
      }
      if (!lines.isEmpty()) {
        lines.remove(lines.size() - 1);  //strip off the closing bracket
      }

      List<String> linesWrapped = new ArrayList<>();
      for (String line : lines) {
        // Group 1 optionally matches leading non-whitespace, so on an unindented line
        // matcher.end() lands after the first token's trailing whitespace, not at the first
        // character. A line containing no whitespace at all makes find() fail and end() throw
        // IllegalStateException.
        Pattern p = Pattern.compile("([^\\s]+)?(\\s)+");
        Matcher matcher = p.matcher(line);
        matcher.find();

        int indexOfFirstNonWhiteSpaceCharacter = matcher.end();

        String charactersBeforeFirstNonWhiteEntry = line.substring(0, indexOfFirstNonWhiteSpaceCharacter);
        String restOfLine = line.substring(indexOfFirstNonWhiteSpaceCharacter);

        // A lone closing brace right after a line ending in "{" is folded onto that line, so empty
        // objects print as "{}" or "{}," instead of spanning two lines. The lookup at the previous
        // line assumes a closing brace is never the first remaining line; if it were, get(-1)
        // would throw.
        if (restOfLine.equals("},") || restOfLine.equals("}")) {
          String previousLine = linesWrapped.get(linesWrapped.size() - 1);

          if (previousLine.endsWith("{")) {
            previousLine += restOfLine;
            linesWrapped.set(linesWrapped.size() - 1, previousLine);
          } else {
            linesWrapped.add(line);
          }
        } else if (line.length() > 120) {
          var lineToSplit = line;

          int posOfColon = lineToSplit.indexOf(":");
          int posOfKomma = indexOfKomma(lineToSplit, 0);

          // Only lines without a colon are wrapped, which in practice means array continuation
          // lines; a line holding a key is never split. The loop also stops when the first usable
          // separator lies at or beyond column 120, so such a line stays long.
          while (lineToSplit.length() > 120 && posOfColon == -1 && posOfKomma != -1 && posOfKomma < 120) {

            int previousPosOfKomma = 0;
            // Moves forward to the last separator that still starts before column 120. The cut
            // keeps the comma (previousPosOfKomma + 1) and drops the following space (+ 2). For
            // example, with the last separator at index 110, the first part is characters 0 to
            // 110, and the remainder starts at 112, re-prefixed with the original indentation.
            while (posOfKomma < 120 && posOfKomma != -1) {
              previousPosOfKomma = posOfKomma;
              posOfKomma = indexOfKomma(lineToSplit, previousPosOfKomma + 1);
            }

            var partOfLine = lineToSplit.substring(0, previousPosOfKomma + 1);
            lineToSplit = charactersBeforeFirstNonWhiteEntry + lineToSplit.substring(previousPosOfKomma + 2);

            posOfKomma = indexOfKomma(lineToSplit, 0);

            linesWrapped.add(partOfLine);
          }
          linesWrapped.add(lineToSplit);
        } else {
          linesWrapped.add(line);
        }
      }

      String linesJoined = linesWrapped.stream().collect(Collectors.joining(System.lineSeparator()));

      String header = String.format(FILE_HEADER_TEMPLATE, jsonFileNameNoExtension);

      Files.write(jsFile, header.getBytes(Charsets.UTF_8));
      Files.write(jsFile, linesJoined.getBytes(Charsets.UTF_8), StandardOpenOption.APPEND);
      Files.write(jsFile, FILE_FOOTER.getBytes(Charsets.UTF_8), StandardOpenOption.APPEND);
    } catch (IOException e) {
      LOGGER.error(e.getMessage());
    }
  }

  /**
   * Returns the earliest ", \"" or ", null" at or after fromIndex, or -1 if neither occurs. Only
   * these are taken as element separators, so commas inside string values or before numbers are
   * never used as wrap points. For example, in "\"a, b\", \"c\"" only the second comma qualifies.
   */
  private static int indexOfKomma(String lineOfText, int fromIndex) {
    int indexOfValidKomma1 = lineOfText.indexOf(", \"", fromIndex);
    int indexOfValidKomma2 = lineOfText.indexOf(", null", fromIndex);

    if (indexOfValidKomma1 == -1) {
      return indexOfValidKomma2;
    }
    if (indexOfValidKomma2 == -1) {
      return indexOfValidKomma1;
    }

    return Math.min(indexOfValidKomma1, indexOfValidKomma2);
  }

  /**
   * Reads and parses a JSON file and converts it into a Map.
   *
   * @param file the JSON file
   * @return A Map containing the tree from the JSON file.
   * @throws IOException
   */
  public static Map<String, Object> readJsonFile(URL file) throws IOException {
    Map<String, Object> map = new LinkedHashMap<>();
    JsonFactory factory = new MappingJsonFactory();
    JsonParser parser = factory.createParser(file);
    TreeNode tree = parser.readValueAsTree();
    populateMap(tree, map);

    return map;
  }

  /**
   * Resolves (inherits) all linked IDs to symbols in the specified <code>symbologyTrees</code>. The specified
   * <code>symbologyTrees</code> should be a map of symbology to symbology tree, as a parsed JSON tree.
   *
   * @param symbologyTrees a map of symbology to symbology tree (i.e. as read from JSON)
   */
  public static void resolveAllConvertedIds(Map<SymbologyStandard, Map<String, Object>> symbologyTrees) {
    // All lookup tables are built before any resolution starts, so a link can point into another
    // standard's tree no matter what order the trees are in. Because resolution changes the
    // indexed maps in place, a symbol that has already been resolved has lost its own convertedID.
    Map<SymbologyStandard, Map<String, Map<String, Object>>> symbologyLookupTables = buildLookupTables(symbologyTrees);
    for (Map<String, Object> symbologyTree : symbologyTrees.values()) {
      resolveConvertedIds(symbologyTree, symbologyLookupTables);
    }
  }

  /**
   * Creates the lookup tables for all symbologies in the specified <code>symbologyTrees</code> as defined by
   * {@link SymbologyStandard}.
   *
   * @param symbologyTrees a map of symbology to its corresponding JSON tree
   * @return a map of symbology to lookup table
   */
  public static Map<SymbologyStandard, Map<String, Map<String, Object>>> buildLookupTables(Map<SymbologyStandard, Map<String, Object>> symbologyTrees) {
    Map<SymbologyStandard, Map<String, Map<String, Object>>> symbologyLookupTables = new LinkedHashMap<>();
    for (Map.Entry<SymbologyStandard, Map<String, Object>> entry : symbologyTrees.entrySet()) {
      SymbologyStandard symbology = entry.getKey();
      Map<String, Object> symbologyTree = entry.getValue();
      Map<String, Map<String, Object>> symbologyLookupTable = new LinkedHashMap<>();
      // The tree is indexed even when the standard has no lookup table; that table is then thrown
      // away, so links into such a standard fail in findSymbolById.
      indexById(symbologyTree, symbologyLookupTable);
      if (symbology.isSymbologyStandard()) {
        symbologyLookupTables.put(symbology, symbologyLookupTable);
      } else {
        LOGGER.warn("Skipping lookup table creation for " + symbology.getResourceDirectory());
      }
    }
    return symbologyLookupTables;
  }

  /**
   * Loads and resolves (inherits) all linked IDs to symbols in all symbology domains, and removes all keys in the specified
   * <code>keysToRemove</code>.
   *
   * @param keysToRemove the keys to remove from all symbology domains when done loading.
   * @return A map of {@link SymbologyStandard} to a map containing the loaded symbology.
   */
  public static Map<SymbologyStandard, Map<String, Object>> loadSymbologyTrees(Set<String> keysToRemove) {
    Map<SymbologyStandard, Map<String, Object>> symbologyTrees = null;

    try {
      symbologyTrees = loadAllDomains();
    } catch (IOException e) {
      LOGGER.error(e.getMessage());
    }

    // If loading failed, symbologyTrees is still null at this point and resolveAllConvertedIds
    // throws a NullPointerException after the error has been logged.
    resolveAllConvertedIds(symbologyTrees);
    symbologyTrees.values().forEach(map -> {
          removeKeys(map, keysToRemove);
        }
    );

    return symbologyTrees;
  }

  /**
   * Loads and parses the "domain.json" files from all the folders corresponding to a
   * {@link SymbologyStandard}.
   * <p/>
   * The resulting structure is preserved as a nested combination of maps and lists.
   *
   * @return a map containing the loaded map of all supported symbology interpretations.
   * @throws IOException
   */
  public static Map<SymbologyStandard, Map<String, Object>> loadAllDomains() throws IOException {
    Map<SymbologyStandard, Map<String, Object>> symbologyTrees = new LinkedHashMap<>();

    for (SymbologyStandard symbology : SymbologyStandard.values()) {
      symbologyTrees.put(symbology, loadDomain(symbology.getResourceDirectory()));
    }

    return symbologyTrees;
  }

  /**
   * Removes the specified <code>keys</code> from all levels in the JSON <code>symbologyTree</code>, if present.
   *
   * @param symbologyTree the symbology tree, as a Map
   * @param keysToRemove  the keys to remove from all levels in the <code>symbologyTree</code> if present.
   */
  public static void removeKeys(Map<String, Object> symbologyTree, Set<String> keysToRemove) {
    if (symbologyTree == null) {
      return;
    }

    Iterator<Map.Entry<String, Object>> iterator = symbologyTree.entrySet().iterator();

    while (iterator.hasNext()) {
      Map.Entry<String, Object> entry = iterator.next();
      // The child map is checked after the entry has been removed, so nested maps under a removed
      // key are still visited. This does not affect the result, because they leave the tree
      // anyway.
      if (keysToRemove.contains(entry.getKey())) {
        iterator.remove();
      }
      if (entry.getValue() instanceof Map) {
        removeKeys((Map<String, Object>) entry.getValue(), keysToRemove);
      }
    }
  }

  /**
   * Walks the tree recursively and populates the map.
   *
   * @param tree
   * @param map
   */
  private static void populateMap(TreeNode tree, Map<String, Object> map) {
    Iterator<String> it = tree.fieldNames();
    while (it.hasNext()) {
      String key = it.next();
      map.put(key, convertNode(tree.get(key)));
    }
  }

  /**
   * Walks the tree recursively.
   *
   * @param tree
   * @return the converted object
   */
  private static Object convertNode(TreeNode tree) {
    // Value nodes that are not int, double, boolean, null or text, such as long or big-number
    // nodes, fall through to the IllegalArgumentException at the end.
    if (tree.isValueNode()) {
      ValueNode value = (ValueNode) tree;

      if (value.isInt()) {
        return value.asInt();
      } else if (value.isDouble()) {
        return value.asDouble();
      } else if (value.isBoolean()) {
        return value.asBoolean();
      } else if (value.isNull()) {
        return null;
      } else if (value.isTextual()) {
        // Nested maps and lists are LinkedHashMap and ArrayList, so the file's key order is kept
        // until sortKeys reorders it.
        return value.asText(null);
      }
    } else if (tree instanceof ArrayNode) {
      List<Object> list = new ArrayList<>();
      for (int i = 0; i < tree.size(); i++) {
        list.add(convertNode(tree.get(i)));
      }
      return list;
    } else if (tree.isContainerNode()) {
      Map<String, Object> map = new LinkedHashMap<>();
      populateMap(tree, map);
      return map;
    }

    throw new IllegalArgumentException("Unsupported tree type " + tree);
  }

  /**
   * Recursively walks the tree and indexes the symbol by their id
   *
   * @param symbologyTree
   */
  public static void indexById(Map<String, Object> symbologyTree, Map<String, Map<String, Object>> symbolIDToSymbolTree) {
    for (Map.Entry<String, Object> entry : symbologyTree.entrySet()) {
      String key = entry.getKey();
      Object value = entry.getValue();

      // Only maps under "children", under keys in MAPS_TO_IGNORE, or under integer-like keys are
      // allowed; any other nested map key makes this method throw. Lists are never walked. A later
      // symbol with the same id overwrites the earlier one in the index.
      if (value instanceof Map) {
        Map<String, Object> map = (Map<String, Object>) value;
        if (map.containsKey("id")) {
          symbolIDToSymbolTree.put((String) map.get("id"), map);
        }

        if (!MAPS_TO_IGNORE.contains(key)) {
          boolean isInteger = isIntegerKey(key); // Maps keyed by integers are walked as well
          if ("children".equals(key) || isInteger) {
            indexById(map, symbolIDToSymbolTree);
          } else {
            // we don't expect anything else, but to be sure, fail here.
            throw new IllegalArgumentException("Unexpected map: \"" + key + "\". Should be added to MAPS_TO_IGNORE");
          }
        }
      }
    }
  }

  private static boolean isIntegerKey(String key) {
    try {
      int result = Integer.parseInt(key);
      // The round trip rejects non-canonical forms such as "007" or "+7", which parse but print
      // differently. Values outside int range fail to parse and count as non-integer.
      return Integer.toString(result).equals(key); // A string of numbers overflowing the int won't be flagged.
    } catch (NumberFormatException ex) {
      return false;
    }
  }

  /**
   * Sorts the map so that its keys follow the order of the {@link #KEY_ORDER} list. Keys that are not in that
   * list cause an exception. This method also sorts all modifiers and children recursively.
   *
   * @param map the map to sort.
   */
  public static void sortKeys(Map<String, Object> map) {
    if (map == null) {
      return;
    }

    // Keys are moved out of the copy one by one, so whatever is left at the end is exactly the set
    // of unknown keys. The caller's map object is reordered in place rather than replaced, so
    // existing references to it see the new order.
    Map<String, Object> originalMap = new LinkedHashMap<>(map);

    // Reorder the map entries based on KEY_ORDER
    map.clear();
    for (String key : KEY_ORDER) {
      if (originalMap.containsKey(key)) {
        Object value = originalMap.remove(key);
        map.put(key, value);
      }
    }

    // If there are any keys left, the list of known field names is out of date
    if (!originalMap.isEmpty()) {
      throw new IllegalArgumentException("Unexpected property name(s): '" + originalMap.keySet() + "'. Should be added to KEY_ORDER.");
    }

    // Every value under "modifiers" and "children" must itself be a map; any other value causes a
    // ClassCastException.
    if (map.containsKey("modifiers")) {
      Map<?, ?> modifiers = (Map<String, Object>) map.get("modifiers");
      for (Object child : modifiers.values()) {
        Map<String, Object> childMap = (Map<String, Object>) child;
        sortKeys(childMap);
      }
    }

    if (map.containsKey("children")) {
      Map<?, ?> children = (Map<String, Object>) map.get("children");
      for (Object child : children.values()) {
        Map<String, Object> childMap = (Map<String, Object>) child;
        sortKeys(childMap);
      }
    }
  }

  /**
   * Loads the JSON domain file
   *
   * @param standard
   * @return the JSON tree
   * @throws IOException
   */
  static Map<String, Object> loadDomain(String standard) throws IOException {
    String name = standard + "/domain.json"; //NON-NLS
    URL resource = TLinSymbologyResourcesUtil.getDomainFileURL(standard);
    return readJsonFile(resource);
  }

  /**
   * Resolve all keys marked as convertedIDs.
   *
   * @param symbologyTree
   */
  static void resolveConvertedIds(Map<String, Object> symbologyTree, Map<SymbologyStandard, Map<String, Map<String, Object>>> symbolLookupTable) {
    if (symbologyTree.containsKey("convertedID")) {
      Object toInclude = symbologyTree.get("includeFromConvertedID");
      List<String> toIncludeList = toInclude == null ? null : (List<String>) toInclude;
      inheritIncludedKeys(symbologyTree, toIncludeList, symbolLookupTable);
    }

    if (symbologyTree.containsKey("children")) {
      Map<String, Object> children = (Map<String, Object>) symbologyTree.get("children");
      for (Object child : children.values()) {
        Map<String, Object> childMap = (Map<String, Object>) child;
        resolveConvertedIds(childMap, symbolLookupTable);
      }
    }
  }

  /**
   * linkedID has the form "<prefix>:<id>". Only the first two ':'-separated tokens are read, so
   * anything after a second colon is ignored. An ID without a colon throws NoSuchElementException.
   * A standard without a lookup table, or an unknown id, throws IllegalArgumentException.
   */
  public static Map<String, Object> findSymbolById(Map<SymbologyStandard, Map<String, Map<String, Object>>> symbolLookupTable, String linkedID) {
    StringTokenizer tokenizer = new StringTokenizer(linkedID, ":");
    String symbologyString = tokenizer.nextToken();
    String id = tokenizer.nextToken();

    SymbologyStandard symbology = SymbologyStandard.fromIdentifier(symbologyString);

    Map<String, Map<String, Object>> hierarchyToInfoMap = symbolLookupTable.get(symbology);
    if (hierarchyToInfoMap == null) {
      throw new IllegalArgumentException("Hierarchy to info map not available. This should not happen.");
    }

    Map<String, Object> objectMap = hierarchyToInfoMap.get(id);
    if (objectMap == null) {
      throw new IllegalArgumentException("Object map not available for id " + id + ". This should not happen");
    }

    return objectMap;
  }

  /**
   * Inherits all specified <code>keysToInclude</code> from the symbol this map symbol inherits from.
   *
   * @param mapToResolve    a map linking to another ID
   * @param keysToInclude   the keys to include from the linked symbol
   * @param symbolLookupTable
   */
  private static void inheritIncludedKeys(Map<String, Object> mapToResolve, List<String> keysToInclude, Map<SymbologyStandard, Map<String, Map<String, Object>>> symbolLookupTable) {
    // For every requested key, starts again at this symbol's convertedID and follows further
    // convertedID links until a symbol holding the key is found. A key missing along the whole
    // chain is removed from this map, so its local value does not survive. A cycle of convertedIDs
    // that never supplies the key loops forever.
    if (keysToInclude != null) {
      for (String keyToInclude : keysToInclude) {
        Map<String, Object> linkedSymbol = findSymbolById(symbolLookupTable, (String) mapToResolve.get("convertedID"));

        while (!linkedSymbol.containsKey(keyToInclude) && linkedSymbol.containsKey("convertedID")) {
          linkedSymbol = findSymbolById(symbolLookupTable, (String) linkedSymbol.get("convertedID"));
        }

        // Key not present in the symbol linked to fetch
        if (!linkedSymbol.containsKey(keyToInclude)) {
          mapToResolve.remove(keyToInclude);
        } else {
          mapToResolve.put(keyToInclude, linkedSymbol.get(keyToInclude));
        }
      }
    }
    // The link keys are dropped even when includeFromConvertedID is absent, so a resolved symbol
    // never carries link metadata into the output.
    mapToResolve.remove("convertedID");
    mapToResolve.remove("includeFromConvertedID");
  }

  /**
   * Pretty printer that writes array values separated by ", " and field names and values separated by ": ",
   * indenting nested objects with two spaces.
   */
  private static class CompactPrettyPrinter extends DefaultPrettyPrinter {

    CompactPrettyPrinter() {
    }

    /**
     * The copy constructor used by createInstance is where the two-space indentation with "\n"
     * line endings is set. An instance built with the no-argument constructor keeps
     * DefaultPrettyPrinter's own indenters until Jackson copies it.
     */
    CompactPrettyPrinter(DefaultPrettyPrinter base) {
      super(base);
      DefaultIndenter indenter = new DefaultIndenter("  ", "\n");
      _objectIndenter = indenter;
      _arrayIndenter = indenter;
    }

    @Override
    public void writeArrayValueSeparator(JsonGenerator g) throws IOException {
      g.writeRaw(", ");
    }

    @Override
    public void writeEndObject(JsonGenerator g, int nrOfEntries) throws IOException {
      // Mirrors DefaultPrettyPrinter.writeEndObject but writes no space inside an empty object, so
      // empty objects print as "{}", which the JS conversion then relies on when folding lines.
      if (!_objectIndenter.isInline()) {
        --_nesting;
      }
      if (nrOfEntries > 0) {
        if (!_objectIndenter.isInline()) {
          _objectIndenter.writeIndentation(g, _nesting);
        }
      }
      g.writeRaw('}');
    }

    @Override
    public void writeObjectFieldValueSeparator(JsonGenerator g) throws IOException {
      g.writeRaw(": ");
    }

    @Override
    public DefaultPrettyPrinter createInstance() {
      return new CompactPrettyPrinter(this);
    }
  }
}
