/*
 * Adds tracks as a realtime subformat of a parent ASDI format. Trajectory models that contain
 * track points are wrapped in a TrackSimulatorModel, whose tracks are OrientedTrack instances. The
 * simulator descriptor is a TypedDescriptor whose data type and display name depend on whether the
 * source holds TO or TZ tracks. getStaticModel maps a simulator back to the trajectory model it
 * was built from, and trackFilter selects simulated track domain objects.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.asdi.TLcdASDITrack;
import com.luciad.format.asdi.TLcdASDITrackTODataTypes;
import com.luciad.format.asdi.TLcdASDITrackTZDataTypes;
import com.luciad.format.asdi.TLcdASDITrajectory;
import com.luciad.format.asdi.TLcdASDITrajectoryModelDescriptor;
import com.luciad.internal.lucy.addons.asdi.AsdiSimulatedModelDescriptor;
import com.luciad.internal.lucy.addons.asdi.AsdiTrackModelDescriptor;
import com.luciad.internal.lucy.addons.asdi.TrackHeadingPainter;
import com.luciad.internal.lucy.addons.asdi.TrackSimulatorModel;
import com.luciad.internal.lucy.addons.asdi.AsdiLayerMediator;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.realtime.ILcdSimulatorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.ILcdFeaturedDescriptorProvider;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdOriented;

/**
 * <p>
 * Package private class, which represents the ASDI track format part of the ASDI add-on.
 * It can recognize models containing ASDI tracks and create simulator models for them.
 */
class ASDITrackFormat extends ALcyASDIRealtimeFormat {
  /**
   * Passes only contexts whose model descriptor is an AsdiSimulatedModelDescriptor and whose
   * domain object is a TLcdASDITrack; anything else yields false.
   */
  private static final ILcdFilter trackFilter = new ILcdFilter() {
    @Override
    public boolean accept(Object aObject) {
      if (aObject instanceof TLcyDomainObjectContext) {
        TLcyDomainObjectContext context = (TLcyDomainObjectContext) aObject;
        return context.getModel().getModelDescriptor() instanceof AsdiSimulatedModelDescriptor && context.getDomainObject() instanceof TLcdASDITrack;
      }
      return false;
    }
  };

  /**
   * Creates a new instance.
   *
   * @param aLucyEnv The Lucy environment to which this instance will be connected
   */
  public ASDITrackFormat(ALcyFormat aFormat, ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    // "track." is also the default subformat prefix of ASDITrackGLFormat, which ties the two
    // formats' properties and UIDs together.
    super(aFormat,
          "track.",
          TLcyLang.getString("ASDI Tracks"),
          TLcyLang.getString("Track features"),
          trackFilter,
          aLucyEnv,
          aProperties);
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType(ILcdModel aModel) {
        // Returns 5 for every model, whatever its content.
        return 5;
      }
    };
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof AsdiTrackModelDescriptor;
  }

  @Override
  protected boolean isSimulatorSupported(ILcdSimulatorModel aSimulatorModel) {
    return aSimulatorModel instanceof TrackSimulatorModel;
  }

  @Override
  protected boolean isStaticModelSupported(ILcdModel aModel) {
    // Needs a trajectory descriptor and at least the track points that hasTrackPoints checks for;
    // otherwise no simulator is created.
    return aModel.getModelDescriptor() instanceof TLcdASDITrajectoryModelDescriptor &&
           hasTrackPoints(aModel);
  }

  @Override
  protected ILcdSimulatorModel createSimulatorModel(ILcdModel aModel) {
    TrackSimulatorModel simulatorModel = new TrackSimulatorModel() {
      @Override
      protected TLcdASDITrack createTrack(TLcdASDITrajectory aTrajectory) {
        // Every simulated track is therefore an ILcdOriented whose orientation is computed on
        // demand.
        return new OrientedTrack(aTrajectory);
      }

      @Override
      protected AsdiSimulatedModelDescriptor createModelDescriptor(ILcdModel aTrajectoryModel, TLcdASDITrajectoryModelDescriptor aTrajectoryModelDescriptor) {
        TLcdDataType datatype;
        // For a TO track model this picks TrackTOType, otherwise TrackTZType.
        datatype = AsdiLayerMediator.isTOTrackModel(aTrajectoryModel) ?
                   TLcdASDITrackTODataTypes.TrackTOType :
                   TLcdASDITrackTZDataTypes.TrackTZType;
        // The name is built from the same check, so a TO model is named "Tracks TO" and any other
        // model "Tracks TZ"; the featured descriptor must also be an
        // ILcdFeaturedDescriptorProvider, or the cast throws.
        return new TypedDescriptor(aTrajectoryModelDescriptor.getSourceName(),
                                   "ASDI Tracks",
                                   "Tracks " + ((AsdiLayerMediator.isTOTrackModel(aTrajectoryModel)) ? "TO" : "TZ"),
                                   aTrajectoryModelDescriptor.getTrackFeaturedDescriptor(),
                                   (ILcdFeaturedDescriptorProvider) aTrajectoryModelDescriptor.getTrackFeaturedDescriptor(),
                                   aTrajectoryModelDescriptor, this, datatype);
      }
    };
    // Stores the source trajectory model that getStaticModel reads back.
    simulatorModel.setTrajectoryModel(aModel);
    return simulatorModel;
  }

  @Override
  protected ILcdModel getStaticModel(ILcdSimulatorModel aSimulatorModel) {
    // Assumes a TrackSimulatorModel, as isSimulatorSupported checks; any other type throws
    // ClassCastException.
    return ((TrackSimulatorModel) aSimulatorModel).getTrajectoryModel();
  }

  /**
   * An oriented version of the {@link TLcdASDITrack}. It has a valid orientation
   * which can be used to for example steer the icons of a track.
   */
  private static class OrientedTrack extends TLcdASDITrack implements ILcdOriented {

    /**
     * One geodetic reference is shared by every OrientedTrack, since it is static.
     */
    private static final TLcdGeodeticReference geodeticReference = new TLcdGeodeticReference();

    public OrientedTrack(TLcdASDITrajectory aTrajectory) {
      super(aTrajectory);
    }

    @Override
    public double getOrientation() {
      // The heading is recomputed from the track's current state on every call rather than cached.
      return TrackHeadingPainter.getHeadingDegrees(this, geodeticReference);
    }
  }
}
