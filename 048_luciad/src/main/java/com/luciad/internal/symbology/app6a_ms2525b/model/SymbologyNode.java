package com.luciad.internal.symbology.app6a_ms2525b.model;

import com.luciad.internal.samples.common.shapes.ShapeFactory;
import com.luciad.internal.samples.symbology.common.Symbology;
import com.luciad.internal.symbology.app6a_ms2525b.MS2525bNodes;
import com.luciad.internal.symbology.app6a_ms2525b.APP6ANodes;
import com.luciad.internal.symbology.app6a_ms2525b.view.MilitarySymbolIcon;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.ObtuseAngleConstraint;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.SpoonConstraint;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.LabelPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.MilitarySymbolLabelPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter.TLcdSecurityPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter.TLcdSeizePainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.geometry.TLinMilsymGeometryUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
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
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.StringTokenizer;
import java.util.function.Consumer;

/**
 * <p>
 * This class represents a tree node in the symbology hierarchy. It provides an interface to access the properties of a certain node in the symbology hierarchy.
 * In contrast to {@link TLcdMS2525bNode} and {@link TLcdAPP6ANode} it does not depend on the used standard. A query operation on a code returns a
 * {@code SymbologyNode} rather than the specific {@code TLcdMS2525bNode } and {@code TLcdAPP6ANode}.
 * </p>
 *
 * <p/>
 * Static utility methods are available to obtain a {@code SymbologyNode} for any given symbol code.
 *
 * @see MS2525bNodes
 * @see APP6ANodes
 */
public class SymbologyNode {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(SymbologyNode.class);

  private final String id;
  private final Symbology standard;
  private final TLinPropertyTree propertyTree;

  // fields initialized from the property tree below
  private boolean initialized = false;
  private boolean modifiersReady = false; //false until bound modifiers have been initialized

  private String name;
  private GeometryType geometryType;
  private String codeMask;
  private String hierarchyIcon;
  private boolean resizeWithSectorIcons;
  private String dimensionIcon;
  private String dimensionKey;
  private MilitarySymbolIcon.AnchorPlacement iconPlacement;
  private Boolean displayExtraIcons;
  private Boolean canBeFilled;
  private Boolean outlinedHierarchyIcon;

  // child nodes
  private final SymbologyNode parent;
  private final List<SymbologyNode> children = new ArrayList<>();

  // symbol drawing properties
  private int pointCount;
  private boolean canReversePointOrderFlag;
  private boolean inheritsModifiers; //true if parent cannot be null and this node inherits the same modifiers as its parent

  // modifiers
  private Map<String, SymbolModifier> modifiers; // all modifiers of this node, including the bound parent modifiers
  private Map<String, SymbolModifier> enabledModifiers; // enabled subset of the above
  private List<SymbolModifier> stringSidcModifiers; // enabled subset of the above that use StringSidc
  private List<SymbolModifier> otherModifiers; // enabled subset of the above excluding stringSidc

  // extra affiliations declared in the modifiers
  private TLinPropertyTree extraAffiliationTree;

  // status tree (root only) and styler tree
  private TLinPropertyTree statusTree;
  private TLinPropertyTree stylerTree;

  // label template, taken from the ancestors when not set on this node
  private String labelTemplate;

  /**
   * Returns the symbology tree node corresponding to the given full symbol code.
   *
   * @param aSIDC     the symbol code to use.
   * @param aStandard the base standard.
   *
   * @return the symbology node corresponding to the given symbol code.
   */
  public static SymbologyNode findByCode(String aSIDC, Symbology aStandard) {
    if (aStandard.getStandard() instanceof ELcdMS2525Standard) {
      ELcdMS2525Standard standard = (ELcdMS2525Standard) aStandard.getStandard();
      TLcdMS2525bNode node = TLcdMS2525bNode.get(aSIDC, standard);
      return node == null ? null : MS2525bNodes.getInstance().toSymbologyNode(node);
    } else if (aStandard.getStandard() instanceof ELcdAPP6Standard) {
      ELcdAPP6Standard standard = (ELcdAPP6Standard) aStandard.getStandard();
      TLcdAPP6ANode node = TLcdAPP6ANode.get(aSIDC, standard);
      return node == null ? null : APP6ANodes.getInstance().toSymbologyNode(node);
    } else {
      throw new IllegalArgumentException("Unknown standard: " + aStandard.getStandard());
    }
  }

  /**
   * Returns the symbology tree node corresponding to the given full symbol code.
   *
   * @param aCode     the symbol code to use.
   * @param aStandard the base standard.
   *
   * @return the symbology node corresponding to the given symbol code.
   *
   * @throws IllegalArgumentException if the code was invalid or was not found in the given standard.
   */
  public static SymbologyNode fromCode(String aCode, Symbology aStandard) {
    // Validation runs first so a malformed code gets the format error; a well-formed but unknown
    // code gets the "not part of" error.
    SymbologyNode node = findByCode(aCode, aStandard);
    if (node == null) {
      MilitarySymbolConverter.fromStandard(aStandard).getSIDCFormat().validate(aCode);
      throw new IllegalArgumentException("Symbol " + aCode + " is not part of " + aStandard);
    }
    return node;
  }

  /**
   * Returns the symbology tree node corresponding to the given symbol ID.
   *
   * @param aID        the symbol ID.
   * @param aStandard  the base standard.
   *
   * @return the symbology node corresponding to the given symbol id.
   */
  public static SymbologyNode findByID(String aID, Symbology aStandard) {
    if (aStandard.getStandard() instanceof ELcdMS2525Standard) {
      ELcdMS2525Standard standard = (ELcdMS2525Standard) aStandard.getStandard();
      TLcdMS2525bNode node = MS2525bNodes.getInstance().findNode(aID, standard);
      return node == null ? null : MS2525bNodes.getInstance().toSymbologyNode(node);
    } else if (aStandard.getStandard() instanceof ELcdAPP6Standard) {
      ELcdAPP6Standard standard = (ELcdAPP6Standard) aStandard.getStandard();
      TLcdAPP6ANode node = APP6ANodes.getInstance().findNode(aID, standard);
      return node == null ? null : APP6ANodes.getInstance().toSymbologyNode(node);
    } else {
      throw new IllegalArgumentException("Unknown standard: " + aStandard.getStandard());
    }
  }

