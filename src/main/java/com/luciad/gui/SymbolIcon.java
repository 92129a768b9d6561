/*
 * Draws one of nineteen numbered symbols inside a square of size pixels, using separate border and
 * fill colors and an optional line width. paintIcon picks one of two paths. When
 * isPureStrokeRendering is false, drawShape paints with integer pixel calls; otherwise
 * computeBounds insets the square by the stroke width, and createOutlineShape and createFillShape
 * build geometry that drawOutlined fills and then strokes. Symbols with neither kind of geometry
 * fall back to drawShape. Every paint runs inside withRenderingHints, which sets the anti-aliasing
 * and stroke control hints and restores the transform and those hints afterwards. The shape code
 * indexes shapeNames, so the constants, the names and SHAPE_COUNT must stay aligned.
 */
package com.luciad.gui;

import com.luciad.internal.view.clip.TextLayout2;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * Icon that draws a geometrical shape.
 */
public class SymbolIcon implements IconSizeListener {

    /* When adding shapes, update the value of SHAPE_COUNT! */
    public final static int SHAPE_COUNT = 19;

    /**
     * Shape codes run consecutively from 0 to 18, and each is also the index of its name in
     * shapeNames and a case in drawShape.
     */
    public final static int CIRCLE = 0;
    public final static int FILL_CIRCLE = CIRCLE + 1;
    public final static int RECT = FILL_CIRCLE + 1;
    public final static int FILL_RECT = RECT + 1;
    public final static int PLUS = FILL_RECT + 1;
    public final static int PLUS_RECT = PLUS + 1;
    public final static int CROSS = PLUS_RECT + 1;
    public final static int CROSS_RECT = CROSS + 1;
    public final static int TRIANGLE = CROSS_RECT + 1;
    public final static int FILL_TRIANGLE = TRIANGLE + 1;
    public final static int POLYLINE = FILL_TRIANGLE + 1;
    public final static int POLYGON = POLYLINE + 1;
    public final static int AREA = POLYGON + 1;
    public final static int POINTS = AREA + 1;
    public final static int OUTLINED_AREA = POINTS + 1;
    public final static int TEXT = OUTLINED_AREA + 1;
    public final static int DOUBLE_OUTLINED_RECT = TEXT + 1;
    public final static int DOUBLE_OUTLINED_CIRCLE = DOUBLE_OUTLINED_RECT + 1;
    public final static int PLUS_DIAMOND = DOUBLE_OUTLINED_CIRCLE + 1;

    // /!\ Make sure there are as many entries in this list as there are shapes defined
    private static String[] shapeNames = new String[]{
        "Circle", "FillCircle", "Rect", "FillRect", "Plus", "PlusRect", "Cross", "CrossRect", "Triangle", "FillTriangle",
        "Polyline", "Polygon", "Area", "Points", "OutlinedArea", "Text", "DoubleOutlinedRect", "DoubleOutlinedCircle", "PlusDiamond"};

    /**
     * Set to true by each constructor except the copy constructor, which copies it; while true,
     * paintIcon always takes the geometry path.
     */
    private boolean antiAliasing;
    /**
     * Width and height in pixels, since the icon is square; these initial values are overwritten
     * by every constructor.
     */
    private int size = 5;
    private int shape;
    private Color borderColor = new Color(160, 160, 160);
    private Color fillColor = new Color(160, 160, 160);

    /**
     * lineWidth is the requested width, and setLineWidth derives stroke from it; stroke stays null
     * for widths of 1 or less, and paintIcon then computes bounds with a width of 1.
     */
    private float lineWidth;
    private BasicStroke stroke;

    // reusable arrays for drawing shapes
    private int[] xPoints = new int[4];
    /**
     * Scratch vertex buffers for fillPolygon in drawShape, refilled before each use; the four
     * entries match the four vertices that every polygon case passes.
     */
    private int[] yPoints = new int[4];

    /**
     * Creates an icon of default shape and default size (5 pixels)
     */
    public SymbolIcon() {
        // Chains down to the five-argument constructor: FILL_RECT, 5 pixels, gray border and fill,
        // line width 1 (so no dedicated stroke), and anti-aliasing on.
        this(FILL_RECT);
    }

