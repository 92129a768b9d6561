package com.luciad.internal.lucy.addons.drawing.format;

class RhumbPolylineConverter extends com.luciad.internal.samples.lucy.a.e {

  final RhumbPolylineFormat owner;

  RhumbPolylineConverter( RhumbPolylineFormat rhumbFormat, com.luciad.lucy.addons.drawing.format.d shapeFormat,
                          com.luciad.lucy.addons.drawing.format.c shapeCodec, com.luciad.util.ILcdFilter layerFilter) {
    super( shapeFormat, shapeCodec, layerFilter );
    owner = rhumbFormat;
  }

  @Override
  public boolean canConvert( Object aElement, com.luciad.model.ILcdModel aFrom, com.luciad.model.ILcdModel aTo, Class aClass ) {
    // Narrows the base check: the element must also be a com.luciad.shape.ILcdCurve whose interpolation is
    // exactly "rhumb". A null interpolation fails.
    return super.canConvert( aElement, aFrom, aTo, aClass ) && (aElement instanceof com.luciad.shape.ILcdCurve && "rhumb".equals( ((com.luciad.shape.ILcdCurve) aElement).getInterpolation() ));
  }
}
