// Stand-in for the Draco Java binding (com.google.draco), which no registry serves: a growable
// vector of double values handed to the encoder.
package com.google.draco;

import java.util.ArrayList;

public class DracoVectorForDouble extends ArrayList<Double> {
}