    /**
     * Creates an icon with default size (5 pixels)
     *
     * @param shape Type of the shape drawn
     */
    public SymbolIcon(int shape) {
        this(shape, 5);
    }

    /**
     * Creates an icon
     *
     * @param shape Type of the shape drawn
     * @param size  Icon size
     */
    public SymbolIcon(int shape, int size) {
        this(shape, size, new Color(160, 160, 160));
    }

    /**
     * Creates an icon
     *
     * @param shape      Type of the shape drawn
     * @param size       Icon size
     * @param borderColor Border color
     */
    public SymbolIcon(int shape, int size, Color borderColor) {
        // The border color is reused as the fill color.
        this(shape, size, borderColor, borderColor);
    }

    /**
     * Creates an icon
     *
     * @param shape      Type of the shape drawn
     * @param size       Icon size
     * @param borderColor Border color
     * @param fillColor   Fill color
     */
    public SymbolIcon(int shape, int size, Color borderColor, Color fillColor) {
        this(shape, size, borderColor, fillColor, 1);
    }

    /**
     * Creates an icon
     *
     * @param shape      Type of the shape drawn
     * @param size       Icon size
     * @param borderColor Border color
     * @param fillColor   Fill color
     * @param lineWidth   Line width
     */
    public SymbolIcon(int shape, int size, Color borderColor, Color fillColor, float lineWidth) {
        setShape(shape);
        this.size = size;
        this.borderColor = borderColor;
        this.fillColor = fillColor;
        this.antiAliasing = true;
        // Goes through setLineWidth so the stroke field is built from the width.
        setLineWidth(lineWidth);
    }

    /**
     * Copy constructor
     *
     * @param other The SymbolIcon to copy
     */
    public SymbolIcon(SymbolIcon other) {
        // Copies each configuration field; the stroke is rebuilt from the copied width, while the
        // Color references are shared.
        this.setShape(other.shape);
        this.size = other.size;
        this.borderColor = other.borderColor;
        this.fillColor = other.fillColor;
        this.antiAliasing = other.antiAliasing;
        this.setLineWidth(other.lineWidth);
    }

    /**
     * Is this symbol drawn with anti-aliasing enabled.
     *
     * @return true if anti-aliasing is enabled, false otherwise.
     */
    public boolean isAntiAliasing() {
        return antiAliasing;
    }

    /**
     * Set the anti-aliasing flag
     *
     * @param antiAliasing if true, anti-aliasing is enabled.
     */
    public void setAntiAliasing(boolean antiAliasing) {
        this.antiAliasing = antiAliasing;
    }

    /**
     * Returns the shape names of all possible shapes.
     *
     * @return Shape names of all possible shapes.
     */
    public static String[] getShapeNames() {
        // Returns the same static array on every call, the one that getShapeName and toString
        // index into.
        return shapeNames;
    }

    //Icon implementation

    @Override
    public int getIconWidth() {
        return size;
    }

    @Override
    public int getIconHeight() {
        return size;
    }

    /**
     * Returns the shape type
     *
     * @return Shape
     */
    public int getShape() {
        return shape;
    }

    /**
     * Sets the shape type
     *
     * @param shape the shape
     */
    public void setShape(int shape) {
        // No range check: a code outside 0 to 18 makes painting draw nothing and makes
        // getShapeName and toString throw ArrayIndexOutOfBoundsException.
        this.shape = shape;
    }

    /**
     * Returns the shape type
     *
     * @return the shape
     */
    public int getShapeType() {
        // Returns the same value as getShape.
        return shape;
    }

    /**
     * Sets the icon size
     *
     * @param size Icon size
     */
    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Get the size
     *
     * @return Icon size
     */
    public int getSize() {
        return size;
    }

    /**
     * Sets the border color
     *
     * @param borderColor Border color
     */
    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    /**
     * Returns the border color.
     *
     * @return Border color.
     */
    public Color getBorderColor() {
        return borderColor;
    }

    /**
     * Returns the line width of the border.
     *
     * @return Line width of the border.
     */
    public float getLineWidth() {
        return lineWidth;
    }

