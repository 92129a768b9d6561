// Stand-in for the Draco Java binding (com.google.draco), which no registry serves: the bytes of
// Draco-compressed content, collected one by one for the decoder or the encoder.
package com.google.draco;

import java.util.ArrayList;

public class DracoByteBuffer extends ArrayList<Byte> {
}
