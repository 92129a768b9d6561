/*
 * Matches only domain-object contexts whose object is a TrajectoryTrack held in a PIM preview
 * model; every other object, null included, is rejected.
 */
package com.luciad.lucy.addons.pim;

/**
 * Accepts entries of trajectory tracks in PIM preview models.
 */
class PIMLayerFilter implements com.luciad.util.ILcdFilter {

    @Override
    public boolean accept(Object anObject) {
        if (anObject instanceof com.luciad.lucy.util.context.TLcyDomainObjectContext) {
            com.luciad.lucy.util.context.TLcyDomainObjectContext entry = (com.luciad.lucy.util.context.TLcyDomainObjectContext) anObject;
            Object shape = entry.getDomainObject();
            if (shape instanceof TrajectoryTrack) {
                // The decision rests on the context's model, not on the track itself.
                return TLcyPIMRealTimeFormat.isPIMPreviewModel(entry.getModel());
            }
        }
        return false;
    }
}
