package com.luciad.gui;

import com.luciad.io.TLcdIOUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.DocumentLoader;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgent;
import org.apache.batik.gvt.CompositeGraphicsNode;
import org.apache.batik.gvt.CompositeShapePainter;
import org.apache.batik.gvt.FillShapePainter;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.gvt.ProxyGraphicsNode;
import org.apache.batik.gvt.ShapeNode;
import org.apache.batik.gvt.ShapePainter;
import org.apache.batik.gvt.StrokeShapePainter;
import org.apache.batik.swing.svg.JSVGComponent;
import org.apache.batik.swing.svg.SVGUserAgent;
import org.w3c.dom.Document;
import org.w3c.dom.svg.SVGDocument;

/**
 * <code>TLcdSVGIcon</code> is an implementation of <code>ILcdIcon</code>
 * that gets its image from files containing SVG graphics.
 */
public class TLcdSVGIcon implements ILcdIcon, ILcdResizeableIcon {

  /**
   * This cap applies only to icons with a world size, in clampSize.
   */
  private final static int maxSize = 2000;
  private final static ILcdLogger logger;

  static {
    // Set in the static initializer so it is in place before any instance creates Batik objects.
    System.setProperty("org.apache.batik.warn_destination", "false");
    logger = TLcdLoggerFactory.getLogger( TLcdSVGIcon.class.getName() );
  }

  private Rectangle2D bounds;
  private int fWidth;
  private int fHeight;
  private String source;
  private GraphicsNode graphicsNode;
  private Color color;
  private SVGDocument svgDocument;
  private double worldWidth;
  private double worldHeight = -1;


  /**
   * Creates a TLcdSVGIcon from the given source.
   *
   * @param aSource name of the source file or URL specifying where the SVG
   *      graphics are to be obtained
   */
  public TLcdSVGIcon( String aSource ) {
    source = aSource;
    loadSource();
  }

  /**
   * Constructs a TLcdSVGIcon from a SVG document.
   * @param aDocument the document containing the SVG graphics; must be an <code>SVGDocument</code>
   */
  public TLcdSVGIcon( Document aDocument ) {
    svgDocument = (SVGDocument) aDocument;
    buildGraphics(svgDocument, new BridgeContext(createUserAgent()));
  }

  /**
   * Creates a TLcdSVGIcon from the given source with the given size.
   *
   * @param aSource name of the source file or URL specifying where the SVG
   *      graphics are to be obtained
   * @param aWidth width in pixels of the icon
   * @param aHeight height in pixels of the icon
   */
  public TLcdSVGIcon( String aSource, int aWidth, int aHeight ) {
    this( aSource );
    fWidth = aWidth;
    fHeight = aHeight;
    // If loading failed there is no graphics node. The size is still recorded but no transform is
    // built.
    if ( graphicsNode == null ) return;
    updateTransform( fWidth, fHeight );
  }

  public Document getSVGDocument() {
    return svgDocument;
  }

  @Override
  public void paintIcon( Component aComponent, Graphics aGraphics, int aX, int aY ) {
    if( graphicsNode == null ) return;
    // Moves the origin to the icon centre, because updateTransform centres the graphic around the
    // origin. For example, a 32x32 icon at (10,10) is translated to (26,26).
    int delta_x = aX + fWidth / 2;
    int delta_y = aY + fHeight / 2;
    aGraphics.translate( delta_x, delta_y );

    ( (Graphics2D) aGraphics ).setRenderingHint(
        RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON );

    // The stroke is saved and restored because painting the node can change it on the shared
    // Graphics2D.
    Stroke previousStroke = ( (Graphics2D) aGraphics ).getStroke();
    graphicsNode.paint( (Graphics2D) aGraphics );
    ( (Graphics2D) aGraphics ).setStroke( previousStroke );

    aGraphics.translate( -delta_x, -delta_y );
  }

