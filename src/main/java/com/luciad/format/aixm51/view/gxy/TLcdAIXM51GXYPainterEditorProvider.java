/*
 * Chooses, for each painted object, between an SLD painter for the object's exact data type and a
 * default outline painter, and gives editors and label painters by the same choice. Style painters
 * are built lazily from the stored styles and cached per type, and setting a style drops the
 * cached one. Every call shares the single painter of a type after pointing it at the current
 * object. All map access goes through the instance lock, and clone copies the styles but not the
 * painters.
 */
package com.luciad.format.aixm51.view.gxy;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.aixm51.util.TLinAIXM51Util;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.view.gxy.ALcdSLDFeatureTypeStylePainter;
import com.luciad.ogc.sld.view.gxy.TLcdSLDGXYPainterFactory;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYLabelEditor;
import com.luciad.view.gxy.ILcdGXYLabelEditorProvider;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYLabelPainter;
import com.luciad.view.gxy.TLcdGXYShapePainter;
import com.luciad.view.gxy.TLcdStrokeLineStyle;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * Paints, edits and labels AIXM 5.1 features in a GXY view: each feature by the geometry of its
 * active time slice. A feature type with an SLD feature type style is painted by that style (its
 * text symbolizers label it); the others are painted as outlines and symbols, and labelled with the
 * designator, else the name, of their active time slice.
 */
public class TLcdAIXM51GXYPainterEditorProvider implements ILcdGXYPainterProvider<ILcdGXYPainter>, ILcdGXYEditorProvider,
                                                           ILcdGXYLabelPainterProvider, ILcdGXYLabelEditorProvider {

  /**
   * Keyed by exact data type: get does no supertype lookup, so a style set for a supertype does
   * not apply to its subtypes.
   */
  private Map<TLcdDataType, TLcdSLDFeatureTypeStyle> fStyles = new HashMap<>();
  /**
   * Cache built from fStyles. An entry exists only while its style does, because setting a style
   * removes it.
   */
  private Map<TLcdDataType, ALcdSLDFeatureTypeStylePainter> fStylePainters = new HashMap<>();
  private TLcdGXYShapePainter fDefaultPainter = createDefaultPainter();
  /**
   * A subclass of its own, so the label text comes from the active time slice.
   */
  private TLcdGXYLabelPainter fLabelPainter = new DesignatorLabelPainter();

  private static TLcdGXYShapePainter createDefaultPainter() {
    TLcdGXYShapePainter painter = new TLcdGXYShapePainter();
    painter.setLineStyle(TLcdStrokeLineStyle.newBuilder().lineWidth(1.5f).color(new Color(160, 0, 160)).selectionColor(Color.red).build());
    return painter;
  }

  /**
   * Paints the features of the given type with the given SLD feature type style; null paints them
   * with the default look again.
   */
  public synchronized void setSLDFeatureTypeStyle(TLcdDataType aFeatureType, TLcdSLDFeatureTypeStyle aStyle) {
    // Removed first, so a changed style builds a new painter on next use and never reuses the old
    // one.
    fStylePainters.remove(aFeatureType);
    if (aStyle == null) {
      fStyles.remove(aFeatureType);
    } else {
      fStyles.put(aFeatureType, aStyle);
    }
  }

  public synchronized TLcdSLDFeatureTypeStyle getSLDFeatureTypeStyle(TLcdDataType aFeatureType) {
    return fStyles.get(aFeatureType);
  }

  /**
   * Returns null for objects that are not data objects or whose type has no style, which sends
   * them to the default look.
   */
  private synchronized ALcdSLDFeatureTypeStylePainter getStylePainter(Object aObject) {
    if (!(aObject instanceof ILcdDataObject)) {
      return null;
    }
    TLcdDataType type = ((ILcdDataObject) aObject).getDataType();
    TLcdSLDFeatureTypeStyle style = fStyles.get(type);
    if (style == null) {
      return null;
    }
    // Built on first use, then kept until the style of that type changes.
    return fStylePainters.computeIfAbsent(type, t -> new TLcdSLDGXYPainterFactory().createFeatureTypeStylePainter(style, null));
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    ALcdSLDFeatureTypeStylePainter stylePainter = getStylePainter(aObject);
    if (stylePainter != null) {
      // One painter serves all objects of the type, so it is pointed at this object before it is
      // returned. A later call for another object re-targets the same instance.
      stylePainter.setObject(aObject);
      return stylePainter;
    }
    // The shape painter is asked as a provider for the default look.
    return fDefaultPainter.getGXYPainter(aObject);
  }

  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    ALcdSLDFeatureTypeStylePainter stylePainter = getStylePainter(aObject);
    if (stylePainter != null) {
      stylePainter.setObject(aObject);
      return stylePainter;
    }
    return fDefaultPainter.getGXYEditor(aObject);
  }

  /**
   * @return the label painter of the default look; null for features painted by an SLD style,
   *         whose text symbolizers label them
   */
  @Override
  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    return getStylePainter(aObject) != null ? null : fLabelPainter.getGXYLabelPainter(aObject);
  }

  @Override
  public ILcdGXYLabelEditor getGXYLabelEditor(Object aObject) {
    // Label editing follows label painting: there is none when a style paints the object.
    return getStylePainter(aObject) != null ? null : fLabelPainter.getGXYLabelEditor(aObject);
  }

  @Override
  public TLcdAIXM51GXYPainterEditorProvider clone() {
    try {
      // super.clone copies fields shallowly; each map and painter below is replaced so the clone
      // shares none of them with this provider.
      TLcdAIXM51GXYPainterEditorProvider clone = (TLcdAIXM51GXYPainterEditorProvider) super.clone();
      synchronized (this) {
        // Copied under the lock, so a concurrent setSLDFeatureTypeStyle cannot change the map
        // mid-copy. The style objects themselves are shared.
        clone.fStyles = new HashMap<>(fStyles);
      }
      // Painters are not copied; the clone builds its own on first use.
      clone.fStylePainters = new HashMap<>();
      // The clones of the default and label painters keep their settings, including the line
      // style.
      clone.fDefaultPainter = (TLcdGXYShapePainter) fDefaultPainter.clone();
      clone.fLabelPainter = (TLcdGXYLabelPainter) fLabelPainter.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Labels a feature with the designator, else the name, of its active time slice.
   */
  private static class DesignatorLabelPainter extends TLcdGXYLabelPainter {
    @Override
    protected String[] retrieveLabels(ILcdGXYContext aGXYContext) {
      // Objects without a data object as active slice get no label.
      Object timeSlice = TLinAIXM51Util.getActiveTimeSlice(getObject());
      if (!(timeSlice instanceof ILcdDataObject)) {
        return null;
      }
      ILcdDataObject state = (ILcdDataObject) timeSlice;
      // Each property is read only if the slice type declares it, since slice types differ. A
      // navaid slice has both designator and name.
      Object label = state.getDataType().getProperty("designator") != null ? state.getValue("designator") : null;
      if (label == null && state.getDataType().getProperty("name") != null) {
        label = state.getValue("name");
      }
      // Values that are not strings are shown with toString. There is no label when neither
      // property has a value.
      return label == null ? null : new String[]{label.toString()};
    }
  }
}
