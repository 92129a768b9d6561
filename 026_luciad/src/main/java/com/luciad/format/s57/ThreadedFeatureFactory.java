/*
 * Splits the inherited points with the thread's shared counter plus one, advances that counter by
 * the part count, and wraps the parts in a compound feature. For example, a counter of 4 with 3
 * parts passes 5 and leaves 7.
 */
package com.luciad.format.s57;

class ThreadedFeatureFactory extends S57AbstractPointList {

  final TLcdS57ModelDecoderThread thread;

  public ThreadedFeatureFactory(TLcdS57ModelDecoderThread aThread, Vertex[] aVertexArray, byte[] aVisibility) {
    super(aVertexArray, aVisibility);

    thread = aThread;
  }

  @Override
  public FeatureBuilder createFeature() {
    ShapePart[] parts = RingSplitter.splitIntoRings(points, pointBytes, thread.auxCount + 1);
    thread.auxCount += parts.length;
    return new CompoundPoint(dataSource, parts);
  }
}