  /**
   * Finds the {@code SymbologyNode} corresponding to the given id that is prefixed with the corresponding symbology id.
   *
   * @param aConvertedID The converted id, which includes a symbology id at the beginning.
   *
   * @return the converted node.
   *
   */
  public static SymbologyNode fromConvertedID(String aConvertedID) {
    if (aConvertedID == null) {
      return null;
    }
    if (!aConvertedID.contains(":")) {
      throw new IllegalArgumentException("Unsupported ID format, expected 'standard_id:symbol_id' but got " + aConvertedID);
    }
    // Only the first two ':'-separated tokens are used; e.g. "a:b:c" looks up id "b". Input ":"
    // alone has no tokens and throws NoSuchElementException.
    StringTokenizer tokenizer = new StringTokenizer(aConvertedID, ":");
    String standardString = tokenizer.nextToken();
    String idString = tokenizer.nextToken();
    Symbology symbology = Symbology.fromId(standardString);
    if (symbology == null) {
      throw new IllegalArgumentException("Unknown symbology id : " + standardString);
    }
    return findByID(idString, symbology);
  }

  /**
   * Returns the symbology node for the given symbol code.
   *
   * @param aObject a domain object.
   *
   * @return the symbology node for the given symbol code.
   *
   * @throws IllegalArgumentException if the object is unknown or is not coded.
   */
  public static SymbologyNode fromCodedObject(Object aObject) {
    if (aObject instanceof ILcdMS2525bCoded) {
      ILcdMS2525bCoded coded = (ILcdMS2525bCoded) aObject;
      return fromCode(coded.getMS2525Code(), Symbology.fromStandard(coded.getMS2525Standard()));

    } else if (aObject instanceof ILcdAPP6ACoded) {
      ILcdAPP6ACoded coded = (ILcdAPP6ACoded) aObject;
      return fromCode(coded.getAPP6ACode(), Symbology.fromStandard(coded.getAPP6Standard()));
    } else {
      throw new IllegalArgumentException("Unknown object: " + aObject);
    }
  }

  /**
   * Returns list of all the nodes that are not folder-only for the given symbology standard.
   *
   * @param aStandard the base standard.
   *
   * @return all the nodes that are not folder-only for the given symbology standard.
   */
  public static List<SymbologyNode> getLeafNodes(Symbology aStandard) {
    List<SymbologyNode> result = new ArrayList<>();
    SymbologyNode root = getRoot(aStandard);
    List<SymbologyNode> queue = new ArrayList<>();
    queue.add(root);
    while (!queue.isEmpty()) {
      SymbologyNode node = queue.remove(0);
      queue.addAll(node.getChildren());
      if (!node.isFolderOnly()) {
        result.add(node);
      }
    }
    return result;
  }

  /**
   * Returns the root of the symbology tree for the given standard.
   *
   * @param aStandard the base standard.
   *
   * @return the root from the symbology tree for the given standard.
   */
  public static SymbologyNode getRoot(Symbology aStandard) {
    if (aStandard.getStandard() instanceof ELcdMS2525Standard) {
      ELcdMS2525Standard standard = (ELcdMS2525Standard) aStandard.getStandard();
      return MS2525bNodes.getInstance().toSymbologyNode(TLcdMS2525bNode.getRoot(standard));
    } else if (aStandard.getStandard() instanceof ELcdAPP6Standard) {
      ELcdAPP6Standard standard = (ELcdAPP6Standard) aStandard.getStandard();
      return APP6ANodes.getInstance().toSymbologyNode(TLcdAPP6ANode.getRoot(standard));
    } else {
      throw new IllegalArgumentException("Unknown standard: " + aStandard.getStandard());
    }
  }

  /**
   * Creates a new symbology node. With a given symbology parent, standard and property tree.
   *
   * @param aSymbologyParent The parent of the node.
   * @param aStandard        The standard for the node.
   * @param aPropertyTree    The property tree of the node.
   */
  public SymbologyNode(SymbologyNode aSymbologyParent, Symbology aStandard, TLinPropertyTree aPropertyTree) {
    this.parent = aSymbologyParent;
    this.standard = aStandard;
    this.propertyTree = aPropertyTree;

    // Only the root may lack an "id"; it is then given the id "Root".
    if (parent != null && !propertyTree.hasKey("id")) {
      throw new RuntimeException("Encountered a symbology node without an ID: " + propertyTree.getString("name"));
    }

    this.id = propertyTree.getString("id", "Root");
  }

