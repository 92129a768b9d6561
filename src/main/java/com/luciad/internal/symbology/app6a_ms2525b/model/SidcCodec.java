package com.luciad.internal.symbology.app6a_ms2525b.model;

import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.Ms2525ResourceProvider;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.util.TLcdPair;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.MappingJsonFactory;

/**
 * Builds a tree of domain nodes from domain.json and offers helpers to convert and mask symbol codes.
 */
public abstract class SidcCodec<T> {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(SidcCodec.class.getName());

  private static final String DOMAIN_FILE_NAME = "domain.json";

  private Ms2525ResourceProvider resourceProvider;

  public SidcCodec(Ms2525ResourceProvider aResourceProvider) {
    this.resourceProvider = aResourceProvider;
  }

  /**
   * Builds the caller's tree of type T alongside a SymbologyNode tree read from domain.json. A
   * root not named "Domains" throws IllegalArgumentException; an I/O failure is logged and yields
   * null.
   */
  public T loadDomains(CommonSymbology aStandard) {
    try {
      TLinPropertyTree tree = readDomainTree();

      if (!tree.getString("name").equals("Domains")) {
        throw new IllegalArgumentException("Expected a \"Domains\" node in domain.json");
      }
      SymbologyNode symbologyRoot = new SymbologyNode(null, aStandard, tree);
      T root = createNode(symbologyRoot, null);
      TLinPropertyTree domainTrees = tree.getTree("children");
      // Top-level domains pass false, so each one is attached whether or not it ends up with
      // content.
      for (TLinPropertyTree domainTree : domainTrees.subTrees()) {
        buildDomainNode(domainTree, aStandard, symbologyRoot, root, false);
      }
      return root;
    } catch (IOException e) {
      LOGGER.error(e.getMessage(), e);
      return null;
    }
  }

  private TLinPropertyTree readDomainTree() throws IOException {
    URL propertiesURL = resourceProvider.getPropertiesUrl(DOMAIN_FILE_NAME);
    // try-with-resources closes the stream even when parsing fails.
    try (InputStream io = propertiesURL.openStream()) {
      JsonFactory factory = new MappingJsonFactory();
      JsonParser parser = factory.createJsonParser(io);
      return new TLinPropertyTree(parser.readValueAsTree());
    }
  }

  /**
   * Recursively builds one domain. createNode gets the parent for reference, but the node is
   * attached to it only at the end.
   */
  private void buildDomainNode(TLinPropertyTree aDomainTree, CommonSymbology aStandard, SymbologyNode aSymbologyParent,  T aParent, boolean aOnlyAddIfNotEmpty) {
    SymbologyNode symbologyNode = new SymbologyNode(aSymbologyParent, aStandard, aDomainTree);
    T node = createNode(symbologyNode, aParent);
    // Leaf domains have no "children" field; the null default avoids an exception for them.
    TLinPropertyTree childTrees = aDomainTree.getTree("children", null);
    if (childTrees != null) {
      for (TLinPropertyTree childTree : childTrees.subTrees()) {
        buildDomainNode(childTree, aStandard, symbologyNode, node, false);
      }
    }

    // Children are built first so isNonEmpty judges the finished subtree. Both trees get the node
    // together or not at all.
    if (!aOnlyAddIfNotEmpty || isNonEmpty(node)) {
      attachChild(aParent, node);
      aSymbologyParent.getChildren().add(symbologyNode);
    }
  }

  /**
   * Parses a string of the form "standard:id".
   *
   * @param aConvertedID the symbology+ID string
   * @return the symbology and ID, separated, or <code>null</code> if the string is
   * <code>null</code>.
   * @throws IllegalArgumentException if the symbology prefix before the ":" does not match a known standard
   */
  public static TLcdPair<String, CommonSymbology> parseConvertedId(String aConvertedID) {
    if (aConvertedID == null) {
      return null;
    }
    // A string without ":" makes the second nextToken throw NoSuchElementException. Anything after
    // a second ":" is ignored.
    StringTokenizer tokenizer = new StringTokenizer(aConvertedID, ":");
    String standardString = tokenizer.nextToken();
    String idString = tokenizer.nextToken();
    CommonSymbology symbology = SymbologyConfigKeys.STANDARDS_BY_KEY.get(standardString);
    if (symbology == null) {
      throw new IllegalArgumentException("Unknown symbology id : "+ idString);
    }
    return new TLcdPair<String, CommonSymbology>(idString, symbology);
  }