    /**
     * Sets the line width of the border.
     * A dedicated stroke is only used for widths larger than 1.
     *
     * @param lineWidth Line width of the border.
     */
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        // Example: 2.5 gives a butt-capped, miter-joined 2.5 px stroke, while 1 or 0.5 leaves
        // stroke null.
        stroke = lineWidth > 1f ? new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER) : null;
    }

    private Optional<BasicStroke> getOptionalStroke() {
        return Optional.ofNullable(stroke);
    }

    /**
     * Sets the fill color
     *
     * @param fillColor Fill color.
     */
    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }

    /**
     * Returns the Fill color.
     *
     * @return Fill color.
     */
    public Color getFillColor() {
        return fillColor;
    }

    /**
     * Paints a shape directly.
     *
     * @param shape       Shape
     * @param size        Size
     * @param g           Graphics to draw on
     * @param borderColor Border color
     * @param fillColor   Fill color
     * @param x           X-location
     * @param y           Y-location
     */
    public static void paintShape(int shape, int size, Graphics g, Color borderColor, Color fillColor, int x, int y) {
        // The temporary icon gets anti-aliasing on through the constructor chain, so it always
        // takes the geometry path of paintIcon; the null component is never read there.
        SymbolIcon symbolIcon = new SymbolIcon(shape, size, borderColor, fillColor);
        symbolIcon.paintIcon(null, g, x, y);
    }

    /**
     * Paints the icon
     *
     * @param c Component drawn on
     * @param g Drawing tool
     * @param x X-location
     * @param y Y-location
     */
    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        Graphics2D g2 = (Graphics2D) g;
        // Without anti-aliasing, a dedicated stroke or an upscaling transform, the integer pixel
        // drawing in drawShape is used.
        if (!isPureStrokeRendering(g)) {
            withRenderingHints(g2, g3 -> drawShape(g2, x, y));
            return;
        }
        // A missing stroke counts as width 1 when computing bounds.
        double strokeWidth = getOptionalStroke().map(BasicStroke::getLineWidth).orElse(1f);
        // Bounds are relative to the icon origin. Example: RECT with size 10 and width 1 gives
        // (0.5, 0.5, 9, 9), so a 1 px border centered on that rectangle covers pixels 0 to 9.
        Rectangle2D bounds = computeBounds(shape, strokeWidth, size);
        // Provide a fill and outline shape when possible, such that fill and outline can be drawn separately.
        // Otherwise fall back to drawing the symbol as is.
        Shape outlineShape = createOutlineShape(shape, x + bounds.getX(), y + bounds.getY(), bounds.getWidth(), bounds.getHeight());
        // When an outline exists, the fill uses the same inset bounds so that both align; when
        // only a fill exists, as for AREA, the fill takes the full square.
        Shape fillShape = outlineShape != null
                ? createFillShape(shape, x + bounds.getX(), y + bounds.getY(), bounds.getWidth(), bounds.getHeight())
                : createFillShape(shape, x, y, size, size);
        // TEXT, the two double outlined shapes and unknown codes produce neither geometry and are
        // handed to drawShape, still under the hints.
        if (outlineShape != null || fillShape != null) {
            withRenderingHints(g2, g3 -> drawOutlined((Graphics2D) g, outlineShape, fillShape));
        } else {
            withRenderingHints(g2, g3 -> drawShape(g2, x, y));
        }
    }

    /**
     * Runs the code block with anti-aliasing and stroke control hints set according to this icon,
     * restoring the transform and hints of the graphics afterwards.
     */
    private void withRenderingHints(Graphics2D g2, Consumer<Graphics2D> codeBlock) {
        // Only the transform and the two hints are saved, and the finally block restores them even
        // when the drawing throws.
        AffineTransform previousAffineTransform = g2.getTransform();
        Object previousAntiAliasingHint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        Object previousStrokeHint = g2.getRenderingHint(RenderingHints.KEY_STROKE_CONTROL);

        try {
            boolean pureStrokeRendering = isPureStrokeRendering(g2);
            // Anti-aliasing follows isPureStrokeRendering rather than the antiAliasing flag alone,
            // so a dedicated stroke or an upscaled Graphics also gets smooth edges.
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, pureStrokeRendering ?
                    RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
            if (pureStrokeRendering) {
                g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
            }
            codeBlock.accept(g2);
        } finally {
            g2.setTransform(previousAffineTransform);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, previousAntiAliasingHint);
            // A null previous stroke hint is replaced by VALUE_STROKE_DEFAULT instead of being set
            // back to null.
            g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, previousStrokeHint != null ?
                    previousStrokeHint : RenderingHints.VALUE_STROKE_DEFAULT);
        }
    }

    /**
     * Pixel-aligned drawing with the AWT integer calls, where drawRect and drawOval span width
     * plus one pixels. Most cases therefore pass size - 1 so the outline covers exactly size
     * pixels; size 5, for example, draws pixels x to x + 4.
     */
    private void drawShape(Graphics2D g, int x, int y) {
        switch (shape) {
            case FILL_RECT:
                g.setColor(fillColor);
                g.fillRect(x, y, size - 1, size - 1);
                g.setColor(borderColor);
                g.drawRect(x, y, size - 1, size - 1);
                break;

            case RECT:
                g.setColor(borderColor);
                g.drawRect(x, y, size - 1, size - 1);
                break;

            case FILL_CIRCLE:
                g.setColor(fillColor);
                g.fillOval(x, y, size - 1, size - 1);
                g.setColor(borderColor);
                g.drawOval(x, y, size - 1, size - 1);
                break;

            case CIRCLE:
                g.setColor(borderColor);
                g.drawOval(x, y, size - 1, size - 1);
                break;

            case PLUS:
                g.setColor(borderColor);
                g.drawLine(x, y + size / 2, x + size - 1, y + size / 2);
                g.drawLine(x + size / 2, y, x + size / 2, y + size - 1);
                break;

            case PLUS_RECT:
                g.setColor(borderColor);
                // PLUS centers on size / 2 while PLUS_RECT uses (size - 1) / 2. For size 6 that is
                // offset 3 against 2, the latter being the middle of the 0 to 5 frame.
                g.drawLine(x, y + (size - 1) / 2, x + (size - 1), y + (size - 1) / 2);
                g.drawLine(x + (size - 1) / 2, y, x + (size - 1) / 2, y + (size - 1));
                g.drawRect(x, y, size - 1, size - 1);
                break;

            case CROSS:
                g.setColor(borderColor);
                g.drawLine(x, y, x + size - 1, y + size - 1);
                g.drawLine(x, y + size - 1, x + size - 1, y);
                break;

            case CROSS_RECT:
                g.setColor(borderColor);
                g.drawLine(x, y, x + size - 1, y + size - 1);
                g.drawLine(x, y + size - 1, x + size - 1, y);
                g.drawRect(x, y, size - 1, size - 1);
                break;

            case TRIANGLE:
                g.setColor(borderColor);
                // The apex uses (size - 1) / 2 for the left edge and size / 2 for the right edge.
                // For size 5 both are 2; for size 6 they are 2 and 3, giving a two-pixel flat top
                // that keeps the triangle symmetric.
                g.drawLine(x, y + size - 1, x + (size - 1) / 2, y);
                g.drawLine(x + size - 1, y + size - 1, x + size / 2, y);
                g.drawLine(x + size - 1, y + size - 1, x, y + size - 1);
                break;

            case FILL_TRIANGLE:
                g.setColor(fillColor);

                // Same four vertices as the outlined triangle, with the two top ones coinciding
                // for odd sizes; the fill goes first so the border lines cover its edges.
                xPoints[0] = x;
                xPoints[1] = x + (size - 1) / 2;
                xPoints[2] = x + size / 2;
                xPoints[3] = x + size - 1;
                yPoints[0] = y + size - 1;
                yPoints[1] = y;
                yPoints[2] = y;
                yPoints[3] = y + size - 1;
                g.fillPolygon(xPoints, yPoints, 4);

                g.setColor(borderColor);
                g.drawLine(x, y + size - 1, x + (size - 1) / 2, y);
                g.drawLine(x + size - 1, y + size - 1, x + size / 2, y);
                g.drawLine(x + size - 1, y + size - 1, x, y + size - 1);
                break;

            case POLYLINE:
                g.setColor(borderColor);
                g.drawLine(x, y + size / 2, x, y + size - 1);
                g.drawLine(x, y + size - 1, x + size - 1, y + size - 1);
                g.drawLine(x + size - 1, y + size - 1, x + size - 1, y + size / 2);
                g.drawLine(x + size - 1, y + size / 2, x + size / 2, y);
                break;

            case POLYGON:
                g.setColor(borderColor);
                g.drawLine(x, y, x, y + size - 1);
                g.drawLine(x, y + size - 1, x + size - 1, y + size - 1);
                g.drawLine(x + size - 1, y + size - 1, x + size / 2, y);
                g.drawLine(x + size / 2, y, x, y);
                break;

            case AREA:
                g.setColor(fillColor);
                // AREA reaches x + size and y + size instead of size - 1 and draws no border line.
                xPoints[0] = x;
                xPoints[1] = x;
                xPoints[2] = x + size;
                xPoints[3] = x + size / 2;

                yPoints[0] = y;
                yPoints[1] = y + size;
                yPoints[2] = y + size;
                yPoints[3] = y;

                g.fillPolygon(xPoints, yPoints, 4);
                break;

            case POINTS:
                g.setColor(borderColor);
                // A 1 by 1 drawRect covers a 2 by 2 pixel block whose corner sits at the center
                // offset, which is 2 for size 5.
                g.drawRect(x + size / 2, y + size / 2, 1, 1);
                break;

            case OUTLINED_AREA:
                g.setColor(fillColor);
                xPoints[0] = x;
                xPoints[1] = x;
                xPoints[2] = x + size - 1;
                xPoints[3] = x + size / 2;

                yPoints[0] = y;
                yPoints[1] = y + size - 1;
                yPoints[2] = y + size - 1;
                yPoints[3] = y;

                g.fillPolygon(xPoints, yPoints, 4);

                g.setColor(borderColor);
                g.drawLine(x, y, x, y + size - 1);
                g.drawLine(x, y + size - 1, x + size - 1, y + size - 1);
                g.drawLine(x + size - 1, y + size - 1, x + size / 2, y);
                g.drawLine(x + size / 2, y, x, y);
                break;

            case TEXT: {
                g.setColor(borderColor);
                String text = "T";
                Font oldFont = g.getFont();
                // The font's point size equals the icon size. The midpoint of the string bounds is
                // subtracted from the icon center so the glyph box, not its baseline, is centered,
                // and the previous font is put back afterwards.
                g.setFont(new Font("Dialog", Font.BOLD, size));
                Rectangle2D stringBounds = TextLayout2.getMetrics(g).getStringBounds(text, g);
                int offsetX = (int) Math.round((stringBounds.getMinX() + stringBounds.getWidth() / 2));
                int offsetY = (int) Math.round((stringBounds.getMinY() + stringBounds.getHeight() / 2));
                g.drawString(text, x + size / 2 - offsetX, y + size / 2 - offsetY);
                g.setFont(oldFont);
                break;
            }

            case DOUBLE_OUTLINED_RECT: {
                // Example: size 20 with line width 1 gives a stroke width of max(1, 20 / 10) = 2
                // and an inset of 3, so the inner frame is drawn at (x + 3, y + 3) with side 14
                // over a full size fill.
                float strokeWidth = getRectStrokeWidth();
                double inset = 1.5f * strokeWidth;
                g.setColor(fillColor);
                g.fillRect(x, y, size, size);
                g.setColor(borderColor);
                // A dedicated stroke exists only when the line width exceeds 1, and then
                // strokeWidth equals it, so both branches yield the same width; the stroke is
                // reset to width 1 afterwards.
                g.setStroke(getOptionalStroke().orElseGet(() -> new BasicStroke(strokeWidth)));
                g.draw(createRect(x + inset, y + inset, size - 2 * inset, size - 2 * inset));
                g.setStroke(new BasicStroke(1));
                break;
            }
            case DOUBLE_OUTLINED_CIRCLE: {
                // The circle width is a float: size 10 gives max(1.5, 1.0) = 1.5 and an inset of
                // 2.25, so the inner circle has a diameter of 5.5.
                float strokeWidth = getCircleStrokeWidth();
                double inset = 1.5f * strokeWidth;
                g.setColor(fillColor);
                g.fillOval(x, y, size, size);
                g.setColor(borderColor);
                g.setStroke(getOptionalStroke().orElseGet(() -> new BasicStroke(strokeWidth)));
                g.draw(createCircle(x + inset, y + inset, size - 2 * inset));
                g.setStroke(new BasicStroke(1));
                break;
            }
            case PLUS_DIAMOND:
                g.setColor(borderColor);
                // The plus lines, then four diamond edges joining the midpoints of the frame's
                // sides, all on the size - 1 grid.
                g.drawLine(x, y + (size - 1) / 2, x + (size - 1), y + (size - 1) / 2);
                g.drawLine(x + (size - 1) / 2, y, x + (size - 1) / 2, y + (size - 1));
                g.drawLine(x, y + (size - 1) / 2, x + (size - 1) / 2, y);
                g.drawLine(x, y + (size - 1) / 2, x + (size - 1) / 2, y + (size - 1));
                g.drawLine(x + (size - 1), y + (size - 1) / 2, x + (size - 1) / 2, y);
                g.drawLine(x + (size - 1), y + (size - 1) / 2, x + (size - 1) / 2, y + (size - 1));
                break;
        }
    }

    /**
     * Fills before stroking so the border is painted over the fill edge; without a dedicated
     * stroke, the outline uses whatever stroke the Graphics currently holds.
     */
    private void drawOutlined(Graphics2D g, Shape outlineShape, Shape fillShape) {
        if (fillShape != null) {
            g.setColor(fillColor);
            g.fill(fillShape);
        }
        if (outlineShape != null) {
            getOptionalStroke().ifPresent(g::setStroke);
            g.setColor(borderColor);
            g.draw(outlineShape);
        }
    }

    /**
     * Returns the square, relative to the icon origin, in which the geometry is built. Most shapes
     * are inset by half the stroke width on each side so that a centered stroke stays inside the
     * size box.
     */
    private Rectangle2D computeBounds(int shape, double strokeWidth, double size) {
        double inset = strokeWidth / 2;
        switch (shape) {
            case PLUS: {
                // A width-1 plus is shifted onto pixel centers at 0.5. Any other width comes from
                // a butt-capped dedicated stroke, whose line ends stop exactly at the full
                // square's edges.
                if (strokeWidth == 1) {
                    return new Rectangle2D.Double(0.5, 0.5, size - 1, size - 1);
                } else {
                    return new Rectangle2D.Double(0, 0, size, size);
                }
            }
            case TRIANGLE:
            case FILL_TRIANGLE: {
                // Triangles get more room at their sharp corners. Example: width 2 and size 10
                // give an inset of 1, sides of 1.5, a top of 2 and a bottom of 1, so the bounds
                // are (1.5, 2, 7, 7).
                double insetLeft = inset * 1.5;
                double insetRight = inset * 1.5;
                double insetTop = inset * 2;
                return new Rectangle2D.Double(insetLeft, insetTop, size - insetLeft - insetRight, size - insetTop - inset);
            }
            case OUTLINED_AREA:
            case POLYGON: {
                // Only the slanted right edge gets the extra 1.5 factor; width 2 and size 10 give
                // (1, 1, 7.5, 8).
                double insetRight = 1.5 * inset;
                return new Rectangle2D.Double(inset, inset, size - inset - insetRight, size - 2 * inset);
            }
            default:
                return new Rectangle2D.Double(inset, inset, size - 2 * inset, size - 2 * inset);
        }
    }

    /**
     * Only the filled kinds return a shape; every other code, including out-of-range ones, yields
     * null, meaning there is nothing to fill.
     */
    private Shape createFillShape(int shape, double x, double y, double w, double h) {
        switch (shape) {
            case FILL_CIRCLE:
                return createCircle(x, y, w);
            case FILL_RECT:
                return createRect(x, y, w, h);
            case FILL_TRIANGLE:
                return createTriangle(x, y, w, h);
            case AREA:
            case OUTLINED_AREA:
                return createArea(x, y, w, h);
        }
        return null;
    }

    /**
     * Returns null for AREA, TEXT, the two double outlined shapes and unknown codes; POLYGON and
     * OUTLINED_AREA share the closed area path.
     */
    private Shape createOutlineShape(int shape, double x, double y, double w, double h) {
        switch (shape) {
            case CIRCLE:
            case FILL_CIRCLE:
                return createCircle(x, y, w);
            case RECT:
            case FILL_RECT:
                return createRect(x, y, w, h);
            case PLUS:
                return createPlus(x, y, w);
            case PLUS_RECT:
                return createPlusRect(x, y, w);
            case CROSS:
                return createCross(x, y, w);
            case CROSS_RECT:
                return createCrossRect(x, y, w);
            case TRIANGLE:
            case FILL_TRIANGLE:
                return createTriangle(x, y, w, h);
            case POLYLINE:
                return createPolyline(x, y, w);
            case POLYGON:
            case OUTLINED_AREA:
                return createArea(x, y, w, h);
            case POINTS:
                // A 1 px square centered in the bounds.
                return new Rectangle2D.Double(x + w / 2 - 0.5, y + h / 2 - 0.5, 1, 1);
            case PLUS_DIAMOND:
                return createPlusDiamond(x, y, w);
        }
        return null;
    }

    private float getCircleStrokeWidth() {
        // Widths of 1 or less fall back to a tenth of the size with a floor of 1.5; size 30 gives
        // 3.
        return lineWidth > 1f ? lineWidth : Math.max(1.5f, size / 10f);
    }

    private float getRectStrokeWidth() {
        // Integer division here, unlike the circle: size 25 gives 2, and size 9 gives 0, so the
        // floor of 1 applies.
        return lineWidth > 1f ? lineWidth : Math.max(1, size / 10);
    }

    private GeneralPath createPlusRect(double x, double y, double size) {
        // Subpaths are appended with connect false so the plus and the frame stay separate, with
        // no joining segment.
        GeneralPath path = new GeneralPath();
        path.append(createPlus(x, y, size), false);
        path.append(createRect(x, y, size, size), false);
        return path;
    }

    private GeneralPath createPlusDiamond(double x, double y, double size) {
        GeneralPath path = new GeneralPath();
        path.append(createPlus(x, y, size), false);
        path.append(createDiamond(x, y, size, size), false);
        return path;
    }

    private GeneralPath createCrossRect(double x, double y, double size) {
        GeneralPath path = new GeneralPath();
        path.append(createCross(x, y, size), false);
        path.append(createRect(x, y, size, size), false);
        return path;
    }

    /**
     * An open path from the left midpoint down, across the bottom, up the right side to its
     * midpoint and on to the top center; it is never closed.
     */
    private GeneralPath createPolyline(double x, double y, double size) {
        GeneralPath path = new GeneralPath();
        path.moveTo(x, y + size / 2d);
        path.lineTo(x, y + size);
        path.lineTo(x, y + size);
        path.lineTo(x + size, y + size);
        path.lineTo(x + size, y + size / 2d);
        path.lineTo(x + size / 2d, y);
        return path;
    }

    private Ellipse2D.Double createCircle(double x, double y, double size) {
        return new Ellipse2D.Double(x, y, size, size);
    }

    private Shape createPlus(double x, double y, double size) {
        GeneralPath path = new GeneralPath();
        path.moveTo(x, y + size / 2d);
        path.lineTo(x + size, y + size / 2d);
        path.moveTo(x + size / 2d, y);
        path.lineTo(x + size / 2d, y + size);
        return path;
    }

    private GeneralPath createCross(double x, double y, double size) {
        GeneralPath path = new GeneralPath();
        path.moveTo(x, y);
        path.lineTo(x + size, y + size);
        path.moveTo(x, y + size);
        path.lineTo(x + size, y);
        return path;
    }

    /**
     * A closed quadrilateral of top-left, bottom-left, bottom-right and top-middle, so the right
     * side slopes.
     */
    private GeneralPath createArea(double x, double y, double w, double h) {
        GeneralPath path = new GeneralPath();
        path.moveTo(x, y);
        path.lineTo(x, y + h);
        path.lineTo(x + w, y + h);
        path.lineTo(x + w / 2d, y);
        path.closePath();
        return path;
    }

    /**
     * A closed triangle with its apex at the top middle and its base along the bottom edge.
     */
    private Shape createTriangle(double x, double y, double w, double h) {
        GeneralPath path = new GeneralPath();
        path.moveTo(x, y + h);
        path.lineTo(x + w / 2d, y);
        path.lineTo(x + w, y + h);
        path.closePath();
        return path;
    }

    /**
     * A diamond through the midpoints of the four sides of the w by h box.
     */
    private Shape createDiamond(double x, double y, double w, double h) {
        double yOff = h / 2d;
        double xOff = w / 2d;
        GeneralPath path = new GeneralPath();
        path.moveTo(x, y + yOff);
        path.lineTo(x + xOff, y);
        path.lineTo(x + w, y + yOff);
        path.lineTo(x + xOff, y + h);
        path.closePath();
        return path;
    }

    private static Rectangle2D.Double createRect(double x, double y, double w, double h) {
        return new Rectangle2D.Double(x, y, w, h);
    }

    /**
     * True when anti-aliasing is on, a dedicated stroke exists, or the Graphics is scaled above 1
     * on both axes, as with a 2x transform; a scale of exactly 1 on either axis keeps pixel
     * drawing.
     */
    boolean isPureStrokeRendering(Graphics g) {
        return antiAliasing || getOptionalStroke().isPresent() ||
                (g instanceof Graphics2D && ((Graphics2D) g).getTransform().getScaleX() > 1 && ((Graphics2D) g).getTransform().getScaleY() > 1);
    }

    @Override
    public String toString() {
        // Example: a FILL_RECT of size 5 gives FillRect[5px].
        return getShapeName(shape) + "[" + size + "px]";
    }

    public String getShapeName(int shape) {
        // Indexes the shared name array directly, so codes outside 0 to 18 throw
        // ArrayIndexOutOfBoundsException.
        return shapeNames[shape];
    }

    @Override
    public Object clone() {
        // Returns a separate icon with the same settings, built by the copy constructor.
        return new SymbolIcon(this);
    }

    @Override
    public boolean equals(Object o) {
        // Compares shape, size, both colors (null-safely), anti-aliasing and line width; the
        // stroke is left out because it is derived from the width.
        return o instanceof SymbolIcon && ((SymbolIcon) o).shape == shape && ((SymbolIcon) o).size == size &&
                colorsEqual(borderColor, ((SymbolIcon) o).borderColor) && colorsEqual(fillColor, ((SymbolIcon) o).fillColor) &&
                ((SymbolIcon) o).antiAliasing == antiAliasing &&
                ((SymbolIcon) o).lineWidth == lineWidth;
    }

    private boolean colorsEqual(Color c0, Color c1) {
        // Two null colors count as equal; otherwise Color.equals decides.
        return (c0 == null && c1 == null) || (c0 != null && c0.equals(c1));
    }

    private boolean strokesEqual(BasicStroke b0, BasicStroke b1) {
        return (b0 == null && b1 == null) || (b0 != null && b0.equals(b1));
    }

    @Override
    public int hashCode() {
        // Each input here is also compared in equals, so equal icons hash alike; the line width is
        // truncated, so 1.2 and 1.8 share a hash.
        int result;
        result = size;
        result = 31 * result + shape;
        result = 31 * result + (borderColor != null ? borderColor.hashCode() : 0);
        result = 31 * result + (fillColor != null ? fillColor.hashCode() : 0);
        result = 31 * result + (int) lineWidth;
        return result;

    }

    @Override
    public void setIconWidth(int width) {
        // Width and height both write size, so the icon stays square and the last call wins.
        setSize(width);
    }

    @Override
    public void setIconHeight(int height) {
        setSize(height);
    }
}
