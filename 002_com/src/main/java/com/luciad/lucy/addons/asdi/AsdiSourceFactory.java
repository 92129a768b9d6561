/*
 * Supplies ASDI track models and track sources. createModel wraps a feed in AsdiTrackModel.
 * createTrackSource describes an existing model, choosing both its data type and its display name
 * from the same l.dq test on that model.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.asdi.K;
import com.luciad.format.asdi.M;
import com.luciad.format.asdi.N;
import com.luciad.format.asdi.O;
import com.luciad.format.asdi.Q;
import com.luciad.internal.lucy.addons.c.l;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFeaturedDescriptorProvider;

/**
 * A source factory for ASDI data.
 */
class AsdiSourceFactory extends AbstractTrackSourceFactory {
    final TrackFormat _formatInterpretationFactory;

    AsdiSourceFactory(TrackFormat formatInterpretationFactory) {
        _formatInterpretationFactory = formatInterpretationFactory;
    }

    @Override
    protected K createModel(O trackFeed) {
        return new AsdiTrackModel(trackFeed);
    }

    @Override
    protected com.luciad.internal.lucy.addons.c.c createTrackSource(ILcdModel aModel, Q defaultTrackFeedModelSource) {
        // The data type and the name suffix both follow l.dq, so they stay paired: true gives
        // M.eby with "Tracks TO", and false gives N.ebA with "Tracks TZ".
        TLcdDataType trackType = l.dq(aModel) ? M.eby : N.ebA;
        // The result of Hl() is passed twice, the second time cast to
        // ILcdFeaturedDescriptorProvider; the cast throws ClassCastException if it does not
        // implement that interface.
        return new TrackModel(defaultTrackFeedModelSource.getSourceName(), "ASDI Tracks",
                              "Tracks " + (l.dq(aModel) ? "TO" : "TZ"),
                              defaultTrackFeedModelSource.Hl(),
                              (ILcdFeaturedDescriptorProvider) defaultTrackFeedModelSource.Hl(), defaultTrackFeedModelSource, this, trackType);
    }
}
