/*
 * Holds rules in three lists, for point, line and area features, and answers queries by walking
 * the chosen list in the order the rules were added, evaluating each rule's expression against the
 * feature and settings. Symbol id and icon queries gather every matching rule that has the
 * requested symbol type, label queries stop at the first match, and getMatchingStyles returns all
 * matching styles regardless of type. Area features can be queried for point, line and area
 * symbols, all drawn from the same area list.
 */
package com.luciad.internal.geosym;

import com.luciad.format.vpf.ILcdVPFFACCFeature;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdVectorIcon;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A rule set is a set of rules where each rule defines a boolean expression and a style to use.
 */
class RuleSet {

  /**
   * Default symbol ids used for point and line icons when no rule yields an icon.
   */
  private static final String POINT_SYMBOL_ID = "5000";
  private static final String LINE_SYMBOL_ID = "5001";
  private static final String POINT_LABEL_SYMBOL_ID = "5000";
  private static final String LINE_LABEL_SYMBOL_ID = "5001";
  /**
   * Shared empty array; collectSymbolIds compares against it by identity to tell whether anything
   * matched.
   */
  private static final String[] NO_SYMBOL_IDS = new String[0];

  private GeoSymIconCache iconProvider;

  /**
   * Evaluation follows the order in which rules were added, which decides the order of returned
   * ids and added icons and which label findLabel picks.
   */
  private List<Rule> pointRules = new ArrayList<Rule>();
  private List<Rule> lineRules = new ArrayList<Rule>();
  private List<Rule> areaRules = new ArrayList<Rule>();

  RuleSet(GeoSymIconCache aIconProvider) {
    iconProvider = aIconProvider;
  }

  public String[] getPointSymbolIds(ILcdVPFFACCFeature aFeature, TLinGeoSymSettings aGeoSymSettings) {
    return collectSymbolIds(aFeature, pointRules, GeoSymStyle.SymbolType.POINT, aGeoSymSettings);
  }

  public String[] getLineSymbolIds(ILcdVPFFACCFeature aFeature, TLinGeoSymSettings aGeoSymSettings) {
    return collectSymbolIds(aFeature, lineRules, GeoSymStyle.SymbolType.LINE, aGeoSymSettings);
  }

  public String[] getAreaPointSymbolIds(ILcdVPFFACCFeature aFeature, TLinGeoSymSettings aGeoSymSettings) {
    return collectSymbolIds(aFeature, areaRules, GeoSymStyle.SymbolType.POINT, aGeoSymSettings);
  }

  public String[] getAreaLineSymbolIds(ILcdVPFFACCFeature aFeature, TLinGeoSymSettings aGeoSymSettings) {
    return collectSymbolIds(aFeature, areaRules, GeoSymStyle.SymbolType.LINE, aGeoSymSettings);
  }

  public String[] getAreaSymbolIds(ILcdVPFFACCFeature aFeature, TLinGeoSymSettings aGeoSymSettings) {
    return collectSymbolIds(aFeature, areaRules, GeoSymStyle.SymbolType.AREA, aGeoSymSettings);
  }

  /**
   * The array grows by one entry per match, so two matching rules give lengths 0, 1, then 2.
   * hasSymbol is checked first, so expressions are evaluated only for rules that have the
   * requested symbol type.
   */
  private String[] collectSymbolIds(ILcdVPFFACCFeature aFeature, List<Rule> aRules, GeoSymStyle.SymbolType aSymbolType, TLinGeoSymSettings aGeoSymSettings) {
    String[] symbolIds = NO_SYMBOL_IDS;
    for (Rule rule : aRules) {
      if (rule.getStyle().hasSymbol(aSymbolType) && rule.getExpression().evaluate(aFeature, aGeoSymSettings)) {
        String[] newIds = new String[symbolIds.length + 1];
        System.arraycopy(symbolIds, 0, newIds, 0, symbolIds.length);
        newIds[symbolIds.length] = rule.getStyle().getSymbolId(aSymbolType);
        symbolIds = newIds;
      }
    }
    // When nothing matches, the result is null rather than an empty array, so callers must check
    // for null.
    return symbolIds != NO_SYMBOL_IDS ? symbolIds : null;
  }

  public ILcdIcon getPointIcon(ILcdVPFFACCFeature aFACCFeature, TLinGeoSymSettings aGeoSymSettings) {
    return composeIcon(aFACCFeature, pointRules, GeoSymStyle.SymbolType.POINT, POINT_SYMBOL_ID, aGeoSymSettings);
  }

  public ILcdIcon getLineIcon(ILcdVPFFACCFeature aFACCFeature, TLinGeoSymSettings aGeoSymSettings) {
    return composeIcon(aFACCFeature, lineRules, GeoSymStyle.SymbolType.LINE, LINE_SYMBOL_ID, aGeoSymSettings);
  }

