package com.luciad.format.s57;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Database of all available S-57 attribute definitions.
 */
public class AttributeCatalogue implements CodeTable {

  // Definitions with a code below this limit are kept in an array, the others in a map
  private static final int ARRAY_LIMIT = 500;

  /**
   * These two maps are filled only for definitions that have an acronym. Definitions without one
   * can be looked up by code but not by name.
   */
  private final Map<String, Integer> codesByAcronym = new HashMap<String, Integer>();
  private final Map<Integer, String> acronymsByCode = new HashMap<Integer, String>();
  private final Map<Integer, AttributeDefinition> overflowDefinitions = new HashMap<Integer, AttributeDefinition>();
  /**
   * Codes 0 to 499 are stored in this array. Negative codes would fail with
   * ArrayIndexOutOfBoundsException in both add and getDefinition.
   */
  private AttributeDefinition[] definitionsByCode = new AttributeDefinition[ARRAY_LIMIT];

  /**
   * Returns a sorted list containing all the S-57 attribute codes. The returned list <b>holds
   * wrapper objects</b>, containing the integer of the attribute code.
   */
  public List<Integer> getAllCodes() {
    // Lists only the codes that have an acronym. The result is a fresh list, so callers may change
    // it.
    ArrayList codes = new ArrayList(acronymsByCode.keySet());
    Collections.sort(codes);
    return codes;
  }

  @Override
  public int codeForName(String acronym) {
    Object code = codesByAcronym.get(acronym);
    // 0 means "unknown acronym", so a real attribute with code 0 cannot be told apart from a miss.
    return code == null ? 0 : ((Integer) code).intValue();
  }

  @Override
  public String nameForCode(int code) {
    return acronymsByCode.get(code);
  }

  /**
   * Returns the {@link AttributeDefinition} corresponding with the given code
   */
  public AttributeDefinition getDefinition(int code) {
    // Returns null for codes that were never added.
    return code < ARRAY_LIMIT ? definitionsByCode[code] : overflowDefinitions.get(code);
  }

  /**
   * Adds the given attribute definition to this catalogue
   */
  void add(AttributeDefinition definition) {
    Integer code = definition.getCode();
    String acronym = definition.getAcronym();
    if (acronym != null) {
      // Adding a second definition with the same code or acronym replaces the earlier mapping.
      codesByAcronym.put(acronym, code);
      acronymsByCode.put(code, acronym);
    }
    if (code < ARRAY_LIMIT) {
      definitionsByCode[code] = definition;
    } else {
      overflowDefinitions.put(code, definition);
    }
  }

  /**
   * Returns the attribute definition corresponding with the given acronym.
   */
  AttributeDefinition findDefinition(String acronym) {
    Integer code = codesByAcronym.get(acronym);

    return code != null ? getDefinition(code) : null;
  }
}