  /**
   * Lazily reads the node properties from the property tree, once.
   */
  private synchronized void initialize() {
    if (!initialized) {
      name = getStringProperty("name", propertyTree, false, null);
      hierarchyIcon = propertyTree.getString("hierarchyIcon", null);

      String iconPlacement = getStringProperty("iconPlacement", propertyTree, true, null);
      this.iconPlacement = toIconPlacement(iconPlacement);
      displayExtraIcons = getBooleanProperty("displayExtraIcons", propertyTree, true, null);
      outlinedHierarchyIcon = getBooleanProperty("outlinedHierarchyIcon", propertyTree, true, null);
      canBeFilled = getBooleanProperty("canBeFilled", propertyTree, true, null);

      dimensionIcon = propertyTree.getString("dimensionIcon", null);
      dimensionKey = getStringProperty("dimensionKey", propertyTree, true, null);
      codeMask = getStringProperty("code", propertyTree, true, null);

      boolean folderOnly = getBooleanProperty("folderOnly", propertyTree, true, false);
      resizeWithSectorIcons = getBooleanProperty("resizeWithSectorIcons", propertyTree, true, false);

      // The default code mask is generated only for the 20-digit format, and only for 8-character
      // ids (generateDefaultCode returns null otherwise).
      if (codeMask == null && usesDigit20Format()) {
        codeMask = generateDefaultCode(id);
      }
      stylerTree = getTreeProperty("styler", propertyTree, true, null);

      // Integer.MAX_VALUE marks an absent pointCount, so a tree value of exactly MAX_VALUE is read
      // as "no pointCount" and the node becomes an icon with one point.
      int magicValue = Integer.MAX_VALUE; //int cannot be null, use magicValue to indicate 'no pointCount'
      int pointCount = getIntProperty("pointCount", propertyTree, true, magicValue);

      // Any declared pointCount, including negative ones, makes the node a SHAPE; folderOnly
      // overrides both and leaves geometryType null, which is what isFolderOnly tests.
      boolean isLine = (pointCount != magicValue);
      if (folderOnly) {
        geometryType = null;
      } else {
        geometryType = isLine ? GeometryType.SHAPE : GeometryType.ICON;
      }
      // A negative pointCount is kept as is: its magnitude is the minimum point count and its sign
      // means the count is open-ended (see getMinimumPointCount and getOptionalPointCount).
      this.pointCount = pointCount == magicValue ? 1 : pointCount;
      // Uses the raw value, so both 2 and -2 allow reversing; the MAX_VALUE marker never matches.
      canReversePointOrderFlag = Math.abs(pointCount) == 2;

      // Modifiers are initialised inside initialize(), which calls parent.getModifiers() and so
      // initialises every ancestor first, root downwards.
      TLinPropertyTree modifiersTree = getTreeProperty("modifiers", propertyTree, true, null);
      initModifiers(modifiersTree);

      extraAffiliationTree = findExtraAffiliation(modifiersTree);

      labelTemplate = getStringProperty("labelTemplate", propertyTree, true, null);

      // Only the root reads the status subtree; it is read straight from modifiersTree, so a root
      // without a modifiers tree fails here.
      if (parent == null) {
        statusTree = modifiersTree.getTree("status");
      }
      // Set last, so an exception part way through leaves the node uninitialised and the next call
      // retries from the start.
      initialized = true;
    }
  }

  private static MilitarySymbolIcon.AnchorPlacement toIconPlacement(String aIconPlacement) {
    if ("middlebottom".equals(aIconPlacement)) {
      return MilitarySymbolIcon.AnchorPlacement.MIDDLE_BOTTOM;
    } else if ("right".equals(aIconPlacement)) {
      return MilitarySymbolIcon.AnchorPlacement.RIGHT;
    } else if ("left".equals(aIconPlacement)) {
      return MilitarySymbolIcon.AnchorPlacement.LEFT;
    } else if ("center".equals(aIconPlacement)) {
      return MilitarySymbolIcon.AnchorPlacement.CENTERED;
    }
    return MilitarySymbolIcon.AnchorPlacement.CENTERED;
  }


  /**
   * Get the name of this symbology node as specified in the symbology properties.
   *
   * @return the name of this node.
   */
  public String getName() {
    initialize();
    return name;
  }

  /**
   * Returns the code mask of this node (i.e. the symbol code with which this node can be represented).
   * <p>
   * The code mask contains digits and letters indicating how to convert an incoming symbol code to this node. Digits match exactly, while letters serve
   * as do not care positions. This method returns {@code null} if multiple symbol codes can be represented by this node
   * (e.g. if it has corresponding ranges).
   * </p>
   *
   * @return the code mask of this node.
   */
  public String getCodeMask() {
    initialize();
    return codeMask;
  }

  /**
   * Indicates if this node represents a folder (i.e. custom topmost element) or not.
   *
   * @return {@code true} if this node represents a folder, {@code false} otherwise.
   */
  public boolean isFolderOnly() {
    return getGeometryType() == null;
  }

  /**
   * Indicates if this node shows sector icons when resizing.
   *
   * @return {@code true} if this node shows sector icons when resizing, {@code false} otherwise.
   */
  public boolean isResizeWithSectorIcons() {
    initialize();
    return resizeWithSectorIcons;
  }

  /**
   * Returns the id of this node.
   *
   * @return the id of this node.
   */
  public String getID() {
    return id;
  }

  /**
   * Returns the icon used for this node in the geometry selection.
   *
   * @return the path for the icon used for this node.
   */
  public String getHierarchyIcon() {
    initialize();
    return hierarchyIcon;
  }

  /**
   * Returns the icon to use for rendering the dimension parts of the symbol, taken from the parent when not set on this node.
   *
   * @return the icon to use for rendering the dimension parts of the symbol.
   */
  public String getDimensionIcon() {
    initialize();
    // Walks up ancestors until one defines a value; null when none does.
    return dimensionIcon != null ? dimensionIcon : parent != null ? parent.getDimensionIcon() : null;
  }

  /**
   * A dimension key specifies which part of the symbol is affected by the dimension.
   *
   * @return the dimension key.
   */
  public String getDimensionKey() {
    initialize();
    return dimensionKey != null ? dimensionKey : parent != null ? parent.getDimensionKey() : null;
  }

  /**
   * Returns the extra affiliation for this symbology node.
   *
   * @param aAffiliation find the extra affiliations for the base affiliation
   *
   * @return a list of all extra affiliations for the given base affiliation.
   */
  public List<String> getExtraAffiliations(String aAffiliation) {
    initialize();
    if (extraAffiliationTree != null) {
      // A local extra-affiliation tree replaces the root's one completely; missing affiliation
      // keys yield the empty tree.
      return extraAffiliationTree.getTree(aAffiliation, TLinPropertyTree.EMPTY_TREE).getStrings(getDimensionKey());

    }
    // Falls back to the root's tree; null is returned, not an empty list, when neither defines
    // one.
    TLinPropertyTree extraAffiliationTree = getRoot(getStandard()).getExtraAffiliationTree();
    if (extraAffiliationTree == null) {
      return null;
    }
    return extraAffiliationTree.getTree(aAffiliation, TLinPropertyTree.EMPTY_TREE).getStrings(getDimensionKey());
  }

