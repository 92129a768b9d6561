/*
 * Exercises the shipped symbology resources end to end: tree lookups by code for every MIL-STD
 * 2525 and APP-6 standard, icon painting, and the layout of the phase line's label. The two
 * infantry arrays are the shared fixtures. Each test takes the digit array for 2525D and APP-6C
 * and the letter array otherwise, and the icon test relies on index 0 being the friend symbol and
 * index 1 the hostile one. Painted results are judged through the private helpers: paint renders
 * an icon into a transparent 100 by 100 image, opaqueBounds finds the painted box, and
 * assertFrames checks the frame's shape and fill.
 */
package com.luciad.internal.symbology.app6a_ms2525b;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.symbology.app6a_ms2525b.model.App6aCodedObject;
import com.luciad.internal.symbology.app6a_ms2525b.model.Ms2525bCodedObject;
import com.luciad.internal.symbology.app6a_ms2525b.model.SymbologyNode;
import com.luciad.internal.symbology.app6a_ms2525b.view.SymbolIcon;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.ILcdSymbologyGXYLabelPainter;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.model.TLcdAPP6ANode;
import com.luciad.symbology.app6a.view.TLcdAPP6AObjectIconProvider;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bShape;
import com.luciad.symbology.milstd2525b.model.TLcdMS2525bNode;
import com.luciad.symbology.milstd2525b.view.TLcdMS2525bIconProvider;
import com.luciad.symbology.milstd2525b.view.gxy.TLcdDefaultMS2525bStyle;
import com.luciad.view.gxy.ILcdGXYLabelPainter2;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYViewBufferedImage;
import com.luciad.view.gxy.TLcdGXYViewFitAction;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

/**
 * The symbology data shipped under src/main/resources, read through the first commit's own
 * classes: the MIL-STD 2525 and APP-6 trees (each standard the add-ons open, 2525C and APP-6B/D
 * through the locators' fallback folders), the symbol icons and the phase line's label. Behind the
 * licence check: the symbols are the internal coded objects, and the MIL-STD 2525 object icon
 * provider (whose minefield icons create licensed objects) is replaced by the symbol icon it hands
 * out.
 */
class ShippedSymbologyDataTest {

  /**
   * Four letter-coded infantry symbols, one per identity, each 15 characters long. Index 0 serves
   * as the friend and index 1 as the hostile symbol in the icon test, and index 0 is also the node
   * applied in the chooser checks.
   */
  private static final String[] LETTER_INFANTRY = {"SFGPUCI----E---", "SHGPUCI--------", "SNGPUCI--------", "SUGAUCI--------"};
  /**
   * The 20-digit counterparts of LETTER_INFANTRY in the same identity order, used only for the
   * standards where the tests set digits to true.
   */
  private static final String[] DIGIT_INFANTRY = {"10031000001211000000", "10061000001211000000", "10041000001211000000", "10011010001211000000"};

