/*
 * Supplies label painters for objects whose style resolves to a SymbolStyleSettings through
 * SymbolResolverLookup. getGXYLabelPainter first filters with isLabelable. It then loads the
 * object, its style and the result of ac(0) into one of two reusable shape wrappers, trying MS2525
 * first and APP-6A second. Finally it asks the matching provider for a painter bound to that
 * wrapper. The wrappers are fields shared by every call, so each call re-points them at the new
 * object.
 */
package com.luciad.lucy.addons.lvdb.military;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.lucy.addons.symbol.SymbolResolverLookup;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.symbology.app6a.view.gxy.painter.TLcdAPP6AGXYLabelPainterProvider;
import com.luciad.symbology.milstd2525b.view.gxy.painter.TLcdMS2525bGXYLabelPainterProvider;

/**
 * Provides label painters for military symbols.
 */
final class MilitaryLayer implements com.luciad.view.gxy.y {

  private final ILcyLucyEnv application;

  private final MS2525Shape ms2525bLabel;
  private final App6Shape app6aLabel;
  private final TLcdMS2525bGXYLabelPainterProvider ms2525bLabelPainterProvider;
  private final TLcdAPP6AGXYLabelPainterProvider app6aLabelPainterProvider;

  private final SymbolResolverLookup styleProvider;

  MilitaryLayer(ILcyLucyEnv aApplication) {
    application = aApplication;
    ms2525bLabel = new MS2525Shape();
    ms2525bLabelPainterProvider = new TLcdMS2525bGXYLabelPainterProvider();
    app6aLabel = new App6Shape();
    app6aLabelPainterProvider = new TLcdAPP6AGXYLabelPainterProvider();

    styleProvider = new SymbolResolverLookup(aApplication);
  }

  @Override
  public com.luciad.view.gxy.ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    // Unlabelable objects yield null, not an exception.
    if (!isLabelable(aObject)) {
      return null;
    }

    SymbolStyleSettings style = (SymbolStyleSettings) styleProvider.findResolver((ILcdDataObject) aObject);
    // first shape of the object
    L point = ((M) aObject).ac(0);

    com.luciad.view.gxy.ILcdGXYLabelPainter painter;
    if (ms2525bLabel.canRepresent((ILcdDataObject) aObject)) {
      // Mutates the shared wrapper, so a painter returned by an earlier call still refers to this
      // same instance and now sees the new object.
      ms2525bLabel.setRepresentedObject((ILcdDataObject) aObject, style, point);
      painter = ms2525bLabelPainterProvider.getGXYLabelPainter(ms2525bLabel);
      painter.setObject(ms2525bLabel);
    } else if (app6aLabel.canRepresent((ILcdDataObject) aObject)) {
      app6aLabel.setRepresentedObject((ILcdDataObject) aObject, style, point);
      painter = app6aLabelPainterProvider.getGXYLabelPainter(app6aLabel);
      painter.setObject(app6aLabel);
    } else {
      // Reached when neither wrapper can represent an object that nonetheless passed isLabelable.
      throw new IllegalArgumentException("Cannot set given object: " + aObject);
    }
    return painter;
  }

  private boolean isLabelable(Object aObject) {
    if (!(aObject instanceof M && aObject instanceof ILcdDataObject)) {
      return false;
    }
    L point = ((M) aObject).ac(0);
    if (!(point instanceof ILcdPoint || point instanceof E)) {
      return false;
    }

    Object resolution = styleProvider.findResolver((ILcdDataObject) aObject);
    // Only a SymbolStyleSettings resolution counts; the cast in getGXYLabelPainter depends on this
    // check.
    return resolution instanceof SymbolStyleSettings;
  }

  @Override
  public Object clone() {
    // Builds new wrappers and providers from the stored environment instead of sharing this
    // instance's ones.
    return new MilitaryLayer(application);
  }
}
