/*
 * Wraps one node of an APP6 or MS2525 symbology tree and reads its settings lazily from a
 * JSON-backed property tree. The static lookups (fromCode, find, fromCoded, getRoot) choose the
 * APP6 or MS2525 node factory from the runtime type of the standard and return the node model kept
 * for that node. Each getter first calls initialize, which loads every property once; a property
 * can be taken from another node when it is listed under includeFromConvertedID. Settings that are
 * left unset here, such as modifiers, painter classes, label template and dimension data, are
 * looked up again on the parent chain. The node also builds template geometries, adjusts SIDC
 * codes to its code mask and creates painters once, then caches them.
 */
package com.luciad.internal.symbology.app6a_ms2525b.model;

import com.luciad.internal.samples.common.shapes.ShapeFactory;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.APP6AStandardSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.APP6ANodeFactory;
import com.luciad.internal.symbology.app6a_ms2525b.MS2525bNodeFactory;
import com.luciad.internal.symbology.app6a_ms2525b.MS2525bStandardProvider;
import com.luciad.internal.symbology.app6a_ms2525b.model.ModifierRegistry2.UnionModifierMapping;
import com.luciad.internal.symbology.app6a_ms2525b.model.ModifierRegistry2.ConcatenatedModifierMapping;
import com.luciad.internal.symbology.app6a_ms2525b.model.ModifierRegistry2.ModifierMapping;
import com.luciad.internal.symbology.app6a_ms2525b.model.ModifierRegistry2.ModifierMetaData;
import com.luciad.internal.symbology.app6a_ms2525b.model.ModifierRegistry2.ModifierType;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.GeometrySupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.SpoonConstraint;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.YConstraints;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.ILcdMS2525bGXYLinePainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.ILcdSymbologyGXYLabelPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.TLinSymbologyPainterUtility;
import com.luciad.internal.symbology.app6a_ms2525b.view.SymbolIcon.IconPlacement;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas.SymbologyGeometry;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.app6a.model.TLcdAPP6ANode;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.TLcdMS2525bNode;
import com.luciad.util.TLcdPair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

/**
 * Node in the symbology tree that gives access to symbology metadata.
 */
public class SymbologyNode {

  /**
   * Prefix added to painter class names from the JSON that are not "default", so the JSON gives a
   * simple class name and the stored value is a fully qualified one.
   */
  private static final String painterPackage = "com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.";

  // fixed properties
  private final String symbologyId;
  private final CommonSymbology standard;
  /**
   * Raw JSON tree for this node; all lazily loaded fields below are read from it, or from a
   * converted node's tree, in initialize.
   */
  private final TLinPropertyTree propertyTree;

  // properties from the .json definitions
  private boolean initialized = false;
  /**
   * This field and the ones after it up to labelPainter are only valid once initialize has run;
   * the initialized flag makes that happen at most once, so every getter calls initialize before
   * reading them.
   */
  private String name;
  private boolean folderOnly;
  /**
   * Code mask of this node: the "code" property, or for non-folder nodes with an id and no
   * explicit code, a default computed from the id; stays null for folders without a code.
   */
  private String code;

  private String iconPath;

  /**
   * Own dimension values only; the getters fall back to the parent when these are null.
   */
  private String dimensionIcon;
  private String dimensionKey;
  private IconPlacement iconPlacement;
  /**
   * Kept as text so that null can mean "inherit from the parent" while "true"/"false" override it.
   */
  private String displayExtraIcons;

  /**
   * Null only for the root node; several lookups stop their upward walk there.
   */
  private final SymbologyNode parent;
  /**
   * Filled from outside; getChildren returns this live list, so callers that add to it change the
   * tree.
   */
  private final ArrayList<SymbologyNode> children = new ArrayList<SymbologyNode>();
  /**
   * True only when the JSON gives a pointCount key, even if its value is 1.
   */
  private boolean line;
  /**
   * Number of template points; 1 when the JSON gives none, and can be negative, which
   * createTemplateGeometry and the absolute/positive getters treat specially.
   */
  private int pointCount;
  private ModifierRegistry2 modifiers;
  private TLinPropertyTree extraAffiliationTree;
  /**
   * Set only on the root node, from the "status" subtree of its modifiers.
   */
  private TLinPropertyTree statusTree;
  private TLinPropertyTree styler;
  /**
   * Either null (inherit), the literal "default" (no custom painter), or a painter class name
   * prefixed with painterPackage.
   */
  private String gxyPainterClass;
  /**
   * Separate flag instead of a null check, so a null painter returned by the utility is cached too
   * and creation is not retried.
   */
  private boolean painterCreated = false;
  private ILcdMS2525bGXYLinePainter linePainter;
  private String labelTemplate;
  private String labelPainterClass;
  private boolean labelPainterCreated = false;
  private ILcdSymbologyGXYLabelPainter labelPainter;

  /**
   * Returns the symbology node for the given SIDC.
   *
   * @param aSIDC the SIDC to be looked up.
   * @param aStandard the symbology standard
   *
   * @return the symbology node for the SIDC.
   */
  public static SymbologyNode fromCode(String aSIDC,
                                       CommonSymbology aStandard) {
    // Picks the factory by the runtime type of the wrapped standard; any other type is rejected
    // with an IllegalArgumentException, like the other static lookups.
    if (aStandard.getStandard() instanceof ELcdMS2525Standard) {
      ELcdMS2525Standard standard = (ELcdMS2525Standard) aStandard.getStandard();
      return MS2525bNodeFactory.getAccessor().getNodeModel(TLcdMS2525bNode.get(aSIDC, standard));
    } else if (aStandard.getStandard() instanceof ELcdAPP6Standard) {
      ELcdAPP6Standard standard = (ELcdAPP6Standard) aStandard.getStandard();
      return APP6ANodeFactory.getAccessor().getNodeModel(TLcdAPP6ANode.get(aSIDC, standard));
    } else {
      throw new IllegalArgumentException("Unknown standard: " + aStandard.getStandard());
    }
  }