  /**
   * Looks up every infantry code in every standard and checks the phase line. It then checks that
   * the infantry node is linked under the root, and that applying a node to a symbol of another
   * kind changes the code but keeps the identity.
   */
  @Test
  void treesHoldAGroundUnitInEachIdentityAndATacticalGraphic() {
    // Every enum constant is covered, so a standard added to the enum needs infantry and phase
    // line entries in its shipped tree, or this test fails.
    for (ELcdMS2525Standard standard : ELcdMS2525Standard.values()) {
      // Only 2525D is given the 20-digit codes here; every other 2525 standard is looked up with
      // the 15-character letter codes.
      boolean digits = standard == ELcdMS2525Standard.MIL_STD_2525d;
      for (String sidc : digits ? DIGIT_INFANTRY : LETTER_INFANTRY) {
        TLcdMS2525bNode node = TLcdMS2525bNode.get(sidc, standard);
        // The message names both the standard and the code, so a failure shows which tree lacks
        // which entry.
        assertEquals("Infantry", node.getName(), standard + " " + sidc);
        assertFalse(node.isFolderOnly());
        // The node must report the standard it was looked up in, even when the locators reach it
        // through a fallback folder.
        assertEquals(standard, node.getStandard());
      }
      // The phase line has its own code pair, digits for 2525D and letters otherwise; the message
      // names the standard that failed.
      assertEquals("Phase line", TLcdMS2525bNode.get(digits ? "10032500001403000000" : "GFGPGLP-----USX", standard).getName(), standard.toString());
      // contains walks the whole tree recursively from the root, so this fails if the infantry
      // node can be found by code but is not linked under the root.
      assertTrue(contains(TLcdMS2525bNode.getRoot(standard), TLcdMS2525bNode.get(digits ? DIGIT_INFANTRY[0] : LETTER_INFANTRY[0], standard)));

      // A symbol chooser applies a node on a symbol of another kind: the code changes, the identity stays.
      Ms2525bCodedObject symbol = new Ms2525bCodedObject(standard, digits ? "10060000000000000000" : "SHPP-----------");
      // The friend infantry node is applied to a symbol that starts with a hostile code of a
      // different kind; the two checks below expect the code to become infantry and the hostile
      // identity to survive.
      TLcdMS2525bNode.get(digits ? DIGIT_INFANTRY[0] : LETTER_INFANTRY[0], standard).applyOn(symbol);
      // Looking the rewritten code up again proves the new code resolves to Infantry in the same
      // standard.
      assertEquals("Infantry", TLcdMS2525bNode.get(symbol.getMS2525Code(), standard).getName());
      // Feature 1 reads the affiliation, as SymbolDataObjectTest shows by setting the modifier
      // named affiliation and reading it back here.
      assertEquals("Hostile", symbol.getFeature(1));
    }
    // The APP-6 trees repeat the same checks, with APP_6C as the standard that is given the digit
    // codes.
    for (ELcdAPP6Standard standard : ELcdAPP6Standard.values()) {
      boolean digits = standard == ELcdAPP6Standard.APP_6C;
      for (String sidc : digits ? DIGIT_INFANTRY : LETTER_INFANTRY) {
        TLcdAPP6ANode node = TLcdAPP6ANode.get(sidc, standard);
        assertEquals("Infantry", node.getName(), standard + " " + sidc);
        assertEquals(standard, node.getStandard());
      }
      assertEquals("Phase line", TLcdAPP6ANode.get(digits ? "10032500001403000000" : "GFGPGLP-----USX", standard).getName(), standard.toString());

      // The APP-6 starting code differs from the one in the 2525 loop, but it must still keep its
      // hostile identity after the friend infantry node is applied.
      App6aCodedObject symbol = new App6aCodedObject(standard, digits ? "10060000000000000000" : "SHZP-----------");
      TLcdAPP6ANode.get(digits ? DIGIT_INFANTRY[0] : LETTER_INFANTRY[0], standard).applyOn(symbol);
      assertEquals("Infantry", TLcdAPP6ANode.get(symbol.getAPP6ACode(), standard).getName());
      assertEquals("Hostile", symbol.getFeature(1));
    }
  }

  /**
   * Paints a friend and a hostile infantry icon in one letter-coded and one digit-coded standard
   * of each family, plus TLcdMS2525bIconProvider, and checks each frame's shape and fill colour.
   */
  @Test
  void iconsPaintTheFrameOfTheIdentity() {
    TLcdDefaultMS2525bStyle style = TLcdDefaultMS2525bStyle.getNewInstance();
    // Affiliation colouring is switched on because assertFrames expects the frame interior to
    // carry the style's affiliation colour.
    style.setAffiliationColorEnabled(true);
    // Only 2525b and 2525d are painted, one standard for each code format.
    for (ELcdMS2525Standard standard : new ELcdMS2525Standard[]{ELcdMS2525Standard.MIL_STD_2525b, ELcdMS2525Standard.MIL_STD_2525d}) {
      String[] sidcs = standard == ELcdMS2525Standard.MIL_STD_2525d ? DIGIT_INFANTRY : LETTER_INFANTRY;
      // Both icons share the style and the false and null arguments, so only the code differs
      // between friend and hostile.
      BufferedImage friend = paint(new SymbolIcon(new Ms2525bCodedObject(standard, sidcs[0]), style, false, null));
      BufferedImage hostile = paint(new SymbolIcon(new Ms2525bCodedObject(standard, sidcs[1]), style, false, null));
      assertFrames(friend, style.getAffiliationColor(3), hostile, style.getAffiliationColor(7), standard.toString());
    }

    TLcdAPP6AObjectIconProvider app6Icons = new TLcdAPP6AObjectIconProvider();
    // The test relies on the provider's icons using this default style, so colouring is enabled on
    // it before any icon is fetched.
    app6Icons.getDefaultStyle().setAffiliationColorEnabled(true);
    for (ELcdAPP6Standard standard : new ELcdAPP6Standard[]{ELcdAPP6Standard.APP_6A, ELcdAPP6Standard.APP_6C}) {
      String[] sidcs = standard == ELcdAPP6Standard.APP_6C ? DIGIT_INFANTRY : LETTER_INFANTRY;
      BufferedImage friend = paint(app6Icons.getIcon(new App6aCodedObject(standard, sidcs[0])));
      BufferedImage hostile = paint(app6Icons.getIcon(new App6aCodedObject(standard, sidcs[1])));
      assertFrames(friend, app6Icons.getDefaultStyle().getAffiliationColor(3), hostile, app6Icons.getDefaultStyle().getAffiliationColor(7), standard.toString());
    }

    // The MIL-STD 2525B icon provider of the unit customizer composes its icons from the old/ files.
    TLcdMS2525bIconProvider oldIcons = new TLcdMS2525bIconProvider();
    // This provider takes a bare letter code and paints with its own fixed colours, so the
    // expected fills are given as explicit RGB values instead of being read from a style.
    assertFrames(paint(oldIcons.getIcon(LETTER_INFANTRY[0])), new Color(128, 224, 255), paint(oldIcons.getIcon(LETTER_INFANTRY[1])), new Color(255, 128, 128), "old");
  }