  public ILcdIcon getAreaPointIcon(ILcdVPFFACCFeature aFACCFeature, TLinGeoSymSettings aGeoSymSettings) {
    return composeIcon(aFACCFeature, areaRules, GeoSymStyle.SymbolType.POINT, POINT_SYMBOL_ID, aGeoSymSettings);
  }

  public ILcdIcon getAreaLineIcon(ILcdVPFFACCFeature aFACCFeature, TLinGeoSymSettings aGeoSymSettings) {
    return composeIcon(aFACCFeature, areaRules, GeoSymStyle.SymbolType.LINE, LINE_SYMBOL_ID, aGeoSymSettings);
  }

  public ILcdIcon getAreaIcon(ILcdVPFFACCFeature aFACCFeature, TLinGeoSymSettings aGeoSymSettings) {
    return composeIcon(aFACCFeature, areaRules, GeoSymStyle.SymbolType.AREA, null, aGeoSymSettings);
  }

  /**
   * Unlike the other queries, this ignores symbol type and keeps the style of every matching rule,
   * in rule order.
   */
  public Collection<GeoSymStyle> getMatchingStyles(ILcdVPFFACCFeature aFeature, int aDelineation, TLinGeoSymSettings aGeoSymSettings) {
    List<GeoSymStyle> styles = new ArrayList<GeoSymStyle>(10);
    for (Rule rule : getRules(aDelineation)) {
      if (rule.getExpression().evaluate(aFeature, aGeoSymSettings)) {
        styles.add(rule.getStyle());
      }
    }
    return styles;
  }

  /**
   * Delineation 0, 1 and 2 select the point, line and area lists. Any other value gives an empty
   * list, so getMatchingStyles then returns no styles.
   */
  private List<Rule> getRules(int aDelineation) {
    switch (aDelineation) {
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

  // Combines the icons of all matching rules; falls back to the default symbol when none is found.
  private ILcdIcon composeIcon(ILcdVPFFACCFeature aFeature, List<Rule> aRules, GeoSymStyle.SymbolType aSymbolType, String aDefaultSymbolId, TLinGeoSymSettings aGeoSymSettings) {
    // Created lazily, so a null composite at the end means no non-empty icon was found.
    TLcdVectorIcon compositeIcon = null;
    for (Rule rule : aRules) {
      if (rule.getStyle().hasSymbol(aSymbolType) && rule.getExpression().evaluate(aFeature, aGeoSymSettings)) {
        String symbolId = rule.getStyle().getSymbolId(aSymbolType);
        if (symbolId != null) {
          TLcdVectorIcon icon = iconProvider.getIcon(symbolId);
          // Empty icons from the cache are skipped. If every match is empty, the method falls back
          // as if nothing had matched.
          if (icon != GeoSymIconCache.EMPTY_ICON) {
            if (compositeIcon == null) {
              compositeIcon = new TLcdVectorIcon();
            }
            compositeIcon.addIcon(icon);
          }
        }
      }
    }
    // Area queries pass no default id, so an area feature with no matching icon gets null.
    return compositeIcon != null ? compositeIcon : aDefaultSymbolId != null ? iconProvider.getIcon(aDefaultSymbolId) : null;
  }

  public TextStyle getPointLabel(ILcdVPFFACCFeature aFACCFeature, TLinGeoSymSettings aGeoSymSettings) {
    return findLabel(aFACCFeature, pointRules, aGeoSymSettings);
  }

  public TextStyle getLineLabel(ILcdVPFFACCFeature aFACCFeature, TLinGeoSymSettings aGeoSymSettings) {
    return findLabel(aFACCFeature, lineRules, aGeoSymSettings);
  }

  public TextStyle getAreaLabel(ILcdVPFFACCFeature aFACCFeature, TLinGeoSymSettings aGeoSymSettings) {
    return findLabel(aFACCFeature, areaRules, aGeoSymSettings);
  }

  /**
   * Only the first matching rule with a label symbol is used and later matches are ignored; null
   * means no rule matched.
   */
  private TextStyle findLabel(ILcdVPFFACCFeature aFeature, List<Rule> aRules, TLinGeoSymSettings aGeoSymSettings) {
    for (Rule rule : aRules) {
      if (rule.getStyle().hasSymbol(GeoSymStyle.SymbolType.LABEL) && rule.getExpression().evaluate(aFeature, aGeoSymSettings)) {
        LabelStyle style = rule.getStyle().getLabelStyle();
        return style.createLabel(aFeature, aGeoSymSettings);
      }
    }
    return null;
  }

  public void addPointRule(Rule aRule) {
    pointRules.add(aRule);
  }

  public void addLineRule(Rule aRule) {
    lineRules.add(aRule);
  }

  public void addAreaRule(Rule aRule) {
    areaRules.add(aRule);
  }
}