  /**
   * Looks up a node by its id, not by its SIDC; returns null when the factory knows no such id,
   * unlike fromCode which always asks for a node model.
   */
  public static SymbologyNode find(String aID,
                                   CommonSymbology aStandard) {
    if (aStandard.getStandard() instanceof ELcdMS2525Standard) {
      ELcdMS2525Standard standard = (ELcdMS2525Standard) aStandard.getStandard();
      TLcdMS2525bNode node = MS2525bNodeFactory.getAccessor().findNode(aID, standard);
      return node == null ? null : MS2525bNodeFactory.getAccessor().getNodeModel(node);
    } else if (aStandard.getStandard() instanceof ELcdAPP6Standard) {
      ELcdAPP6Standard standard = (ELcdAPP6Standard) aStandard.getStandard();
      TLcdAPP6ANode node = APP6ANodeFactory.getAccessor().findNode(aID, standard);
      return node == null ? null : APP6ANodeFactory.getAccessor().getNodeModel(node);
    } else {
      throw new IllegalArgumentException("Unknown standard: " + aStandard.getStandard());
    }
  }

  /**
   * Returns the symbology node for the given {@link ILcdMS2525bCoded} or {@link ILcdAPP6ACoded}
   * object.
   *
   * @param aObject an {@link ILcdMS2525bCoded} or {@link ILcdAPP6ACoded} object
   *
   * @return the symbology node for the given object.
   */
  public static SymbologyNode fromCoded(Object aObject) {
    // Reads the code and standard from the coded object and goes through fromCode; an object that
    // implements neither interface is rejected.
    if (aObject instanceof ILcdMS2525bCoded) {
      ILcdMS2525bCoded coded = (ILcdMS2525bCoded) aObject;
      return fromCode(coded.getMS2525Code(), CommonSymbology.fromStandard(coded.getMS2525Standard()));
    } else if (aObject instanceof ILcdAPP6ACoded) {
      ILcdAPP6ACoded coded = (ILcdAPP6ACoded) aObject;
      return fromCode(coded.getAPP6ACode(), CommonSymbology.fromStandard(coded.getAPP6Standard()));
    }
    throw new IllegalArgumentException("Unknown object: " + aObject);
  }

  /**
   * Returns all nodes of the given standard that are not folder-only, in breadth-first order.
   *
   * @param aStandard the standard
   *
   * @return the nodes of the given standard that are not folder-only
   */
  public static List<SymbologyNode> getLeafNodes(CommonSymbology aStandard) {
    // Walks the tree breadth first from the root, so parents come before their children and
    // siblings keep their list order.
    List<SymbologyNode> result = new ArrayList<SymbologyNode>();
    SymbologyNode root = getRoot(aStandard);
    List<SymbologyNode> queue = new ArrayList<SymbologyNode>();
    queue.add(root);
    while (!queue.isEmpty()) {
      // Removing from the front of an ArrayList turns the list into a FIFO queue; children are
      // appended before the folder test, so folders are still descended into.
      SymbologyNode node = queue.remove(0);
      queue.addAll(node.getChildren());
      if (!node.isFolderOnly()) {
        result.add(node);
      }
    }
    return result;
  }

  /**
   * Returns the root node of the given standard.
   *
   * @param aStandard the symbology standard
   *
   * @return the root node
   */
  public static SymbologyNode getRoot(CommonSymbology aStandard) {
    // Returns the node model of the factory's root for the standard; getExtraPaths and
    // getStatusIcon rely on it to reach root-only data.
    if (aStandard.getStandard() instanceof ELcdMS2525Standard) {
      ELcdMS2525Standard standard = (ELcdMS2525Standard) aStandard.getStandard();
      return MS2525bNodeFactory.getAccessor().getNodeModel(TLcdMS2525bNode.getRoot(standard));
    } else if (aStandard.getStandard() instanceof ELcdAPP6Standard) {
      ELcdAPP6Standard standard = (ELcdAPP6Standard) aStandard.getStandard();
      return APP6ANodeFactory.getAccessor().getNodeModel(TLcdAPP6ANode.getRoot(standard));
    } else {
      throw new IllegalArgumentException("Unknown standard: " + aStandard.getStandard());
    }
  }

  /**
   * Creates a node without reading any JSON property except the id; the rest waits until the first
   * getter calls initialize.
   */
  public SymbologyNode(SymbologyNode aSymbologyParent,
                       CommonSymbology aStandard,
                       TLinPropertyTree aPropertyTree) {
    parent = aSymbologyParent;
    standard = aStandard;
    propertyTree = aPropertyTree;
    // The id is read eagerly because getID, equals and hashCode need it without a full initialize.
    symbologyId = propertyTree.getString("id", null);
  }

