/*
 * Reads domain.json through the resource provider with Jackson, and walks its nested "children"
 * objects depth-first to build two trees side by side: SymbologyNode objects linked through their
 * children lists, and a tree of T built by the subclass through createNode and addChild. build is
 * the entry point; loadDomainTree parses the file, and buildSubtree recurses once per node,
 * passing both the symbology parent and the T parent down so each level stays paired.
 * applyCodeMask is a separate static helper that lays a code mask over a symbol code, with
 * different rules for 15-, 20- and 30-character codes.
 */
package com.luciad.internal.symbology.app6a_ms2525b.model;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MappingJsonFactory;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.ResourceProvider;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * <p>
 * Class that parses a (json) file describing the domain tree, and creates the associated domain model
 * and symbology tree, consisting of {@link SymbologyNode}s.
 * </p><p>
 * The domain model is built using the abstract methods {@link #addChild} and {@link #createNode}, so this
 * class can be used to create different implementations of domain models (this is also why the parameterized generic type {@code T}
 * is used). The nodes used in the symbology tree are of {@link SymbologyNode} type.
 * </p>
 *
 * @param <T> type of the domain model tree
 */
public abstract class TreeFactory<T> {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TreeFactory.class.getName());
  /**
   * Looked up by name through the resource provider; the whole tree comes from this one file.
   */
  private static final String DOMAIN_FILE = "domain.json";

  /**
   * Set once in the constructor and used only to locate domain.json.
   */
  private ResourceProvider resourceProvider;

  public TreeFactory(ResourceProvider aResourceProvider) {
    resourceProvider = aResourceProvider;
  }

  /**
   * Builds the domain model tree for the given symbology, based on the domain.json file
   * of the resource provider.
   *
   * @param aStandard the symbology to build the tree for
   * @return the root of the domain model tree of type T, or {@code null} if the domain file could not be read
   */
  public T build(CommonSymbology aStandard) {
    try {
      TLinPropertyTree tree = loadDomainTree();

      // The root of domain.json must be named "Domains"; a missing name key or another name fails
      // here rather than producing a partial tree.
      if (!tree.getString("name").equals("Domains")) {
        throw new IllegalArgumentException("Expected a \"Domains\" node in domain.json");
      }

      // The root symbology node has no parent, and the domain root is created with a null parent
      // to match.
      SymbologyNode symbologyRoot = new SymbologyNode(null, aStandard, tree);
      // The root is the only node created with a null parent, and it is never passed to addChild
      // as a child, because addChild is only called from buildSubtree.
      T root = createNode(symbologyRoot, null);

      // A node without "children" falls back to the empty tree, so leaves need no special case.
      TLinPropertyTree children = tree.getTree("children", TLinPropertyTree.EMPTY_TREE);
      // Each top-level domain gets the root symbology node and the root T as its parents.
      for (String childKey : children.keys()) {
        buildSubtree(children.getTree(childKey), aStandard, symbologyRoot, root);
      }

      return root;
    } catch (IOException e) {
      //Make sure to log any errors here
      LOGGER.error(e.getMessage(), e);
      // Only read or parse failures end up here; a wrong root name still propagates as an
      // IllegalArgumentException.
      return null;
    }
  }

  private TLinPropertyTree loadDomainTree() throws IOException {
    // The stream opened from this URL is closed by try-with-resources whether parsing succeeds or
    // throws.
    URL propertiesURL = resourceProvider.findResource(DOMAIN_FILE);
    try (InputStream io = propertiesURL.openStream()) {
      JsonFactory factory = new MappingJsonFactory();
      JsonParser parser = factory.createParser(io);
      // The whole document is read into one JsonNode tree and wrapped, so later steps look up keys
      // such as "name" and "children" instead of reading tokens.
      return new TLinPropertyTree(parser.readValueAsTree());
    }
  }

  /**
   * Builds one domain node and its whole subtree depth-first, keeping the symbology tree and the T
   * tree in step.
   */
  private void buildSubtree(TLinPropertyTree aDomainTree, CommonSymbology aStandard, SymbologyNode aSymbologyParent, T aParent) {

    // Each symbology node holds its parent, the standard and its own part of the JSON tree.
    SymbologyNode symbologyNode = new SymbologyNode(aSymbologyParent, aStandard, aDomainTree);
    // The T node is created before its children are built, so createNode sees a SymbologyNode
    // whose children list is still empty.
    T node = createNode(symbologyNode, aParent);


    // Children are built and attached to this node before the node itself is attached to its
    // parent, so a parent only ever receives complete subtrees.
    TLinPropertyTree children = aDomainTree.getTree("children", TLinPropertyTree.EMPTY_TREE);
    for (String childKey : children.keys()) {
      // Recursion depth equals the nesting depth of "children" objects in domain.json.
      buildSubtree(children.getTree(childKey), aStandard, symbologyNode, node);
    }
    // The return value of addChild is ignored; a refused child is still linked into the symbology
    // tree below.
    addChild(aParent, node);


    // Sibling order in the symbology tree follows the key order of the "children" object.
    aSymbologyParent.getChildren().add(symbologyNode);
  }

  /**
   * Adds a new child to the received {@code parent} node.
   *
   * @param parent - a {@code T} parent node
   * @param child  - a {@code T} child node
   * @return the result of adding the child
   */
  protected abstract boolean addChild(T parent, T child);

  /**
   * Creates a new node with the received {@link SymbologyNode}.
   *
   * @param symbologyNode node of {@link SymbologyNode} type
   * @param parent        the parent node, {@code null} for the root
   * @return node of type {@code T}
   */
  protected abstract T createNode(SymbologyNode symbologyNode, T parent);

  /**
   * <p>
   * Applies a file specific (domain, provider, ...) code mask the aSIDC method parameter.
   * </p>
   * <p>
   * The total length of the mask must be {@code aSIDC.length()}, but it may contain wildcards ('*'). The wildcards should be
   * ignored when modifying {@code aSIDC}.
   * </p>
   *
   * @param aSIDC             The current SIDC
   * @param aCodeMaskToApply  The mask to apply to the SIDC. Cannot be null will result in an {@link NullPointerException}.
   * @param aSymbology The {@link Symbology} to apply code to
   * @return The resulting SIDC.
   */
  static String applyCodeMask(String aSIDC, String aCodeMaskToApply, CommonSymbology aSymbology) {
    //Replace '\0' with * to make it easier to distinguish between unspecified positions and '-' wildcards
    aCodeMaskToApply = aCodeMaskToApply.replace('\0', '*');

    // A mutable copy; aSIDC itself stays as it was, and the caller gets the result from the return
    // value.
    StringBuilder codeBuffer = new StringBuilder(aSIDC);
    // Once the check below passes, this is also aSIDC.length(), so every index the loops write
    // stays inside the buffer.
    int length = aCodeMaskToApply.length();
    // The length check runs before the length-specific branches, so a 15-character mask on a
    // 20-character SIDC fails here.
    if (aCodeMaskToApply.length() != aSIDC.length()) {
      throw new IllegalArgumentException("Code and code mask need to have the same length: " + aSIDC + " vs " + aCodeMaskToApply);
    }
    // 15-character codes take every non-wildcard mask position; 20- and 30-character codes only
    // take positions 4-5 and 10-15 from the mask.
    if (length == 15) {
      //General algorithm to apply any mask (given same length):
      //  - All wildcard positions ('*') are ignored.
      //  - All other positions get set to the mask value
      if (aSymbology.getStandard() instanceof ELcdMS2525Standard && codeBuffer.charAt(0) == 'W' && aCodeMaskToApply.charAt(0) != 'W') {
        //Leaving a 'W' code: reset the positions the mask may not cover
        codeBuffer.setCharAt(14, '-');
        // These positions are cleared first so that mask wildcards there cannot keep characters
        // left over from the 'W' code.
        codeBuffer.setCharAt(13, '-');
        codeBuffer.setCharAt(12, '-');
        codeBuffer.setCharAt(11, '-');
        codeBuffer.setCharAt(10, '-');
        // Positions 1 and 3 are cleared as well, so the buffer holds '-' at 1, 3 and 10 to 14
        // before the mask is copied in.
        codeBuffer.setCharAt(3, '-');
        codeBuffer.setCharAt(1, '-');
      }

      // Checked against the mask before the mask is copied in, because the copy loop below only
      // writes position 11 when the mask is not a wildcard there.
      if (aCodeMaskToApply.charAt(10) == 'H' && codeBuffer.charAt(11) != '-' && codeBuffer.charAt(11) != 'B') {
        //An 'H' mask at position 10 only allows '-' or 'B' at position 11
        codeBuffer.setCharAt(11, '-');
      }

      // Example: SIDC "SFGPU----------" with mask "***A***********" keeps every position but index
      // 3 and gives "SFGAU----------".
      for (int i = 0; i < length; i++) {
        char c = aCodeMaskToApply.charAt(i);
        if (c != '*') {
          codeBuffer.setCharAt(i, c);
        }
      }

    } else if (length == 20 || length == 30) {
      // For 20 and 30 characters, wildcards are not skipped: positions 4, 5 and 10 to 15 are
      // copied from the mask as they stand.
      codeBuffer.setCharAt(4, aCodeMaskToApply.charAt(4));
      codeBuffer.setCharAt(5, aCodeMaskToApply.charAt(5));

      // Covers positions 10 to 15; for a 20-character code positions 0-3, 6-9 and 16-19 keep the
      // SIDC's characters, and for a 30-character code 16-29 are kept as well.
      for (int i = 0; i < 6; ++i) {
        codeBuffer.setCharAt(10 + i, aCodeMaskToApply.charAt(10 + i));
      }
    } else {
      // Any other length is rejected, even when the SIDC and the mask have the same length.
      throw new IllegalArgumentException("Unsupported mask: " + aCodeMaskToApply);
    }

    return codeBuffer.toString();
  }
}