  @Override
  public int getIconWidth() {
    return fWidth;
  }

  @Override
  public int getIconHeight() {
    return fHeight;
  }

  @Override
  public Object clone() {
    try {
      TLcdSVGIcon clone = (TLcdSVGIcon) super.clone();
      // The clone reloads the source, or rebuilds from the document when there is no source, to get
      // its own graphics node. buildGraphics resets its size to the document size, so the size and
      // colour of this icon are applied again afterwards.
      if ( source != null ) {
        clone.loadSource();
      } else {
        clone.buildGraphics( svgDocument, new BridgeContext( createUserAgent() ) );
      }
      clone.setSize( fWidth, fHeight );
      if ( color != null ) {
        clone.applyColor( clone.graphicsNode, color );
      }
      return clone;
    } catch ( CloneNotSupportedException e ) {
      throw new RuntimeException( e );
    }
  }

  @Override
  public void setIconWidth( int aWidth ) {
    // An unchanged size skips rebuilding the transform.
    if ( aWidth == fWidth ) return;
    fWidth = aWidth;
    updateTransform( fWidth, fHeight );
  }

  @Override
  public void setIconHeight( int aHeight ) {
    if ( aHeight == fHeight ) return;
    fHeight = aHeight;
    updateTransform( fWidth, fHeight );
  }

  /**
   * Sets the size of the icon.
   *
   * @param aWidth width in pixels of the icon
   * @param aHeight height in pixels of the icon
   */
  public void setSize( int aWidth, int aHeight ) {
    if ( aWidth == fWidth && aHeight == fHeight ) return;
    fWidth = aWidth;
    fHeight = aHeight;
    updateTransform( fWidth, fHeight );
  }

  public Color getColor() {
    return color;
  }

  /**
   * Sets the color with which this icon is filled. Specify null to reset the icon.
   * @param aColor the new color (null is allowed)
   */
  public void setColor( Color aColor ) {
    // Clearing the colour reloads the source, or rebuilds from the document when there is no
    // source, because applyColor overwrote the paints in place. The size is saved first since
    // that resets it to the document size.
    if ( aColor == null ) {
      if ( color != null ) {
        color = null;
        int current_width = fWidth;
        int current_height = fHeight;
        if ( source != null ) {
          loadSource();
        } else {
          buildGraphics( svgDocument, new BridgeContext( createUserAgent() ) );
        }
        setSize( current_width, current_height );
      }
    } else {
      color = aColor;
      // With no graphics node this call does nothing, because none of the instanceof tests match
      // null.
      applyColor( graphicsNode, aColor );
    }
  }

  private void loadSource() {
    // Use the class loader of this class as context class loader while loading.
    Thread.currentThread().setContextClassLoader( getClass().getClassLoader() );
    InputStream inputStream = null;
    try {
      UserAgent userAgent = createUserAgent();
      DocumentLoader loader = new DocumentLoader( userAgent );

      String fileURL;
      File sourceAsFile = new File( source );
      // An existing local file is preferred. Otherwise TLcdIOUtil resolves the source name.
      // fileURL becomes the document URI given to the loader.
      if ( sourceAsFile.exists() ){
        fileURL = sourceAsFile.toURI().toString();
        inputStream = sourceAsFile.toURI().toURL().openStream();
      }else{
        TLcdIOUtil io_util = new TLcdIOUtil();
        io_util.setSourceName( source );
        inputStream = io_util.retrieveInputStream();
        fileURL = io_util.getURL() != null ? io_util.getURL().toString() : "file:" + io_util.getFileName();
      }

      svgDocument = (SVGDocument) loader.loadDocument( fileURL, inputStream );
      BridgeContext context = new BridgeContext( userAgent, loader );
      buildGraphics(svgDocument, context);
    }
    catch ( IOException e ) {
      // On failure the graphics node stays as it was (null on a first load), so the icon paints
      // nothing.
      logger.error( "Could not load " + source + " : " + e.getMessage(), e);
    } finally
    {
      if (null != inputStream){
        try {
          inputStream.close();
        } catch (IOException e) {
          logger.error( "Error while closing SVG file " + source + " : " + e.getMessage(), e);
        }
      }
    }
  }