  /**
   * Builds a 300 by 200 view that holds the named phase line. It measures the label bounds for a
   * line without a designation and for one with it, then paints the named label into an image of
   * the same size.
   */
  @Test
  void phaseLineLabelShowsItsDesignation() {
    PhaseLine named = new PhaseLine("BLUE");
    PhaseLine unnamed = new PhaseLine(null);
    TLcdVectorModel model = new TLcdVectorModel(new TLcdGeodeticReference());
    model.addElement(named, ILcdModel.NO_EVENT);
    TLcdGXYLayer layer = new TLcdGXYLayer(model);
    TLcdGXYViewBufferedImage view = new TLcdGXYViewBufferedImage();
    view.setAutoUpdate(false);
    view.setWidth(300);
    view.setHeight(200);
    // The equidistant cylindrical grid reference gives the view a world reference into which the
    // geodetic model's points can be projected.
    view.setXYWorldReference(new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdEquidistantCylindrical()));
    view.addGXYLayer(layer, false);
    // Fitting on the layer frames the line, and halving the scale then zooms out so that both the
    // line and its label stay inside the 300 by 200 area.
    new TLcdGXYViewFitAction(view).fitGXYLayer(layer, view);
    view.setScale(view.getScale() / 2, false);
    TLcdGXYContext context = new TLcdGXYContext(view, layer);

