package com.luciad.lucy.addons.asterix.lightspeed;

import com.luciad.format.asterix.ModelContentTypeProviderWrapper;
import com.luciad.internal.samples.decoder.asterix.TrackHeadings;
import com.luciad.internal.shape.OrientedObject;
import com.luciad.view.lightspeed.RenderContext;
import com.luciad.view.lightspeed.style.styler.StyleTargetProvider;

import java.util.List;

/**
 * Style target provider that gives AsterixTrackStyle exactly one target per object for the icon
 * geometry. Where possible, it attaches the track heading so the icon can be oriented.
 */
class OrientedTargetGeometry extends StyleTargetProvider {
  OrientedTargetGeometry(AsterixTrackStyle aFormat) {
    format = aFormat;
  }

  @Override
  public void getStyleTargetsSFCT(Object aObject, RenderContext aLspEditContext, List<Object> aStyleTargetsOut) {
    //Targets without an orientation are wrapped together with their computed heading
    aStyleTargetsOut.add(resolveTarget(aObject, aLspEditContext));
  }

  /**
   * Non-wrapper objects, and wrappers that already have an orientation, are returned unchanged.
   * Otherwise a heading is computed from the context's model reference. A NaN heading returns the
   * bare wrapper, and any other value wraps it in an OrientedObject.
   */
  private Object resolveTarget(Object aObject, RenderContext aLspEditContext) {
    if (!(aObject instanceof ModelContentTypeProviderWrapper)) {
      return aObject;
    }
    ModelContentTypeProviderWrapper lTarget = (ModelContentTypeProviderWrapper) aObject;
    // A NaN orientation means the wrapper has no orientation of its own, so one has to be
    // computed.
    if (!Double.isNaN(lTarget.getOrientation())) {
      return lTarget;
    }
    double lHeading = TrackHeadings.computeHeading(lTarget, aLspEditContext.getModelReference());
    if (Double.isNaN(lHeading)) {
      return lTarget;
    }
    return new OrientedObject(lTarget, lHeading);
  }

  final AsterixTrackStyle format;
}