  /**
   * Return whether an icon has an inherent size (world width and height different from -1).
   * This is the case if the width and height of the SVG document are given in
   * mm, cm or in.
   * @return true if this icon has an inherent size (based on the world size),
   * false otherwise
   */
  public boolean isWorldSized() {
    return worldWidth != -1 && worldHeight != -1;
  }

  public double getWorldWidth() {
    return worldWidth;
  }

  public double getWorldHeight() {
    return worldHeight;
  }

  /**
   * Gives metres per pixel. For example, a 0.05 m wide icon of 100 pixels gives 0.0005. It is
   * meaningful only when isWorldSized() is true.
   */
  public double getWorldScalingFactor() {
    return getWorldWidth() / getIconWidth();
  }

  private UserAgent createUserAgent() {
    SvgComponent svgComponent = new SvgComponent();
    return svgComponent.createUserAgent();
  }

  /**
   * A pixel size ends in "px" or is plain digits: "12" and "12px" pass, while "12mm" and "12.5" do
   * not.
   */
  private boolean isPixelSize( String aSize ) {
    if ( aSize == null || aSize.isEmpty() ) {
      return false;
    }
    return aSize.endsWith( "px" ) || aSize.matches("[0-9]+");
  }

  private Rectangle2D computeDocumentBounds() {
    Rectangle2D rect = null;
    String width = getSVGDocument().getDocumentElement().getAttribute( "width" );
    String height = getSVGDocument().getDocumentElement().getAttribute( "height" );
    try {
    if ( null != width && isPixelSize(width) && null != height && isPixelSize(height) ) {
      // Strips the trailing lowercase unit: "48px" becomes 48.
      double widthd = Double.parseDouble( width.replaceAll( "[a-z]+$", "" ) );
      double heightd = Double.parseDouble( height.replaceAll( "[a-z]+$", "" ) );
      rect = new Rectangle();
      rect.setRect( 0, 0, widthd, heightd );
    }
    }
    catch (Exception ex){
      logger.error( "Could not calculate dimensions for " + width + " - " + height + " : " + ex.getMessage(), ex);
    }
    return rect;
  }

  private void buildGraphics(SVGDocument aDocument, BridgeContext aContext) {
    GVTBuilder builder = new GVTBuilder();
    graphicsNode = builder.build(aContext, aDocument);
    bounds = graphicsNode.getBounds();
    // Pixel width and height on the root element override the bounds of the drawn content.
    Rectangle2D documentBounds = computeDocumentBounds();
    if ( null != documentBounds ) {
      bounds = documentBounds;
    }
    fWidth = (int) Math.round( bounds.getWidth() );
    fHeight = (int) Math.round( bounds.getHeight() );
    // The world size stays -1 unless both attributes use mm, cm or in.
    worldWidth = toMeters(getSVGDocument().getDocumentElement().getAttribute("width"));
    worldHeight = toMeters(getSVGDocument().getDocumentElement().getAttribute("height"));
    // Only world-sized icons are clamped. For example, 3000x1500 becomes 2000x1000, which keeps
    // the aspect ratio.
    if (isWorldSized()) {
      clampSize();
    }
    updateTransform( fWidth, fHeight );
  }

  private void clampSize() {
    if (fWidth > maxSize) {
      double scale = fWidth / (double) maxSize;
      fWidth = maxSize;
      fHeight = (int) Math.round(fHeight / scale);
    }

    if (fHeight > maxSize) {
      double scale = fHeight / (double) maxSize;
      fHeight = maxSize;
      fWidth = (int) Math.round(fWidth / scale);
    }
  }

