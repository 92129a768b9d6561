package com.luciad.internal.format.cgm.render;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;

import javax.swing.Icon;

import com.luciad.gui.AnchorableIcon;
import com.luciad.gui.ILcdIcon;
import com.luciad.io.ResourceLocator;
import com.luciad.shape.ILcdBounds;

/**
 * Treat a CGM file as an icon.
 *
 * <p/>The default icon height is 300 pixels; the width follows from the
 * aspect ratio of the picture.
 *
 * <p/>If more than one picture is found, <code>CgmIcon</code> takes the
 * first one.
 *
 * <p/>To draw with the styles of the icon elsewhere, use
 * <ul>
 *   <li>{@link #drawRegion} to apply the current line style</li>
 *   <li>{@link #drawPolygon} to apply the current line style to a polyline</li>
 *   <li>{@link #fillPolygon} to fill a polygon with the current fill style</li>
 *   <li>{@link #accept} and {@link #isDrawable} to apply a custom style</li>
 * </ul>
 */
public class CgmIcon implements AnchorableIcon, ILcdIcon, RenderContext, Icon {
    /** CgmDocument which provides information to paint */
    private CgmDocument reader = null;

    /** Picture aspect ratio */
    private double aspectRatio = 1.0;

    /** The default icon size */
    private static final int DEFAULT_SIZE = 300;

    /** Current icon height */
    private int iconHeight = DEFAULT_SIZE;

    /** Current icon width */
    private int iconWidth = DEFAULT_SIZE;

    /** Height in CGM units of image */
    private double pictureHeight;

    /** Width in CGM units of image */
    private double pictureWidth;

    /** Width in CGM units of scaled image (automatic page scale) */
    private double scaledWidth;

    /** Height in CGM units of scaled image (automatic page scale) */
    private double scaledHeight;

    /** Horizontal scale from CGM to pixel units */
    private double scaleX;

    /** Vertical scale from CGM to pixel units */
    private double scaleY;

    /** true if the picture holds a single command that is drawn directly */
    private boolean isRasterOnly = false;

    /** The single command used when the picture is drawn directly */
    private PatternedPolygon rasterCommand = null;

    /** Fraction of height to anchor point */
    private double anchorFraction = 0.5;

    /** Texture for raster pattern */
    private TexturePaint fillPaint = null;

    /** Color for fill areas in raster pattern */
    private Color fillColor = null;

    /** Color for background in raster pattern */
    private Color backgroundColor = null;

    /** Color for lines in raster pattern */
    private Color lineColor = null;

    /** Color for text areas in raster pattern */
    private Color textColor = null;

    /** Color to paint behind icon */
    private Color iconBackground = null;

    /** Scaling for the whole model */
    private double renderScale = 1.0;

