/*
 * Paints and edits a rectangular print area on a GXY view, acting as its own painter, editor and
 * editor provider. setObject binds a PrintAreaShape and mirrors its add-on properties into
 * editedArea, a second shape that serves as a live preview while the mouse drags. Both paint and
 * edit reset editedArea from the add-on, run applyEdit on it, then reposition it with
 * resizeFromCorner. Only edit stores the result in the bound area's own add-on properties, through
 * storePrintArea, which also reports an undoable edit. Each callback that takes a mode first
 * passes it through normalizeMode, and the scratch fields are overwritten by most helper calls.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.lucy.addons.print.TLcyPrintAddOn;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.util.EnumSet;

/**
 *  A painter and editor that allows the printing area to be edited.
 */
@SuppressWarnings({"ObjectEquality"})
class PrintAreaEditor2 extends com.luciad.view.gxy.i
    implements com.luciad.gui.q, com.luciad.view.gxy.ILcdGXYPainter,
               com.luciad.view.gxy.ILcdGXYEditor, com.luciad.view.gxy.ILcdGXYEditorProvider {
  // Used only by applyEdit to report a point conversion that failed.
  private static final com.luciad.util.logging.ILcdLogger LOGGER = com.luciad.util.logging.TLcdLoggerFactory.getLogger(PrintAreaEditor2.class.getName());

  // Black at alpha 0x80, about half transparent, used to fill the areas outside the print area.
  private static final Color SHADOW_COLOR = new Color(0x00, 0x00, 0x00, 0x80);
  private static final Color BLACK = Color.black;
  private static final Color LIGHT_GRAY = Color.lightGray;
  private static final Color WHITE = Color.white;
  private static final Color DARK_GRAY = Color.darkGray;
  private static final Cursor CROSSHAIR_CURSOR = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
  // Number of corner handles; loops over corners run from CORNER_0 up to, but not including, this
  // value.
  private static final int HANDLE_COUNT = 4;
  // Corner indices as setCornerPoint places them: 0 is the bounds location, 1 adds the height, 2
  // adds width and height, 3 adds the width; the diagonal pairs are 0/2 and 1/3.
  public static final int CORNER_0 = 0;
  public static final int CORNER_1 = 1;
  public static final int CORNER_2 = 2;
  public static final int CORNER_3 = 3;

  // Each line style is set up in the constructor with one width for both states and separate
  // normal and selection colors.
  private final com.luciad.lucy.map.TLcyG2DLineStyle OUTLINE_STYLE = new com.luciad.lucy.map.TLcyG2DLineStyle();
  private final com.luciad.lucy.map.TLcyG2DLineStyle SHADOW_STYLE = new com.luciad.lucy.map.TLcyG2DLineStyle();
  private final com.luciad.lucy.map.TLcyG2DLineStyle BORDER_STYLE = new com.luciad.lucy.map.TLcyG2DLineStyle();
  private final com.luciad.lucy.map.TLcyG2DLineStyle SHADOW_LINE_STYLE = new com.luciad.lucy.map.TLcyG2DLineStyle();
  // Fill style for the outside areas, given SHADOW_COLOR in the constructor.
  private final com.luciad.view.gxy.aH SHADOW_FILL_STYLE = new com.luciad.view.gxy.aH();
  private final com.luciad.lucy.map.TLcyG2DLineStyle HANDLE_BORDER_STYLE = new com.luciad.lucy.map.TLcyG2DLineStyle();
  private final com.luciad.lucy.map.TLcyG2DLineStyle HANDLE_SHADOW_STYLE = new com.luciad.lucy.map.TLcyG2DLineStyle();
  // Draws the outline and answers bounds and basic touch queries; setObject and paint point it at
  // the shape currently in use.
  private final BoundsEditor shapeEditor = new BoundsEditor();
  // Registered on the bound area's property map so its changes reach editedArea's properties; kept
  // as a field so setObject can remove it again.
  private final PrintAreaEditorListener propertyListener = new PrintAreaEditorListener(this);
  // Collects the views painted in and repaints them when the print view changes.
  private final PrintAreaRepaintHandler repaintHandler = new PrintAreaRepaintHandler(this);
  // Keeps the undoable listeners; edit passes its bmT() value to storePrintArea.
  private final com.luciad.gui.aL undoSupport = new com.luciad.gui.aL(this);
  // The bound shape, or null when setObject received anything that is not a PrintAreaShape.
  private transient PrintAreaShape printArea;
  // Package visible because PrintAreaEditorListener writes into its properties.
  final transient PrintAreaShape editedArea; // used as a proxy for the printArea while editing

  // Reused scratch values: findTouchedCorner, locatePoint and the translate branch of applyEdit
  // overwrite them, so a value read from them holds only until the next such call.
  private final com.luciad.shape.shape3D.ILcd3DEditablePoint scratchPoint = new com.luciad.shape.shape3D.TLcdXYZPoint();
  private final com.luciad.shape.shape2D.TLcdXYPoint scratchShape = new com.luciad.shape.shape2D.TLcdXYPoint();

  /**
   * Class constructor. The editor is created for the given view.
   *
   * @param view the view to create the editor for
   */
  public PrintAreaEditor2(com.luciad.lucy.addons.print.u view) {
    setDisplayName("PrintArea");

    // The preview gets its own shape on the given view; its properties are filled from the bound
    // area later, in setObject.
    editedArea = new PrintAreaShape(view);

    // Add the repaint handler so that the views this editor was painted in are repainted when the view changes.
    view.addChangeListener(repaintHandler);

    // Paint draws SHADOW_STYLE (4 wide) first and this 2 wide outline over it, so the lighter
    // shadow frames the outline.
    OUTLINE_STYLE.setLineWidth(2);
    OUTLINE_STYLE.setSelectionLineWidth(2);
    OUTLINE_STYLE.setColor(BLACK);
    OUTLINE_STYLE.setSelectionColor(WHITE);

    SHADOW_STYLE.setLineWidth(4);
    SHADOW_STYLE.setSelectionLineWidth(4);
    SHADOW_STYLE.setColor(LIGHT_GRAY);
    SHADOW_STYLE.setSelectionColor(DARK_GRAY);

    // BORDER_STYLE and SHADOW_LINE_STYLE are the pair used for the grid lines, the 3 wide shadow
    // drawn below the 1 wide border.
    BORDER_STYLE.setLineWidth(1);
    BORDER_STYLE.setSelectionLineWidth(1);
    BORDER_STYLE.setColor(BLACK);
    BORDER_STYLE.setSelectionColor(WHITE);

    SHADOW_LINE_STYLE.setLineWidth(3);
    SHADOW_LINE_STYLE.setSelectionLineWidth(3);
    SHADOW_LINE_STYLE.setColor(LIGHT_GRAY);
    SHADOW_LINE_STYLE.setSelectionColor(DARK_GRAY);

    SHADOW_FILL_STYLE.setLineColor(SHADOW_COLOR);
    SHADOW_FILL_STYLE.d(SHADOW_COLOR);
    SHADOW_FILL_STYLE.c(EnumSet.of(com.luciad.view.gxy.aJ.Vtb,
                                   com.luciad.view.gxy.aJ.VsZ));

    // The handle styles use the same color whether selected or not, so rectangle handles look
    // alike in both states.
    HANDLE_BORDER_STYLE.setLineWidth(1);
    HANDLE_BORDER_STYLE.setSelectionLineWidth(1);
    HANDLE_BORDER_STYLE.setColor(BLACK);
    HANDLE_BORDER_STYLE.setSelectionColor(BLACK);

    HANDLE_SHADOW_STYLE.setLineWidth(1);
    HANDLE_SHADOW_STYLE.setSelectionLineWidth(1);
    HANDLE_SHADOW_STYLE.setColor(LIGHT_GRAY);
    HANDLE_SHADOW_STYLE.setSelectionColor(LIGHT_GRAY);

  }

  /**
   * Add an undoListener
   *
   * @param undoListener listener to add
   */
  @Override
  public void addUndoableListener(com.luciad.gui.p undoListener) {
    undoSupport.addUndoableListener(undoListener);
  }

  /**
   * Remove an undoListener
   *
   * @param undoListener listener to remove
   */
  @Override
  public void removeUndoableListener(com.luciad.gui.p undoListener) {
    undoSupport.removeUndoableListener(undoListener);
  }


  /**
   * Returns the edited printing area.
   *
   * @return the edited printing area
   */
  @Override
  public Object getObject() {
    return printArea;
  }

  /**
   * Sets the printing area.
   *
   * @param object the printing area
   */
  @Override
  public void setObject(Object object) {
    // shapeEditor receives every object, including one that is not a PrintAreaShape or equals the
    // current one.
    shapeEditor.setObject(object);
    // Setting an equal area again changes nothing else, so listener registration stays as it was.
    if (printArea == null || !printArea.equals(object)) {
      if (printArea != null) {
        // Detach from the previous area's properties first, so they stop feeding editedArea.
        printArea.getPrintAddOn().dAu().removePropertyChangeListener(propertyListener);
      }
      printArea = object instanceof PrintAreaShape ? (PrintAreaShape) object : null;
      if (printArea != null) {
        // Synchronize the properties of the new print area with the editedArea proxy shape.
        com.luciad.lucy.util.properties.TLcyStringProperties propertyMap = printArea.getPrintAddOn().dAu();
        com.luciad.lucy.util.properties.TLcyStringProperties.c(propertyMap, editedArea.getPrintAddOn().dAu());
        // Make sure we don't end up with multiple listeners
        propertyMap.removePropertyChangeListener(propertyListener);
        propertyMap.addPropertyChangeListener(propertyListener);
      }
    }
  }

  @Override
  public void boundsSFCT(Graphics g, int mode, com.luciad.view.gxy.ILcdGXYContext interaction, com.luciad.shape.shape2D.ILcd2DEditableBounds bounds)
      throws com.luciad.util.TLcdNoBoundsException {
    mode = normalizeMode(mode);
    shapeEditor.boundsSFCT(g, mode, interaction, bounds);
  }

  @Override
  public Cursor getCursor(Graphics g, int mode, com.luciad.view.gxy.ILcdGXYContext interaction) {
    mode = normalizeMode(mode);
    // Cursor feedback applies only when bit 0x40 is set after normalizing; any other mode yields
    // null.
    if ((mode & 0x40) != 0) {
      PrintAreaShape printAreaShape = (PrintAreaShape) getObject();
      // A handle is tested before the body, so hovering a corner gives the crosshair even where
      // the body is also touched.
      int corner = findTouchedCorner(printAreaShape, interaction);
      if (corner >= CORNER_0 && corner < HANDLE_COUNT) {
        // Select the crosshair cursor if the user is hovering over a handle
        return CROSSHAIR_CURSOR;
      }

      if (isTouched(g, mode, interaction)) {
        return com.luciad.internal.samples.common.Y.getMoveCursor();
      }
    }
    return null;
  }

  @Override
  public boolean isTouched(Graphics g, int mode, com.luciad.view.gxy.ILcdGXYContext interaction) {
    mode = normalizeMode(mode);
    // The shapeEditor test comes first; the outside rectangles and then the grid lines are checked
    // only when it fails.
    boolean touched = shapeEditor.isTouched(g, mode, interaction);
    if (!touched) {
      PrintAreaShape printAreaShape = (PrintAreaShape) getObject();
      // Tests the press position, the current position minus the drag delta, so a drag that began
      // on the area stays touched; x 120 with deltaX 20 tests x 100.
      int x = interaction.getX() - interaction.getDeltaX();
      int y = interaction.getY() - interaction.getDeltaY();

      Rectangle[] handleRectangles = printAreaShape.computeOutsideAreas(interaction.getGXYViewXYWorldTransformation());
      for (int i = 0; i < handleRectangles.length && !touched; i++) {
        Rectangle rect = handleRectangles[i];
        touched = rect.contains(x, y);
      }

      if (!touched) {
        Line2D[] handleLines = printAreaShape.computeGridLines(interaction.getGXYViewXYWorldTransformation());
        // Grid lines are thin, so each is widened by half the sensitivity on every side: with
        // inset 3, a line from (100,40) to (100,90) accepts x from 97 to 103 and y from 37 to 93.
        double inset = (com.luciad.internal.view.gxy.c.q.getSensitivity(interaction, interaction.getGXYPen().getHotPointSize())) / 2.0;
        for (int i = 0; i < handleLines.length && !touched; i++) {
          Line2D line = handleLines[i];
          touched = line.getX1() - inset <= x && x <= line.getX2() + inset &&
                    line.getY1() - inset <= y && y <= line.getY2() + inset;
        }
      }

    }
    return touched;
  }

  @Override
  public void paint(Graphics g, int mode, com.luciad.view.gxy.ILcdGXYContext interaction) {
    // Nothing is painted until setObject has bound a PrintAreaShape.
    if (getObject() == null) {
      return;
    }

    // Remembers this view so the next change event from the print view repaints it.
    repaintHandler.markForRepaint(interaction.getGXYView());
    PrintAreaShape shape = (PrintAreaShape) getObject();
    mode = normalizeMode(mode);

    // While editing, we're adjusting the printable area in real time.
    // Work with an altered copy of the original printable area: editedArea.
    if ((mode & 0x100) != 0 || (mode & 0x80) != 0 || (mode & 0x40) != 0) {
      editedArea.setBounds(shape.getPrintAddOn().fDr());
      // Only the highest set flag is passed, 0x100 before 0x80 before 0x40, and no undo listener,
      // so the preview records no undo.
      applyEdit(interaction, (mode & 0x100) != 0 ? 256 : ((mode & 0x80) != 0 ? 128 : 64),
                editedArea, null);
      // The corner is matched on the bound shape, so the press position is compared with the area
      // as it was before the drag.
      int corner = findTouchedCorner(shape, interaction);

      if ((mode & 0x100) != 0) {
        //Make sure we use corner 2 for creation mode.
        corner = CORNER_2;
      }

      // Clears the three edit flags, as each term is either 0 or its bit: mode 0x41 becomes 0x01,
      // and the preview is then painted as a plain shape.
      mode -= (mode & 0x100) + (mode & 0x80) + (mode & 0x40);

      com.luciad.shape.shape3D.ILcd3DEditablePoint loc = new com.luciad.shape.shape3D.TLcdXYZPoint();
      try {
        locatePoint(interaction, loc);
      } catch (com.luciad.util.TLcdOutOfBoundsException e) {
        // If the cursor position cannot be converted, nothing is painted in this call.
        return;
      }
      com.luciad.shape.shape3D.ILcd3DEditableBounds bounds = editedArea.getPrintAddOn().fDr().cloneAs3DEditableBounds();
      // Repositions a copy of the preview's add-on value so the corner opposite the dragged one
      // stays on its anchor, then shows that copy.
      resizeFromCorner(editedArea, corner, loc, bounds);
      editedArea.setBounds(bounds);

      // Now that this real-time copy has been updated, let's refer to it instead of the real printable area.
      shape = editedArea;
    } else {
      // Outside an edit the bound shape is brought in line with the add-on, but only when the two
      // differ.
      if (!shape.equals(shape.getPrintAddOn().fDr())) {
        shape.setBounds(shape.getPrintAddOn().fDr());
      }
    }

    // Paint our special handles for the overlay portion and center portion
    if ((mode & 1) != 0) {

      // Draw an overlay to indicate the difference between the area to be printed and the bounds of the view.
      if ((mode & 0x20) == 0) {
        // Outside areas are skipped when bit 0x20 is set, while the grid lines are drawn whenever
        // bit 1 is set.
        Rectangle[] handleRectangles = shape.computeOutsideAreas(interaction.getGXYViewXYWorldTransformation());
        for (int i = 0; i < handleRectangles.length; i++) {
          paintRectangleHandle(g, shape, mode, interaction, handleRectangles[i]);
        }
      }

      // Create a detail overlay over the area to be printed
      Line2D[] lines = shape.computeGridLines(interaction.getGXYViewXYWorldTransformation());
      for (int i = 0; i < lines.length; i++) {
        paintLineHandle(g, shape, mode, interaction, lines[i]);
      }

    }

    // Paint the outline of the printing area
    shapeEditor.setObject(shape);
    // Both passes use the same shapeEditor, shadow first and outline second, so the outline ends
    // up on top.
    shapeEditor.setLineStyle(SHADOW_STYLE);
    shapeEditor.paint(g, mode, interaction);
    shapeEditor.setLineStyle(OUTLINE_STYLE);
    shapeEditor.paint(g, mode, interaction);
  }

  private void paintRectangleHandle(Graphics g, PrintAreaShape shape, int mode, com.luciad.view.gxy.ILcdGXYContext interaction, Rectangle rect) {
    // Three passes: a half transparent fill, a border, then a light gray border shifted one pixel
    // right and down as a drop shadow.
    SHADOW_FILL_STYLE.setupGraphics(g, shape, mode, interaction);
    // Draw the shadow
    g.fillRect(rect.x, rect.y, rect.width, rect.height);

    HANDLE_BORDER_STYLE.setupGraphics(g, shape, mode, interaction);
    g.drawRect(rect.x, rect.y, rect.width, rect.height);

    HANDLE_SHADOW_STYLE.setupGraphics(g, shape, mode, interaction);
    g.drawRect(rect.x + 1, rect.y + 1, rect.width, rect.height);
  }

  private void paintLineHandle(Graphics g, PrintAreaShape shape, int mode, com.luciad.view.gxy.ILcdGXYContext interaction, Line2D line) {
    // The 3 pixel light gray line goes first so the 1 pixel border stays visible on top;
    // coordinates are truncated to int.
    SHADOW_LINE_STYLE.setupGraphics(g, shape, mode, interaction);
    g.drawLine((int) line.getX1(), (int) line.getY1(),
                       (int) line.getX2(), (int) line.getY2());
    BORDER_STYLE.setupGraphics(g, shape, mode, interaction);
    g.drawLine((int) line.getX1(), (int) line.getY1(),
                       (int) line.getX2(), (int) line.getY2());
  }

  // Replaces the 0x80 mode flag by the 0x40 mode flag.
  private int normalizeMode(int mode) {
    // Example: 0x81 loses 0x80 and gains 64, giving 0x41; a mode without 0x80 is returned
    // unchanged.
    int rc = mode;
    if ((mode & 0x80) != 0) {
      mode -= (mode & 0x80);
      rc = mode;
      rc += 64;
    }
    return rc;
  }

  @Override
  public boolean acceptSnapTarget(Graphics g, com.luciad.view.gxy.ILcdGXYContext interaction) {
    // Snapping onto the print area is refused for every target.
    return false;
  }

  @Override
  public boolean edit(Graphics g, int mode, com.luciad.view.gxy.ILcdGXYContext interaction) {
    try {
      // First, apply edits to the preview clone and drawn with real time feedback
      editedArea.setBounds(printArea.getPrintAddOn().fDr());
      mode = normalizeMode(mode);
      // When applyEdit applies nothing, for example a 0x40 drag shorter than the hot point size,
      // false is returned and the bound area is left alone.
      if (!applyEdit(interaction, mode, editedArea, null)) {
        return false;
      }

      // The corner comes from the bound area at the press position; the creation modes 0x100 and
      // 0x400 always drag corner 2, whose opposite corner 0 is the location.
      int corner = findTouchedCorner(printArea, interaction);
      if ((mode & 0x100) != 0 || (mode & 0x400) != 0) {
        //Make sure that we resize from corner 2 when we are creating a print area.
        corner = CORNER_2;
      }
      // Now actually apply the edits to the actual printing area.
      com.luciad.shape.shape3D.ILcd3DEditablePoint loc = new com.luciad.shape.shape3D.TLcdXYZPoint();
      locatePoint(interaction, loc);
      com.luciad.shape.shape3D.ILcd3DEditableBounds bounds = editedArea.getPrintAddOn().fDr().cloneAs3DEditableBounds();
      resizeFromCorner(editedArea, corner, loc, bounds);
      // Stores the repositioned preview in the bound area's properties, recording undo through
      // undoSupport, then applies the same repositioning to the bound shape's add-on value.
      storePrintArea(printArea, bounds, interaction.getGXYLayer(), undoSupport.bmT());
      com.luciad.shape.shape3D.ILcd3DEditableBounds bounds2 = printArea.getPrintAddOn().fDr().cloneAs3DEditableBounds();
      resizeFromCorner(printArea, corner, loc, bounds2);
      printArea.setBounds(bounds2);
    } catch (com.luciad.util.TLcdOutOfBoundsException e) {
      // A position that cannot be converted to model coordinates abandons the edit with false.
      return false;
    }
    return true;
  }

  @Override
  public int getCreationClickCount() {
    return shapeEditor.getCreationClickCount();
  }


  /**
   * Sets the given object on this editor and returns this editor.
   */
  @Override
  public com.luciad.view.gxy.ILcdGXYEditor getGXYEditor(Object object) {
    // Every object gets the same editor instance back, rebound to that object.
    setObject(object);
    return this;
  }

  // Applies one interaction to shape and stores it through storePrintArea; only the first matching
  // flag is handled, in the order 0x200, then 0x100 or 0x400, then 0x80, then 0x40, and the result
  // says whether anything was applied.
  private boolean applyEdit(com.luciad.view.gxy.ILcdGXYContext interaction, int mode, PrintAreaShape shape, com.luciad.gui.p undoListener) {

    boolean touched;

    try {
      touched = false;
      com.luciad.view.gxy.ILcdGXYPen pen = interaction.getGXYPen();
      com.luciad.transformation.ILcdModelXYWorldTransformation transfo = interaction.getModelXYWorldTransformation();
      com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation viewTransfo = interaction.getGXYViewXYWorldTransformation();

      if ((mode & 0x200) != 0) {
        // --- translation ---------

        // translate body only
        com.luciad.shape.shape3D.ILcd3DEditablePoint bounds = transfo.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
        // The cursor position becomes a fresh model point that moveAndStore hands to move3D on the
        // shape's cloneAs3DEditableBounds.
        locatePoint(interaction, bounds);
        moveAndStore(shape, bounds, interaction.getGXYLayer(), undoListener);
        touched = true;
      } else if ((mode & 0x100) != 0 || (mode & 0x400) != 0) {
        // Creation always drags corner 2 to the cursor.
        locatePoint(interaction, scratchPoint);
        resizeCornerAndStore(shape, CORNER_2, scratchPoint, interaction.getGXYLayer(), undoListener);
        touched = true;
      } else if ((mode & 0x80) != 0) {
        // --- resize a touched corner ---------
        int corner = findTouchedCorner(shape, interaction);
        // Without a touched corner the 0x80 branch does nothing and false is returned.
        if (corner >= 0) {
          // locatePoint must run after findTouchedCorner, since both write scratchPoint.
          locatePoint(interaction, scratchPoint);
          resizeCornerAndStore(shape, corner, scratchPoint, interaction.getGXYLayer(), undoListener);
          touched = true;
        }
      } else if ((mode & 0x40) != 0) {
        // --- resize or translate once dragged far enough ---------

        if (Math.abs(interaction.getDeltaX()) >= pen.getHotPointSize() || Math.abs(interaction.getDeltaY()) >= pen.getHotPointSize()) {
          // Reached only once the drag reaches the hot point size on either axis: with size 5, a
          // delta of (3,-6) passes on y while (3,4) does not, so small jitters neither resize nor
          // move.
          int corner = findTouchedCorner(shape, interaction);
          if (corner >= 0) {
            locatePoint(interaction, scratchPoint);
            resizeCornerAndStore(shape, corner, scratchPoint, interaction.getGXYLayer(), undoListener);
          } else {
            // no corner touched: translate the whole area
            pen.a(shape.getLocation(), transfo, viewTransfo);
            // Adds the drag delta to the pen's aRw and aRx values, converts through viewTransfo.a
            // into scratchShape, then into model coordinates in scratchPoint, which becomes the
            // new location.
            viewTransfo.a(
                pen.aRw() + interaction.getDeltaX(),
                pen.aRx() + interaction.getDeltaY(), scratchShape);
            transfo.worldPoint2modelSFCT(scratchShape, scratchPoint);
            moveAndStore(shape, scratchPoint, interaction.getGXYLayer(), undoListener);
          }
          touched = true;
        }
      }
    } catch (com.luciad.util.TLcdOutOfBoundsException e) {
      // A conversion failure is logged and reported as no change instead of being thrown on.
      LOGGER.error("edit [" + shape + "] mode[" + mode + "]: " + e);
      touched = false;
    }

    // After any applied change, a shape of type o gets clearCache.
    if (touched && shape instanceof com.luciad.util.o) {
      ((com.luciad.util.o) shape).clearCache();
    }

    return touched;
  }

  private void locatePoint(com.luciad.view.gxy.ILcdGXYContext interaction, com.luciad.shape.shape3D.ILcd3DEditablePoint point) throws com.luciad.util.TLcdOutOfBoundsException {
    // Uses the current position, not the press position: view to world into scratchShape, then
    // world to model into point; either step may throw TLcdOutOfBoundsException.
    interaction.getGXYViewXYWorldTransformation().viewXYPoint2worldSFCT(interaction.getX(),
                        interaction.getY(), scratchShape);
    interaction.getModelXYWorldTransformation().worldPoint2modelSFCT(scratchShape, point);
  }

  private int findTouchedCorner(com.luciad.shape.ILcdBounds shape, com.luciad.view.gxy.ILcdGXYContext interaction) {
    // Check if we are over a corner. First corner has index 0
    for (int corner = CORNER_0; corner < HANDLE_COUNT; corner++) {
      // Corners are tested from 0 to 3 and the first hit wins, so overlapping handles on a tiny
      // area resolve to the lowest index; -1 means no corner.
      setCornerPoint(shape, corner, scratchPoint);

      // Tests scratchPoint against the press position with the pen's a, using a tolerance built
      // from the hot point size.
      boolean touched = interaction.getGXYPen().a(
          scratchPoint,
          interaction.getX() - interaction.getDeltaX(),
          interaction.getY() - interaction.getDeltaY(),
          com.luciad.internal.view.gxy.c.q.a(interaction,
                                             interaction.getGXYPen()
                                                 .getHotPointSize()),
          interaction.getModelXYWorldTransformation(),
          interaction.getGXYViewXYWorldTransformation());
      if (touched) {
        return corner;
      }
    }
    return -1;
  }

  private static void moveAndStore(PrintAreaShape shape, com.luciad.shape.ILcdPoint toDelta, com.luciad.view.gxy.ILcdGXYLayer layer, com.luciad.gui.p undoListener) {
    com.luciad.shape.shape3D.ILcd3DEditableBounds bounds = shape.cloneAs3DEditableBounds();
    bounds.move3D(toDelta);
    storePrintArea(shape, bounds, layer, undoListener);
  }

  private static void resizeCornerAndStore(PrintAreaShape shape, int cornerIndex, com.luciad.shape.ILcdPoint newCornerLocation, com.luciad.view.gxy.ILcdGXYLayer layer, com.luciad.gui.p undoListener) {
    // Anchors a zero size bounds at the corner opposite cornerIndex, then passes the new corner to
    // u before storing; for corner 2 the anchor is corner 0, the location.
    com.luciad.shape.shape3D.ILcd3DEditablePoint swapLoc = shape.getLocation().cloneAs3DEditablePoint();
    setCornerPoint(shape, oppositeCorner(cornerIndex), swapLoc);

    com.luciad.shape.shape3D.ILcd3DEditableBounds bounds = shape.cloneAs3DEditableBounds();
    bounds.move3D(swapLoc);
    bounds.setWidth(0);
    bounds.setHeight(0);
    bounds.aA(0);

    bounds.u(newCornerLocation);
    storePrintArea(shape, bounds, layer, undoListener);
  }

  // Both swaps together give the diagonal corner: 0 to 1 to 2, 1 to 0 to 3, 2 to 3 to 0, 3 to 2 to
  // 1.
  private static int oppositeCorner(int corner) {
    final int verticalMirror = horizontalCorner(corner);
    return verticalCorner(verticalMirror);
  }

  // Swaps with the corner that differs only in setCornerPoint's width offset (0 and 3, 1 and 2);
  // any other index gives -1.
  private static int verticalCorner(int corner) {
    switch (corner) {
    case CORNER_0:
      return 3;
    case CORNER_1:
      return 2;
    case CORNER_2:
      return 1;
    case CORNER_3:
      return 0;
    default:
      return -1;
    }
  }

  // Swaps with the corner that differs only in the height offset (0 and 1, 2 and 3); any other
  // index gives -1.
  private static int horizontalCorner(int corner) {
    switch (corner) {
    case CORNER_0:
      return 1;
    case CORNER_1:
      return 0;
    case CORNER_2:
      return 3;
    case CORNER_3:
      return 2;
    default:
      return -1;
    }
  }

  // Starts at the location and adds the offsets of the chosen corner; an index outside 0 to 3
  // leaves the location. For a Q, the point is then rotated about the location by minus its
  // getOrientation() degrees. Location (10,20), width 30, height 5: corner 2 is (40,25).
  private static void setCornerPoint(com.luciad.shape.ILcdBounds rect, int corner,
                                     com.luciad.shape.shape3D.ILcd3DEditablePoint res) {
    res.move2D(rect.getLocation());
    switch (corner) {
    case CORNER_0:
      break;
    case CORNER_1:
      res.translate2D(0, rect.getHeight());
      break;
    case CORNER_2:
      res.translate2D(rect.getWidth(), rect.getHeight());
      break;
    case CORNER_3:
      res.translate2D(rect.getWidth(), 0);
      break;
    }

    if (rect instanceof com.luciad.util.Q) {
      OrientedShape.rotateAround(rect.getLocation(), -Math.toRadians(((com.luciad.util.Q) rect).getOrientation()), res);
    }
  }

  // Moves resizeThisRect, without changing its size, so its corner opposite the final dragged
  // corner lands on the anchor, rect's corner opposite corner; the new corner location serves only
  // to detect and handle flips, and -1 does nothing.
  private void resizeFromCorner(com.luciad.shape.ILcdBounds rect, int corner, com.luciad.shape.ILcdPoint newCornerLocation, com.luciad.shape.shape3D.ILcd3DEditableBounds resizeThisRect) {
    if (corner != -1) {
      com.luciad.shape.shape3D.ILcd3DEditablePoint swapLoc = rect.getLocation().cloneAs3DEditablePoint();
      setCornerPoint(rect, oppositeCorner(corner), swapLoc);
      com.luciad.shape.shape3D.ILcd3DEditablePoint ncl = newCornerLocation.cloneAs3DEditablePoint();

      if (resizeThisRect instanceof com.luciad.util.Q) {
        // The new corner is rotated about the anchor by the target's getOrientation() angle, with
        // the opposite sign to the rotation in setCornerPoint.
        OrientedShape.rotateAround(swapLoc, Math.toRadians(((com.luciad.util.Q) resizeThisRect).getOrientation()), ncl);
      }

      // If the new corner location crosses the opposite corner, the printing area is flipped
      // and the corner index is recalculated accordingly.
      boolean flipX = false;
      boolean flipY = false;
      switch (corner) {
      case CORNER_0:
        // A corner flips on an axis when the new corner passes the anchor on that axis: for corner
        // 2 with anchor (0,0), a new corner at (-5,10) sets flipX only.
        flipX = ncl.getX() > swapLoc.getX();
        flipY = ncl.getY() > swapLoc.getY();
        break;
      case CORNER_1:
        flipX = ncl.getX() > swapLoc.getX();
        flipY = ncl.getY() < swapLoc.getY();
        break;
      case CORNER_2:
        flipX = ncl.getX() < swapLoc.getX();
        flipY = ncl.getY() < swapLoc.getY();
        break;
      case CORNER_3:
        flipX = ncl.getX() < swapLoc.getX();
        flipY = ncl.getY() > swapLoc.getY();
        break;
      }

      if (flipX || flipY) {
        // Rebuilds bounds from the anchor and the new corner and takes the new anchor from them;
        // for corner 2 with flipX only, the anchor becomes corner horizontalCorner(2) = 3 of these
        // bounds and corner becomes verticalCorner(2) = 1.
        com.luciad.shape.shape3D.ILcd3DEditableBounds bounds = rect.cloneAs3DEditableBounds();
        bounds.move3D(swapLoc);
        bounds.setWidth(0);
        bounds.setHeight(0);
        bounds.aA(0);

        bounds.u(newCornerLocation);
        //1. flip on the x axis
        final int hCorner = horizontalCorner(corner);
        if (flipX) {
          setCornerPoint(bounds, hCorner, swapLoc);
          corner = verticalCorner(corner);
        }
        if (flipY) {
          // flipY uses the corner already updated by flipX, so a double flip of corner 2 ends as
          // corner horizontalCorner(1) = 0 with the anchor at corner verticalCorner(1) = 2.
          setCornerPoint(bounds, verticalCorner(corner), swapLoc);
          corner = horizontalCorner(corner);
        }
      }

      // Move the rectangle so that its opposite corner ends up at the anchor point
      com.luciad.shape.shape3D.ILcd3DEditablePoint tmp = resizeThisRect.getLocation().cloneAs3DEditablePoint();
      setCornerPoint(resizeThisRect, oppositeCorner(corner), tmp);
      // Shifts by anchor minus that corner: location (10,10) with the corner at (30,20) and anchor
      // (5,5) moves the location to (-15,-5).
      resizeThisRect.move3D((resizeThisRect.getLocation().getX() - tmp.getX()) + swapLoc.getX(),
                          (resizeThisRect.getLocation().getY() - tmp.getY()) + swapLoc.getY(),
                          (resizeThisRect.getLocation().getZ() - tmp.getZ()) + swapLoc.getZ());

    }
  }


  private static void storePrintArea(PrintAreaShape shape, com.luciad.shape.ILcdBounds bounds, com.luciad.view.gxy.ILcdGXYLayer layer, com.luciad.gui.p undoListener) {
    // The stored area lives in this add-on property; when the value read back, with
    // PRINT_AREA_VALUE_DEFAULT as fallback, equals bounds, nothing is written, so neither a
    // property event nor an undo entry follows.
    com.luciad.lucy.util.properties.TLcyStringProperties propertyMap = shape.getPrintAddOn().dAu();
    String propertyName = "TLcyPrintAddOn.printingArea.printArea.printArea";
    com.luciad.shape.ILcdBounds oldArea = (com.luciad.shape.ILcdBounds) propertyMap.get(propertyName,
                                                                    TLcyPrintAddOn.PRINT_AREA_VALUE_DEFAULT);
    if (oldArea == null || !oldArea.equals(bounds)) {
      PrintOptionUndoableEdit undoMe = null;
      // Add to undo-redo support if supported
      if (undoListener != null) {
        // Undo state is captured before the put and redo state after it, so the edit spans just
        // this write.
        undoMe = new PrintOptionUndoableEdit(
            com.luciad.internal.lucy.n.h.IgX.format(new Object[]{shape}),
            shape,
            layer,
            propertyMap);
        // Save initial state of the undoMe
        undoMe.captureUndoState();
      }
      propertyMap.put(propertyName, bounds.clone());
      if (undoListener != null) {
        undoMe.captureRedoState();
        // An edit that cannot be undone is discarded with die(); otherwise it reaches the listener
        // wrapped in aN with this class as source.
        if (undoMe.canUndo()) {
          undoListener.undoableHappened(new com.luciad.gui.aN(
              PrintAreaEditor2.class,
              undoMe));
        } else {
          undoMe.die();
        }
      }
    }
  }

}
