/*
 * Reports the same model content type, the constant 1, for every model, null included, without
 * inspecting it.
 */
package com.luciad.internal.lucy.format.style;

class ContentTypeProvider implements com.luciad.lucy.model.ILcyModelContentTypeProvider {
    final ALcyGXYImageFormat owner;

    ContentTypeProvider(ALcyGXYImageFormat aFormat) {
        this.owner = aFormat;
    }

    @Override
    public int getModelContentType(com.luciad.model.ILcdModel aModel) {
        return 1;
    }
}
