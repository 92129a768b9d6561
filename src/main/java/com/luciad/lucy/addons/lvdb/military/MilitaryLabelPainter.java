package com.luciad.lucy.addons.lvdb.military;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.lucy.addons.lvdb.StyleResolver;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.APP6ALabelPainterProvider;
import com.luciad.symbology.milstd2525b.view.gxy.painter.TLcdMS2525bGXYLabelPainterProvider;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A label painter for MS2525B and APP6A points.
 */
final class MilitaryLabelPainter implements ILcdGXYLabelPainter, ILcdGXYLabelPainterProvider {

  private final ILcyLucyEnv fLucyEnv;


  // The symbol used to paint the label.
  private MilitarySymbolShape ms2525bSymbol;
  private APP6ASymbolShape app6aSymbol;

  // The GXY painter provider for the symbol.
  private TLcdMS2525bGXYLabelPainterProvider ms2525bPainterProvider;
  private APP6ALabelPainterProvider app6aPainterProvider;

  // Resolves the style of the painted objects.
  private final StyleResolver styleProvider;
  private Object currentObject = null;
  private ILcdGXYLabelPainter delegatePainter;

  public MilitaryLabelPainter(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    ms2525bSymbol = new MilitarySymbolShape();
    // Used to get the correct label painters for the symbol
    ms2525bPainterProvider = new TLcdMS2525bGXYLabelPainterProvider();
    app6aSymbol = new APP6ASymbolShape();
    // Used to get the correct label painters for the symbol
    app6aPainterProvider = new APP6ALabelPainterProvider();
    
    styleProvider = new StyleResolver(aLucyEnv);
  }

  @Override
  public ILcdGXYLabelPainter getGXYLabelPainter(final Object aObject) {
    // Also clears the current object, so a rejected object never leaves the previous delegate
    // active.
    if (!supportsObject(aObject)) {
      setObject(null);
      return null;
    }
    setObject(aObject);
    return this;
  }

  /**
   * Sets the object that needs to be painted. The labels painted using this painter will provide
   * information about the given object.
   *
   * @param aObject The object for which labels will be painted
   */
  @Override
  public void setObject(Object aObject) {
    this.currentObject = aObject;
    if (aObject == null) {
      this.delegatePainter = null;
    } else {
      // The casts assume supportsObject already accepted aObject; an object that fails it throws
      // ClassCastException here rather than returning quietly.
      MilitarySymbolStyle style = (MilitarySymbolStyle) styleProvider.findStyle((ILcdDataObject) aObject);
      // Only the first shape of the list is used as the symbol location; an empty shape list fails
      // on this index.
      ILcdShape objectShape = ((ILcdShapeList) aObject).getShape(0);
      // MS2525B is checked first, so an object both symbols accept is always painted as MS2525B.
      if (ms2525bSymbol.supports((ILcdDataObject) aObject)) {
        ms2525bSymbol.setSymbol((ILcdDataObject) aObject, style, objectShape);
        // The two symbol instances are shared and overwritten on each call, so the delegate always
        // reflects the most recent object only.
        delegatePainter = ms2525bPainterProvider.getGXYLabelPainter(ms2525bSymbol);
        delegatePainter.setObject(ms2525bSymbol);
      } else if (app6aSymbol.supports((ILcdDataObject) aObject)) {
        app6aSymbol.setSymbol((ILcdDataObject) aObject, style, objectShape);
        delegatePainter = app6aPainterProvider.getGXYLabelPainter(app6aSymbol);
        delegatePainter.setObject(app6aSymbol);
      } else {
        throw new IllegalArgumentException("Cannot set given object: " +  aObject);
      }

    }
  }

  /**
   * Requires an object that is both a shape list and a data object, whose first shape is a point
   * or point list and whose style is a MilitarySymbolStyle.
   */
  public boolean supportsObject(Object aObject) {
    // The object should be a shape list whose first shape is a point or a point list
    if (aObject instanceof ILcdShapeList && aObject instanceof ILcdDataObject) {
      ILcdShapeList shapeList = (ILcdShapeList) aObject;
      ILcdShape shape = shapeList.getShape(0);
      if ((shape instanceof ILcdPoint) || shape instanceof ILcdPointList) {
        // Check if the object is styled
        com.luciad.internal.lucy.addons.lvdb.style.Style style = styleProvider.findStyle((ILcdDataObject) aObject);
        if (!(style instanceof MilitarySymbolStyle)) {
          return false;
        }
        return true;
      }
    }
    return false;
  }
  
  /**
   * Returns the object for which this method is called. This object can be <code>null</code>.
   */
  public Object getObject() {
    return currentObject;
  }

  /**
   * All delegating methods assume setObject was called with a supported object; with no object the
   * delegate is null and these throw NullPointerException.
   */
  @Override
  public void setLocationIndex(int aLocationIndex) {
    this.delegatePainter.setLocationIndex(aLocationIndex);
  }

  @Override
  public int getLocationIndex() {
    return this.delegatePainter.getLocationIndex();
  }

  @Override
  public void paintLabel(Graphics aGraphics, int aLocationIndex, ILcdGXYContext aILcdGXYContext) {
    this.delegatePainter.paintLabel(aGraphics, aLocationIndex, aILcdGXYContext);
  }

  @Override
  public int getPossibleLocationCount(Graphics aGraphics) {
    return this.delegatePainter.getPossibleLocationCount(aGraphics);
  }

  @Override
  public double labelBoundsSFCT(Graphics aGraphics, int aLocationIndex, ILcdGXYContext aILcdGXYContext, Rectangle aRectangle) throws TLcdNoBoundsException {
    return delegatePainter.labelBoundsSFCT(aGraphics, aLocationIndex, aILcdGXYContext, aRectangle);
  }

  @Override
  public Object clone() {
    // Returns a fresh painter with no object set rather than copying the current state.
    return new MilitaryLabelPainter(fLucyEnv);
  }
}
