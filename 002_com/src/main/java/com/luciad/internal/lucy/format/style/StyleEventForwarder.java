/*
 * Adapts a style converter to the preference-binding interface that LabelStyles uses: a forwards
 * to the converter's g step and b to its h step, and the workspace codec is ignored. LabelStyles
 * calls a while encoding and b while decoding.
 */
package com.luciad.internal.lucy.format.style;

import com.luciad.lucy.util.properties.ALcyProperties;

class StyleEventForwarder implements com.luciad.internal.lucy.util.d.a.a {
    final com.luciad.lucy.util.e.a.d sink;
    final ALcyFileFormatWithStyle owner;

    StyleEventForwarder(ALcyFileFormatWithStyle aFormat, com.luciad.lucy.util.e.a.d aConverter) {
        this.owner = aFormat;
        this.sink = aConverter;
    }

    @Override
    public void a(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ALcyProperties aProperties) {
        this.sink.g(aProperties);
    }

    @Override
    public void b(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ALcyProperties aProperties) {
        this.sink.h(aProperties);
    }
}