  /**
   * Returns if the extra icons should be displayed.
   *
   * @return {@code true} if we need to display the extra icons, {@code false} otherwise.
   */
  public boolean isDisplayExtraIcons() {
    initialize();
    // The root must define displayExtraIcons, outlinedHierarchyIcon and canBeFilled, or an unset
    // chain reaches a null parent and throws.
    return displayExtraIcons != null ? displayExtraIcons : parent.isDisplayExtraIcons();
  }

  /**
   * This variable indicates if the hierarchy icon is outlined or not.
   *
   * @return {@code true} when the hierarchy icon needs to be outlined.
   */
  public boolean isOutlinedHierarchyIcon() {
    initialize();
    return outlinedHierarchyIcon != null ? outlinedHierarchyIcon : parent.isOutlinedHierarchyIcon();
  }

  /**
   * Returns if the symbol can be filled or not, taken from the parent when not set on this node.
   *
   * @return {@code true} if the symbol can be filled, {@code false} otherwise.
   */
  public boolean canBeFilled() {
    initialize();
    return canBeFilled != null ? canBeFilled : parent.canBeFilled();
  }

  /**
   * Returns where the icon should be placed on the symbol.
   *
   * @return the anchor point for the icon placement of the symbol.
   */
  public MilitarySymbolIcon.AnchorPlacement getIconPlacement() {
    initialize();
    return iconPlacement;
  }

  /**
   * Returns the status tree for the symbology node.
   *
   * @return the status tree.
   */
  private TLinPropertyTree getStatusTree() {
    initialize();
    return statusTree;
  }

  /**
   * Returns the status icon for the given status.
   *
   * @param aStatus the status argument checking status icon.
   *
   * @return the status icon for the given status.
   */
  public String getStatusIcon(String aStatus) {
    initialize();
    // Status icons always come from the root. icons and possibleValues are index-aligned; an
    // unknown status gives index -1 and throws.
    TLinPropertyTree statusTree = getRoot(getStandard()).getStatusTree();
    List<String> icons = statusTree.getStrings("icons");

    if (icons.isEmpty()) {
      return null;
    }

    List<String> possibleValues = statusTree.getStrings("possibleValues");
    return icons.get(possibleValues.indexOf(aStatus));
  }

  /**
   * Returns the extra affiliation property tree for the symbology node.
   *
   * @return the extra affiliation property tree.
   */
  private TLinPropertyTree getExtraAffiliationTree() {
    initialize();
    return extraAffiliationTree;
  }

  /**
   * Returns the standard for the symbol tree.
   *
   * @return the standard for the symbol tree.
   */
  public Symbology getStandard() {
    return standard;
  }

  /**
   * Returns the property tree for the node.
   *
   * @return the property tree for the node.
   */
  public TLinPropertyTree getPropertyTree() {
    return propertyTree;
  }

  /**
   * Returns the parent for the current node.
   *
   * @return the parent for the current node or {@code null} if this is the root.
   */
  public SymbologyNode getParent() {
    return parent;
  }

  /**
   * Returns the list of all children for the node.
   *
   * @return the list of all children for the node.
   */
  public List<SymbologyNode> getChildren() {
    return children;
  }

  /**
   * Returns the geometry type of the current node.
   *
   * @return the geometry type of the current node.
   */
  public GeometryType getGeometryType() {
    initialize();
    return geometryType;
  }

  /**
   * Returns the number of points for this symbology node.
   *
   * @return the amount of points for this symbology node.
   */
  public int getPointCount() {
    initialize();
    return pointCount;
  }

  /**
   * Returns whether the point order of this node can be reversed, which is the case for two-point symbols.
   *
   * @return {@code true} if the point order can be reversed, {@code false} otherwise.
   */
  public boolean canReversePointOrder() {
    initialize();
    return canReversePointOrderFlag;
  }

  /**
   * Returns the minimum amount of points required to define an area for the current node.
   *
   * @return the minimum amount of points required to define an area for the current node.
   */
  public int getMinimumPointCount() {
    initialize();
    return pointCount < 0 ? -pointCount : pointCount;
  }

  /**
   * Returns an optional containing the fixed amount of points required to define an area for the current node.
   *
   * @return an optional containing the fixed amount of points required to define an area for the current node.
   */
  public Optional<Integer> getOptionalPointCount() {
    initialize();
    return pointCount < 0 ? Optional.empty() : Optional.of(pointCount);
  }

  /**
   * Returns {@code true} when this node has a {@code styler} {@link TLinPropertyTree} that is not included from a converted ID.
   *
   * @return {@code true} when this node has a {@code styler} {@link TLinPropertyTree} that is not included from a converted ID.
   */
  public boolean isStylerInherited() {
    // True when the styler is defined here or reached through a parent-independent path, not
    // pulled in through convertedID.
    return getStylerTree() != null && getConvertedID("styler", getPropertyTree()) == null;
  }

  /**
   * Returns all enabled modifiers that are relevant for the current node.
   *
   * @return all enabled modifiers that are relevant for the current node.
   */
  public Map<String, SymbolModifier> getEnabledModifiers() {
    initialize(); // make sure modifiers are bound (includes ancestors)
    // A node that inherits modifiers returns the parent's own collections, not copies.
    return inheritsModifiers ? parent.getEnabledModifiers() : enabledModifiers;
  }

  /**
   * Returns all modifiers for the current node.
   *
   * @return all modifiers for the current node.
   */
  public Map<String, SymbolModifier> getModifiers() {
    initialize(); // make sure modifiers are bound (includes ancestors)
    return inheritsModifiers ? parent.getModifiers() : modifiers;
  }

  /**
   * Returns all modifiers for the current node, only initializing when they are not bound yet.
   */
  Map<String, SymbolModifier> getModifiersIfReady() {
    if (!modifiersReady) {
      initialize(); // make sure modifiers are bound (includes ancestors)
    }
    return inheritsModifiers ? parent.getModifiers() : modifiers;
  }

  /**
   * Returns all enabled, string Sidc modifiers that are relevant for the current node.
   *
   * @return all enabled, string Sidc modifiers that are relevant for the current node.
   */
  public List<SymbolModifier> getStringSidcModifiers() {
    initialize(); // make sure modifiers are bound (includes ancestors)
    return inheritsModifiers ? parent.getStringSidcModifiers() : stringSidcModifiers;
  }

