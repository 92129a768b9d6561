/*
 * Computes visibility coverage between the 'from' and 'to' domain objects stored in the add-on
 * properties, and passes each result on through iz or T. For each 'to' object it discretizes the
 * shape into an altitude matrix and merges the discretized 'from' objects into one combined
 * matrix. It then runs the visibility factory with a propagation function and emits a raster,
 * contours, a point-to-point result or the raw coverage. Discretized matrices are cached in the
 * add-on's Taw map, so a rerun skips finished work. Each stage checks thread interruption and
 * moves on to the next 'to' object when it is set.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.internal.lucy.addons.tea.ao;
import com.luciad.internal.lucy.addons.tea.as;
import com.luciad.internal.lucy.addons.tea.at;
import com.luciad.internal.lucy.addons.tea.bD;
import com.luciad.internal.lucy.addons.tea.bb;
import com.luciad.internal.lucy.addons.tea.bw;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.tea.ILcdAltitudeMatrixView;
import com.luciad.tea.ILcdAltitudeProvider;
import com.luciad.tea.ILcdMatrixRasterValueMapper;
import com.luciad.tea.ILcdP2PPropagationFunction;
import com.luciad.tea.ILcdReferencedMatrixView;
import com.luciad.tea.ILcdVisibilityMatrixView;
import com.luciad.tea.TLcdCoverageAltitudeMode;
import com.luciad.tea.TLcdMatrixViewRasterFactory;
import com.luciad.tea.TLcdVisibilityMatrixViewFactory;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.bg;
import com.luciad.util.bh;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Task computing the visibility from the configured 'from' objects to the configured 'to' objects.
 */

class VisibilityTask extends bb {

  /**
   * The add-on whose properties, Taw cache, model reference and altitude providers the task reads.
   */
  final TLcyVisibilityAddOn addOn;

  VisibilityTask(TLcyVisibilityAddOn aAddOn) {
    super(aAddOn);
    addOn = aAddOn;
  }

  @Override
  public String dBI() {
    return com.luciad.lucy.util.language.TLcyLang.getString("Computing visibility");
  }

  @Override
  public String dBJ() {
    return com.luciad.lucy.util.language.TLcyLang.getString("Done computing visibility!");
  }