  /**
   * Inits this node from the json file.
   */
  private void initialize() {
    // Runs the whole parse once; later calls return at once because of the flag set at the end, so
    // an exception halfway leaves the node uninitialized and the next call tries again.
    if (!initialized) {

      // Name is the only required property here: a missing name, also after following a converted
      // id, throws IllegalArgumentException.
      name = getStringProperty("name", propertyTree, false, null);

      // first init icons and symbol propeties
      iconPath = getStringProperty("iconPath", propertyTree, true, null);

      String iconPlacement = getStringProperty("iconPlacement", propertyTree, true, null);
      this.iconPlacement = toIconPlacement(iconPlacement);
      displayExtraIcons = getStringProperty("displayExtraIcons", propertyTree, true, null);

      dimensionIcon = getStringProperty("dimensionIcon", propertyTree, true, null);
      dimensionKey = getStringProperty("dimensionKey", propertyTree, true, null);

      code = getStringProperty("code", propertyTree, true, null);
      folderOnly = getBooleanProperty("folderOnly", propertyTree, true, false);
      // Needs folderOnly to be read first, so the order of these steps matters; folders never get
      // a computed code.
      if (symbologyId != null && code == null && !folderOnly) {
        code = computeDefaultCode(symbologyId);
      }

      styler = getTreeProperty("styler", propertyTree, true, TLinPropertyTree.EMPTY_TREE);

      // Integer.MAX_VALUE serves as a "key absent" sentinel, so one lookup yields both the line
      // flag and the point count.
      int magicValue = Integer.MAX_VALUE;
      int pointCount = getIntProperty("pointCount", propertyTree, true, magicValue);
      // Example: no pointCount key gives line false and pointCount 1; "pointCount": 3 gives line
      // true and 3.
      this.line = pointCount != magicValue;
      this.pointCount = pointCount == magicValue ? 1 : pointCount;
      TLinPropertyTree modifiersTree = getTreeProperty("modifiers", propertyTree, true, null);

      // The same modifiers tree feeds both the modifier registry and the extra-affiliation lookup
      // below.
      modifiers = parseModifiers(modifiersTree, standard);

      extraAffiliationTree = getExtraAffiliation(modifiersTree);

      String gxyPainter = getStringProperty("gxyPainter", propertyTree, true, null);
      String gxyLabelPainter = getStringProperty("gxyLabelPainter", propertyTree, true, null);

      // Example: "ArrowPainter" becomes painterPackage + "ArrowPainter", while "default" and null
      // are stored unchanged.
      gxyPainterClass = gxyPainter != null && !gxyPainter.equals("default") ? painterPackage + gxyPainter : gxyPainter;

      labelPainterClass = gxyLabelPainter != null && !gxyLabelPainter.equals("default") ? painterPackage + gxyLabelPainter : gxyLabelPainter;
      labelTemplate = getStringProperty("labelTemplate", propertyTree, true, null);

      // Only the root keeps the status tree, and getStatusIcon always reads it through getRoot.
      if (parent == null) {
        statusTree = modifiersTree.getTree("status");
      }
      initialized = true;
    }
  }

  /**
   * Maps the JSON placement names to the enum; null or any other text falls back to CENTERED.
   */
  private static IconPlacement toIconPlacement(String aIconPlacement) {
    if ("middlebottom".equals(aIconPlacement)) {
      return IconPlacement.MIDDLE_BOTTOM;
    }
    if ("right".equals(aIconPlacement)) {
      return IconPlacement.RIGHT;
    }
    if ("left".equals(aIconPlacement)) {
      return IconPlacement.LEFT;
    }
    if ("center".equals(aIconPlacement)) {
      return IconPlacement.CENTERED;
    }
    return IconPlacement.CENTERED;
  }

  public String getName() {
    initialize();
    return name;
  }

  public String getCodeMask() {
    initialize();
    return code;
  }

  public boolean isFolderOnly() {
    initialize();
    return folderOnly;
  }

  /**
   * Does not call initialize because the id is set in the constructor.
   */
  public String getID() {
    return symbologyId;
  }

  public String getIconPath() {
    initialize();
    return iconPath;
  }

  public String getDimensionIcon() {
    initialize();
    // Walks up the parents until some node defines a dimension icon; null when none on the path to
    // the root does.
    return dimensionIcon != null ? dimensionIcon : (parent != null ? parent.getDimensionIcon() : null);
  }

  public String getDimensionKey() {
    initialize();
    return dimensionKey != null ? dimensionKey : (parent != null ? parent.getDimensionKey() : null);
  }

  /**
   * Reads the extra-affiliation tree of the root, then indexes it by the given affiliation and
   * this node's possibly inherited dimension key; returns null when either level is missing.
   */
  public String[] getExtraPaths(String aAffiliation) {
    initialize();

    TLinPropertyTree extraAff = getRoot(getStandard()).getExtraAffiliationTree();
    if (null == extraAff) {
      return null;
    }

    String dimKey = getDimensionKey();
    TLinPropertyTree tree = extraAff.getTree(aAffiliation, null);
    if (null != tree) {
      TLinPropertyTree tree1 = tree.getTree(dimKey, null);
      if (null != tree1) {
        // An array value gives one path per element; a plain text value yields no elements and is
        // handled below.
        final Iterator<JsonNode> elements = tree1.getNode().getElements();
        List<String> paths = new ArrayList<String>();
        while (elements.hasNext()) {
          paths.add(elements.next().getTextValue());
        }
        // Falls back to the value's own text, so a single string gives a one-element array.
        if (paths.isEmpty()) {
          paths.add(tree1.getNode().getTextValue());
        }
        return paths.toArray(new String[paths.size()]);
      }
    }
    return null;
  }

  public boolean isDisplayExtraIcons() {
    initialize();
    // Inherits from the parent when this node has no own value; a node's own "true"/"false" text
    // is parsed with Boolean.valueOf, so any other text counts as false.
    return displayExtraIcons != null ? Boolean.valueOf(displayExtraIcons) : parent.isDisplayExtraIcons();
  }

  public IconPlacement getIconPlacement() {
    initialize();
    return iconPlacement;
  }

  private TLinPropertyTree getStatusTree() {
    initialize();
    return statusTree;
  }

  public String getStatusIcon(String aStatus) {
    initialize();

    // Status icons are shared across the tree and always read from the root's status data.
    TLinPropertyTree statusTree = getRoot(getStandard()).getStatusTree();
    TLinPropertyTree iconPaths = statusTree.getTree("iconPaths", null);
    if (iconPaths != null && !iconPaths.isEmpty()) {
      TLinPropertyTree possibleValues = statusTree.getTree("possibleValues");
      Iterator<JsonNode> statusIterator = possibleValues.getNode().getElements();
      Iterator<JsonNode> iconIterator = iconPaths.getNode().getElements();

      // Pairs the possibleValues and iconPaths arrays by position and stops at the shorter one;
      // for example with values [A, B] and icons [a.png, b.png], status B returns b.png and an
      // unknown status returns null.
      while (statusIterator.hasNext() && iconIterator.hasNext()) {
        String status = statusIterator.next().getTextValue();
        String icon = iconIterator.next().getTextValue();
        if (aStatus.equals(status)) {
          return icon;
        }
      }
      return null;
    } else {
      return null;
    }
  }