  /**
   * Returns all enabled modifiers that are not string Sidc modifiers.
   *
   * @return all enabled modifiers that are not string Sidc modifiers.
   */
  public List<SymbolModifier> getOtherModifiers() {
    initialize(); //make sure modifiers are bound (includes ancestors)
    return inheritsModifiers ? parent.getOtherModifiers() : otherModifiers;
  }

  /**
   * Returns the values of the modifier for a given modifier key.
   *
   * @param aModifierKey the key on which to base the modifier.
   *
   * @return the values of the modifier for the given modifier key, or an empty list if there is no such modifier.
   */
  public List<String> getModifier(String aModifierKey) {
    SymbolModifier modifier = getModifiers().get(aModifierKey);
    return modifier != null ? modifier.getValues() : Collections.emptyList();
  }

  /**
   * Returns the styler tree for the symbol.
   *
   * @return the styler tree for the symbol.
   */
  public TLinPropertyTree getStylerTree() {
    initialize();
    return stylerTree;
  }

  /**
   * Returns a list of template for the symbol using a reference and x,y information on where the geometry has to be drawn.
   *
   * @param aReference   the reference of the symbology node.
   * @param x            the x location of the symbol.
   * @param y            the y location of the symbol.
   * @param symbolLength the scale of the symbol.
   *
   * @return the list of template for the symbol with a reference, specified by the location, where to draw the geometry.
   */
  public List<Consumer<ILcd2DEditablePointList>> createTemplateGeometries(ILcdModelReference aReference, double x, double y, double symbolLength) {
    initialize();
    // Nodes without a code mask yield null; applyTemplateShape turns that into an exception.
    if (codeMask == null) {
      return null;
    }
    String lowercase = name.toLowerCase();

    String parentLowercase = "";
    if (getParent() != null && getParent().getName() != null) {
      parentLowercase = getParent().getName().toLowerCase();
    }
    // Circle-like symbols use a smaller template size; e.g. symbolLength 180 becomes 100 after
    // dividing by 1.8.
    boolean circular = lowercase.contains("circular") || "secure".equals(lowercase) || "isolate".equals(lowercase) || "occupy".equals(lowercase) ||
        "retain".equals(lowercase) || "control".equals(lowercase) || (usesDigit20Format() && "contain".equals(lowercase)) ||
        "locate".equals(lowercase) || "deny".equals(lowercase) || lowercase.contains("range fan") || lowercase.indexOf("sensor range") > 0;

    if (circular) {
      symbolLength = symbolLength / 1.8;
    }
    if (lowercase.contains("distance zone")) {
      symbolLength = symbolLength / 3;
    }

    // Works on a local copy; -3 and -4 become 4, so they draw as a four-point template.
    int pointCount = this.pointCount;
    if (pointCount == -3 || pointCount == -4) {
      pointCount = Math.max(pointCount, 4);
    }

    TLinMilsymGeometryUtil geometryUtil = new TLinMilsymGeometryUtil(aReference);
    if ("envelop".equals(lowercase)) {
      ILcd2DEditablePolyline geometry = ShapeFactory.createPolyline(aReference);
      setPoint(geometry, 0, x - symbolLength / 2, y - symbolLength / 10);
      setPoint(geometry, 1, x, y + symbolLength / 10);
      setPoint(geometry, 2, x + symbolLength / 4, y);
      setPoint(geometry, 3, x + symbolLength / 2, y + symbolLength / 5);

      ILcdPointList constrained = SpoonConstraint.getInstance().constrain(geometry, geometryUtil);
      return toConsumers(ShapeFactory.createPolylineFrom(aReference, (ILcd2DEditablePointList) constrained));
    } else if ("conduct exploitation".equals(lowercase)) {
      ILcd2DEditablePolyline geometry = ShapeFactory.createPolyline(aReference);
      setPoint(geometry, 0, x - symbolLength / 2, y - symbolLength / 10);
      setPoint(geometry, 1, x, y);
      setPoint(geometry, 2, x + symbolLength / 2, y + symbolLength / 10);

      ILcdPointList constrained = ObtuseAngleConstraint.getInstance().constrain(geometry, geometryUtil);
      return toConsumers(ShapeFactory.createPolylineFrom(aReference, (ILcd2DEditablePointList) constrained));
    } else if (getStylerTree() != null && getStylerTree().getString("type", "").equals(TLcdSecurityPainter.class.getSimpleName())) {
      ILcd2DEditablePolyline geometry3P = ShapeFactory.createPolyline(aReference);
      setPoint(geometry3P, 0, x, y + symbolLength / 2);
      setPoint(geometry3P, 1, x - symbolLength / 2, y - symbolLength / 2);
      setPoint(geometry3P, 2, x + symbolLength / 2, y - symbolLength / 2);

      ILcd2DEditablePolyline geometry4P = ShapeFactory.createPolyline(aReference);
      setPoint(geometry4P, 0, x - symbolLength / 2, y - symbolLength / 2);
      setPoint(geometry4P, 1, x - symbolLength / 3, y + symbolLength / 2);
      setPoint(geometry4P, 2, x + symbolLength / 3, y + symbolLength / 2);
      setPoint(geometry4P, 3, x + symbolLength / 2, y - symbolLength / 2);
      return toConsumers(geometry3P, geometry4P);
    } else if (getStylerTree() != null && getStylerTree().getString("type", "").equals(TLcdSeizePainter.class.getSimpleName())) {
      ILcd2DEditablePolyline geometry3P = ShapeFactory.createPolyline(aReference);
      setPoint(geometry3P, 0, x - symbolLength / 2, y - symbolLength / 4);
      setPoint(geometry3P, 1, x + symbolLength / 2, y - symbolLength / 4);
      setPoint(geometry3P, 2, x, y + symbolLength / 4);

      ILcd2DEditablePolyline geometry4P = ShapeFactory.createPolyline(aReference);
      setPoint(geometry4P, 0, x - symbolLength / 2, y + symbolLength / 4);
      setPoint(geometry4P, 1, x - symbolLength / 3, y);
      setPoint(geometry4P, 2, x, y - symbolLength / 2);
      setPoint(geometry4P, 3, x + symbolLength / 2, y + symbolLength / 4);
      return toConsumers(geometry3P, geometry4P);
    } else {
      ILcd2DEditablePolyline geometry;
      // Sector range templates are enlarged by 1.5 first; e.g. 100 becomes 150, putting the first
      // point at x-50, y-75.
      if ((lowercase.contains("sector") && lowercase.contains("range")) || (lowercase.equals("sector") && parentLowercase.contains("range fan"))) {
        symbolLength = symbolLength * 1.5;
        geometry = ShapeFactory.createPolyline(aReference);

        setPoint(geometry, 0, x - symbolLength / 3, y - symbolLength / 2);
        setPoint(geometry, 1, x - symbolLength / 3, y - symbolLength / 3);
        setPoint(geometry, 2, x - symbolLength / 2, y + symbolLength / 4);

        setPoint(geometry, 3, x + symbolLength / 3, y);
        setPoint(geometry, 4, x - symbolLength / 2, y + symbolLength / 2);
        setPoint(geometry, 5, x + symbolLength / 2, y + symbolLength / 4);
      } else if (lowercase.equals("rectangular target")) {
        ILcd2DEditablePolyline geometry1P = ShapeFactory.createPolyline(aReference);
        setPoint(geometry1P, 0, x, y);

        ILcd2DEditablePolyline geometry2P = ShapeFactory.createPolyline(aReference);
        // Enlarges only the second template; the first is a single point at (x, y).
        symbolLength = symbolLength * 1.5;
        setPoint(geometry2P, 0, x - symbolLength / 2, y - symbolLength / 10);
        setPoint(geometry2P, 1, x + symbolLength / 2, y + symbolLength / 10);
        return toConsumers(geometry1P, geometry2P);
      } else if (pointCount == 1) {
        ILcd2DEditablePoint point = ShapeFactory.createPoint2D(aReference, x, y);
        geometry = ShapeFactory.createPolyline(aReference, point);
      } else if (pointCount == 2) {
        geometry = ShapeFactory.createPolyline(aReference);
        setPoint(geometry, 0, x - symbolLength / 2, y - symbolLength / 10);
        setPoint(geometry, 1, x + symbolLength / 2, y + symbolLength / 10);
      } else if (pointCount == -2) {
        geometry = ShapeFactory.createPolyline(aReference);
        setPoint(geometry, 0, x - symbolLength / 2, y - symbolLength / 10);
        setPoint(geometry, 1, x, y + symbolLength / 10);
        setPoint(geometry, 2, x + symbolLength / 2, y + symbolLength / 10);
      } else if (pointCount == 3) {
        geometry = ShapeFactory.createPolyline(aReference);
        setPoint(geometry, 0, x - symbolLength / 2, y - symbolLength / 2 + symbolLength * 1.0 / 4);
        setPoint(geometry, 1, x - symbolLength / 2, y - symbolLength / 2 + symbolLength * 3.0 / 4);
        setPoint(geometry, 2, x + symbolLength / 2, y - symbolLength / 2 + symbolLength * 2.0 / 4);
      } else if (pointCount == 4) {
        geometry = ShapeFactory.createPolyline(aReference);
        setPoint(geometry, 0, x - symbolLength / 2, y - symbolLength * 0.4);
        setPoint(geometry, 1, x - symbolLength / 2, y + symbolLength * 0.4);
        setPoint(geometry, 2, x + symbolLength / 2, y + symbolLength * 0.6);
        setPoint(geometry, 3, x + symbolLength / 2, y - symbolLength * 0.6);
      } else {//regular polygon
        geometry = ShapeFactory.createPolyline(aReference);
        for (int i = 0; i < pointCount; i++) {
          // Evenly spaced angles; e.g. for 6 points, 0°, 60°, …, 300° in radians.
          double angle = (Math.PI / 180) * (i * 360. / pointCount);
          setPoint(geometry, i, x + symbolLength / 2 * Math.cos(angle) - symbolLength, y + symbolLength / 2 * Math.sin(angle));
        }
      }
      return toConsumers(geometry);
    }
  }

