package com.luciad.internal.format.s52.gxy;

import com.luciad.format.s52.ILcdS52ConditionalSymbology;
import com.luciad.format.s52.ILcdS52Style;
import com.luciad.format.s52.ILcdS52Symbology;
import com.luciad.format.s52.ILcdS52Text;
import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.format.s57.ILcdS57AttributeClassDescriptionMap;
import com.luciad.format.s57.ILcdS57Object;
import com.luciad.format.s57.TLcdS57Edge;
import com.luciad.internal.format.s52.S52TextResolver;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLabelPainter;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Label painter that paints the S-52 text of an S-57 object.
 * Scamin is the lowest scale a label is being displayed at;
 * the label is only painted when the display scale is within the scamin of its style.
 */
class S52LabelPainter implements ILcdGXYLabelPainter {

  /**
   * One delegate is shared by all objects. getGXYLabelPainter overwrites its object, icon and
   * minimum scale and returns this, so a returned painter reflects only the most recent call.
   */
  private ScaminVisibility scaminPainter;
  /**
   * Reused buffer for labelBoundsSFCT. clone gives each copy its own buffer.
   */
  private ILcd2DEditableBounds bounds;
  private ILcdS57AttributeClassDescriptionMap attributeClassMap;
  private ILcdS52Symbology symbology;
  private ILcdS52ConditionalSymbology conditionalSymbology;
  private TLcdS52DisplaySettings displaySettings;

  public S52LabelPainter(TLcdS52DisplaySettings aDisplaySettings) {
    this.scaminPainter = new ScaminVisibility();
    bounds = new TLcdXYBounds();
    this.displaySettings = aDisplaySettings;
  }

  /**
   * Sets the symbology for this painter to use.
   * (see com.luciad.format.s52.ILcdS52Symbology)
   *
   * @param aS52Symbology An object implementing the ILcdS52Symbology interface.
   */
  public void setS52Symbology(ILcdS52Symbology aS52Symbology) {
    this.symbology = aS52Symbology;
  }

  /**
   * Sets the conditional symbology for this painter to use.
   * (see com.luciad.format.s52.ILcdS52ConditionalSymbology)
   *
   * @param aS52ConditionalSymbology An object implementing the ILcdS52ConditionalSymbology interface
   */
  public void setS52ConditionalSymbology(ILcdS52ConditionalSymbology aS52ConditionalSymbology) {
    conditionalSymbology = aS52ConditionalSymbology;
  }

  /**
   * Returns the ILcdS57AttributeClassDescriptionMap which is set by
   * this label painter.
   *
   * @return the ILcdS57AttributeClassDescriptionMap that is set by this
   *         label painter. This method can return null if setS57AttributeClassDescriptionMap
   *         was not called before.
   */
  public ILcdS57AttributeClassDescriptionMap getS57AttributeClassDescriptionMap() {
    return attributeClassMap;
  }

  /**
   * Sets the s57 attribute to name translations.
   *
   * @param aS57AttributeClassDescriptionMap the attribute to name translations.
   */
  public void setS57AttributeClassDescriptionMap(ILcdS57AttributeClassDescriptionMap aS57AttributeClassDescriptionMap) {
    attributeClassMap = aS57AttributeClassDescriptionMap;
  }

  /**
   * Sets the screen resolution for this painter.
   * The value given must be in dpm.
   * (dot per meter)
   *
   * @param aScreenResolution the screen resolution of this painter.
   */
  public void setScreenResolution(double aScreenResolution) {
    scaminPainter.setScreenResolution(aScreenResolution);
  }

  public Object getObject() {
    return scaminPainter.getObject();
  }

  public void setObject(Object aObject) {
    scaminPainter.setObject(aObject);
  }

  /**
   * The location is fixed, which is why getLocationIndex always returns 0 and there is only one
   * possible location.
   */
  public void setLocationIndex(int aIndex) {
    //No implementation. The S52LabelPainter has a hard coded location.
  }

  public int getLocationIndex() {
    return 0;
  }

  public int getPossibleLocationCount(Graphics aGraphics) {
    return 1;
  }

  public void paintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    scaminPainter.paint(aGraphics, aMode, aGXYContext);
  }

  public double labelBoundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Rectangle aRectangle) throws TLcdNoBoundsException {
    scaminPainter.boundsSFCT(aGraphics, aMode, aGXYContext, bounds);
    // The int casts truncate toward zero, e.g. an x of 10.7 becomes 10.
    aRectangle.setBounds((int) bounds.getLocation().getX(), (int) bounds.getLocation().getY(), (int) bounds.getWidth(), (int) bounds.getHeight());
    return 0.0;
  }

  public Object clone() {
    try {
      S52LabelPainter clone = (S52LabelPainter) super.clone();
      // Deep copies, so a clone does not share the mutable object, icon and bounds state.
      clone.scaminPainter = (ScaminVisibility) scaminPainter.clone();
      clone.bounds = (ILcd2DEditableBounds) bounds.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Returns null when text display is off, for edges, for object classes outside the list, for
   * shape code 1, when the display category is too high, or when there is no text or its group is
   * disabled.
   */
  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    if (displaySettings.isDisplayText()) {
      if (aObject instanceof TLcdS57Edge) {
        return null;
      }

      //If an object does not belong to the object class list for this priority we do not render any text.
      if (aObject instanceof ILcdS57Object) {
        ILcdS57Object object = (ILcdS57Object) aObject;
        if (!S52IconUtil.isObjectClassVisible(displaySettings, object.getIdentifier().getS57ObjectClass())) {
          return null;
        }
      } else {
        return null;
      }

      //Use the style type of the display settings to retrieve the correct style and render the icon.
      scaminPainter.setRotationEnabled(false);
      // Objects reaching this point must be ILcdS57Object.
      ILcdS57Object shape = (ILcdS57Object) aObject;
      // For shape codes other than 0, 1 and 2 the style type is left as set by the previous call.
      switch (shape.getShape()) {
        case 0: {
          symbology.setStyleType(displaySettings.getPointSymbolType());
          break;
        }
        case 1: {
          return null;
        }
        case 2: {
          symbology.setStyleType(displaySettings.getAreaBoundarySymbolType());
          if (shape.getIdentifier().getS57ObjectClass() == 148 ||
              shape.getIdentifier().getS57ObjectClass() == 110) {
            scaminPainter.setRotationEnabled(true);
          }
          break;
        }
      }

      ILcdS52Style style = conditionalSymbology.getS52Style(shape);
      if (style != null) {
        if (style.getDisplayCategory() > displaySettings.getDisplayCategory()) {
          return null;
        }
        ILcdS52Text[] texts = S52TextResolver.getTexts(style);
        // Only the first text's group decides. Its index must lie within the display text group
        // array.
        if (texts != null && texts.length > 0 && displaySettings.getDisplayTextGroups()[texts[0].getTextGroup()]) {
          scaminPainter.setIcon(S52TextResolver.resolveIcon((ILcdS57Object) aObject, texts, displaySettings, attributeClassMap));
          scaminPainter.setObject(aObject);
          // The style's scamin takes precedence. Only a NaN value makes the delegate read the
          // object's attribute.
          scaminPainter.setMinScale(style.getScamin());
          return this;
        }
      }
    }
    return null;
  }
}