  public static List<String> getStringValues(TLinPropertyTree aSubTree) {
    List<String> values = new ArrayList<>();
    // Jackson gives null text for non-text elements, so those appear as null entries.
    for (TLinPropertyTree value : aSubTree.subTrees()) {
      String stringValue = value.getNode().getTextValue();
      values.add(stringValue);
    }
    return values;
  }

  protected abstract boolean isNonEmpty(T node);

  protected abstract boolean attachChild(T aParent, T aChild);

  protected abstract T createNode(SymbologyNode aSymbologyNode, T aParent);

  /**
   * Converts a short symbol id to the full 20-character symbol code.
   * @param aID the id
   * @return the symbol code
   */
  public static String toFullCode(String aID) {
    // Expects at least 8 characters and drops any beyond that. Example: "AB123456" becomes "1000"
    // + "AB" + "0000" + "123456" + "0000" = "1000AB00001234560000" (20 characters).
    return "1000" + aID.substring(0, 2) + "0000" + aID.substring(2, 8) + "0000";
  }

  /**
   * Converts a full symbol code back to its short id.
   *
   * @param aCode the full code
   * @return the short id
   */
  public static String toShortId(String aCode) {
    // Inverse of toFullCode: "1000AB00001234560000" gives "AB123456".
    return aCode.substring(4, 6) + aCode.substring(10, 16);
  }

  /**
   * Applies a code mask to a code.
   *
   * @param aCode                   the code
   * @param aCodeMask               the code mask
   * @param aAlternativeWeatherLayout <code>true</code> to use an alternative layout for the code
   *                                  mask, suitable for weather symbols, <code>false</code> otherwise.
   * @return a masked code
   */
  public static String applyCodeMask(String aCode, String aCodeMask, boolean aAlternativeWeatherLayout) {
    StringBuilder codeBuffer = new StringBuilder(aCode);
    int length = aCodeMask.length();
    if (aCodeMask.length() != aCode.length()) {
      throw new IllegalArgumentException("Code and code mask need to have the same length: " + aCode + " vs " + aCodeMask);
    }
    // For 15-character codes, every mask character other than '*' overwrites the code character at
    // the same position.
    if (length == 15) {
      // Clearing happens before the overlay, so any mask character at these positions still wins.
      if (aAlternativeWeatherLayout && codeBuffer.charAt(0) == 'W' && aCodeMask.charAt(0) != 'W') {
        // Weather code applied to a non-weather mask
        codeBuffer.setCharAt(14, '-');
        codeBuffer.setCharAt(13, '-');
        codeBuffer.setCharAt(12, '-');
        codeBuffer.setCharAt(11, '-');

        codeBuffer.setCharAt(10, '-');
        codeBuffer.setCharAt(3, '-');
        codeBuffer.setCharAt(1, '-');
      }
      // With 'H' at mask position 10, code position 11 may only stay '-' or 'B'.
      if (aCodeMask.charAt(10) == 'H' && codeBuffer.charAt(11) != '-' && codeBuffer.charAt(11) != 'B') {
        codeBuffer.setCharAt(11, '-');
      }
      for (int index = 0; index < length; index++) {
        char character = aCodeMask.charAt(index);
        if (character == '*') {
          continue;
        }
        codeBuffer.setCharAt(index, character);
      }
    } else if (length == 20 || length == 30) {
      // 20- and 30-character codes take only positions 4-5 and 10-15 from the mask; all other
      // positions keep the code's characters.
      codeBuffer.setCharAt(4, aCodeMask.charAt(4));
      codeBuffer.setCharAt(5, aCodeMask.charAt(5));
      for (int i = 0; i < 6; i++) {
        codeBuffer.setCharAt(10 + i, aCodeMask.charAt(10 + i));
      }
    } else {
      throw new IllegalArgumentException("Unsupported mask: " + aCodeMask);
    }

    return codeBuffer.toString();
  }
}
