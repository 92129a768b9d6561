/*
 * Paints an airblock as a filled polygon outline and also serves as its own multi-label painter.
 * The constructor sets colours, stroke width and fill alpha on a line style and a fill style that
 * the base point-list painter reads. Labels are handled by index. When point labels are on, the
 * first indices each label one vertex through a nested text painter, and the last index labels the
 * whole polygon through a polygon label painter. The label methods read the cached airblock, so
 * setObject must have been given an airblock first; getGXYLabelPainter does that.
 */
package selveria.cfmu.map.view.gxyview.painter;

import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYMultiLabelPainter;
import com.luciad.view.gxy.TLcdG2DLineStyle;
import com.luciad.view.gxy.TLcdGXYLabelPainter;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

import selveria.cfmu.map.model.airblock.IAirblock;
import selveria.cfmu.map.view.gxyview.painter.label.PolygonLabelPainter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;

public class AirblockPainter extends TLcdGXYPointListPainter implements
	ILcdGXYLabelPainterProvider,
	ILcdGXYMultiLabelPainter {

    private static final long serialVersionUID = 5316010924060971036L;

    /**
     * Candidate positions for the vertex label painter when deconfliction is on; the constructor
     * also uses this list as the default. The list below keeps only its first entry, 2, for when
     * deconfliction is off.
     */
    private static final int[] LABEL_DECONFLICTION_POSITIONS_LIST = { 2, 0, 1, 3 };

    private static final int[] NO_LABEL_DECONFLICTION_POSITIONS_LIST = { 2 };

    /**
     * Last IAirblock passed to setObject. Other objects leave it unchanged, so the label methods
     * keep using the previous airblock.
     */
    private IAirblock airBlock;

    /**
     * Width given to the constructor; only widths above 1 get a custom stroke, as setLineWidth
     * shows.
     */
    private int lineWidth = 1;
    private MyLineStyle lineStyle = new MyLineStyle();
    private TLcdGXYPainterColorStyle fillStyle = new TLcdGXYPainterColorStyle();
    /**
     * Alpha applied to both fill colours. java.awt.Color rejects values outside 0 to 255, so the
     * constructor throws for such a transparency.
     */
    private int transparency = 100;

    /**
     * Set by the labelling framework through setLabelIndex. Comparing it with the vertex count
     * decides whether a vertex label or the polygon label is handled.
     */
    private int labelIndex;
    /**
     * Forwarded to both delegates, so whichever one handles the current label uses the same
     * position.
     */
    private int locationIndex;

    /**
     * Set through setDisplayLatLon. When true, each vertex gets its own label in addition to the
     * polygon label.
     */
    private boolean drawPointLabels = false;
    private AppendixLabelPainter pointLabelPainter;
    private PolygonLabelPainter polygonLabelPainter;

    private BasicStroke labelStroke = new BasicStroke(1);

    public AirblockPainter(Color aDefaultColor, Color aDefaultFillColor,
	    Color aSelectionColor, Color aSelectionFillColor,
	    Color aLabelColor, Color aSelectionLabelColor, int aLineWidth,
	    Font aFont, int aTransparency) {
	super();
	// setSelectionMode is called with POLYGON here and again with OUTLINE_AREA further down, after
	// the colours are set. Only the later value stays in effect.
	setMode(POLYGON);
	setSelectionMode(POLYGON);
	setPaintCache(true);

	setDisplayName("PolyPoint");

	// The two style objects are registered once and later changed in place by the colour and width
	// setters, so the base painter sees every later change.
	setLineStyle(lineStyle);
	setFillStyle(fillStyle);

	setDefaultColor(aDefaultColor);
	setDefaultFillColor(aDefaultFillColor);

	setSelectionMode(OUTLINE_AREA);

	setSelectionColor(aSelectionColor);
	setSelectionFillColor(aSelectionFillColor);
	setLineWidth(aLineWidth);
	// Must come after the fill colour setters, because it copies their RGB and replaces only the
	// alpha; for example, fill (0,0,255) with transparency 100 becomes (0,0,255,100).
	setTransparency(aTransparency);

	// Both label painters share the label colours and font; the vertex painter also draws a pin.
	polygonLabelPainter = new PolygonLabelPainter();
	polygonLabelPainter.setForeground(aLabelColor);
	polygonLabelPainter.setSelectionColor(aSelectionLabelColor);
	polygonLabelPainter.setFont(aFont);
	pointLabelPainter = new AppendixLabelPainter();
	pointLabelPainter.setWithPin(true);
	pointLabelPainter.setPositionList(LABEL_DECONFLICTION_POSITIONS_LIST);
	pointLabelPainter.setForeground(aLabelColor);
	pointLabelPainter.setSelectionColor(aSelectionLabelColor);
	pointLabelPainter.setFont(aFont);
    }

    public void setFillLabelBackground(boolean fillLabelBackground) {
	polygonLabelPainter.setFilled(fillLabelBackground);
	pointLabelPainter.setFilled(fillLabelBackground);
    }

    public void setLabelBackgroundColor(Color aColor) {
	polygonLabelPainter.setBackground(aColor);
	pointLabelPainter.setBackground(aColor);
    }

    public boolean isDisplayLatLon() {
	return drawPointLabels;
    }

    public void setDisplayLatLon(boolean aDisplayLatLon) {
	drawPointLabels = aDisplayLatLon;
    }

    /**
     * Default and selection outline colours are kept in the line style; fill colours are kept in
     * the fill style.
     */
    public Color getDefaultColor() {
	return lineStyle.getColor();
    }

    private Color getDefaultFillColor() {
	return fillStyle.getDefaultColor();
    }

    public Color getSelectionColor() {
	return lineStyle.getSelectionColor();
    }

    private Color getSelectionFillColor() {
	return fillStyle.getSelectionColor();
    }

    private void setDefaultColor(Color newColor) {
	lineStyle.setColor(newColor);
    }

    private void setDefaultFillColor(Color newColor) {
	fillStyle.setDefaultColor(newColor);
    }

    private void setSelectionColor(Color newColor) {
	lineStyle.setSelectionColor(newColor);
    }

    private void setSelectionFillColor(Color newColor) {
	fillStyle.setSelectionColor(newColor);
    }

    /**
     * A width above 1 becomes one square-capped, mitred stroke used for both default and selection
     * painting. A width of 1 or less clears both strokes, and MyLineStyle then keeps whatever
     * stroke its superclass set.
     */
    private void setLineWidth(int aLineWidth) {
	lineWidth = aLineWidth;
	if (aLineWidth > 1) {
	    BasicStroke stroke = new BasicStroke(aLineWidth,
		    BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 2f);
	    lineStyle.setDefaultStroke(stroke);
	    lineStyle.setSelectionStroke(stroke);
	} else {
	    lineStyle.setDefaultStroke(null);
	    lineStyle.setSelectionStroke(null);
	}
    }

    /**
     * Reads the current fill colours before replacing them, so both must already be set.
     */
    private void setTransparency(int aAlpha) {
	transparency = aAlpha;
	setSelectionFillColor(new Color(getSelectionFillColor().getRed(),
		getSelectionFillColor().getGreen(), getSelectionFillColor()
			.getBlue(), aAlpha));
	setDefaultFillColor(new Color(getDefaultFillColor().getRed(),
		getDefaultFillColor().getGreen(), getDefaultFillColor()
			.getBlue(), aAlpha));
    }

    public int getLineWidth() {
	return lineWidth;
    }

    public int getTransparency() {
	return transparency;
    }

    /**
     * Reads only the polygon label painter; setFillLabelBackground keeps both painters in step.
     */
    public boolean isLabelBackgroundFilled() {
	return polygonLabelPainter.isFilled();
    }

    /**
     * The polygon label painter takes the flag directly; the vertex label painter instead switches
     * between the four-position and one-position lists.
     */
    public void setLabelDeconfliction(boolean labelDeconfliction) {
	polygonLabelPainter.setLabelDeconfliction(labelDeconfliction);
	if (labelDeconfliction) {
	    pointLabelPainter
		    .setPositionList(LABEL_DECONFLICTION_POSITIONS_LIST);
	} else {
	    pointLabelPainter
		    .setPositionList(NO_LABEL_DECONFLICTION_POSITIONS_LIST);
	}
    }

    @Override
    public void setObject(Object aObject) {
	// Every object goes to the base painter and to the polygon label painter, but only an
	// IAirblock replaces the cached airblock.
	if (aObject instanceof IAirblock) {
	    airBlock = (IAirblock) aObject;
	}
	super.setObject(aObject);
	polygonLabelPainter.setObject(aObject);
    }

    @Override
    public boolean isTouched(Graphics aGraphics, int aMode,
	    ILcdGXYContext aGXYContext) {
	// Adds bit 0x20 to the mode before the base hit test; MyLineStyle chooses the selection stroke
	// whenever that bit is set.
	return super.isTouched(aGraphics, aMode | 0x20, aGXYContext);
    }

    @Override
    protected void setupGraphicsForPoint(Graphics aGraphics, int aMode,
	    ILcdGXYContext aGXYContext) {
	// Only the line style is applied when painting points; no fill is set up.
	if (getLineStyle() != null) {
	    getLineStyle().setupGraphics(aGraphics, getObject(), aMode,
		    aGXYContext);
	}
    }

    @Override
    public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
	// Returns this same instance pointed at the requested airblock, so the label painter always
	// works on the airblock asked for last. Other objects get no label painter.
	if (aObject instanceof IAirblock) {
	    setObject(aObject);
	    return this;
	}
	return null;
    }

    @Override
    public int getLabelCount(Graphics aGraphics, ILcdGXYContext aGXYContext) {
	// Label indices 0 to n - 1 are the point labels (only when
	// drawPointLabels = true); the last index is the polygon label.
	int labelCount = 0;
	if (drawPointLabels) {
	    labelCount = airBlock.getPointCount();
	}
	// The polygon label is always counted. For example, a five-point airblock with point labels on
	// reports 6 labels (0 to 4 for vertices, 5 for the polygon), and reports 1 with them off.
	labelCount += 1;
	return labelCount;
    }

    @Override
    public int getLabelIndex() {
	return labelIndex;
    }

    @Override
    public void setLabelIndex(int aLabelIndex) {
	this.labelIndex = aLabelIndex;
    }

    @Override
    public int getSubLabelCount(int aLabelIndex) {
	// Each label has exactly one sublabel, so the sublabel index is always 0 and setting it does
	// nothing.
	return 1;
    }

    @Override
    public int getSubLabelIndex() {
	return 0;
    }

    @Override
    public void setSubLabelIndex(int aSubLabelIndex) {
	// No need to set a subLabelIndex
    }

    @Override
    public int getPossibleLocationCount(Graphics aGraphics) {
	// Uses the same index test as labelBoundsSFCT and doPaintLabel, so the location count, bounds
	// and painting all come from the same delegate.
	if (drawPointLabels) {
	    if (labelIndex < airBlock.getPointCount()) {
		// when the index is within the point range, we delegate to the
		// pointLabel
		return pointLabelPainter.getPossibleLocationCount(aGraphics);
	    } else {
		return polygonLabelPainter.getPossibleLocationCount(aGraphics);
	    }
	} else {
	    return polygonLabelPainter.getPossibleLocationCount(aGraphics);
	}
    }

    @Override
    public int getLocationIndex() {
	return locationIndex;
    }

    @Override
    public void setLocationIndex(int aIndex) {
	this.locationIndex = aIndex;
	// Both delegates get the index, because the current label may belong to either one.
	polygonLabelPainter.setLocationIndex(locationIndex);
	pointLabelPainter.setLocationIndex(locationIndex);
    }

    @Override
    public double labelBoundsSFCT(Graphics aGraphics, int aMode,
	    ILcdGXYContext aGXYContext, Rectangle aRectangleSFCT)
	    throws TLcdNoBoundsException {
	// Fills aRectangleSFCT with the bounds of the label at labelIndex and returns the delegate's
	// result. The vertex painter is first pointed at that vertex, since it holds only one point at
	// a time.
	if (drawPointLabels) {
	    if (labelIndex < airBlock.getPointCount()) {
		// when the index is within the point range, we delegate to the
		// pointLabel
		pointLabelPainter.setObject(airBlock.getPoint(labelIndex));
		return pointLabelPainter.labelBoundsSFCT(aGraphics, aMode,
			aGXYContext, aRectangleSFCT);
	    } else {
		// last index will be the polygon's
		polygonLabelPainter.setObject(airBlock);
		return polygonLabelPainter.labelBoundsSFCT(aGraphics, aMode,
			aGXYContext, aRectangleSFCT);
	    }
	} else {
	    // when displaying of lat/lons is false, the polygon's label will
	    // always be displayed.
	    polygonLabelPainter.setObject(airBlock);
	    return polygonLabelPainter.labelBoundsSFCT(aGraphics, aMode,
		    aGXYContext, aRectangleSFCT);
	}
    }

    @Override
    public void paintLabel(Graphics aGraphics, int aMode,
	    ILcdGXYContext aGXYContext) {
	doPaintLabel(aGraphics, aMode, aGXYContext);
    }

    @Override
    public Object clone() {
	// Returns the base clone cast to this type; no field is copied here.
	AirblockPainter clone = (AirblockPainter) super.clone();
	return clone;
    }

    private void doPaintLabel(Graphics aGraphics, int aMode,
	    ILcdGXYContext aGXYContext) {
	Graphics2D g2d = (Graphics2D) aGraphics;
	// A one-pixel stroke is set before any label is drawn, so a wider outline stroke left on the
	// Graphics does not apply to label pins or frames.
	g2d.setStroke(labelStroke);
	if (drawPointLabels) {
	    if (labelIndex < airBlock.getPointCount()) {
		// when the index is within the point range, we delegate to the
		// pointLabel
		pointLabelPainter.setObject(airBlock.getPoint(labelIndex));
		// A vertex label gets the suffix "/" plus its 1-based point number; for example,
		// labelIndex 2 paints "/3".
		pointLabelPainter.paintLabel(aGraphics, aMode, aGXYContext, "/"
			+ (labelIndex + 1));
	    } else {
		// last index will be the polygon's
		polygonLabelPainter.setObject(airBlock);
		polygonLabelPainter.paintLabel(aGraphics, aMode, aGXYContext);
	    }
	} else {
	    // when displaying of lat/lons is false, the polygon's label will
	    // always be displayed.
	    polygonLabelPainter.setObject(airBlock);
	    polygonLabelPainter.paintLabel(aGraphics, aMode, aGXYContext);
	}
    }

    /**
     * When both of its own strokes are set, this line style replaces the stroke set by its
     * superclass: the default stroke is used normally, and the selection stroke when mode bit 0x20
     * is set.
     */
    private class MyLineStyle extends TLcdG2DLineStyle {

	private static final long serialVersionUID = -6300631952692624106L;
	private Stroke fDefaultStroke;
	private Stroke fSelectionStroke;

	public void setDefaultStroke(Stroke aStroke) {
	    fDefaultStroke = aStroke;
	}

	public void setSelectionStroke(Stroke aStroke) {
	    fSelectionStroke = aStroke;
	}

	@Override
	public void setupGraphics(Graphics aGraphics, Object aObject,
		int aMode, ILcdGXYContext aGXYContext) {
	    super.setupGraphics(aGraphics, aObject, aMode, aGXYContext);
	    // Checks both strokes because setLineWidth always sets or clears them together.
	    if (fDefaultStroke != null && fSelectionStroke != null) {
		Graphics2D g2d = (Graphics2D) aGraphics;
		g2d.setStroke((aMode & 0x20) == 0 ? fDefaultStroke
			: fSelectionStroke);
	    }
	}
    }

    /**
     * Text label painter for one vertex. Its text is the object's toString plus a suffix supplied
     * on each paint call.
     */
    private class AppendixLabelPainter extends TLcdGXYLabelPainter {

	private static final long serialVersionUID = -7758669103347017721L;

	/**
	 * Suffix from the latest four-argument paintLabel. It is not reset afterwards, so any later
	 * label retrieval still appends it.
	 */
	private String tempAppendix = "";

	/**
	 * One-element array reused on every call: retrieveLabels overwrites its only entry and returns
	 * the same array.
	 */
	private String labelValues[] = { "" };

	public void paintLabel(Graphics aGraphics, int aMode,
		ILcdGXYContext aContext, String appendix) {
	    tempAppendix = appendix;
	    // The suffix is appended to the display name while painting, and the original display
	    // name is put back afterwards.
	    String displayName = getDisplayName();
	    setDisplayName(displayName + appendix);
	    try {
		paintLabel(aGraphics, aMode, aContext);
	    } finally {
		setDisplayName(displayName);
	    }
	}

	@Override
	protected String[] retrieveLabels(int aMode, ILcdGXYContext aGXYContext) {
	    // Calls toString on getObject(), so a non-null point must have been set first.
	    labelValues[0] = getObject().toString() + tempAppendix;
	    return labelValues;
	}
    }

}