  private void updateTransform(int aWidth, int aHeight) {
    if ( graphicsNode == null ) return;

    double scale_x = aWidth / bounds.getWidth();
    double scale_y = aHeight / bounds.getHeight();

    // The translation moves the centre of the bounds to the origin before scaling. For example,
    // bounds (0,0,100,50) at 20x10 scale by 0.2 and translate by (-10,-5), so the content spans
    // -10..10 by -5..5.
    double delta_x = -( bounds.getX() + bounds.getWidth() / 2 );
    double delta_y = -( bounds.getY() + bounds.getHeight() / 2 );

    AffineTransform transform = new AffineTransform( scale_x, 0, 0, scale_y, scale_x * delta_x, scale_y * delta_y );
    graphicsNode.setTransform( transform );
  }

  private void applyColor( GraphicsNode aNode, Color aColor ) {
    // Walks the node tree recursively. Node types other than composite, shape and proxy nodes are
    // left untouched.
    if ( aNode instanceof CompositeGraphicsNode ) {
      CompositeGraphicsNode composite_node = (CompositeGraphicsNode) aNode;
      List children = composite_node.getChildren();
      for ( Object child : children ) {
        applyColor( (GraphicsNode) child, aColor );
      }
    }
    else if ( aNode instanceof ShapeNode ) {
      ShapePainter shape_painter = ( (ShapeNode) aNode ).getShapePainter();
      applyColor( shape_painter, aColor );
    }
    else if ( aNode instanceof ProxyGraphicsNode ) {
      applyColor( ( (ProxyGraphicsNode) aNode ).getSource(), aColor );
    }
  }

  private void applyColor( ShapePainter aPainter, Color aColor ) {
    if ( aPainter instanceof StrokeShapePainter ) {
      StrokeShapePainter stroke_painter = (StrokeShapePainter) aPainter;
      // Only painters that actually paint an area are recoloured.
      if ( stroke_painter.getPaintedArea() != null ) {
        stroke_painter.setPaint( aColor );
      }
    }
    else if ( aPainter instanceof FillShapePainter ) {
      FillShapePainter fill_painter = (FillShapePainter) aPainter;
      if ( fill_painter.getPaintedArea() != null ) {
        fill_painter.setPaint( aColor );
      }
    }
    else if ( aPainter instanceof CompositeShapePainter ) {
      CompositeShapePainter composite_painter = (CompositeShapePainter) aPainter;
      for ( int i = 0; i < composite_painter.getShapePainterCount(); i++ ) {
        applyColor( composite_painter.getShapePainter( i ), aColor );
      }
    }
  }

  private class SvgComponent extends JSVGComponent {
    public SvgComponent() {
      // No user agent is passed, events are disabled and text is not selectable. The component
      // only serves to obtain a UserAgent.
      this( null, false, false );
    }

    public void setBackground( Color bg ) {
    }

    public SvgComponent( SVGUserAgent aUserAgent, boolean aEventsEnabled, boolean aSelectableText ) {
      super( aUserAgent, aEventsEnabled, aSelectableText );
    }

    @Override
    public UserAgent createUserAgent() {
      return super.createUserAgent();
    }
  }

  static double toMeters(String size){
    // Accepts digits, an optional decimal part and a lowercase unit. For example, "25.4mm" gives
    // 0.0254, while "10px" and "1.5" give -1.
    if (!size.matches( "^\\d+(\\.?\\d+)?[a-z]+$") ){
      return -1;
    }
    double measure = Double.parseDouble(size.replaceAll( "[a-z]+$", "" ));
    String unit = size.replaceAll( "^\\d+(\\.?\\d+)?", "" );
    if (unit.equals("mm") ){
      return measure * 0.001;
    }
    else if (unit.equals("cm") ){
      return measure * 0.01;
    }
    else if (unit.equals("in") ){
      return measure * 0.0254;
    }
    else
      return -1;
  }

}
