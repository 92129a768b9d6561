/*
 * Selects symbols and labels for a feature by scanning ordered rule lists kept per geometry:
 * point, line and area. Rules are appended through the add methods and checked in insertion order.
 * Each query keeps the rules whose output defines the requested symbol type and whose condition is
 * true for the given attribute source and settings. Area rules serve point, line and fill queries
 * alike, differing only in the symbol type asked of each output. Name queries return symbol codes,
 * icon queries load those codes through the shared IconCache and stack them into one
 * CompositeIcon, and label queries take the first matching rule.
 */
package com.luciad.internal.geosym;

import com.luciad.format.vpf.AttributeSource;
import com.luciad.gui.CompositeIcon;
import com.luciad.gui.ILcdIcon;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

class FeatureRules {

  private static final String POINT_CODE = "5000";
  private static final String LINE_CODE = "5001";
  private static final String POINT_LOOKUP_CODE = "5000";
  private static final String LINE_LOOKUP_CODE = "5001";
  private static final String[] EMPTY_NAMES = new String[0];

  /**
   * Supplies icons for symbol codes; buildSymbol treats its defaultIcon as meaning no icon was
   * found.
   */
  private IconCache catalog;

  /**
   * Each list is scanned in the order rules were added, so that order fixes the order of names,
   * the icon layers and which label rule wins.
   */
  private List<RuleEntry> pointRules = new ArrayList<RuleEntry>();
  private List<RuleEntry> lineRules = new ArrayList<RuleEntry>();
  private List<RuleEntry> areaRules = new ArrayList<RuleEntry>();

  FeatureRules(IconCache catalog) {
    this.catalog = catalog;
  }

  public String[] getPointNames(AttributeSource source, SymbolSettings settings) {
    return collectNames(source, pointRules, SymbolType.POINT, settings);
  }

  public String[] getLineNames(AttributeSource source, SymbolSettings settings) {
    return collectNames(source, lineRules, SymbolType.LINE, settings);
  }

  public String[] getAreaPointNames(AttributeSource source, SymbolSettings settings) {
    return collectNames(source, areaRules, SymbolType.POINT, settings);
  }

  public String[] getAreaLineNames(AttributeSource source, SymbolSettings settings) {
    return collectNames(source, areaRules, SymbolType.LINE, settings);
  }

  public String[] getAreaFillNames(AttributeSource source, SymbolSettings settings) {
    return collectNames(source, areaRules, SymbolType.AREA, settings);
  }

  /**
   * Grows the result by one slot per match, copying the previous array each time, so names come
   * out in rule order; two matching rules out of five give an array of length two.
   */
  private String[] collectNames(AttributeSource source,
                                List<RuleEntry> rules,
                                SymbolType type,
                                SymbolSettings settings) {
    String[] names = EMPTY_NAMES;

    for (RuleEntry entry : rules) {
      if (entry.getOutput().hasSymbol(type) && entry.getCondition().evaluate(source, settings)) {
        String[] expanded = new String[names.length + 1];
        System.arraycopy(names, 0, expanded, 0, names.length);
        expanded[names.length] = entry.getOutput().getSymbol(type);
        names = expanded;
      }
    }

    // The sentinel is replaced only once something matches, so an identity check tells whether any
    // rule applied; callers get null rather than an empty array.
    return names != EMPTY_NAMES ? names : null;
  }

  public ILcdIcon getPointSymbol(AttributeSource source, SymbolSettings settings) {
    return buildSymbol(source, pointRules, SymbolType.POINT, POINT_LOOKUP_CODE, settings);
  }

  public ILcdIcon getLineSymbol(AttributeSource source, SymbolSettings settings) {
    return buildSymbol(source, lineRules, SymbolType.LINE, LINE_LOOKUP_CODE, settings);
  }

  public ILcdIcon getAreaPointSymbol(AttributeSource source, SymbolSettings settings) {
    return buildSymbol(source, areaRules, SymbolType.POINT, POINT_LOOKUP_CODE, settings);
  }

