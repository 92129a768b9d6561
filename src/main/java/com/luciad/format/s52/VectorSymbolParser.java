/*
 * Turns an S-52 vector symbol description, a semicolon-separated list of two-letter pen commands,
 * into a SharedSymbol made of polylines, circles, arcs, polygons and references to other symbols.
 * The symbology, translation, anchor, width, height, distance, scale factor and color entries must
 * be set on the parser before buildSymbol or buildPatternSymbol is called, because createBuilder
 * reads all of them. createBuilder walks the description twice: once to find the widest pen and
 * size the icon, then again to emit components. The command and parameter tokenizers and the
 * computed origin are instance state, so one parser must not build two symbols at the same time.
 */
package com.luciad.format.s52;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Parser for S-52 Vector instructions.
 */
class VectorSymbolParser {

  private static final int UNKNOWN = 0;
  private static final int SP = 1;
  private static final int TRANSPARENCY = 2;
  private static final int WIDTH = 3;
  private static final int PEN_UP = 4;
  private static final int PEN_DOWN = 5;
  private static final int CIRCLE = 6;
  private static final int ARC = 7;
  private static final int PM = 8;
  private static final int POLYGON_END = 9;
  private static final int FILL_POLYGON = 10;
  private static final int SYMBOL_CALL = 11;

  /**
   * Symbol units are 0.01 mm, so the default 3.0 gives 0.03 pixels per symbol unit.
   */
  private double scaleFactor = 3.0;
  private String vectorDescription;
  private StringTokenizer commandTokens;
  private StringTokenizer parameterTokens;
  /**
   * Top-left corner of the icon in symbol units, recomputed by each createBuilder call before any
   * offset is converted.
   */
  private int originRow;
  private int originCol;
  /**
   * Point the icon is centered on, in symbol units.
   */
  private int translationRow;
  private int translationCol;
  private int fWidth;
  private int fHeight;
  /**
   * Anchor together with fWidth and fHeight gives the symbol's bounding box in symbol units.
   */
  private int anchorCol;
  private int anchorRow;
  private int distance;
  /**
   * Maps the color index given to SP to a color token; every index a description selects must be
   * registered through putColor first.
   */
  private Hashtable colorTable = new Hashtable();
  private DecodedSymbology symbology = null;

  public VectorSymbolParser() {
  }

  public void setSymbology(DecodedSymbology aS52Symbology) {
    symbology = aS52Symbology;
  }

  /**
   * Sets the scale factor used to convert symbol units to screen pixels.
   */
  public void setScaleFactor(double aScaleFactor) {
    scaleFactor = aScaleFactor;
  }

  /**
   * Returns the scale factor used to convert symbol units to screen pixels.
   */
  public double getScaleFactor() {
    return scaleFactor;
  }

  private void setVectorDescription(String aVectorSymbolDescription) {
    vectorDescription = aVectorSymbolDescription;
    commandTokens = new StringTokenizer(vectorDescription, ";");
  }

  public void setTranslation(int aTranslationCol, int aTranslationRow) {
    translationCol = aTranslationCol;
    translationRow = aTranslationRow;
  }

  public void setAnchor(int aCol, int aRow) {
    anchorCol = aCol;
    anchorRow = aRow;
  }

  public void setHeight(int aHeight) {
    fHeight = aHeight;
  }

  public void setDistance(int aDistance) {
    this.distance = aDistance;
  }

  public void setWidth(int aWidth) {
    fWidth = aWidth;
  }

  private boolean hasMore() {
    return commandTokens.hasMoreTokens();
  }

  private boolean hasMoreParameters() {
    if (parameterTokens != null) {
      return parameterTokens.hasMoreTokens();
    }
    return false;
  }

  /**
   * Reads the next command and resets parameterTokens to that command's comma-separated arguments;
   * for example "PD100,200" gives PEN_DOWN with parameters "100" and "200".
   */
  private int nextCommandCode() {
    String command = commandTokens.nextToken();
    String command_code = command.substring(0, 2);
    parameterTokens = new StringTokenizer(command.substring(2), ",");
    if (command_code.equals("SP")) {
      return SP;
    } else if (command_code.equals("ST")) {
      return TRANSPARENCY;
    } else if (command_code.equals("SW")) {
      return WIDTH;
    } else if (command_code.equals("PU")) {
      return PEN_UP;
    } else if (command_code.equals("PD")) {
      return PEN_DOWN;
    } else if (command_code.equals("CI")) {
      return CIRCLE;
    } else if (command_code.equals("AA")) {
      return ARC;
    } else if (command_code.equals("PM")) {
      return PM;
    } else if (command_code.equals("EP")) {
      return POLYGON_END;
    } else if (command_code.equals("FP")) {
      return FILL_POLYGON;
    } else if (command_code.equals("SC")) {
      return SYMBOL_CALL;
    } else {
      return UNKNOWN;
    }
  }

  private String getParameter() {
    return parameterTokens.nextToken();
  }

  private int nextIntParameter() {
    return Integer.parseInt(getParameter());
  }