  /**
   * Each consumer first trims the target from the front to the template size, then moves or
   * appends points, so the target ends with exactly the template's points.
   */
  private static List<Consumer<ILcd2DEditablePointList>> toConsumers(ILcd2DEditablePointList... aGeometries) {
    List<Consumer<ILcd2DEditablePointList>> result = new ArrayList<>(aGeometries.length);
    for (ILcd2DEditablePointList geometry : aGeometries) {
      result.add(symbol -> {
        while (symbol.getPointCount() > geometry.getPointCount()) {
          symbol.removePointAt(0);
        }
        for (int i = 0; i < geometry.getPointCount(); i++) {
          ILcdPoint point = geometry.getPoint(i);
          setPoint(symbol, i, point.getX(), point.getY());
        }
      });
    }
    return result;
  }

  private boolean usesDigit20Format() {
    return MilitarySymbolConverter.fromStandard(standard).getSIDCFormat().getRepresentation() == SidcRepresentation.SidcRepresentationType.DIGIT_20;
  }

  /**
   * Applies a geometry template to the given editable point list. Its previous content is overwritten.
   *
   * @param aReference  output reference of the resulting geometry
   * @param x           x-coordinate in the output reference
   * @param y           y-coordinate in the output reference
   * @param symbolSize  symbol size of the symbol
   * @param aListSFCT   the geometry to apply the template to
   */
  public void applyTemplateShape(ILcdModelReference aReference, double x, double y, double symbolSize, ILcd2DEditablePointList aListSFCT) {
    initialize();
    List<Consumer<ILcd2DEditablePointList>> templates = createTemplateGeometries(aReference, x, y, symbolSize);
    if (templates == null) {
      throw new IllegalArgumentException("Cannot create template geometry: " + id + " does not represent a symbol.");
    }
    // Only the first template is applied; with the security and seize painters that is the
    // three-point one.
    templates.get(0).accept(aListSFCT);
  }

