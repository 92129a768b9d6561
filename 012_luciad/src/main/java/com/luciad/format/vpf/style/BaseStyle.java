/*
 * Shared base for styling VPF features. Each instance loads a GeoSym symbol library for one
 * feature table and then routes every styled object to the point, line, area or label hook that a
 * subclass implements. Objects are first turned into attribute sources; VPF data objects with a
 * known primitive type go to one hook, and other sources go to all four. Static target providers
 * for points, lines, areas, text and labels are gathered in one shared set that subclasses can
 * filter by target type.
 */
package com.luciad.format.vpf.style;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.vpf.AttributeSource;
import com.luciad.format.vpf.VpfDataObject;
import com.luciad.internal.geosym.GeoSymVersion;
import com.luciad.internal.geosym.SymbolLibrary;
import com.luciad.internal.geosym.SymbolSettings;
import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.lightspeed.style.styler.AbstractStyler;
import com.luciad.view.lightspeed.style.styler.StyleCollector;
import com.luciad.view.lightspeed.style.styler.StyleTargetProvider;

import java.awt.Font;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

abstract class BaseStyle extends AbstractStyler {
  // /// Construction ///////////////////////////////////////////////////////////////////////////

  public BaseStyle(String aFeatureTableID, boolean aSimplified) {
    // The settings field is initialized before this body runs. Both values are set before loading
    // because load receives these settings.
    settings.setVersion(GeoSymVersion.GEOSYM_21);
    settings.setUseSimplified(aSimplified);
    library = SymbolLibrary.load(aFeatureTableID, settings);
    // An id that the library cannot load fails construction at once, instead of leaving a null
    // library.
    if (library == null) {
      throw new IllegalArgumentException("Unknown VPF product id: "+aFeatureTableID);
    }
  }

  // /// Properties /////////////////////////////////////////////////////////////////////////////

  SymbolLibrary getSymbolLibrary() {
    return library;
  }

  SymbolSettings getSettings() {
    return settings;
  }

  // /// Styling ////////////////////////////////////////////////////////////////////////////////

  @Override
  public void style(Collection<?> aObjects, StyleCollector aPaintContext, LightspeedView aRC) {
    for (Object o : aObjects) {
      AttributeSource source;
      // Checked first, so an object that is both an attribute source and a data object is used as
      // it is rather than wrapped.
      if (o instanceof AttributeSource) {
        source = (AttributeSource) o;
      } else if (o instanceof ILcdDataObject) {
        source = new DataObjectAttributes((ILcdDataObject) o);
      } else {
        // Objects of any other type get no style.
        continue;
      }
      styleSource(o, source, aPaintContext, aRC);
    }
  }

  /**
   * Autodetects the type of the given attribute source to safe some effort. Possibly, a type lookup
   * can be done here, rather than doing it later. If the type is not known, all styling calls will be done.
   */
  private void styleSource(Object aObject, AttributeSource aSource, StyleCollector aPaintContext, LightspeedView aRC) {
    if (aSource instanceof VpfDataObject) {
      // Primitive types other than 0 to 3 match no case, so such objects get no style.
      switch (((VpfDataObject) aSource).getTable().getPrimitiveType()) {
        case 0:
          stylePoints(aPaintContext, aObject, aSource, aRC);
          break;
        case 1:
          styleLines(aPaintContext, aObject, aSource, aRC);
          break;
        case 2:
          styleAreas(aPaintContext, aObject, aSource, aRC);
          break;
        case 3:
          styleLabels(aPaintContext, aObject, aSource, aRC);
          break;
      }
    } else {
      // Without a table to ask, all four hooks run, with labels first.
      styleLabels(aPaintContext, aObject, aSource, aRC);
      stylePoints(aPaintContext, aObject, aSource, aRC);
      styleLines(aPaintContext, aObject, aSource, aRC);
      styleAreas(aPaintContext, aObject, aSource, aRC);
    }
  }

  abstract void stylePoints(StyleCollector aPaintContext, Object aObject, AttributeSource aSource, LightspeedView aRC);

  abstract void styleLines(StyleCollector aPaintContext, Object aObject, AttributeSource aSource, LightspeedView aRC);

  abstract void styleAreas(StyleCollector aPaintContext, Object aObject, AttributeSource aSource, LightspeedView aRC);

  abstract void styleLabels(StyleCollector aPaintContext, Object aObject, AttributeSource aSource, LightspeedView aRC);

  // /// Fields /////////////////////////////////////////////////////////////////////////////////

  private final SymbolLibrary library;
  private final SymbolSettings settings = new SymbolSettings();

  // /// Static glues for the style targets ////////////////////////////////////////////////////////////

  private static final StyleTargetProvider pointTargets = new PointTargets();
  private static final StyleTargetProvider lineTargets = new LineTargets();
  private static final StyleTargetProvider areaTargets = new AreaTargets();
  private static final StyleTargetProvider textTargets = new TextTargets();
  private static final StyleTargetProvider labelTargets = new LabelTargets();

  /**
   * Declared after the five providers so that, in textual static initialization order, they
   * already exist when the block below adds them. This set is shared by every style and is
   * LabelStyle's default target set.
   */
  static final Set<StyleTargetProvider> allTargets = new HashSet<StyleTargetProvider>();

  static {
    allTargets.add(pointTargets);
    allTargets.add(lineTargets);
    allTargets.add(areaTargets);
    allTargets.add(textTargets);
    allTargets.add(labelTargets);
  }

  /**
   * Test font, whose family can be set with the luciad.testfont system property.
   */
  static final Font testFont = new Font(
          System.getProperty("luciad.testfont") == null ? "Serial" : System.getProperty("luciad.testfont"), Font.PLAIN, 10);
}