  private TLinPropertyTree getExtraAffiliationTree() {
    initialize();

    return extraAffiliationTree;
  }

  public CommonSymbology getStandard() {
    initialize();
    return standard;
  }

  public TLinPropertyTree getPropertyTree() {
    initialize();
    return propertyTree;
  }

  public SymbologyNode getParent() {
    initialize();
    return parent;
  }

  /**
   * Returns the internal list without initializing this node.
   */
  public ArrayList<SymbologyNode> getChildren() {
    return children;
  }

  public boolean isLine() {
    initialize();
    return line;
  }

  public int getPointCount() {
    initialize();
    return pointCount;
  }

  /**
   * Example: a pointCount of -3 gives 3 here and -1 from getPositivePointCount.
   */
  public int getAbsolutePointCount() {
    initialize();
    return (pointCount < 0) ? -pointCount : pointCount;
  }

  /**
   * Returns the point count for this node, or -1 if the point count is negative.
   *
   * @return the point count, or -1 if it is negative.
   */
  public int getPositivePointCount() {
    initialize();
    return (pointCount < 0) ? -1 : pointCount;
  }

  public TLcdPair<String, CommonSymbology> getConvertedPair() {
    initialize();
    TLinPropertyTree propertyTree = getPropertyTree();

    String convertedID = propertyTree.getString("convertedID", null);
    // Parses the node's own convertedID; SidcCodec decides what an absent id gives.
    return SidcCodec.parseConvertedId(convertedID);
  }

  /**
   * A key marked empty in this node's registry returns false at once and hides any parent
   * definition; otherwise a found modifier returns true and a missing one defers to the parent.
   */
  public boolean hasModifier(String aModifierKey) {
    initialize();
    if (modifiers != null) {
      if (modifiers.isModifierEmpty(aModifierKey)) {
        return false;
      }
      ModifierMetaData modifier = modifiers.lookupModifier(aModifierKey);
      if (modifier != null) {
        return true;
      }
    }
    if (parent != null) {
      return parent.hasModifier(aModifierKey);
    }
    return false;
  }

  /**
   * Walks up until a node defines a non-empty list of possible values for the key; an empty-marked
   * key stops the walk with an empty list.
   */
  public Collection<String> getPossibleValues(String aModifierKey) {
    initialize();
    Collection<String> possibleValues = Collections.emptyList();
    if (modifiers != null) {
      if (modifiers.isModifierEmpty(aModifierKey)) {
        return Collections.emptyList();
      }
      ModifierMetaData modifier = modifiers.lookupModifier(aModifierKey);
      if (modifier != null) {
        possibleValues = modifier.getPossibleValues();
        if (possibleValues != null && !possibleValues.isEmpty()) {
          return modifier.getPossibleValues();
        }
      }
    }
    if (parent != null) {
      return parent.getPossibleValues(aModifierKey);
    }
    // Reached only at the root; returns the root's own result, which is the empty list when the
    // root has no modifier for the key.
    return possibleValues;
  }

  /**
   * Returns the nearest modifier on the path to the root that has a default value, skipping
   * definitions without one; null if none has.
   */
  public ModifierMetaData getModifierWithDefault(String aModifierKey) {
    initialize();

    if (modifiers != null) {
      ModifierMetaData modifier = modifiers.lookupModifier(aModifierKey);
      if (modifier != null && modifier.getDefaultValue() != null) {
        return modifier;
      }
    }
    if (parent != null) {
      return parent.getModifierWithDefault(aModifierKey);
    }
    return null;
  }

  public TLinPropertyTree getStyler() {
    initialize();
    // Styler defaults to an empty tree in initialize, so the exception only fires if the property
    // tree itself yields null.
    if (styler != null) {
      return styler;
    }
    throw new IllegalStateException("No painter information available for " + this);
  }