  /**
   * Turns an absolute column into a pixel offset from the icon origin: with originCol 267 and a
   * column of 500, 233 units become round(6.99) = 7 pixels at scale 3.0.
   */
  private int nextOffsetX() {
    return toPixels(Integer.parseInt(parameterTokens.nextToken()) - originCol);
  }

  private int nextOffsetY() {
    return toPixels(Integer.parseInt(parameterTokens.nextToken()) - originRow);
  }

  public void putColor(String aKey, String aValue) {
    colorTable.put(aKey, aValue);
  }

  /**
   * Builds the same components as buildSymbol and also records the pattern type.
   */
  public SharedSymbol buildPatternSymbol(String aName, String aVectorCommand, int aPatternType) {
    SharedSymbol.Builder builder = createBuilder(aName, aVectorCommand);
    builder.setPatternType(aPatternType);
    return builder.build();
  }

  public SharedSymbol buildSymbol(String aName, String aVectorCommand) {
    return createBuilder(aName, aVectorCommand).build();
  }

  private SharedSymbol.Builder createBuilder(String aName, String aVectorCommand) {
    // First look for the maximum line width in this symbol.
    setVectorDescription(aVectorCommand);
    // The first pass only collects the largest SW value so that the icon is wide enough for the
    // thickest stroke.
    int max_width = 0;
    while (hasMore()) {
      int command = nextCommandCode();
      if (command == WIDTH) {
        int width = nextIntParameter();
        max_width = Math.max(max_width, width);
      }
    }
    // The icon is centered on the translation point, and enlarged by the largest line width
    // and 2 (=1 border each side).
    int icon_width = 2 * Math.max(Math.abs(translationCol - anchorCol), Math.abs(anchorCol + fWidth - translationCol)) + toSymbolUnits(max_width - 1 + 2);
    int icon_height = 2 * Math.max(Math.abs(translationRow - anchorRow), Math.abs(anchorRow + fHeight - translationRow)) + toSymbolUnits(max_width - 1 + 2);

    // With the 466-unit icon, originCol is 500 - 233 = 267, which centers the translation point.
    originCol = translationCol - icon_width / 2;
    originRow = translationRow - icon_height / 2;

    // Construct the icon part
    setVectorDescription(aVectorCommand);
    // Pen state below (color, transparency, width, last position) carries over from one command to
    // the next, so each command draws with the values left by earlier SP, ST, SW and pen moves.
    List<Object> components = new ArrayList<>();
    String color = null;
    int transparency = 0;
    int width = 1;
    int last_x = 0;
    int last_y = 0;
    boolean polygon_mode = false;
    TransparentIcon.PolygonPathBuilder polygonBuilder = null;
    S52CircleIcon.CircleBuilder icon = null;

    while (hasMore()) {
      int command = nextCommandCode();
      switch (command) {
        case SP:
          String color_index = getParameter();
          color = colorTable.get(color_index).toString();
          break;
        case TRANSPARENCY:
          transparency = nextIntParameter();
          break;
        case WIDTH:
          width = nextIntParameter();
          break;
        case PEN_UP:
          // Coordinates come in x,y pairs; the last pair becomes the pen position, and inside a
          // polygon each pair also starts a new subpath.
          while (hasMoreParameters()) {
            last_x = nextOffsetX();
            last_y = nextOffsetY();
            if (polygon_mode) {
              polygonBuilder.moveTo(last_x, last_y);
            }
          }
          break;
        case PEN_DOWN:
          PathSink path;
          S52PolylinePath.PolylinePathBuilder polylineBuilder;
          // Outside polygon mode each PD opens a new polyline starting at the current pen position
          // with the current color and width; inside polygon mode the points extend the open
          // polygon.
          if (!polygon_mode) {
            polylineBuilder = new S52PolylinePath.PolylinePathBuilder();
            path = polylineBuilder;
            polylineBuilder.setScaleFactor(scaleFactor);
            polylineBuilder.setColor(color);
            polylineBuilder.setWidth(width);
            polylineBuilder.moveTo(last_x, last_y);
            components.add(polylineBuilder.getPath());
          } else {
            //we're drawing in the current polygon
            path = polygonBuilder;
          }
          while (hasMoreParameters()) {
            last_x = nextOffsetX();
            last_y = nextOffsetY();
            path.lineTo(last_x, last_y);
          }
          path.trimToSize();
          break;
        // Radius is given in symbol units and converted to pixels; the circle is centered on the
        // current pen position.
        case CIRCLE:
          S52CircleIcon.CircleBuilder circleBuilder = new S52CircleIcon.CircleBuilder();
          circleBuilder.setScaleFactor(scaleFactor);
          circleBuilder.setRadius(toPixels(nextIntParameter()));
          // Set x and y to top left corner:
          circleBuilder.setX(last_x - circleBuilder.getRadius());
          circleBuilder.setY(last_y - circleBuilder.getRadius());

          circleBuilder.setColor(color);
          circleBuilder.setWidth(width);
          components.add(circleBuilder.build());
          // A circle drawn inside polygon mode is remembered so that a later FP fills it too.
          if (polygon_mode) {
            icon = circleBuilder;
          }
          break;
        // The arc starts at the current pen position, takes its center from the next x,y pair and
        // its angle from the third parameter.
        case ARC:
          S52ArcIcon.ArcBuilder arcBuilder = new S52ArcIcon.ArcBuilder();
          arcBuilder.setScaleFactor(scaleFactor);
          arcBuilder.setX(last_x);
          arcBuilder.setY(last_y);
          arcBuilder.setCenterX(nextOffsetX());
          arcBuilder.setCenterY(nextOffsetY());
          arcBuilder.setArcAngle(Double.parseDouble(getParameter()));

          arcBuilder.setColor(color);
          arcBuilder.setWidth(width);
          components.add(arcBuilder.build());
          break;
        case PM:
          int mode = nextIntParameter();
          // Mode 0 opens a polygon at the current pen position with the current color and width;
          // mode 2 closes it and adds it to the components.
          if (mode == 0) {
            // begin_polygon
            polygon_mode = true;
            polygonBuilder = new TransparentIcon.PolygonPathBuilder();
            polygonBuilder.setScaleFactor(scaleFactor);
            polygonBuilder.setColor(color);
            polygonBuilder.setWidth(width);
            polygonBuilder.moveTo(last_x, last_y);
          } else if (mode == 1) {
            // ignored
          } else if (mode == 2) {
            // end_polygon
            polygon_mode = false;
            if (polygonBuilder != null) {
              polygonBuilder.trimToSize();
              polygonBuilder.closePolygon();
            }
            components.add(polygonBuilder.getPath());
          }
          break;

        // EP and FP act on the polygon opened by the most recent PM0, so they need one to precede
        // them.
        case POLYGON_END:
          polygonBuilder.setOutlined(true);
          break;
        // The fill uses the transparency set by the most recent ST, or 0 if none was given.
        case FILL_POLYGON:
          polygonBuilder.setTransparency(transparency);
          polygonBuilder.setFilled(true);
          if ((icon != null) && (icon instanceof S52CircleIcon.CircleBuilder)) {
            // A circle drawn in polygon mode is filled as well
            icon.setTransparency(transparency);
            icon.setFilled(true);
          }
          break;
        case SYMBOL_CALL:
          // Only the symbol name is used; the second parameter is read to step past it.
          String symbol_name = getParameter();
          nextIntParameter(); // second parameter is not used
          SharedSymbol symbol = symbology.getIconSymbol(symbol_name);
          // An unknown name gets an empty placeholder registered in the symbology, so the
          // reference below can be resolved by name once that symbol is defined.
          if (symbol == null) {
            symbol = new SharedSymbol(symbology.isAntiAliasing());
            symbology.putIcon(symbol_name, symbol);
          }
          S52SymbolReference embedded_symbol = new S52SymbolReference(symbology, symbol_name, last_x, last_y);
          components.add(embedded_symbol);
      }
    }

    // Copy components list to array:
    Object[] components_array = new Object[components.size()];
    for (int index = 0; index < components_array.length; index++) {
      components_array[index] = components.get(index);
    }

    SharedSymbol.Builder builder = new SharedSymbol.Builder();
    builder.setAntiAliasing(symbology.isAntiAliasing());
    builder.setComponents(components_array);
    // Icon size is rounded up, while the positions below are rounded to the nearest pixel; 466
    // units at scale 3.0 become ceil(13.98) = 14 pixels.
    builder.setIconWidth(toPixelsCeil(icon_width));
    builder.setIconHeight(toPixelsCeil(icon_height));
    // The bounding box is expressed relative to the icon origin, so anchor 400 with origin 267
    // gives round(3.99) = 4 pixels.
    builder.setBoundingBoxX(toPixels(anchorCol - originCol));
    builder.setBoundingBoxY(toPixels(anchorRow - originRow));
    builder.setBoundingBoxWidth(toPixels(fWidth));
    builder.setBoundingBoxHeight(toPixels(fHeight));
    builder.setMinimumSpacing(toPixels(distance));

    return builder;
  }

  // Converts the specified int value in symbol units (0.01 mm) to screen pixels, rounded:
  private int toPixels(int aValue) {
    // Example: 150 units at scale 3.0 is 4.5, which rounds to 5 pixels.
    return (int) Math.round(0.01d * scaleFactor * aValue);
  }

  // Converts the specified int value in symbol units (0.01 mm) to screen pixels, rounded up
  // so that a basic icon (a circle for example) does not lose in size
  private int toPixelsCeil(int aValue) {
    return (int) Math.ceil(0.01d * scaleFactor * aValue);
  }

  // Converts the specified int value in screen pixel units to symbol units (0.01 mm)
  private int toSymbolUnits(int aValue) {
    // Truncates toward zero: 2 pixels at scale 3.0 is 2 / 0.03 = 66.67, giving 66 units.
    return (int) (aValue / (0.01d * scaleFactor));
  }
}
