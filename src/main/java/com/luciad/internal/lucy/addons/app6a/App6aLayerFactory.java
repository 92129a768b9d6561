package com.luciad.internal.lucy.addons.app6a;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.lucy.addons.g4j.G4jGlobalSettings;
import com.luciad.internal.lucy.map.opengl.StyledModelLayer;
import com.luciad.internal.lucy.map.painter.ConstantIconProvider;
import com.luciad.internal.lucy.opengl.CompositeIconProvider;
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

/**
 * This class provides a 3D icon layer for APP-6A models. Point objects are
 * painted as icons placed on the terrain; line objects are not painted by
 * this layer. The selection is painted with a red filled symbol by default.
 */
class App6aLayerFactory implements ILcdGLLayerFactory {

  static final float ZERO_OFFSET = 0f;

  private static final ILcdIcon MILITARY_ICON = TLcdIconFactory.create("military_symbol");

  private ILcyLucyEnv fLucyEnv;
  private String shortPrefix;

  /**
   * Constructs a new <code>App6aLayerFactory</code>.
   * @param aLucyEnv the Lucy environment
   * @param aID format short prefix
   */
  public App6aLayerFactory(ILcyLucyEnv aLucyEnv, String aID) {
    fLucyEnv = aLucyEnv;
    shortPrefix = aID;
  }

