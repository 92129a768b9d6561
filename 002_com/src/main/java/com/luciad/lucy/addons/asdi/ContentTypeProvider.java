/*
 * Reports content type 5 for every model, whatever model is passed; the stored TrackFormat plays
 * no part in the result.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.model.ILcdModel;

/**
 * Content type provider for ASDI.
 */
class ContentTypeProvider implements com.luciad.lucy.model.ILcyModelContentTypeProvider {
    final TrackFormat _formatInterpretationFactory;

    ContentTypeProvider(TrackFormat formatInterpretationFactory) {
        _formatInterpretationFactory = formatInterpretationFactory;
    }

    @Override
    public int getModelContentType(ILcdModel aModel) {
        return 5;
    }
}
