// Stand-in for the Draco Java binding (com.google.draco), which no registry serves: a growable
// vector of short values handed to the encoder.
package com.google.draco;

import java.util.ArrayList;

public class DracoVectorForShort extends ArrayList<Short> {
}