    // The label painter is found through the named line's symbology node and then reused for the
    // unnamed line, which has the same code.
    ILcdSymbologyGXYLabelPainter painter = SymbologyNode.fromCoded(named).getLabelPainter();
    // The cast gives access to the label index, label count and label bounds methods used below.
    ILcdGXYLabelPainter2 labelPainter = (ILcdGXYLabelPainter2) painter;
    BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_ARGB);
    Graphics2D graphics = image.createGraphics();
    Rectangle unnamedBounds = new Rectangle();
    Rectangle namedBounds = new Rectangle();
    try {
      // The unnamed line is never added to the model; only its label bounds are needed, as the
      // baseline width.
      painter.setObject(unnamed);
      labelPainter.setLabelIndex(0);
      labelPainter.labelBoundsSFCT(graphics, ILcdGXYPainter.DEFAULT, context, unnamedBounds);
      painter.setObject(named);
      // Exactly one label is expected, so 0 is the only valid index.
      assertEquals(1, labelPainter.getLabelCount(graphics, context));
      // The index is set again after switching to the named object, before its bounds are read.
      labelPainter.setLabelIndex(0);
      labelPainter.labelBoundsSFCT(graphics, ILcdGXYPainter.DEFAULT, context, namedBounds);
      // The label is painted into the off-screen image rather than the view, so that opaqueBounds
      // can find where it landed.
      labelPainter.paintLabel(graphics, ILcdGXYPainter.DEFAULT, context);
    } catch (Exception e) {
      // Any checked exception from the painter becomes a test failure that carries the cause.
      throw new AssertionError(e);
    } finally {
      // The graphics is released before the assertions, including when a painter call throws.
      graphics.dispose();
    }
    assertTrue(namedBounds.width > unnamedBounds.width, "\"PL BLUE\" is wider than \"PL \"");
    // The painted pixels must overlap the computed bounds. The null check covers an empty image,
    // and opaqueBounds scans the whole image on each of its two calls.
    assertTrue(opaqueBounds(image) != null && namedBounds.intersects(opaqueBounds(image)), "the label is painted where it is laid out");
  }

  /**
   * Judges frames by their opaque bounding boxes. A friend box must be more than 1.3 times as wide
   * as it is tall, and a hostile box square to within 2 pixels; for example, a 60 by 40 friend box
   * passes because 60 > 52.
   */
  private static void assertFrames(BufferedImage aFriend, Color aFriendFill, BufferedImage aHostile, Color aHostileFill, String aMessage) {
    Rectangle friend = opaqueBounds(aFriend);
    Rectangle hostile = opaqueBounds(aHostile);
    assertNotNull(friend, aMessage + ": nothing painted");
    assertNotNull(hostile, aMessage + ": nothing painted");
    assertTrue(friend.width > 1.3 * friend.height, aMessage + ": a friend's frame is a wide rectangle, not " + friend);
    assertTrue(Math.abs(hostile.width - hostile.height) <= 2, aMessage + ": a hostile's frame is a diamond, not " + hostile);
    // The friend fill is sampled 4 pixels in from the box's top-left corner, where fill rather
    // than outline is expected.
    assertEquals(aFriendFill.getRGB(), aFriend.getRGB(friend.x + 4, friend.y + 4), aMessage);
    // The hostile fill is sampled on the vertical centre line a quarter of the way down, which
    // lies inside a diamond, whereas the corners of a diamond's bounding box are empty.
    assertEquals(aHostileFill.getRGB(), aHostile.getRGB((int) hostile.getCenterX(), hostile.y + hostile.height / 4), aMessage);
  }

  /**
   * Each icon is painted at the origin of a fresh transparent 100 by 100 image with a null
   * component, so the icons tested here must paint without one.
   */
  private static BufferedImage paint(ILcdIcon aIcon) {
    BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
    Graphics2D graphics = image.createGraphics();
    aIcon.paintIcon(null, graphics, 0, 0);
    graphics.dispose();
    return image;
  }

  /**
   * Returns the smallest rectangle that holds every pixel with non-zero alpha, or null if nothing
   * was painted; pixels at (2,3) and (5,7) give x 2, y 3, width 4 and height 5.
   */
  private static Rectangle opaqueBounds(BufferedImage aImage) {
    Rectangle bounds = null;
    for (int x = 0; x < aImage.getWidth(); x++) {
      for (int y = 0; y < aImage.getHeight(); y++) {
        // The unsigned shift by 24 leaves only the alpha byte of the ARGB value.
        if ((aImage.getRGB(x, y) >>> 24) != 0) {
          bounds = bounds == null ? new Rectangle(x, y, 1, 1) : bounds.union(new Rectangle(x, y, 1, 1));
        }
      }
    }
    return bounds;
  }

  /**
   * Depth-first search by equals: it returns true as soon as any child subtree holds the node, and
   * false for a leaf that is not the node.
   */
  private static boolean contains(TLcdMS2525bNode aNode, TLcdMS2525bNode aDescendant) {
    return aNode.equals(aDescendant) || aNode.getChildren().stream().anyMatch(child -> contains(child, aDescendant));
  }

  /** A MIL-STD 2525B phase line: the coded object of the symbol on a lon-lat polyline. */
  private static class PhaseLine extends TLcdLonLatPolyline implements ILcdMS2525bShape {
    /**
     * Holds the code and text modifiers; every MIL-STD 2525 method of the shape delegates to it.
     */
    private final Ms2525bCodedObject fCoded = new Ms2525bCodedObject(ELcdMS2525Standard.MIL_STD_2525b, "GFGPGLP-----USX");

    PhaseLine(String aDesignation) {
      super(new TLcd2DEditablePointList(new ILcd2DEditablePoint[]{new TLcdLonLatPoint(4, 50), new TLcdLonLatPoint(5, 50.5)}, false));
      // The designation may be null, as for the unnamed line in the label test, whose label is
      // expected to come out narrower.
      fCoded.putTextModifier("UniqueDesignation", aDesignation);
    }

    /**
     * The shape reports itself as a line of width 0 whose point list is the polyline itself.
     */
    public boolean isLine() {
      return true;
    }

    public ILcdPointList getPointList() {
      return this;
    }

    public double getWidth() {
      return 0;
    }

    /**
     * Delegating to fCoded means that modifiers put on it show through the shape.
     */
    public String getMS2525Code() {
      return fCoded.getMS2525Code();
    }

    public ELcdMS2525Standard getMS2525Standard() {
      return fCoded.getMS2525Standard();
    }

    public int getTextModifierCount() {
      return fCoded.getTextModifierCount();
    }

    public String getTextModifierKey(int aIndex) {
      return fCoded.getTextModifierKey(aIndex);
    }

    public String getTextModifierKeyDisplayName(String aModifier) {
      return fCoded.getTextModifierKeyDisplayName(aModifier);
    }

    public String getTextModifierValue(String aModifier) {
      return fCoded.getTextModifierValue(aModifier);
    }

    public String getTextModifierValue(int aIndex) {
      return fCoded.getTextModifierValue(aIndex);
    }
  }
}
