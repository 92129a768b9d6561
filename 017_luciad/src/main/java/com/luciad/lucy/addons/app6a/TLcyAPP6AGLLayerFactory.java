/*
 * Creates OpenGL layers for models whose descriptor is an APP6A descriptor, and paints each object
 * as a world-scaled icon placed north of its anchor. The painter does not pass objects straight to
 * its superclass. For each call it first loads the object into one reused StyledAPP6APoint, which
 * holds the object's code and the relevant style flags and sits at the object's first point.
 * During paint, that point is also lifted to the terrain elevation. The icon size follows a global
 * scale value through a property listener that is registered when the layer is created.
 */
package com.luciad.lucy.addons.app6a;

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
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.app6a.model.ILcdAPP6AModelDescriptor;
import com.luciad.symbology.app6a.model.ILcdAPP6AShape;
import com.luciad.symbology.app6a.model.ILcdEditableAPP6ACoded;
import com.luciad.symbology.app6a.model.TLcdEditableAPP6AObject;
import com.luciad.symbology.app6a.view.TLcdAPP6AObjectIconProvider;
import com.luciad.symbology.app6a.view.gxy.ILcdAPP6AStyle;
import com.luciad.symbology.app6a.view.gxy.ILcdAPP6AStyled;
import com.luciad.symbology.app6a.view.gxy.TLcdDefaultAPP6AStyle;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLLayer;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.TLcdGLIconPainter2;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class TLcyAPP6AGLLayerFactory implements ILcdGLLayerFactory {
  final static float DEFAULT_OFFSET = 0.0f;
  private ILcyLucyEnv fLucyEnv;
  private String id;

  public TLcyAPP6AGLLayerFactory(ILcyLucyEnv aLucyEnv, String aID) {
    fLucyEnv = aLucyEnv;
    id = aID;
  }

  /**
   * Returns null instead of a layer when isValidModel rejects the model, so callers must handle a
   * null result.
   */
  public ILcdGLLayer createLayer(ILcdModel aModel, ILcdGLView aG4JView) {
    if (!isValidModel(aModel, aG4JView)) {
      return null;
    }

    TLcdGLLayer layer = new i(aModel, id);
    layer.setDrapingEnabled(false);

    IconPainter iconPainter = new IconPainter(fLucyEnv);
    final TLcdAPP6AObjectIconProvider iconProvider = new TLcdAPP6AObjectIconProvider();
    // The size must be set to 128 before the selection symbol is built, because the symbol reads
    // its size back from this same style (128 at that point).
    iconProvider.getDefaultStyle().setSizeSymbol(128);
    iconPainter.setIconPosition(TLcdGLIconPainter2.IconPosition.NORTH);
    iconPainter.setIconProvider(iconProvider);
    TLcdSymbol selectionSymbol = new TLcdSymbol(2, iconProvider.getDefaultStyle().getSizeSymbol(), Color.RED, Color.RED);
    // Set up the selection icon
    com.luciad.internal.lucy.opengl.e compo = new com.luciad.internal.lucy.opengl.e();
    compo.a(iconPainter.getIconProvider());
    compo.a(new com.luciad.internal.lucy.map.painter.d(selectionSymbol));
    iconPainter.setSelectionIconProvider(compo);
    iconPainter.setIconScalingMode(TLcdGLIconPainter2.IconScalingMode.WORLD);
    // The same expression is recomputed in the listener below, so the initial factor and later
    // updates use one formula: 0.02 times the helper's value.
    iconPainter.setSizeFactor((float) (0.02f * com.luciad.internal.lucy.addons.g4j.i.h(fLucyEnv)));
    iconPainter.setVerticalIconOffset(DEFAULT_OFFSET);

    //Have icons scale with globalIconScale
    PropertyChangeListener listener = new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // Only the "globalIconScale" property triggers a resize, and other property changes are
        // ignored.
        if (evt.getPropertyName().equals("globalIconScale")) {
          iconPainter.setSizeFactor((float) (0.02f * com.luciad.internal.lucy.addons.g4j.i.h(fLucyEnv)));
        }
      }
    };
    com.luciad.internal.lucy.addons.g4j.i.a(fLucyEnv, listener);

    layer.setPainter(iconPainter);

    layer.setIcon(LAYER_ICON);
    return layer;
  }

  public boolean isValidModel(ILcdModel aModel, ILcdGLView aG4JView) {
    // Only the model descriptor is checked, and the view argument is not used.
    return aModel.getModelDescriptor() instanceof ILcdAPP6AModelDescriptor;
  }

  private static final ILcdIcon LAYER_ICON = new TLcdImageIcon("lucy/app6a/app6a_icon_16.png");

  private static class IconPainter extends TLcdGLIconPainter2 {
    /**
     * One instance is shared by all calls on this painter, and each call overwrites its content
     * before handing it to the superclass.
     */
    private StyledAPP6APoint styledPoint = new StyledAPP6APoint();
    private final ILcyLucyEnv fLucyEnv;
    private TLinGLHeightPainterSupport heightPainterSupport = new TLinGLHeightPainterSupport();

    public IconPainter(ILcyLucyEnv aLucyEnv) {
      fLucyEnv = aLucyEnv;
    }

    @Override
    public void anchorPointSFCT(ILcdGLDrawable aGraphics, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext, ILcd3DEditablePoint aPointSFCT) throws TLcdNoBoundsException {
      // The object is wrapped so the superclass computes the anchor from the styled point rather
      // than the raw object. An object that is not ILcdAPP6ACoded fails this cast with a
      // ClassCastException.
      styledPoint.setAPP6ACoded((ILcdAPP6ACoded) aObject);
      super.anchorPointSFCT(aGraphics, styledPoint, aMode, aContext, aPointSFCT);
    }

    @Override
    public void boundsSFCT(ILcdGLDrawable aGraphics, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext, ILcd3DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
      styledPoint.setAPP6ACoded((ILcdAPP6ACoded) aObject);
      super.boundsSFCT(aGraphics, styledPoint, aMode, aContext, aBoundsSFCT);
    }

    public void paint(ILcdGLDrawable aGraphics, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
      // Shapes that report themselves as lines are skipped entirely, so only point-like APP6A
      // objects get an icon.
      if (aObject instanceof ILcdAPP6AShape && ((ILcdAPP6AShape) aObject).isLine()) {
        return;
      }

      styledPoint.setAPP6ACoded((ILcdAPP6ACoded) aObject);

      // A clone is taken so that zeroing the height for the elevation lookup does not disturb
      // styledPoint itself.
      ILcd3DEditablePoint point = styledPoint.cloneAs3DEditablePoint();
      point.move3D(point.getX(), point.getY(), 0);
      double height = heightPainterSupport.retrieveElevation(aContext, point, fLucyEnv);
      // When no elevation is available (NaN), the icon falls back to height 0 instead of an
      // undefined position.
      if (Double.isNaN(height)) {
        height = 0;
      }
      styledPoint.move3D(styledPoint.getX(), styledPoint.getY(), height);

      super.paint(aGraphics, styledPoint, aMode, aContext);
    }

  }

  /**
   * Adapter that is both a lon/lat/height point and an editable, styled APP6A object. Code and
   * text modifier calls are forwarded to a TLcdEditableAPP6AObject copy, while the position lives
   * in this point. setAPP6ACoded must be called before any forwarding method or move2D, because
   * editableObject is null until then.
   */
  public static class StyledAPP6APoint extends TLcdLonLatHeightPoint implements ILcdEditableAPP6ACoded, ILcdAPP6AStyled {
    private ILcdAPP6AStyle style = TLcdDefaultAPP6AStyle.getNewInstance();
    private TLcdEditableAPP6AObject editableObject;

    public StyledAPP6APoint() {
      // Each instance owns a fresh default style sized at 128, matching the icon provider's
      // default size.
      style.setSizeSymbol(128);
    }

    public ELcdAPP6Standard getAPP6Standard() {
      return editableObject.getAPP6Standard();
    }

    public void setAPP6ACoded(ILcdAPP6ACoded aAPP6ACoded) {
      // A new wrapper is created on every call, so edits made through this point go to the wrapper
      // and not to the object that was passed in.
      editableObject = new TLcdEditableAPP6AObject(aAPP6ACoded);
      if (aAPP6ACoded instanceof ILcdAPP6AShape) {
        moveToFirstPoint(((ILcdAPP6AShape) aAPP6ACoded));
      } else {
        // When the input is not a shape, the new wrapper itself serves as the shape to read the
        // first point from.
        moveToFirstPoint(editableObject);
      }

      // Only the frame, fill, icon and affiliation color flags are copied. When the input is not
      // styled, the flags keep whatever the previous call left in this shared style.
      if (aAPP6ACoded instanceof ILcdAPP6AStyled) {
        ILcdAPP6AStyle APP6AStyle = ((ILcdAPP6AStyled) aAPP6ACoded).getAPP6AStyle();
        style.setSymbolFrameEnabled(APP6AStyle.isSymbolFrameEnabled());
        style.setSymbolFillEnabled(APP6AStyle.isSymbolFillEnabled());
        style.setSymbolIconEnabled(APP6AStyle.isSymbolIconEnabled());
        style.setAffiliationColorEnabled(APP6AStyle.isAffiliationColorEnabled());
      }
    }

    @Override
    public void move2D(double aX, double aY) {
      super.move2D(aX, aY);
      // Keeps the wrapper's position in step with this point, which relies on editableObject
      // having been assigned first.
      editableObject.move2D(aX, aY);
    }

    @Override
    public ILcdAPP6AStyle getAPP6AStyle() {
      return style;
    }

    /**
     * This getter and those below delegate to the wrapper created in setAPP6ACoded.
     */
    @Override
    public String getAPP6ACode() {
      return editableObject.getAPP6ACode();
    }

    @Override
    public int getTextModifierCount() {
      return editableObject.getTextModifierCount();
    }

    @Override
    public String getTextModifierKey(int index) {
      return editableObject.getTextModifierKey(index);
    }

    public String getTextModifierKeyDisplayName(String key) {
      return editableObject.getTextModifierKeyDisplayName(key);
    }

    public String getTextModifierValue(String key) {
      return editableObject.getTextModifierValue(key);
    }

    @Override
    public String getTextModifierValue(int index) {
      return editableObject.getTextModifierValue(index);
    }

    @Override
    public void setAPP6ACode(String code) {
      editableObject.setAPP6ACode(code);
    }

    @Override
    public void putTextModifier(String key, String value) {
      editableObject.putTextModifier(key, value);
    }

    private void moveToFirstPoint(ILcdAPP6AShape aAPP6AShape) {
      //Move to the first point of the APP6A object's shape
      ILcdPointList pointList = aAPP6AShape.getPointList();
      // An empty point list places the point at (0, 0).
      if (pointList.getPointCount() > 0) {
        ILcdPoint point = pointList.getPoint(0);
        move2D(point);
      } else {
        move2D(0, 0);
      }
    }

  }
}
