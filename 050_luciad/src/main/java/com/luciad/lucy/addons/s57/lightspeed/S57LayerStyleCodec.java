/*
 * Writes and reads back the styling of S-52 layers as a property stream. It handles only style
 * descriptions of type com.luciad.internal.lucy.addons.j.c.a.a. Both b and the two-argument a
 * answer with that same type test. Reading parses the stream with f's av and hands the result to
 * the style's g. Writing passes a new property object through the style's f, then writes it out
 * with f's a.
 */
package com.luciad.lucy.addons.s57.lightspeed;

import com.luciad.lucy.map.i;
import com.luciad.lucy.map.j;
import com.luciad.lucy.util.e.a_2;
import com.luciad.view.ILcdLayer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class S57LayerStyleCodec
    implements j {
  @Override
  public String getDisplayName() {
    return "Lightspeed S-52 layer style codec";
  }

  @Override
  public boolean b(ILcdLayer viewXYZWorldTransformation, i styleDescription) {
    return isStyleCodable(styleDescription);
  }

  private boolean isStyleCodable(i s) {
    return s instanceof com.luciad.internal.lucy.addons.j.c.a.a;
  }

  @Override
  public void a(ILcdLayer viewXYZWorldTransformation,
                    i styleDescription, InputStream inputStream) throws IOException, UnsupportedOperationException {
    a_2 properties = new com.luciad.lucy.util.e.a.f().av(inputStream);
    // The stream methods cast without checking, so any other description type throws
    // ClassCastException; run the matching test first.
    com.luciad.internal.lucy.addons.j.c.a.a styleable = (com.luciad.internal.lucy.addons.j.c.a.a) styleDescription;
    styleable.g(properties, "");
  }

  @Override
  public boolean a(ILcdLayer viewXYZWorldTransformation,
                    i styleDescription) {
    return isStyleCodable(styleDescription);

  }

  @Override
  public void a(ILcdLayer viewXYZWorldTransformation,
                    i styleDescription, OutputStream outputStream) throws IOException, UnsupportedOperationException {
    com.luciad.lucy.util.j properties = new com.luciad.lucy.util.j();
    com.luciad.internal.lucy.addons.j.c.a.a styleable = (com.luciad.internal.lucy.addons.j.c.a.a) styleDescription;
    styleable.f(properties, "");
    new com.luciad.lucy.util.e.a.f().a(properties, outputStream);
  }
}