  /**
   * Creates a template geometry for this symbol around the given location.
   *
   * @param aReference   Model reference.
   * @param aX           X coordinate in model reference.
   * @param aY           Y coordinate in model reference.
   * @param aScaleFactor The size of the template geometry.
   *
   * @return The template geometry, or <code>null</code> if this node has no code.
   */
  private ILcd2DEditablePolyline createTemplateGeometry(ILcdModelReference aReference,
                                                        double aX,
                                                        double aY,
                                                        double aScaleFactor) {

    // Depends on initialize having run; the only caller, applyTemplateShape, calls it first.
    if (code == null) {
      return null;
    }

    // Uses the node's name to choose special shapes and sizes, so renaming a symbol in the JSON
    // changes its template.
    String lowercase = name.toLowerCase();
    // circular symbols get a smaller template
    boolean circular =
            lowercase.contains("circular") ||
            "secure".equals(lowercase) ||
            "isolate".equals(lowercase) ||
            "occupy".equals(lowercase) ||
            "retain".equals(lowercase) ||
            "control".equals(lowercase) ||
            (standard == CommonSymbology.APP6C && "contain".equals(lowercase)) ||
            "locate".equals(lowercase) ||
            "deny".equals(lowercase) ||
            lowercase.contains("range fan") ||
            lowercase.indexOf("sensor range") > 0;
    // Example: with aScaleFactor 1.8 a circular symbol gets 1.0; a "distance zone" name is divided
    // again by 3, so both together divide by 5.4.
    if (circular) {
      aScaleFactor /= 1.8;
    }

    if (lowercase.contains("distance zone")) {
      aScaleFactor /= 3.0;
    }

    int pointCount = this.pointCount;
    // Math.max turns both -3 and -4 into 4, so those symbols get the four-point template below.
    if (pointCount == -3 || pointCount == -4) {
      pointCount = Math.max(pointCount, 4);
    }

    SymbologyGeometry geometryUtil = new SymbologyGeometry(aReference);
    // Named special cases are checked before the point count; they build a small point set and let
    // the matching constraint shape it.
    if ("envelop".equals(lowercase)) {
      ILcd2DEditablePolyline geometry = ShapeFactory.createPolyline(aReference, new ILcd2DEditablePoint[0]);

      setPoint(geometry, 0, aX - aScaleFactor / 2, aY - aScaleFactor / 10);
      setPoint(geometry, 1, aX, aY + aScaleFactor / 10);
      setPoint(geometry, 2, aX + aScaleFactor / 4, aY);
      setPoint(geometry, 3, aX + aScaleFactor / 2, aY + aScaleFactor / 5);

      // The casts rely on ShapeFactory's polyline being a point list and SymbologyGeometry being a
      // GeometrySupport.
      ILcdPointList constrained =
              SpoonConstraint.getInstance().constrainPointList((ILcdPointList) geometry, (GeometrySupport) geometryUtil);
      return ShapeFactory.createPolylineFrom(aReference, (ILcd2DEditablePointList) constrained);
    } else if ("conduct exploitation".equals(lowercase)) {
      ILcd2DEditablePolyline geometry = ShapeFactory.createPolyline(aReference, new ILcd2DEditablePoint[0]);

      setPoint(geometry, 0, aX - aScaleFactor / 2, aY - aScaleFactor / 10);
      setPoint(geometry, 1, aX, aY);
      setPoint(geometry, 2, aX + aScaleFactor / 2, aY + aScaleFactor / 10);

      // Same pattern as the spoon case, with three seed points passed through the Y constraint.
      ILcdPointList constrained =
              YConstraints.getInstance().constrainPointList((ILcdPointList) geometry, (GeometrySupport) geometryUtil);
      return ShapeFactory.createPolylineFrom(aReference, (ILcd2DEditablePointList) constrained);
    } else if (pointCount == 1) {
      ILcd2DEditablePoint point = ShapeFactory.createPoint2D(aReference, aX, aY);
      return ShapeFactory.createPolyline(aReference, new ILcd2DEditablePoint[]{point});
    } else if (pointCount == 2) {
      ILcd2DEditablePolyline geometry = ShapeFactory.createPolyline(aReference, new ILcd2DEditablePoint[0]);
      // Example: center (0, 0) with scale 10 gives points (-5, -1) and (5, 1).
      setPoint(geometry, 0, aX - aScaleFactor / 2, aY - aScaleFactor / 10);
      setPoint(geometry, 1, aX + aScaleFactor / 2, aY + aScaleFactor / 10);
      return geometry;
    } else if (pointCount == -2) {
      ILcd2DEditablePolyline geometry = ShapeFactory.createPolyline(aReference, new ILcd2DEditablePoint[0]);
      setPoint(geometry, 0, aX - aScaleFactor / 2, aY - aScaleFactor / 10);
      setPoint(geometry, 1, aX, aY + aScaleFactor / 10);
      setPoint(geometry, 2, aX + aScaleFactor / 2, aY + aScaleFactor / 10);
      return geometry;
    } else if (pointCount == 3) {
      ILcd2DEditablePolyline geometry = ShapeFactory.createPolyline(aReference, new ILcd2DEditablePoint[0]);
      // Gives two left points and one right point; with scale 4 around (0, 0) the points are (-2,
      // -1), (-2, 1) and (2, 0).
      setPoint(geometry, 0, aX - aScaleFactor / 2,
               aY - aScaleFactor / 2 + aScaleFactor * (1.0 / 4.0));
      setPoint(geometry, 1, aX - aScaleFactor / 2,
               aY - aScaleFactor / 2 + aScaleFactor * (3.0 / 4.0));
      setPoint(geometry, 2, aX + aScaleFactor / 2,
               aY - aScaleFactor / 2 + aScaleFactor * (2.0 / 4.0));
      return geometry;
    } else if (pointCount == 4) {
      ILcd2DEditablePolyline geometry = ShapeFactory.createPolyline(aReference, new ILcd2DEditablePoint[0]);
      // Left edge spans ±0.4 of the scale and right edge ±0.6, so the shape widens to the right.
      setPoint(geometry, 0, aX - aScaleFactor / 2, aY - aScaleFactor * 0.4);
      setPoint(geometry, 1, aX - aScaleFactor / 2, aY + aScaleFactor * 0.4);
      setPoint(geometry, 2, aX + aScaleFactor / 2, aY + aScaleFactor * 0.6);
      setPoint(geometry, 3, aX + aScaleFactor / 2, aY - aScaleFactor * 0.6);
      return geometry;
    } else {
      // Any other count is laid out as a regular polygon of radius scale/2 centered one full scale
      // left of aX.
      ILcd2DEditablePolyline geometry = ShapeFactory.createPolyline(aReference, new ILcd2DEditablePoint[0]);
      for (int i1 = 0; i1 < pointCount; i1++) {
        // Angle in radians for vertex i; for 6 points the vertices sit every 60 degrees starting
        // at angle 0.
        double angle = Math.PI / 180 * (i1 * 360 / (double) pointCount);
        setPoint(geometry, i1,
                 aX + aScaleFactor / 2 * Math.cos(angle) - aScaleFactor,
                 aY + aScaleFactor / 2 * Math.sin(angle));
      }
      return geometry;
    }
  }