  /**
   * Moves an existing point or appends one; indices must grow without gaps from the current count.
   */
  private static void setPoint(final ILcd2DEditablePointList aSymbol, int aIndex, double aX, double aY) {
    if (aIndex < aSymbol.getPointCount()) {
      aSymbol.move2DPoint(aIndex, aX, aY);
    } else {
      aSymbol.insert2DPoint(aIndex, aX, aY);
    }
  }

  /**
   * Creates and returns a label painter for this symbology node
   *
   * @return the label painter, or {@code null} if this node or its ancestors do not specify a label template.
   */
  public MilitarySymbolLabelPainter createLabelPainter() {
    initialize();
    String labelTemplate = findLabelTemplate();
    if (labelTemplate == null) {
      return null;
    }

    return new LabelPainter(labelTemplate, standard);
  }

  /**
   * Initialises this node before reading its label template, so each ancestor is initialised as
   * the lookup walks up the tree.
   */
  private String findLabelTemplate() {
    initialize();
    if (labelTemplate != null) {
      return labelTemplate;
    }
    if (parent != null) {
      return parent.findLabelTemplate();
    }
    return null;
  }

  @Override
  public String toString() {
    initialize();
    return "SymbologyNode[name[" + name + "],code[" + codeMask + "]";
  }

  @Override
  public boolean equals(Object o) {
    initialize();
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    SymbologyNode that = (SymbologyNode) o;

    // Ids always exist, as the constructor sets "Root" when absent, so the codeMask branch is not
    // reached; hashCode matches this.
    if (id != null) {
      if (!id.equals(that.id)) {
        return false;
      }
    } else if (codeMask != null ? !codeMask.equals(that.codeMask) : that.codeMask != null) {
      return false;
    }
    // Compares standards by identity.
    if (standard != that.standard) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    initialize();
    int result = standard != null ? standard.hashCode() : 0;
    if (id != null) {
      result = 31 * result + id.hashCode();
    } else {
      result = 31 * result + (codeMask != null ? codeMask.hashCode() : 0);
    }
    return result;
  }


  /**
   * Lookup order: own key (even when its value is null), then the node named by convertedID,
   * recursively, then the default; a missing non-optional key throws.
   */
  private String getStringProperty(String aPropertyName, TLinPropertyTree aPropertyTree, boolean aOptional, String aDefaultValue) {
    if (aPropertyTree.hasKey(aPropertyName)) {
      return aPropertyTree.getString(aPropertyName, null);
    }

    // A chain of convertedIDs that loops back would recurse without end.
    TLinPropertyTree propertyTree = getConvertedTree(aPropertyName, aPropertyTree);
    if (propertyTree != null) {
      return getStringProperty(aPropertyName, propertyTree, aOptional, aDefaultValue);
    }

    checkOptional(aPropertyName, aOptional, aPropertyTree);

    return aDefaultValue;
  }

  private Boolean getBooleanProperty(String aPropertyName, TLinPropertyTree aPropertyTree, boolean aOptional, Boolean aDefaultValue) {
    if (aPropertyTree.hasKey(aPropertyName)) {
      return aPropertyTree.getBoolean(aPropertyName);
    }

    TLinPropertyTree propertyTree = getConvertedTree(aPropertyName, aPropertyTree);
    if (propertyTree != null) {
      return getBooleanProperty(aPropertyName, propertyTree, aOptional, aDefaultValue);
    }

    checkOptional(aPropertyName, aOptional, aPropertyTree);

    return aDefaultValue;
  }

  private int getIntProperty(String aPropertyName, TLinPropertyTree aPropertyTree, boolean aOptional, int aDefaultValue) {
    if (aPropertyTree.hasKey(aPropertyName)) {
      return aPropertyTree.getInt(aPropertyName);
    }

    TLinPropertyTree propertyTree = getConvertedTree(aPropertyName, aPropertyTree);
    if (propertyTree != null) {
      return getIntProperty(aPropertyName, propertyTree, aOptional, aDefaultValue);
    }

    checkOptional(aPropertyName, aOptional, aPropertyTree);

    return aDefaultValue;
  }

  static TLinPropertyTree getTreeProperty(String aPropertyName, TLinPropertyTree aPropertyTree, boolean aOptional, TLinPropertyTree aDefaultValue) {
    if (aPropertyTree.hasKey(aPropertyName)) {
      return aPropertyTree.getTree(aPropertyName);
    }

    TLinPropertyTree propertyTree = getConvertedTree(aPropertyName, aPropertyTree);
    if (propertyTree != null) {
      return getTreeProperty(aPropertyName, propertyTree, aOptional, aDefaultValue);
    }

    checkOptional(aPropertyName, aOptional, aPropertyTree);

    return aDefaultValue;
  }

  /**
   * fromConvertedID(null) returns null, so a property not listed in includeFromConvertedID ends
   * the lookup here.
   */
  private static TLinPropertyTree getConvertedTree(String aPropertyName, TLinPropertyTree aPropertyTree) {
    // Static, so it also serves getTreeProperty, which is package-visible.
    String convertedID = getConvertedID(aPropertyName, aPropertyTree);
    SymbologyNode symbologyNode = fromConvertedID(convertedID);
    if (symbologyNode == null) {
      return null;
    }
    return symbologyNode.getPropertyTree();
  }

  /**
   * Returns the redirect only when the node has a convertedID and lists this property in
   * includeFromConvertedID.
   */
  private static String getConvertedID(String aPropertyName, TLinPropertyTree aPropertyTree) {
    String convertedID = aPropertyTree.getString("convertedID", null);
    List<String> includeProperties = aPropertyTree.getStrings("includeFromConvertedID");

    if (convertedID != null && includeProperties != null && includeProperties.contains(aPropertyName)) {
      return convertedID;
    }

    return null;
  }

  private static void checkOptional(String aPropertyName, boolean aOptional, TLinPropertyTree aPropertyTree) {
    if (!aOptional) {
      throw new IllegalArgumentException("Non-optional key is not available: " + aPropertyName + "." +
                                             "In tree :" + aPropertyTree);
    }
  }