  /**
   * Creates a 3D layer for the APP-6A data. The layer paints each point as
   * an icon, using an APP-6A object icon provider; line shapes are skipped.
   * @param aModel the model for which to create a 3D layer
   * @param aG4JView the view to which the 3D layer will be added
   * @return a layer for the given model, or <code>null</code>
   * if the model descriptor does not implement {@link ILcdAPP6AModelDescriptor}
   */
  public ILcdGLLayer createLayer(ILcdModel aModel, ILcdGLView aG4JView) {
    if (!isValidModel(aModel, aG4JView)) {
      return null;
    }
    // The layer takes the format short prefix given at construction, so every layer made by one
    // factory shares it.
    TLcdGLLayer layer = new StyledModelLayer(aModel, shortPrefix);
    // Draping stays off because icons are placed at terrain height by the painter itself rather
    // than projected onto the terrain.
    layer.setDrapingEnabled(false);

    App6aIconPainter iconPainter = new App6aIconPainter(fLucyEnv);
    TLcdAPP6AObjectIconProvider iconProvider = new TLcdAPP6AObjectIconProvider();
    // Symbols are rendered at 128 pixels; the selection symbol below reads this size back so both
    // match.
    iconProvider.getDefaultStyle().setSizeSymbol(128);
    iconPainter.setIconPosition(TLcdGLIconPainter2.IconPosition.NORTH);
    iconPainter.setIconProvider(iconProvider);
    // The selection icon combines the normal symbol with a red filled symbol of the same size.
    TLcdSymbol selectionSymbol = new TLcdSymbol(2, iconProvider.getDefaultStyle().getSizeSymbol(), Color.RED, Color.RED);
    CompositeIconProvider compo = new CompositeIconProvider();
    compo.addIconProvider(iconPainter.getIconProvider());
    compo.addIconProvider(new ConstantIconProvider(selectionSymbol));
    iconPainter.setSelectionIconProvider(compo);
    // World scaling ties icon size to map distance, and the size factor below scales it by the
    // global icon scale, e.g. a scale of 1.5 gives a factor of 0.03.
    iconPainter.setIconScalingMode(TLcdGLIconPainter2.IconScalingMode.WORLD);
    iconPainter.setSizeFactor((0.02f * G4jGlobalSettings.getGlobalIconScale(fLucyEnv)));
    iconPainter.setVerticalIconOffset(0f);
    // Keeps the size factor in step when the user changes the global icon scale; the listener is
    // registered for the environment and never removed here, so it holds the painter.
    PropertyChangeListener listener = new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("globalIconScale")) {
          iconPainter.setSizeFactor((0.02f * G4jGlobalSettings.getGlobalIconScale(fLucyEnv)));
        }
      }
    };
    G4jGlobalSettings.addSettingsListener(fLucyEnv, listener);
    layer.setPainter(iconPainter);
    layer.setIcon(MILITARY_ICON);

    return layer;
  }

  /**
   * Checks whether the APP-6A model passes the required checks.
   * @param aModel the model to check
   * @param aG4JView 3D view the layer will be associated with
   * @return <code>true</code> if a 3D layer can be created for the given
   * <code>aModel</code>, <code>false</code> otherwise
   */
  public boolean isValidModel(ILcdModel aModel, ILcdGLView aG4JView) {
    // Only models with an APP-6A model descriptor are supported.
    return aModel.getModelDescriptor() instanceof ILcdAPP6AModelDescriptor;
  }

  /**
   * An icon painter for APP-6A objects that paints each object through a styled point
   * placed at the terrain elevation of the object's location.
   */
  private static class App6aIconPainter extends TLcdGLIconPainter2 {

    private StyledApp6aPoint styledPoint = new StyledApp6aPoint();
    private final ILcyLucyEnv fLucyEnv;
    private TLinGLHeightPainterSupport heightSupport = new TLinGLHeightPainterSupport();

    public App6aIconPainter(ILcyLucyEnv aLucyEnv) {
      fLucyEnv = aLucyEnv;
    }

    public void anchorPointSFCT(ILcdGLDrawable aGraphics, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext, ILcd3DEditablePoint aPointSFCT) throws TLcdNoBoundsException {
      // The painter works on a single reused styled point, so anchor, bounds and paint each
      // refresh it from the current object before delegating.
      styledPoint.updateFrom((ILcdAPP6ACoded) aObject);
      super.anchorPointSFCT(aGraphics, styledPoint, aMode, aContext, aPointSFCT);
    }

    public void boundsSFCT(ILcdGLDrawable aGraphics, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext, ILcd3DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
      styledPoint.updateFrom((ILcdAPP6ACoded) aObject);
      super.boundsSFCT(aGraphics, styledPoint, aMode, aContext, aBoundsSFCT);
    }

    public void paint(ILcdGLDrawable g, Object o, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
      // do not paint lines as icons
      if (o instanceof ILcdAPP6AShape && ((ILcdAPP6AShape) o).isLine()) {
        return;
      }
      styledPoint.updateFrom((ILcdAPP6ACoded) o);
      // Elevation is looked up on a copy with height 0, so the object's own height does not affect
      // the terrain query.
      ILcd3DEditablePoint point = styledPoint.cloneAs3DEditablePoint();
      point.move3D(point.getX(), point.getY(), 0);
      double height = heightSupport.retrieveElevation(aContext, point, fLucyEnv);
      // Where no elevation is known the icon is placed at height 0.
      height = Double.isNaN(height) ? 0 : height;
      // Moving the shared point in 3D keeps its x and y and only replaces the height.
      styledPoint.move3D(styledPoint.getX(), styledPoint.getY(), height);
      super.paint(g, styledPoint, aMode, aContext);
    }
  }

  /**
   * A point with an associated APP6aStyle
   */
  public static class StyledApp6aPoint extends TLcdLonLatHeightPoint implements ILcdEditableAPP6ACoded, ILcdAPP6AStyled {
    private ILcdAPP6AStyle style = TLcdDefaultAPP6AStyle.getNewInstance();

    private TLcdEditableAPP6AObject editableObject;

    public StyledApp6aPoint() {
      style.setSizeSymbol(128);
    }

    public ELcdAPP6Standard getAPP6Standard() {
      return editableObject.getAPP6Standard();
    }

    /**
     * Copies the given APP-6A object, moves this point to its first point and
     * takes over its style settings if it is styled.
     *
     * @param aAPP6ACoded the APP-6A object this point should represent
     */
    public void updateFrom(ILcdAPP6ACoded aAPP6ACoded) {
      // A copy is made so that moving this point never moves the model object; this must happen
      // before moving, because move2D also moves the copy.
      editableObject = new TLcdEditableAPP6AObject(aAPP6ACoded);
      if (aAPP6ACoded instanceof ILcdAPP6AShape) {
        moveToAnchor((ILcdAPP6AShape) aAPP6ACoded);
      } else {
        moveToAnchor(editableObject);
      }

      // Only the frame, fill, icon and affiliation colour flags are taken over; the symbol size
      // stays 128.
      if (aAPP6ACoded instanceof ILcdAPP6AStyled) {
        ILcdAPP6AStyle APP6AStyle = ((ILcdAPP6AStyled) aAPP6ACoded).getAPP6AStyle();
        style.setSymbolFrameEnabled(APP6AStyle.isSymbolFrameEnabled());
        style.setSymbolFillEnabled(APP6AStyle.isSymbolFillEnabled());
        style.setSymbolIconEnabled(APP6AStyle.isSymbolIconEnabled());
        style.setAffiliationColorEnabled(APP6AStyle.isAffiliationColorEnabled());
      }
    }

    /**
     * Called before updateFrom, editableObject is still null and this throws.
     */
    public void move2D(double aX, double aY) {
      super.move2D(aX, aY);
      editableObject.move2D(aX, aY);
    }

    public ILcdAPP6AStyle getAPP6AStyle() {
      return style;
    }

    public String getAPP6ACode() {
      return editableObject.getAPP6ACode();
    }

    public int getTextModifierCount() {
      return editableObject.getTextModifierCount();
    }

    public String getTextModifierKey(int i) {
      return editableObject.getTextModifierKey(i);
    }

    public String getTextModifierKeyDisplayName(String s) {
      return editableObject.getTextModifierKeyDisplayName(s);
    }

    public String getTextModifierValue(String s) {
      return editableObject.getTextModifierValue(s);
    }

    public String getTextModifierValue(int i) {
      return editableObject.getTextModifierValue(i);
    }

    public void setAPP6ACode(String s) {
      editableObject.setAPP6ACode(s);
    }

    public void putTextModifier(String s, String s1) {
      editableObject.putTextModifier(s, s1);
    }

    private void moveToAnchor(ILcdAPP6AShape aAPP6AShape) {
      ILcdPointList pointList = aAPP6AShape.getPointList();
      // An empty point list puts the point at 0,0.
      if (pointList.getPointCount() > 0) {
        ILcdPoint point = pointList.getPoint(0);
        move2D(point);
      } else {
        move2D(0, 0);
      }
    }
  }
}