  @Override
  public Object b(bh aStatusListener) {

    // Get from and to adapters
    com.luciad.lucy.util.context.TLcyDomainObjectContext[] from = at.m(addOn.getProperties(), "TLcyVisibilityAddOn.layer.tea.from.");
    com.luciad.lucy.util.context.TLcyDomainObjectContext[] to = at.m(addOn.getProperties(), "TLcyVisibilityAddOn.layer.tea.to.");
    // Both sides are needed for any computation; otherwise the task ends at once with null.
    if (from == null || from.length == 0 || to == null || to.length == 0) {
      return null;
    }

    // Get the domain object wrapper
    DomainObjectWrapper wrapper = addOn.Tap.fGy();

    as status = new as(aStatusListener, com.luciad.lucy.util.language.TLcyLang.getString("Computing visibility"), 2 + to.length * from.length);

    // Get the property settings
    String type = VisibilityProperties.retrievePropagationFunction(addOn.getProperties(), "TLcyVisibilityAddOn.layer.tea.propagation.");
    ILcdMatrixRasterValueMapper rasterValueMapper = wrapper.createRasterValueMapper(type);
    // Any outputFormat other than "raster" selects contour output. A missing property defaults to
    // raster.
    boolean asRaster = "raster".equals(addOn.getProperties().getString("TLcyVisibilityAddOn.layer.tea.outputFormat", "raster"));
    ap colorMap = bD.a(addOn.getProperties(), "TLcyVisibilityAddOn.", wrapper.createVisibilityInterpretation(new com.luciad.lucy.util.properties.TLcyStringProperties()));
    double[] levels = new double[0];
    if (!asRaster) {
      // Contour levels are one fewer than the color map's level count: a map with 3 levels yields
      // levels[0] and levels[1] from ne(0) and ne(1).
      levels = new double[colorMap.getLevelCount() - 1];
      for (int i = 0; i < levels.length; i++) {
        levels[i] = colorMap.ne(i);
      }
    }
    // The same quality, 1000.0 by default, is used for the altitude providers, the discretization
    // and the coverage computation.
    double quality = addOn.getProperties().getDouble("TLcyVisibilityAddOn.layer.tea.quality", 1000.0);

    // Iterate
    for (int i = 0; i < to.length && !Thread.currentThread().isInterrupted(); i++) {

      // The 'to' shape and discretize it
      com.luciad.lucy.util.context.TLcyDomainObjectContext toAdapter = to[i];
      // Null entries and entries without a usable altitude provider are skipped. ABOVE_OBJECT mode
      // is also rejected here, before any discretization.
      if (toAdapter == null) {
        continue;
      }

      Object toDomainObject = toAdapter.getDomainObject();
      com.luciad.shape.ILcdShape toShape = ao.f(toAdapter);
      com.luciad.reference.ILcdGeoReference toReference = (com.luciad.reference.ILcdGeoReference) toAdapter.getModel().getModelReference();
      ILcdAltitudeProvider toAltitudeProvider = addOn.a(toAdapter, quality);
      if (toAltitudeProvider == null) {
        TLcyVisibilityAddOn.Tao.warn("The altitude provider could not be created.");
        continue;
      }
      if (TLcdCoverageAltitudeMode.ABOVE_OBJECT.equals(toAltitudeProvider.getAltitudeMode())) {
        TLcyVisibilityAddOn.Tao.warn("An ABOVE_OBJECT altitude provider is not supported.");
        continue;
      }

      // Discretized 'to' matrices are cached by domain object. On a cache hit, progress is still
      // advanced by one unit, as a fresh discretization would do.
      ILcdReferencedMatrixView toLcdView = (ILcdReferencedMatrixView) addOn.Taw.get(toDomainObject);
      if (toLcdView == null) {
        toLcdView = bw.a(status,
            wrapper,
            toShape,
            toReference,
            toAltitudeProvider,
            (com.luciad.reference.ILcdGeoReference) addOn.getModel().getModelReference(),
            quality, true);
        // Interruption is checked before the null test, so a cancelled discretization is skipped
        // without the failure warning.
        if (Thread.currentThread().isInterrupted()) {
          continue;
        }
        if (toLcdView == null) {
          TLcyVisibilityAddOn.Tao.warn("The TO ILcdShape object could not be discretized.");
          continue;
        }
        // A discretized view of the wrong type aborts the whole task rather than just skipping
        // this entry.
        if (!(toLcdView instanceof ILcdAltitudeMatrixView)) {
          throw new IllegalArgumentException("To matrix view must[" + toLcdView + "] be not null and an ILcdAltitudeMatrixView.");
        }
        // The view is cached only after it passed every check.
        addOn.Taw.put(toDomainObject, toLcdView);
      } else {
        status.statusChanged(new bg(this, 3, "", 1.0, true));
      }

      // The 'from'
      HashMap fromDomainObjectMap = (HashMap) addOn.Taw.get(from);
      if (fromDomainObjectMap == null) {
        addOn.Taw.put(from, fromDomainObjectMap = new HashMap());
      }
      ILcdReferencedMatrixView lcd_from = (ILcdReferencedMatrixView) fromDomainObjectMap.get(toDomainObject);
      if (lcd_from == null) {

        for (int j = 0; j < from.length && !Thread.currentThread().isInterrupted(); j++) {

          com.luciad.lucy.util.context.TLcyDomainObjectContext fromAdapter = from[j];
          if (fromAdapter == null) {
            continue;
          }

          Object fromObject = fromAdapter.getDomainObject();
          com.luciad.shape.ILcdShape fromShape = ao.f(fromAdapter);
          com.luciad.reference.ILcdGeoReference fromReference = (com.luciad.reference.ILcdGeoReference) fromAdapter.getModel().getModelReference();
          ILcdReferencedMatrixView fromLcdView = (ILcdReferencedMatrixView) addOn.Taw.get(fromObject);
          if (fromLcdView == null) {
            ILcdAltitudeProvider fromAltitudeProvider = addOn.a(fromAdapter, quality);
            if (fromAltitudeProvider == null) {
              TLcyVisibilityAddOn.Tao.warn("The altitude provider could not be created.");
              continue;
            }
            if (TLcdCoverageAltitudeMode.ABOVE_OBJECT.equals(fromAltitudeProvider.getAltitudeMode())) {
              TLcyVisibilityAddOn.Tao.warn("An ABOVE_OBJECT altitude provider is not supported.");
              continue;
            }

            fromLcdView = bw.a(status,
                wrapper,
                fromShape,
                fromReference,
                fromAltitudeProvider,
                (com.luciad.reference.ILcdGeoReference) addOn.getModel().getModelReference(),
                quality, true);
            if (Thread.currentThread().isInterrupted()) {
              continue;
            }
            if (fromLcdView == null) {
              TLcyVisibilityAddOn.Tao.warn("The FROM ILcdShape object could not be discretized.");
              continue;
            }
            if (!(fromLcdView instanceof ILcdAltitudeMatrixView)) {
              throw new IllegalArgumentException("From matrix view[" + fromLcdView + "] must be not null and an ILcdAltitudeMatrixView.");
            }
            addOn.Taw.put(fromObject, fromLcdView);
          } else {
            status.statusChanged(new bg(this, 3, "", 1.0, true));
          }

          // Create or add to the combined FROM matrix view
          if (!(lcd_from instanceof com.luciad.internal.lucy.addons.tea.f.a)) {
            lcd_from = new com.luciad.internal.lucy.addons.tea.f.a(((ILcdAltitudeMatrixView) fromLcdView).getAltitudeDescriptor(),
                ((ILcdAltitudeMatrixView) fromLcdView).getAltitudeMode(),
                (com.luciad.reference.ILcdGeoReference) fromLcdView.getReference());
          }
          // When a 'from' object is also the 'to' object, the combined matrix is reset to that
          // single view and the loop stops. The remaining from.length - j units are reported as
          // done, for example 3 units with 4 'from' objects and j = 1.
          if (toDomainObject == fromObject) {
            ((com.luciad.internal.lucy.addons.tea.f.a) lcd_from).removeAll();
            ((com.luciad.internal.lucy.addons.tea.f.a) lcd_from).a(fromLcdView);
            TLcyVisibilityAddOn.Tao.warn("A FROM ILcdShape object is the same as a TO ILcdShape object.");
            status.statusChanged(new bg(this, 3, "", from.length - j, true));
            break;
          } else {
            ((com.luciad.internal.lucy.addons.tea.f.a) lcd_from).a(fromLcdView);
          }
        }
        // An interrupted combination is not cached, so a partial 'from' matrix is never reused.
        if (!Thread.currentThread().isInterrupted()) {
          fromDomainObjectMap.put(toDomainObject, lcd_from);
        }
      } else {
        // A cached combination reports all from.length units at once, keeping within the budget of
        // 2 + to.length * from.length set for status.
        status.statusChanged(new bg(this, 3, "", from.length, true));
      }

      // lcd_from stays null when every 'from' entry was skipped.
      if (lcd_from == null) {
        TLcyVisibilityAddOn.Tao.warn("The FROM ILcdShape object could not be discretized.");
        continue;
      }
      if (!(lcd_from instanceof ILcdAltitudeMatrixView)) {
        throw new IllegalArgumentException("From matrix view[" + lcd_from + "] must be not null and an ILcdAltitudeMatrixView.");
      }

      // Compute coverage
      a_2 ioProperties = new com.luciad.lucy.util.properties.TLcyStringProperties();
      // ioProperties carries the 'to' altitude provider, the function type and that type's
      // propagation settings. The same instance configures the propagation function and the
      // coverage and raster factories.
      ioProperties.b("altitudeProvider", toAltitudeProvider, Object.class);
      ioProperties.dV("propagationFunction", type);
      ioProperties.H(addOn.getProperties().subset("TLcyVisibilityAddOn.layer.tea.propagation." + type + "."));

      ILcdP2PPropagationFunction propagationFunction = wrapper.createPropagationFunction(ioProperties);
      if (propagationFunction == null) {
        TLcyVisibilityAddOn.Tao.warn("The propagation function could not be created.");
        continue;
      }

      TLcdVisibilityMatrixViewFactory coverageMatrixFactory = wrapper.createVisibilityMatrixViewFactory(ioProperties);
      coverageMatrixFactory.addStatusListener(status);
      // The coverage is computed from the combined 'from' matrix toward the 'to' matrix, with the
      // listener attached only for the duration of this call.
      ILcdVisibilityMatrixView coverage = coverageMatrixFactory.createVisibilityMatrixView(
          (ILcdAltitudeMatrixView) lcd_from,
          (ILcdAltitudeMatrixView) toLcdView,
          quality,
          propagationFunction,
          wrapper.createVisibilityInterpretation(ioProperties));
      coverageMatrixFactory.removeStatusListener(status);

      // Paint result
      if (Thread.currentThread().isInterrupted()) {
        continue;
      }

      if (coverage == null) {
        TLcyVisibilityAddOn.Tao.warn("The coverage matrix could not be created.");
        continue;
      }

      int columns = coverage.getColumnCount();
      int rows = coverage.getRowCount();
      // Both dimensions above 1 give a raster or contours. A 1x1 coverage gives a point-to-point
      // result when 'from' is also 1x1, and the coverage itself otherwise. A single row or column,
      // for example 1x50, falls through to the last branch and is passed on as is.
      if (columns > 1 && rows > 1) {
        if (asRaster) {
          TLcdMatrixViewRasterFactory coverageRasterFactory = wrapper.createMatrixViewRasterFactory(ioProperties);
          coverageRasterFactory.addStatusListener(status);
          ILcdRaster coverageRaster = coverageRasterFactory.createEquivalentRaster(coverage, coverage.getReference(), rasterValueMapper);
          coverageRasterFactory.removeStatusListener(status);

          if (Thread.currentThread().isInterrupted()) {
            continue;
          }

          if (coverageRaster == null) {
            TLcyVisibilityAddOn.Tao.warn("The raster could not be created.");
            continue;
          }

          iz(coverageRaster);
        } else {
          ArrayList list = new ArrayList();
          com.luciad.b.b contourFinder = new ContourFinder();
          com.luciad.b.f l_consumer = new com.luciad.b.f(new ListCollector(list), true);
          contourFinder.addStatusListener(status);
          // ContourFinder counts every value as special. The contours reach the list through
          // ListCollector, and the list is then converted and passed to T.
          contourFinder.findContours(l_consumer, coverage, com.luciad.b.d.AT, new double[0], levels);
          T(com.luciad.internal.lucy.addons.tea.a.j.S(list.toArray(new Object[list.size()])));
          contourFinder.removeStatusListener(status);
        }
      } else if (columns <= 1 && rows <= 1) {
        // When both the combined 'from' matrix and the coverage are 1x1, the two are wrapped
        // together in a PointToPointVisibility.
        if (lcd_from.getColumnCount() == 1 && lcd_from.getRowCount() == 1) {
          iz(new PointToPointVisibility(lcd_from, coverage));
        } else {
          iz(coverage);
        }
      } else {
        iz(coverage);
      }
    }

    // Results leave through iz and T, so both returns of this method give null.
    return null;
  }

}