    /** Shallow copy of an icon. */
    @Override
    public Object clone() {
        // The copy shares the same document with the original, so painting either one updates the
        // component stored on that shared document.
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new InternalError("Clone not support for " + getClass());
        }
    }

    /**
     * Creates an icon from a named resource.
     *
     * @param name A path to a resource
     * @exception IOException if the resource can not be read
     */
    public CgmIcon(String name) throws IOException {
        // The stream is buffered before decoding. The resource name becomes the document name,
        // which resolveSibling later uses as its base path.
        ResourceLocator rl = new ResourceLocator();
        rl.setSourceName(name);
        InputStream stream = rl.openStream();
        load(new BufferedInputStream(stream), name);
    }

    /**
     * Creates an icon from a URL.
     *
     * @param iconURL A path to a resource
     */
    public CgmIcon(URL iconURL) throws IOException {
        // The document name comes from the path with its query removed, so sibling paths are built
        // from the file part alone.
        load(iconURL.openStream(), pathWithoutQuery(iconURL));
    }

    /**
     * Creates an icon from a URL, using an existing document.
     *
     * @param iconURL A path to a resource
     * @param reader The document to load into
     */
    public CgmIcon(URL iconURL, CgmDocument reader) throws IOException {
        // This document is loaded into rather than replaced. The source name stays the one it
        // already had, because a new document is only created when none is given.
        this.reader = reader;
        load(iconURL.openStream(), pathWithoutQuery(iconURL));
    }

    /**
     * Returns the URL's path without query.
     *
     * @param url a URL.
     * @return the URL's path non-escaped but without query part of the URL
     */
    private String pathWithoutQuery(URL url) {
        // getFile() includes the query; for example "dir/a.cgm?x=1" becomes "dir/a.cgm". The last
        // '?' is the one searched for.
        String path = url.getFile();
        int i = path.lastIndexOf('?');
        if (i != -1) {
            path = path.substring(0, i);
        }
        return path;
    }

    /**
     * Internal method that actually loads a CGM file from an input stream.
     *
     * @param input A data input source
     * @param name Document filename
     * @exception IOException I/O error
     */
    protected void load(InputStream input, String name) throws IOException {
        // This icon serves as the context, so resources named inside the file are resolved next to
        // this file.
        loadWithSource(input, name, this);
    }

    /**
     * Internal method that actually loads a CGM file from an input stream.
     *
     * @param input A data input source
     * @param name Document filename
     * @param source Cgm satellites source
     * @exception IOException I/O error
     */
    protected void loadWithSource(InputStream input, String name, RenderContext source) throws IOException {
        // Create document
        DataInputStream data = new DataInputStream(input);

        // Initialise input
        if (reader == null) {
            // A new document is created only when the constructor did not supply one.
            reader = new CgmDocument(null, name);
        }
        // The resource context is set before the decoder is initialised on the stream.
        reader.resources = source;
        reader.initDecoder(data);
        reader.stream = input;

        // Load metafile from CGM
        reader.close();

        // Use the first picture as a root
        CgmPage root = reader.pictures.firstElement();
        // Without picture bounds, the size stays 300 by 300, the aspect ratio stays 1, and the
        // scales stay 0.
        if (root.boundsWidth != 0.0) {
            pictureHeight = root.boundsHeight;
            pictureWidth = root.boundsWidth;

            // Scaled sizes can be negative, because the page y scale is negative by default. For
            // example, bounds of 200 by 100 with scales 0.005 and -0.005 give 1 by -0.5, hence abs
            // and an aspect ratio of 2.
            scaledWidth = root.boundsWidth * root.scaleX;
            scaledHeight = root.boundsHeight * root.scaleY;
            aspectRatio = Math.abs(scaledWidth / scaledHeight);

            anchorFraction = root.anchorFraction;

            // This must follow the aspect ratio and scaled sizes it uses. With aspect 2 it gives
            // 600 by 300.
            resizeToHeight(DEFAULT_SIZE);
        }

        // Set up attributes
        fillPaint = root.fillPaint;
        // Colors are copied even when the picture has no bounds.
        fillColor = root.fillColor;
        backgroundColor = root.backgroundColor;
        lineColor = root.lineColor;
        textColor = root.textColor;

        // Special case
        if (1 == reader.pictures.size() && 1 == root.glyphs.size()) {
            // Direct drawing needs exactly one picture holding one glyph, which must be a
            // two-vertex patterned polygon. Any other content goes through the document line
            // style.
            Glyph command = root.glyphs.firstElement();
            isRasterOnly = command instanceof PatternedPolygon && ((PatternedPolygon) command).vertexCount == 2;
            if (isRasterOnly) {
                rasterCommand = (PatternedPolygon)command;
            }
        }
    }

    /**
     * Creates an <code>Icon</code> sibling.
     *
     * @param name  A resource name
     * @return Another <code>CgmIcon</code> object
     * @exception IOException if load fails
     */
    @Override
    public CgmIcon resolveSibling(String name) throws IOException {
        // A forward slash is searched first, and a backslash only if there is none. For example,
        // "dir/a.cgm" with "b" gives "dir/b.cgm", and a name with no separator is used as is.
        String path = getSourceName();
        int n = path.lastIndexOf('/');
        if (n < 0) n = path.lastIndexOf('\\');
        if (n < 0) path = name;
        else       path = path.substring(0, n+1)+name;
        // The extension test ignores case, so "b.CGM" is not given a second extension.
        if (!path.toLowerCase().endsWith(".cgm")) path = path+".cgm";
        return new CgmIcon(path);
    }

    /** Returns the background color for this icon. */
    public Color getIconBackground() {
        return iconBackground;
    }

    /** Returns the fill color of the first picture. */
    public Color getFillColor() {
        return fillColor;
    }

    /** Returns the background color of the first picture. */
    public Color getBackgroundColor() {
        return backgroundColor;
    }

    /** Returns the line color of the first picture. */
    public Color getLineColor() {
        return lineColor;
    }

    /** Returns the text color of the first picture. */
    public Color getTextColor() {
        return textColor;
    }

    /** Returns the fill pattern of the first picture. */
    public TexturePaint getFillPaint() {
        return fillPaint;
    }

    /**
     * Search page for a color.
     * @return The first line color
     */
    public Color findLineColor() {
        // Pages are searched in order, glyph by glyph, and the first non-null line color wins. It
        // is null when nothing matches.
        if (reader != null) {
            Iterator pages = reader.getPages().iterator();
            while (pages.hasNext()) {
                for (Glyph command : ((CgmPage) pages.next()).getGlyphs()) {
                    if (command.lineColor != null) {
                        return command.lineColor;
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Search page for a color.
     * @return The first fill color
     */
    public Color findFillColor() {
        if (reader != null) {
            Iterator pages = reader.getPages().iterator();
            while (pages.hasNext()) {
                for (Glyph command : ((CgmPage) pages.next()).getGlyphs()) {
                    // A fill color counts only when the glyph's fill style is above 0.
                    if (command.fillColor != null && command.fillStyle > 0) {
                        return command.fillColor;
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Set the background color for this icon.
     * @param c a color
     */
    public void setIconBackground(Color c) {
        iconBackground = c;
    }

    /** Apply a custom scaling to the icon. */
    public void setRenderScale(double scale) {
        renderScale = scale;
    }

    /** Returns the custom scaling to the icon. */
    public double getRenderScale() {
        return renderScale;
    }

    /**
     * Returns the height of this icon.
     * This method returns the value of the <code>iconHeight</code>
     * instance variable.
     * @return     the icon height.
     */
    @Override
    public int getIconHeight() {
        return iconHeight;
    }

    /**
     * Returns the width of this icon.
     * This method returns the value of the <code>iconWidth</code>
     * instance variable.
     * @return     the icon width.
     */
    @Override
    public int getIconWidth() {
        return iconWidth;
    }

    /**
     * Resize the icon so that it has the specified height.
     *
     * @param h The new height in pixels
     */
    public void resizeToHeight(int h) {
        // Width is truncated to an int. For example, height 150 with aspect 2 gives width 300 and
        // scaleX = 300 / |scaledWidth|.
        iconHeight = h;
        iconWidth = (int)(iconHeight * aspectRatio);
        scaleX = Math.abs(iconWidth / scaledWidth);
        scaleY = Math.abs(iconHeight / scaledHeight);
    }

    /**
     * Resize the icon so that it has the specified width and the aspect
     * ratio of the original icon.
     *
     * @param w The new icon width in pixels
     */
    public void resizeToWidth(int w) {
        iconWidth = w;
        // Height is truncated to an int. For example, width 300 with aspect 2 gives height 150.
        iconHeight = (int)(iconWidth / aspectRatio);
        scaleX = Math.abs(iconWidth / scaledWidth);
        scaleY = Math.abs(iconHeight / scaledHeight);
    }

    /**
     * Resize the icon so that it fits within the specified width
     * and the height retains the aspect ratio.
     *
     * @param w The new icon width in pixels
     */
    public void fitWithin(int w) {
        // For example, with aspect 0.5 and w = 100, the width fit gives a height of 200. The icon
        // is then refit to height 100, giving width 50, so both sides are at most w.
        resizeToWidth(w);
        if (getIconHeight() > w) {
            resizeToHeight(w);
        }
    }

    /** Scale the icon height relative to the picture height. */
    public void setScale(double scale) {
        // The scale multiplies the unscaled picture height; for example, 100 units at scale 2
        // gives 200 pixels.
        resizeToHeight( (int)(pictureHeight * scale));
    }

    /**
     * Returns the position of the hotspot relative to the icon.
     * @return the fraction of the height used for anchoring.
     */
    public double getAnchorFraction() {
        return anchorFraction;
    }

    /**
     * Returns the scaling of the icon along the x-axis.
     *
     * @return scaling of the icon along the x-axis.
     */
    public double getScaleX() {
        return scaleX;
    }

    /** Enable painting a fixed test pattern instead of the icon. */
    private boolean showTestPattern = false;

    /**
     * Draw a scaled icon on a Graphics surface at the specified location.
     * The icon should be painted at the specified location <code>x</code>,
     * <code>y</code>.
     * In other words, the icon should be painted so that its upper left
     * corner is located at (<code>x</code>,&nbsp;<code>y</code>).
     * @param component The object (e.g. a Panel, Button, ...) displaying
     * the icon.
     * @param g        The graphics context.
     * @param x        The upper left x coordinate.
     * @param y        The upper left y coordinate.
     */
    @Override
    public void paintIcon(Component component, Graphics g, int x, int y) {
        // Only paintIcon applies the icon background; paintScaled passes no color.
        paintScaledColored(component, g, x, y, renderScale, false, iconBackground);
    }

    /** Paint with default scaling. */
    public void paint(Component component, Graphics g, int x, int y, boolean showroom) {
        paintScaled(component, g, x, y, renderScale, showroom);
    }

    /**
     * Paint with caller's scaling.
     *
     * @param component Component displaying the icon
     * @param g graphics context to use
     * @param x update position
     * @param y update position
     * @param scale render scale
     * @param showroom flag passed on to the document painter
    */
    public void paintScaled(Component component, Graphics g, int x, int y, double scale, boolean showroom) {
        paintScaledColored(component, g, x, y, scale, showroom, null);
    }

    /**
     * Paint with caller's scaling and color.
     *
     * @param component Component displaying the icon
     * @param g graphics context to use
     * @param x update position
     * @param y update position
     * @param scale render scale
     * @param showroom flag passed on to the document painter
     * @param color color passed on to the document painter
    */
    public void paintScaledColored(Component component, Graphics g, int x, int y, double scale, boolean showroom, Color color) {
        // Eight fixed segments are drawn within 400 by 600 pixels of (x, y), ignoring the icon
        // size and scale.
        if (showTestPattern) {
            drawRegion(null, g, x, y+200, x+200, y);
            drawRegion(null, g, x+200, y, x+400, y+200);
            drawRegion(null, g, x+200, y+400, x, y+200);
            drawRegion(null, g, x+400, y+200, x+200, y+400);
            drawRegion(null, g, x+50, y+400, x+50, y+600);
            drawRegion(null, g, x+150, y+600, x+150, y+400);
            drawRegion(null, g, x+200, y+450, x+400, y+450);
            drawRegion(null, g, x+400, y+550, x+200, y+550);
            return;
        }

        // Remember the component being painted on
        reader.component = component;

        // Close current page, if needed
        reader.close();
        // The document paints from the origin, so the graphics are shifted to (x, y) and shifted
        // back afterwards.
        g.translate(x, y);

        // Paint the icon
        double s = Math.min(scaleX, scaleY);
        reader.paintWithColour(g, s, s, scale, showroom, color);

        // Clear the translation
        g.translate(-x, -y);
    }

    /**
     * Draw a region between the two points, using the
     * current line style.
     *
     * @param component Component displaying the icon
     * @param g graphics context to use
     * @param x0 x coordinate of point p0
     * @param y0 y coordinate of point p0
     * @param x1 x coordinate of point p1
     * @param y1 y coordinate of point p1
     */
    public void drawRegion(Component component, Graphics g, int x0, int y0, int x1, int y1) {
        drawRegionColored(component, g, x0, y0, x1, y1, null);
    }

    /**
     * Draw a region between the two points, using the
     * current line style and a custom color.
     *
     * @param component Component displaying the icon
     * @param g graphics context to use
     * @param x0 x coordinate of point p0
     * @param y0 y coordinate of point p0
     * @param x1 x coordinate of point p1
     * @param y1 y coordinate of point p1
     * @param color simple color to interpret CGM colors
     */
    public void drawRegionColored(Component component, Graphics g, int x0, int y0, int x1, int y1, Color color) {
        // Remember the component being painted on
        reader.component = component;

        // Close current page, if needed
        reader.close();
        // In direct-drawing mode the single polygon's pattern is used and the document line style
        // is ignored.
        if (isRasterOnly) {
            rasterCommand.drawSegmentColored(g, x0, y0, x1, y1, color);
        } else if (null != reader.lineStyle) {
            // Only draw when one of the end points is inside the clip
            Rectangle clipBounds = g.getClipBounds();
            // A segment whose two endpoints both lie outside the clip is skipped, even if it
            // crosses the clip. A null clip draws everything.
            if (clipBounds == null || clipBounds.contains(x0, y0) || clipBounds.contains(x1, y1)) {
                reader.lineStyle.drawSegment(g, x0, y0, x1, y1, color);
            }
        }
    }

    /**
     * Allow caller to paint with custom line styles.
     *
     * @param <T> The return type of the painter
     * @param painter Interface to listen to graphics contexts
     * @return Information returned by the painter, or null without line style
     */
    public <T> T accept(Painter2<T> painter) {
        // As in the drawing methods, the page is closed before the line style is read.
        reader.close();
        if (null != reader.lineStyle) {
            reader.lineStyle.accept(painter);
            // The value is read only after the line style has passed itself to the painter.
            return painter.getValue();
        }
        return null;
    }

    /**
     * Indicate if anything can be drawn.
     */
    public boolean isDrawable() {
        // This must match the branches of drawRegionColored and drawPolygonColored. When it is
        // false, those methods draw nothing.
        return isRasterOnly || null != reader.lineStyle;
    }

    /**
     * Draw a polygon, using the current line style.
     *
     * @param component Component displaying the icon
     * @param g graphics context to use
     * @param x x coordinates of vertices
     * @param y y coordinates of vertices
     * @param p the number of vertices
     * @param closed true: draw closed
     */
    public void drawPolygon(Component component, Graphics g, int[] x, int[] y, int p, boolean closed) {
        drawPolygonColored(component, g, x, y, p, closed, null);
    }

    /**
     * Draw a polygon, using the current line style and a custom color.
     *
     * @param component Component displaying the icon
     * @param g graphics context to use
     * @param x x coordinates of vertices
     * @param y y coordinates of vertices
     * @param p the number of vertices
     * @param closed true: draw closed
     * @param color simple color to interpret CGM colors
     */
    public void drawPolygonColored(Component component, Graphics g, int[] x, int[] y, int p, boolean closed, Color color) {
        // Remember the component being painted on
        reader.component = component;

        // Close current page, if needed
        reader.close();
        // Same choice as drawRegionColored, but without the clip test.
        if (isRasterOnly) {
            rasterCommand.drawPolylineColored(g, x, y, p, closed, color);
        } else if (null != reader.lineStyle) {
            reader.lineStyle.drawPolyline(g, x, y, p, closed, color);
        }
    }

    /**
     * Fill a polygon, using the current fill style.
     *
     * @param component Component displaying the icon
     * @param g graphics context to use
     * @param x x coordinates of vertices
     * @param y y coordinates of vertices
     * @param p the number of vertices
     */
    public void fillPolygon(Component component, Graphics g, int[] x, int[] y, int p) {
        fillPolygonColored(component, g, x, y, p, null);
    }

    /**
     * Fill a polygon, using the current fill style and a custom color.
     *
     * @param component Component displaying the icon
     * @param g graphics context to use
     * @param x x coordinates of vertices
     * @param y y coordinates of vertices
     * @param p the number of vertices
     * @param color simple color to interpret CGM colors
     */
    public void fillPolygonColored(Component component, Graphics g, int[] x, int[] y, int p, Color color) {
        // Remember the component being painted on
        reader.component = component;

        // Close current page, if needed
        reader.close();
        // A texture takes precedence and ignores the color argument. In that branch g must be a
        // Graphics2D; the previous paint is restored afterwards.
        if (null != fillPaint) {
            Paint paint = ((Graphics2D) g).getPaint();
            ((Graphics2D) g).setPaint(fillPaint);
            g.fillPolygon(x, y, p);
            ((Graphics2D) g).setPaint(paint);
            }
        else if (null != fillColor) {
            Color c = g.getColor();
            // The caller's color overrides the picture fill color. The previous color is restored
            // afterwards, and nothing is drawn if neither a texture nor a fill color exists.
            g.setColor(null != color ? color : fillColor);
            g.fillPolygon(x, y, p);
            g.setColor(c);
        }
    }

    /**
     * Returns the source name of this icon.
     *
     * @return  the source name of this Icon.
     */
    public String getSourceName() {
        return reader.documentName;
    }

    /**
     * Computes the anchor point from the bounds of the data.
     */
    @Override
    public void anchorPointSFCT(Point p) {
        // This is the pixel position of model x = 0. For example, bounds starting at -10 with
        // width 40 and iconWidth 200 give dx = 50.
        double dx = -reader.bounds.getLocation().getX();
        dx = dx * iconWidth / reader.bounds.getWidth();

        double dy = -reader.bounds.getLocation().getY();
        dy = dy * iconHeight / reader.bounds.getHeight();

        // The y axis is flipped within the icon. For example, bounds from -20 with height 80 and
        // iconHeight 160 give dy = 40 and y = 159 - 40 = 119.
        p.setLocation(dx, getIconHeight() -1 -dy);
    }

    /**
     * The shape containing all vector data in the CGM.
     *
     * @return Shape containing all data
     */
    public ILcdBounds getBoundsShape() {
        return reader.bounds;
    }

    /**
     * The ratio of model units to device pixels.
     *
     * @return Ratio of model
     */
    public double getInitialPixelRatio() {
        // This is the first page, the same one load used as its root.
        CgmPage root = ((CgmPage) reader.getPages().get(0));
        return root.pixelRatio;
    }

    /**
     * Return the name of the file being displayed.
     *
     * @return file name of CGM
     */
    @Override
    public String toString() {
        return getSourceName();
    }
}