  private String generateDefaultCode(String aId) {
    String defaultCode = MilitarySymbolConverter.fromStandard(standard).getDefaultCode();

    // Only an 8-character id is expanded into a full code on top of the standard's default code;
    // other lengths give null.
    return aId.length() == 8 ? SidcBuilder.build(defaultCode,
                                                 SidcRepresentation.expandToFullSidc(aId),
                                                 standard) : null;

  }

  private TLinPropertyTree findExtraAffiliation(TLinPropertyTree aModifiersTree) {
    if (aModifiersTree != null && !aModifiersTree.isEmpty()) {
      TLinPropertyTree affiliation = aModifiersTree.getTree("affiliation", null);
      return affiliation != null ? affiliation.getTree("extraAffiliation", null) : null;
    }
    return null;
  }

  /**
   * Three outcomes: a non-empty tree builds own maps; an empty tree on a non-root delegates
   * everything to the parent; an empty tree on the root leaves all maps null.
   */
  private void initModifiers(TLinPropertyTree aTree) {
    if (aTree != null && !aTree.isEmpty()) {
      modifiers = new HashMap<>();
      // A copy, so removing bound keys below never touches the parent's map.
      Map<String, SymbolModifier> parentModifiers = parent != null ? new HashMap<>(parent.getModifiers()) : Collections.emptyMap();
      // go through the modifiers declared for this node
      for (String modifierKey : aTree.keys()) {
        TLinPropertyTree modifierTree = aTree.getTree(modifierKey);
        // A key declared on both levels is rebound with this node's subtree instead of creating a
        // new modifier, and removed so the loop below does not add it again.
        if (parentModifiers.containsKey(modifierKey)) {
          // if a modifier is defined on a parent, it is to be reused
          modifiers.put(modifierKey, parentModifiers.get(modifierKey).bind(this, modifierTree));
          parentModifiers.remove(modifierKey);
        } else {
          // An entry with no subtree is skipped only when no ancestor declares it.
          if (modifierTree == null) {
            LOGGER.debug(() -> "ignoring empty modifier definition " + modifierKey);
            continue;
          }
          SymbolModifier.ModifierType type = modifierTree.getEnum(SymbolModifier.ModifierType.class, "type", null);
          // otherwise create a new one
          if (modifierTree.hasKey("mapsTo")) {
            modifiers.put(modifierKey, createMappedModifier(modifierKey, modifierTree));
          } else if (type == SymbolModifier.ModifierType.STRING_SIDC) {
            modifiers.put(modifierKey, createStringSidcModifier(modifierKey, modifierTree));
          } else {
            modifiers.put(modifierKey, createModifier(modifierKey, modifierTree));
          }
        }
      }

      // pass any remaining parentModifiers that were not already bound through bind() too
      for (SymbolModifier parent : parentModifiers.values()) {
        // Keyed by getKey() rather than the map key used by the parent.
        modifiers.put(parent.getKey(), parent.needsRebind() ? parent.bind(this, null) : parent);
      }
      // Set before the enabled subsets are built, so getModifiersIfReady can be answered during
      // the rest of this method.
      modifiersReady = true;

      // collect the enabled modifiers, split by modifier type
      enabledModifiers = new HashMap<>();
      stringSidcModifiers = new ArrayList<>();
      otherModifiers = new ArrayList<>();
      for (SymbolModifier modifier : modifiers.values()) {
        // Modifiers still needing a rebind are left out of all enabled views even when enabled.
        if (modifier.isEnabled() && !modifier.needsRebind()) {
          enabledModifiers.put(modifier.getKey(), modifier);
          if (modifier.getModifierType() == SymbolModifier.ModifierType.STRING_SIDC) {
            stringSidcModifiers.add(modifier);
          } else {
            otherModifiers.add(modifier);
          }
        }
      }
    } else if (parent != null) {
      inheritsModifiers = true;
      modifiersReady = true;
    }
  }

  private SymbolModifier createStringSidcModifier(String aModifierKey, TLinPropertyTree aModifierTree) {
    List<String> possibleValues = aModifierTree.getStrings("possibleValues");
    List<String> SIDCCodes = aModifierTree.getStrings("codeMasks");
    List<String> displayNames = aModifierTree.getStrings("displayNames");
    // When no display names are given, the raw values double as display names.
    if (displayNames.isEmpty()) {
      displayNames = possibleValues;
    }
    // -1 marks an absent length or position.
    int length = aModifierTree.getInt("length", -1);
    int position = aModifierTree.getInt("position", -1);
    return new SymbolModifier.SectorModifier(aModifierKey, standard, length, position, possibleValues, SIDCCodes, displayNames, aModifierTree, true);
  }

  private SymbolModifier createModifier(String aModifierKey, TLinPropertyTree aModifierTree) {
    SymbolModifier.ModifierType type = aModifierTree.getEnum(SymbolModifier.ModifierType.class, "type");
    List<String> possibleValues = aModifierTree.getStrings("possibleValues");
    List<String> displayNames = aModifierTree.getStrings("displayNames");
    if (displayNames.isEmpty()) {
      displayNames = possibleValues;
    }
    int length = aModifierTree.getInt("length", -1);
    return new SymbolModifier.PlainModifier(aModifierKey, standard, length, type, possibleValues, displayNames, aModifierTree);
  }

  private SymbolModifier createMappedModifier(String aModifierKey, TLinPropertyTree aModifierTree) {
    List<String> mapsToTree = aModifierTree.getStrings("mapsTo");
    String relation = aModifierTree.getString("mapsToRelation");
    // A missing mapsToRelation makes the switch throw NullPointerException rather than the
    // IllegalArgumentException below.
    switch(relation){
      case "cross":
        return new SymbolModifier.MappedEchelonMetaData(aModifierKey, aModifierTree, mapsToTree, this);
      case "add":
        return new SymbolModifier.AdditiveModifier(aModifierKey, this, mapsToTree, aModifierTree);
      default:
        throw new IllegalArgumentException(aModifierKey + ": unsupported mapping "+ relation);
    }
  }

}