  public void applyTemplateShape(ILcdModelReference aReference,
                                 double aX,
                                 double aY,
                                 double aScaleFactor,
                                 ILcd2DEditablePointList aListSFCT) {
    initialize();
    ILcd2DEditablePolyline template = createTemplateGeometry(aReference, aX, aY, aScaleFactor);
    if (template == null) {
      throw new IllegalArgumentException("Cannot create template geometry: " + symbologyId + " does not represent a symbol.");
    }
    // Drops points from the front until the list is no longer than the template; for example a
    // list of 5 points and a 3-point template leaves the last 3 points, which are then moved.
    while (aListSFCT.getPointCount() > (template.getPointCount())) {
      aListSFCT.removePointAt(0);
    }

    // setPoint moves existing points and appends missing ones, so the list ends up with exactly
    // the template's points in order.
    for (int i = 0; i < template.getPointCount(); i++) {
      ILcdPoint point = template.getPoint(i);
      setPoint(aListSFCT, i, point.getX(), point.getY());
    }
  }

  /**
   * Adjusts the SIDC code to make it fit with this node. Modifier values that are not possible
   * for the new code are replaced by the first possible value.
   *
   * @param aCode      the code to be converted
   * @param aSymbology the source symbology the code has to be converted from
   *
   * @return the new SIDC code
   */
  public String convertCode(String aCode, CommonSymbology aSymbology) {
    // The given code keeps its values outside this node's mask; modifier values that then become
    // invalid are corrected afterwards.
    initialize();
    String newCode = SidcCodec.applyCodeMask(aCode, getCodeMask(), false);

    // adjust modifiers, if necessary
    MilitarySymbology symbology = MilitarySymbology.fromCommon(aSymbology);
    MilitarySymbol temp = new MilitarySymbol(symbology, newCode);

    Collection<com.luciad.internal.symbology.app6a_ms2525b.model.ILinModifier> sidcModifiers = ModifierRegistry2.getEditableModifiers(symbology.getCommonSymbology());
    // For each editable modifier of the source symbology, a value outside a non-empty set of
    // possible values is replaced by the first possible value; an empty set leaves the value
    // unchanged.
    for (ILinModifier modifier : sidcModifiers) {
      String sidcModifierKey = modifier.getKey();
      String value = temp.getValue(sidcModifierKey);
      Collection<String> possibleValues = temp.getPossibleValues(sidcModifierKey);
      if (!possibleValues.contains(value) && !possibleValues.isEmpty()) {
        temp.setValue(sidcModifierKey, possibleValues.iterator().next());
      }
    }
    return temp.getCode();
  }

  private static void setPoint(ILcd2DEditablePointList aSymbol,
                               int aIndex,
                               double aX,
                               double aY) {

    // Indices are used in increasing order from 0, so an insert always happens at the current end
    // of the list.
    if (aIndex < aSymbol.getPointCount()) {
      aSymbol.move2DPoint(aIndex, aX, aY);
    } else {
      aSymbol.insert2DPoint(aIndex, aX, aY);
    }
  }

  /**
   * Null inherits the parent's class; "default" returns null and stops the walk, so a child can
   * switch off a parent's custom painter.
   */
  public String getGxyPainterClass() {
    initialize();
    String painterClass = gxyPainterClass;
    if (painterClass == null && parent != null) {
      return parent.getGxyPainterClass();
    }
    if ("default".equals(painterClass)) {
      return null;
    }
    return painterClass;
  }

  public ILcdMS2525bGXYLinePainter getGxyPainter() {
    initialize();
    // Created once from the inherited class name but this node's own pointCount and code.
    if (!painterCreated) {
      linePainter = TLinSymbologyPainterUtility.createGXYPainter(getGxyPainterClass(), pointCount, code);
      painterCreated = true;
    }
    return linePainter;
  }

  /**
   * Same inheritance rules as getGxyPainterClass: null walks up, "default" gives null.
   */
  public String getLabelPainterClass() {
    initialize();
    String labelPainterClass = this.labelPainterClass;
    if (labelPainterClass == null && parent != null) {
      return parent.getLabelPainterClass();
    }
    if ("default".equals(labelPainterClass)) {
      return null;
    }
    return labelPainterClass;
  }

  /**
   * Initializes each node before reading its template, as the lookup walks up to the parents.
   */
  private String getLabelTemplate() {
    initialize();
    if (labelTemplate != null) {
      return labelTemplate;
    }
    if (parent != null) {
      return parent.getLabelTemplate();
    }
    return null;
  }

  public ILcdSymbologyGXYLabelPainter getLabelPainter() {
    initialize();
    // Built once from the inherited template and class, this node's code and standard; the result
    // is cached even when null.
    if (!labelPainterCreated) {
      String labelTemplate = getLabelTemplate();
      labelPainter = TLinSymbologyPainterUtility.createGXYLabelPainter(
              getLabelPainterClass(),
              code,
              labelTemplate,
              standard);
      labelPainterCreated = true;
    }
    return labelPainter;
  }

  @Override
  public String toString() {
    initialize();
    return "SymbologyNode[name[" + name + "],code[" + code + "]";
  }

  @Override
  public boolean equals(Object o) {
    // Initializes first so that code is loaded before the fallback comparison.
    initialize();
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    SymbologyNode that = (SymbologyNode) o;

    // Nodes with an id are compared by id only; nodes without one are compared by code, where two
    // null codes are equal.
    if (symbologyId != null) {
      if (!symbologyId.equals(that.symbologyId)) {
        return false;
      }
    } else {
      if (code != null ? !code.equals(that.code) : that.code != null) {
        return false;
      }
    }

    // Standards are compared by identity, which hashCode matches by hashing the same standard.
    if (standard != that.standard) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    initialize();
    // Combines the same fields as equals in the usual 31-multiplier form, so equal nodes hash
    // equally.
    int result = standard != null ? standard.hashCode() : 0;
    if (symbologyId != null) {
      result = 31 * result + symbologyId.hashCode();
    } else {
      result = 31 * result + (code != null ? code.hashCode() : 0);
    }
    return result;
  }

