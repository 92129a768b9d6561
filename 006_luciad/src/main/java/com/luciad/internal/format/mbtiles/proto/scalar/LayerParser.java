/*
 * Supplies the decoding step behind Layer.PARSER: AbstractParser's parse methods call
 * parsePartialFrom, which builds the message through Layer's stream constructor and passes on any
 * parse exception it throws.
 */
package com.luciad.internal.format.mbtiles.proto.scalar;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

class LayerParser extends AbstractParser<Layer> {
    public Layer parselayer(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return new Layer(input, extensionRegistry);
    }

    @Override
    public Layer parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parselayer(input, extensionRegistry);
    }
}