  public ILcdIcon getAreaLineSymbol(AttributeSource source, SymbolSettings settings) {
    return buildSymbol(source, areaRules, SymbolType.LINE, LINE_LOOKUP_CODE, settings);
  }

  public ILcdIcon getAreaFillSymbol(AttributeSource source, SymbolSettings settings) {
    return buildSymbol(source, areaRules, SymbolType.AREA, null, settings);
  }

  /**
   * Unlike the other queries, this checks only the condition, not whether the output defines a
   * given symbol type, and returns every matching output in rule order.
   */
  public Collection<SymbolDefinition> collectOutputs(AttributeSource source,
                                                    int geometryType,
                                                    SymbolSettings settings) {
    List<SymbolDefinition> results = new ArrayList<SymbolDefinition>(10);

    for (RuleEntry entry : rulesFor(geometryType)) {
      if (entry.getCondition().evaluate(source, settings)) {
        results.add(entry.getOutput());
      }
    }

    return results;
  }

  /**
   * Maps 0, 1 and 2 to the point, line and area lists; any other value yields an immutable empty
   * list, so collectOutputs returns an empty result.
   */
  private List<RuleEntry> rulesFor(int type) {
    switch (type) {
      case 0:
        return pointRules;
      case 1:
        return lineRules;
      case 2:
        return areaRules;
      default:
        return Collections.emptyList();
    }
  }

  /**
   * Icons that come back as IconCache.defaultIcon are left out, so only found symbols are stacked,
   * in rule order. When nothing was added, the fallback code is loaded instead; area fills pass no
   * fallback, so they get null.
   */
  private ILcdIcon buildSymbol(AttributeSource source,
                           List<RuleEntry> rules,
                           SymbolType type,
                           String fallbackCode,
                           SymbolSettings settings) {
    CompositeIcon composite = null;

    for (RuleEntry entry : rules) {
      if (entry.getOutput().hasSymbol(type) && entry.getCondition().evaluate(source, settings)) {
        String code = entry.getOutput().getSymbol(type);
        if (code != null) {
          CompositeIcon icon = catalog.loadIcon(code);
          if (icon != IconCache.defaultIcon) {
            if (composite == null) {
              composite = new CompositeIcon();
            }
            composite.add(icon);
          }
        }
      }
    }

    return composite != null ? composite : (fallbackCode != null ? catalog.loadIcon(fallbackCode) : null);
  }

  public List<LabelTemplate> getPointLabels(AttributeSource source, SymbolSettings settings) {
    return collectLabels(source, pointRules, settings);
  }

  public List<LabelTemplate> getLineLabels(AttributeSource source, SymbolSettings settings) {
    return collectLabels(source, lineRules, settings);
  }

  public List<LabelTemplate> getAreaLabels(AttributeSource source, SymbolSettings settings) {
    return collectLabels(source, areaRules, settings);
  }

  /**
   * Only the first matching rule counts and later matches are ignored; with no match an empty list
   * is returned.
   */
  private List<LabelTemplate> collectLabels(AttributeSource source,
                                            List<RuleEntry> rules,
                                            SymbolSettings settings) {
    for (RuleEntry entry : rules) {
      if (entry.getOutput().hasSymbol(SymbolType.LABEL) && entry.getCondition().evaluate(source, settings)) {
        return entry.getOutput().getParts();
      }
    }

    return Collections.emptyList();
  }

  public void addPointRule(RuleEntry rule) {
    pointRules.add(rule);
  }

  public void addLineRule(RuleEntry rule) {
    lineRules.add(rule);
  }

  public void addAreaRule(RuleEntry rule) {
    areaRules.add(rule);
  }

  /**
   * Returns the live lists, so changes made by callers affect later queries.
   */
  List<RuleEntry> getPointRules() {
    return pointRules;
  }

  List<RuleEntry> getLineRules() {
    return lineRules;
  }

  List<RuleEntry> getAreaRules() {
    return areaRules;
  }
}
