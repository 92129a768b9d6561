package com.luciad.view.lightspeed;

import com.luciad.internal.lightspeed.view.ILinStereoDevice;
import com.luciad.internal.lightspeed.view.ILinStereoDeviceViewFactory;
import com.luciad.internal.view.lightspeed.TLinStereoscopicDeviceFriendly;
import com.luciad.internal.view.lightspeed.TLinViewFriendly;
import com.luciad.internal.view.lightspeed.TLinViewSupport;
import com.luciad.internal.view.lightspeed.camera.TLinViewXYZWorldTransformation3DFriendly;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

/**
 * Builder for a {@link TLspStereoscopicDevice stereoscopic device}.
 */
public class TLspStereoDeviceBuilder {

  /**
   * Defaults: eyes 0.065 apart and a focal length of 1, in the units of the world transformation.
   */
  private double eyeSeparation = 0.065;
  private double focalLength = 1;

  private TLspStereoDeviceBuilder() {
  }

  /**
   * Creates a new builder instance, with default settings.
   *
   * @return a new {@link TLspStereoDeviceBuilder} instance.
   */
  public static TLspStereoDeviceBuilder newBuilder() {
    return new TLspStereoDeviceBuilder();
  }

  /**
   * Sets the distance between the position of the left and right eye.
   *
   * @param aEyeSeparation the distance between the eyes.
   * @return this builder.
   */
  public TLspStereoDeviceBuilder eyeSeparation(double aEyeSeparation) {
    this.eyeSeparation = aEyeSeparation;
    return this;
  }

  /**
   * Configures the focal length for this stereoscopic device.
   *
   * @param aFocalLength the focal length.
   * @return this builder.
   */
  public TLspStereoDeviceBuilder focalLength(double aFocalLength) {
    focalLength = aFocalLength;
    return this;
  }

  public TLspStereoscopicDevice build() {
    // Creating an instance first forces that class to load before its static newInstance is used.
    new TLinStereoscopicDeviceFriendly();
    return TLinStereoscopicDeviceFriendly.newInstance("Stereo view", new ILinStereoDeviceViewFactory() {
      @Override
      public ILspView createView(TLspViewBuilder aViewBuilder, boolean aExternalView) {
        // Quad buffering is switched on only while this view is built and reset afterwards, so the
        // builder is left as it was for later use.
        aViewBuilder.quadBuffering(true);

        ILinStereoDevice stereoDevice = new StereoEyeDevice(eyeSeparation);
        // Stereo always builds a 3D view, whatever view type the builder held.
        aViewBuilder.viewType(ILspView.ViewType.VIEW_3D);
        ILspView view = aExternalView ? aViewBuilder.buildExternalView() : aViewBuilder.buildAWTView();
        // The same eye device is given to both the world transformation and the view updater so
        // they agree on eye positions.
        TLinViewXYZWorldTransformation3DFriendly.setStereoDevice((TLspViewXYZWorldTransformation3D) view.getViewXYZWorldTransformation(), stereoDevice);
        TLinViewXYZWorldTransformation3DFriendly.setFocalLength((TLspViewXYZWorldTransformation3D) view.getViewXYZWorldTransformation(), focalLength);
        ((TLinViewSupport) TLinViewFriendly.getViewSupportAccessor().access(view)).getViewUpdater().setStereoDevice(stereoDevice);
        aViewBuilder.quadBuffering(false);
        return view;
      }
    });
  }

  /**
   * Stereo device with the left and right eye placed symmetrically around the origin on the x axis.
   */
  private static class StereoEyeDevice implements ILinStereoDevice {

    private ILcdPoint leftEye;
    private ILcdPoint rightEye;

    StereoEyeDevice(double aEyeSeparation) {
      // Eyes sit symmetrically on the x axis; e.g. separation 0.065 gives -0.0325 and +0.0325.
      leftEye = new TLcdXYZPoint(-aEyeSeparation / 2, 0, 0);
      rightEye = new TLcdXYZPoint(aEyeSeparation / 2, 0, 0);
    }

    public ILcdPoint getEyePosition(TLspPaintPhase.PaintStereo aStereoPhase) {
      // Every phase other than STEREO_RIGHT, including NON_STEREO, uses the left eye.
      if (aStereoPhase == TLspPaintPhase.PaintStereo.STEREO_RIGHT) {
        return rightEye;
      } else {
        return leftEye;
      }
    }

    @Override
    public boolean isMonoscopic() {
      return false;
    }
  }
}
