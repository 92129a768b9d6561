/*
 * Builds OpenGL layers for models whose descriptor is an ILcdMS2525bModelDescriptor, and paints
 * each object as an icon placed north of its anchor and scaled in world terms. Each layer gets its
 * own MS2525bIconPainter, which keeps one reusable StyledMS2525bPoint. Before every anchor, bounds
 * or paint call it loads the current object into that point, so the superclass only ever sees one
 * lon/lat/height point taken from the first point of the object's shape. Painting also raises that
 * point to the elevation found at its location. A property listener recomputes the icon size
 * factor whenever "globalIconScale" changes.
 */
package com.luciad.lucy.addons.milstd2525b;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.lucy.map.opengl.i;
import com.luciad.internal.lucy.opengl.TLinGLHeightPainterSupport;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bModelDescriptor;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bShape;
import com.luciad.symbology.milstd2525b.model.TLcdEditableMS2525bObject;
import com.luciad.symbology.milstd2525b.view.TLcdMS2525bObjectIconProvider;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyle;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyled;
import com.luciad.symbology.milstd2525b.view.gxy.TLcdDefaultMS2525bStyle;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.TLcdGLIconPainter2;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Creates a {@code ILcdGLLayer} for the given model.
 */
class TLcyMS2525bGLLayerFactory implements ILcdGLLayerFactory {
  /**
   * Vertical icon offset given to every painter this factory creates; 0 leaves the icon at its
   * anchor height.
   */
  static final float DEFAULT_OFFSET = 0f;


  /**
   * Passed to each painter for elevation lookups and used in the size-factor formula.
   */
  private ILcyLucyEnv fLucyEnv;
  /**
   * Passed unchanged to every layer this factory creates.
   */
  private String fID;
  private static final ILcdIcon ICON = new TLcdImageIcon("lucy/milstd2525b/ms2525b_icon_16.png");

  public TLcyMS2525bGLLayerFactory(ILcyLucyEnv aLucyEnv, String aID) {
    fLucyEnv = aLucyEnv;
    fID = aID;
  }