  /**
   * Resolution order for all four typed readers: own key, then the converted node's tree when the
   * property is listed for inclusion, then the default, or an exception when the property is
   * required.
   */
  private String getStringProperty(String aPropertyName,
                                   TLinPropertyTree aPropertyTree,
                                   boolean aOptional,
                                   String aDefaultValue) {
    // A key that is present wins even over an included converted value.
    if (aPropertyTree.hasKey(aPropertyName)) {
      return aPropertyTree.getString(aPropertyName, null);
    }
    // The recursion calls the typed reader again on the converted tree, so includes can chain
    // across several nodes.
    TLinPropertyTree propertyTree = resolveTree(aPropertyName, aPropertyTree);
    if (propertyTree != null) {
      return getStringProperty(aPropertyName, propertyTree, aOptional, aDefaultValue);
    }
    checkRequired(aPropertyName, aOptional, aPropertyTree);
    return aDefaultValue;
  }

  private boolean getBooleanProperty(String aPropertyName,
                                     TLinPropertyTree aPropertyTree,
                                     boolean aOptional,
                                     boolean aDefaultValue) {
    if (aPropertyTree.hasKey(aPropertyName)) {
      return aPropertyTree.getBoolean(aPropertyName);
    }
    TLinPropertyTree propertyTree = resolveTree(aPropertyName, aPropertyTree);
    if (propertyTree != null) {
      return getBooleanProperty(aPropertyName, propertyTree, aOptional, aDefaultValue);
    }
    checkRequired(aPropertyName, aOptional, aPropertyTree);
    return aDefaultValue;
  }

  private int getIntProperty(String aPropertyName,
                             TLinPropertyTree aPropertyTree,
                             boolean aOptional,
                             int aDefaultValue) {
    if (aPropertyTree.hasKey(aPropertyName)) {
      return aPropertyTree.getInt(aPropertyName);
    }
    TLinPropertyTree propertyTree = resolveTree(aPropertyName, aPropertyTree);
    if (propertyTree != null) {
      return getIntProperty(aPropertyName, propertyTree, aOptional, aDefaultValue);
    }
    checkRequired(aPropertyName, aOptional, aPropertyTree);
    return aDefaultValue;
  }

  /**
   * Used for the styler and modifiers trees; the default is returned as given, so callers must
   * cope with null for modifiers.
   */
  private TLinPropertyTree getTreeProperty(String aPropertyName,
                                           TLinPropertyTree aPropertyTree,
                                           boolean aOptional,
                                           TLinPropertyTree aDefaultValue) {
    if (aPropertyTree.hasKey(aPropertyName)) {
      return aPropertyTree.getTree(aPropertyName);
    }
    TLinPropertyTree propertyTree = resolveTree(aPropertyName, aPropertyTree);
    if (propertyTree != null) {
      return getTreeProperty(aPropertyName, propertyTree, aOptional, aDefaultValue);
    }
    checkRequired(aPropertyName, aOptional, aPropertyTree);
    return aDefaultValue;
  }

  /**
   * Looks up the converted property tree, or returns <code>null</code> if there is none.
   *
   * @param aPropertyName the property name.
   * @param aPropertyTree the property tree.
   *
   * @return the resolved property tree.
   */
  private TLinPropertyTree resolveTree(String aPropertyName,
                                       TLinPropertyTree aPropertyTree) {
    // Returns null unless this tree both has a convertedID and lists the property under
    // includeFromConvertedID.
    String convertedID = getConvertedID(aPropertyName, aPropertyTree);

    TLcdPair<String, CommonSymbology> convertedIDPair = SidcCodec.parseConvertedId(convertedID);
    if (convertedIDPair == null) {
      return null;
    }

    // The converted node is found by id in the standard that was parsed from the converted id,
    // which may differ from this node's standard.
    SymbologyNode symbologyNode = find(convertedIDPair.getKey(), convertedIDPair.getValue());
    if (symbologyNode != null) {
      return symbologyNode.getPropertyTree();
    } else {
      // A converted id that names no known node is a configuration error rather than a missing
      // property.
      throw new IllegalArgumentException("Unknown id for symbology " + convertedIDPair.getValue() + ": " + convertedIDPair.getKey());
    }
  }

  private String getConvertedID(String aPropertyName,
                                TLinPropertyTree aPropertyTree) {
    // Example: convertedID set and includeFromConvertedID ["iconPath"] makes only iconPath come
    // from the converted node; name would still be read here only.
    String convertedID = aPropertyTree.getString("convertedID", null);
    TLinPropertyTree includedTree = aPropertyTree.getTree("includeFromConvertedID", null);
    List<String> includeProperties = null;
    if (includedTree != null) {
      includeProperties = SidcCodec.getStringValues(includedTree);
    }
    if (convertedID != null && includeProperties != null && includeProperties.contains(aPropertyName)) {
      return convertedID;
    }
    return null;
  }

  /**
   * Optional properties pass silently; a missing required one throws with the name and the tree in
   * the message.
   */
  private void checkRequired(String aPropertyName,
                             boolean aOptional,
                             TLinPropertyTree aPropertyTree) {
    if (!aOptional) {
      throw new IllegalArgumentException("Non-optional key is not available: " + aPropertyName + "." + "In tree :" + aPropertyTree);
    }
  }

  /**
   * Takes the symbol set name of the standard as base code and applies the full code derived from
   * the id as a mask.
   */
  private String computeDefaultCode(String aId) {
    String defaultCode;
    if (standard.getStandard() instanceof ELcdMS2525Standard) {
      defaultCode = MS2525bStandardProvider.fromCommon(standard).getSymbolSetName();
    } else {
      defaultCode = APP6AStandardSymbology.fromCommon(standard).getSymbolSetName();
    }
    // Only ids of exactly 8 characters produce a default code; any other length leaves the code
    // null.
    return aId.length() == 8 ? SidcCodec.applyCodeMask(defaultCode, SidcCodec.toFullCode(aId), false) : null;
  }

  private TLinPropertyTree getExtraAffiliation(TLinPropertyTree aModifiersTree) {
    // Returns null for a missing or empty modifiers tree; otherwise the path affiliation then
    // extraAffiliation, null if either is absent.
    if (aModifiersTree == null || aModifiersTree.isEmpty()) {
      return null;
    }

    TLinPropertyTree affiliation = aModifiersTree.getTree("affiliation", null);
    return affiliation != null ? affiliation.getTree("extraAffiliation", null) : null;
  }