  @Override
  public ILcdGLLayer createLayer(ILcdModel aModel, ILcdGLView aG4JView) {
    // Models that isValidModel rejects yield null rather than an exception, so callers must check
    // the result.
    if (!isValidModel(aModel, aG4JView)) {
      return null;
    }

    i layer = new i(aModel, fID);
    // A new painter for each layer, because every painter holds its own mutable
    // StyledMS2525bPoint.
    final MS2525bIconPainter iconPainter = new MS2525bIconPainter(fLucyEnv);
    final TLcdMS2525bObjectIconProvider iconProvider = new TLcdMS2525bObjectIconProvider();
    iconProvider.getDefaultStyle().setSizeSymbol(128);

    iconPainter.setIconPosition(TLcdGLIconPainter2.IconPosition.NORTH);
    iconPainter.setIconProvider(iconProvider);

    // Red outline and red fill, with the same size as the default symbol style.
    final TLcdSymbol selectionSymbol = new TLcdSymbol(2, iconProvider.getDefaultStyle().getSizeSymbol(), Color.RED, Color.RED);
    com.luciad.internal.lucy.opengl.e selectionProvider = new com.luciad.internal.lucy.opengl.e();
    selectionProvider.a(iconPainter.getIconProvider());
    selectionProvider.a(new com.luciad.internal.lucy.map.painter.d(selectionSymbol));
    // The selection icons are built from the painter's own icon provider together with the red
    // selection symbol.
    iconPainter.setSelectionIconProvider(selectionProvider);

    iconPainter.setIconScalingMode(TLcdGLIconPainter2.IconScalingMode.WORLD);
    // The size factor is 0.02 times the value h gives for this environment; the listener below
    // uses the same formula, so the initial and updated sizes stay consistent.
    iconPainter.setSizeFactor((float) (0.02f * com.luciad.internal.lucy.addons.g4j.i.h(fLucyEnv)));
    iconPainter.setVerticalIconOffset(DEFAULT_OFFSET);
    

    // The listener captures this layer's painter, so it resizes icons after the layer has been
    // returned; any property name other than "globalIconScale" is ignored.
    PropertyChangeListener listener = new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("globalIconScale")) {
          iconPainter.setSizeFactor((float) (0.02f * com.luciad.internal.lucy.addons.g4j.i.h(fLucyEnv)));
        }
      }
    };

    com.luciad.internal.lucy.addons.g4j.i.a(fLucyEnv, listener);
    layer.setPainter(iconPainter);


    layer.setIcon(ICON);
    return layer;
  }

  @Override
  public boolean isValidModel(ILcdModel aModel, ILcdGLView aG4JView) {
    // Only the type of the model descriptor decides this; the view argument plays no part.
    return aModel.getModelDescriptor() instanceof ILcdMS2525bModelDescriptor;
  }

  /**
   * A styled and editable version of the ILcdMS2525bObject.
   */
  public static class StyledMS2525bPoint extends TLcdLonLatHeightPoint implements ILcdEditableMS2525bCoded, ILcdMS2525bStyled {
    /**
     * Every point owns a fresh style instance; the constructor fixes its symbol size at 128, and
     * setMS2525bCoded never changes that size.
     */
    private ILcdMS2525bStyle style = TLcdDefaultMS2525bStyle.getNewInstance();

    /**
     * Null until setMS2525bCoded is first called, so every delegating getter and setter below
     * requires that call to come first.
     */
    private TLcdEditableMS2525bObject editableObject;

    public StyledMS2525bPoint() {
      style.setSizeSymbol(128);
    }

    public ELcdMS2525Standard getMS2525Standard() {
      return editableObject.getMS2525Standard();
    }

    /**
     * Replaces the wrapped copy on each call and then moves this point to the first point of the
     * object's shape. For example, an object whose points are (5,10) and (6,11) places the point
     * at (5,10). It then copies only the frame, fill, icon and affiliation-colour switches from a
     * styled source; the size and any other style settings stay as this point set them.
     */
    public void setMS2525bCoded(ILcdMS2525bCoded aMS2525bCoded) {
      // This is assigned before moveToShape runs because that call can reach the move2D override,
      // which also moves editableObject.
      editableObject = new TLcdEditableMS2525bObject(aMS2525bCoded);

      // A source that is already a shape supplies its own points; otherwise the points of the
      // editable copy are used.
      if (aMS2525bCoded instanceof ILcdMS2525bShape) {
        moveToShape((ILcdMS2525bShape) aMS2525bCoded);
      } else {
        moveToShape(editableObject);
      }

      if (aMS2525bCoded instanceof ILcdMS2525bStyled) {
        ILcdMS2525bStyle MS2525bStyle = ((ILcdMS2525bStyled) aMS2525bCoded).getMS2525bStyle();
        style.setSymbolFrameEnabled(MS2525bStyle.isSymbolFrameEnabled());
        style.setSymbolFillEnabled(MS2525bStyle.isSymbolFillEnabled());
        style.setSymbolIconEnabled(MS2525bStyle.isSymbolIconEnabled());
        style.setAffiliationColorEnabled(MS2525bStyle.isAffiliationColorEnabled());
      }
    }

    @Override
    public void move2D(double aX, double aY) {
      super.move2D(aX, aY);
      // Keeps the wrapped copy at the same lon/lat as this point, so the delegated code and the
      // position agree.
      editableObject.move2D(aX, aY);
    }

    public ILcdMS2525bStyle getMS2525bStyle() {
      return style;
    }

    public String getMS2525Code() {
      return editableObject.getMS2525Code();
    }

    public int getTextModifierCount() {
      return editableObject.getTextModifierCount();
    }

    public String getTextModifierKey(int index) {
      return editableObject.getTextModifierKey(index);
    }

    public String getTextModifierKeyDisplayName(String key) {
      return editableObject.getTextModifierKeyDisplayName(key);
    }

    public String getTextModifierValue(String key) {
      return editableObject.getTextModifierValue(key);
    }

    public String getTextModifierValue(int index) {
      return editableObject.getTextModifierValue(index);
    }

    public void setMS2525Code(String code) {
      editableObject.setMS2525Code(code);
    }

    public void putTextModifier(String key, String value) {
      editableObject.putTextModifier(key, value);
    }

    private void moveToShape(ILcdMS2525bShape aMS2525bShape) {
      ILcdPointList pointList = aMS2525bShape.getPointList();
      if (pointList.getPointCount() > 0) {
        ILcdPoint point = pointList.getPoint(0);
        move2D(point);
      } else {
        // An empty point list puts the point at (0,0) instead of keeping the previous object's
        // position.
        move2D(0.0, 0.0);
      }
    }
  }

  /**
   * Custom icon painter relying on an instance of <code>StyledMS2525bPoint</code>, which extends the
   * <code>TLcdLonLatHeightPoint</code>.
   */
  static class MS2525bIconPainter extends TLcdGLIconPainter2 {

    /**
     * Shared by all calls on this painter and reloaded at the start of each one, so it only ever
     * holds the object most recently handled.
     */
    private StyledMS2525bPoint styledPoint = new StyledMS2525bPoint();
    private final ILcyLucyEnv fLucyEnv;
    private TLinGLHeightPainterSupport heightSupport = new TLinGLHeightPainterSupport();

    public MS2525bIconPainter(ILcyLucyEnv aLucyEnv) {
      fLucyEnv = aLucyEnv;
    }

    // rely on styledPoint instead of the actual "deep" object to compute the SFCT's
    public void anchorPointSFCT(ILcdGLDrawable aGraphics, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext, ILcd3DEditablePoint aPointSFCT) throws TLcdNoBoundsException {
      // The cast requires every object passed to this painter to implement ILcdMS2525bCoded;
      // anything else throws ClassCastException.
      styledPoint.setMS2525bCoded((ILcdMS2525bCoded) aObject);
      super.anchorPointSFCT(aGraphics, styledPoint, aMode, aContext, aPointSFCT);
    }

    // rely on styledPoint instead of the actual "deep" object to compute the SFCT's
    public void boundsSFCT(ILcdGLDrawable aGraphics, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext, ILcd3DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
      styledPoint.setMS2525bCoded((ILcdMS2525bCoded) aObject);
      super.boundsSFCT(aGraphics, styledPoint, aMode, aContext, aBoundsSFCT);
    }

    /**
     * Line shapes return before styledPoint is touched, so they are neither drawn nor loaded.
     */
    public void paint(ILcdGLDrawable g, Object o, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
      // Don't paint lines
      if (o instanceof ILcdMS2525bShape && ((ILcdMS2525bShape) o).isLine()) return;

      styledPoint.setMS2525bCoded((ILcdMS2525bCoded) o);
      // The elevation is looked up on a copy placed at height 0, and styledPoint keeps its own
      // coordinates until the result is known.
      ILcd3DEditablePoint point = styledPoint.cloneAs3DEditablePoint();
      point.move3D(point.getX(), point.getY(), 0.0);
      double height = heightSupport.retrieveElevation(aContext, point, fLucyEnv);
      // When no elevation is found (NaN), the icon is drawn at height 0.
      if (Double.isNaN(height)) {
        height = 0.;
      }

      // Only the height changes here; lon and lat stay at the shape's first point.
      styledPoint.move3D(styledPoint.getX(), styledPoint.getY(), height);
      super.paint(g, styledPoint, aMode, aContext);
    }
  }

}