  private ModifierRegistry2 parseModifiers(TLinPropertyTree aTree,
                                           CommonSymbology aStandard) {
    // A missing or empty modifiers tree gives a null registry, which the modifier lookups treat as
    // "ask the parent".
    if (aTree == null || aTree.isEmpty()) {
      return null;
    }
    ModifierRegistry2 modifiers = new ModifierRegistry2();
    for (TLcdPair<String, TLinPropertyTree> field : aTree.fields()) {
      String modifierKey = field.getKey();
      TLinPropertyTree subTree = field.getValue();
      // A JSON null for a key is passed to resetModifier instead of defining a modifier.
      if (subTree.getNode().isNull()) {
        modifiers.resetModifier(modifierKey);
      } else if (subTree.getNode().isContainerNode()) {
        List<String> possibleValues = null;
        List<String> SIDCCodes = null;
        String defaultValue = subTree.getString("defaultValue", null);
        TLinPropertyTree mapsToTree = subTree.getTree("mapsTo", null);
        ModifierMapping modifierMapping = null;
        // A mapping requires mapsToRelation next to mapsTo; it is parsed before the value lists
        // because those may fall back to it.
        if (mapsToTree != null) {
          String relation = subTree.getString("mapsToRelation");
          modifierMapping = parseMapping(mapsToTree, relation, modifiers);
        }

        // An explicit possibleValues list wins over the values derived from the mapping and the
        // default value.
        TLinPropertyTree possibleValuesTree = subTree.getTree("possibleValues", null);
        if (possibleValuesTree != null) {
          possibleValues = SidcCodec.getStringValues(possibleValuesTree);
        } else if (modifierMapping != null) {
          possibleValues = modifierMapping.getValidValues(defaultValue);
        }

        // Explicit codeMasks win over the codes of the mapping.
        TLinPropertyTree codesTree = subTree.getTree("codeMasks", null);
        if (codesTree != null) {
          SIDCCodes = SidcCodec.getStringValues(codesTree);
        } else if (modifierMapping != null) {
          SIDCCodes = modifierMapping.getCodes();
        }

        Map<String, String> displayNamesMap = null;
        TLinPropertyTree displayNamesTree = subTree.getTree("displayNames", null);
        // Display names pair with possible values by position; for example values [A, B] and names
        // [Alpha, Beta] give A→Alpha and B→Beta, and a size mismatch throws.
        if (displayNamesTree != null && possibleValues != null) {
          List<String> displayNames = SidcCodec.getStringValues(displayNamesTree);
          if (displayNames == null || displayNames.size() != possibleValues.size()) {
            throw new IllegalArgumentException("Incorrect display name size");
          }
          displayNamesMap = new LinkedHashMap<String, String>();
          for (int i = 0; i < possibleValues.size(); i++) {
            displayNamesMap.put(possibleValues.get(i), displayNames.get(i));
          }
        }

        // Type may be null, and length and position default to -1 when absent.
        ModifierType type = subTree.getEnum(ModifierType.class, "type", null);
        int length = subTree.getInt("length", -1);
        int position = subTree.getInt("position", -1);
        Map<String, TLinPropertyTree> additionalFields = null;
        // Collects every field other than the nine keys handled above, in JSON order; the map is
        // only created when at least one such field exists, so it stays null otherwise.
        for (TLcdPair<String, TLinPropertyTree> additionalField : subTree.fields()) {
          String fieldKey = additionalField.getKey();
          if (!"possibleValues".equals(fieldKey) && !"type".equals(additionalField.getKey()) && !"length".equals(
              additionalField.getKey()) && !"position".equals(additionalField.getKey()) && !"codeMasks".equals(additionalField.getKey()) && !"defaultValue".equals(
              additionalField.getKey()) && !"displayNames".equals(additionalField.getKey()) && !"mapsTo".equals(additionalField.getKey()) && !"mapsToRelation".equals(
              additionalField.getKey())) {
            if (additionalFields == null) {
              additionalFields = new LinkedHashMap<String, TLinPropertyTree>();
            }
            additionalFields.put(fieldKey, additionalField.getValue());
          }
        }
        // Registered under its key, so later fields in the same tree can refer to it through
        // mapsTo.
        ModifierMetaData modifier = new ModifierMetaData(
            modifierKey,
            aStandard,
            type,
            possibleValues,
            defaultValue,
            displayNamesMap,
            SIDCCodes,
            length,
            position,
            modifierMapping,
            additionalFields
        );
        modifiers.putModifier(modifierKey, modifier);
      } else {
        throw new IllegalArgumentException("Unknown possibleValues subtree: " + subTree);
      }

    }
    return modifiers;
  }

  /**
   * Resolves each listed key against the registry being filled, which at that point holds only the
   * fields processed so far.
   */
  private ModifierMapping parseMapping(TLinPropertyTree aSubTree, String aRelation, ModifierRegistry2 aModifiers) {

    List<ModifierMetaData> mappedModifiers = new ArrayList<ModifierMetaData>();
    for (TLinPropertyTree value : aSubTree.subTrees()) {
      final String mappedModifierKey = value.getNode().getTextValue();
      ModifierMetaData mappedModifier = aModifiers.lookupModifier(mappedModifierKey);
      mappedModifiers.add(mappedModifier);
    }
    // "cross" builds a concatenated mapping and "add" a union mapping; any other relation,
    // including null, throws.
    if ("cross".equals(aRelation)) {
      return new ConcatenatedModifierMapping(mappedModifiers);
    } else if ("add".equals(aRelation)) {
      return new UnionModifierMapping(mappedModifiers);
    } else {
      throw new IllegalArgumentException("Unknown map-to relation: " + aRelation);
    }
  }
}
