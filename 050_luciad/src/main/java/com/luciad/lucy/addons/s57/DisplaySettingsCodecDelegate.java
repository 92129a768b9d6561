/*
 * Persists the display settings of one S-57 product type as a properties stream. On encode it
 * looks the settings up through the environment and product type, passes them with the prefix and
 * a new properties object to q.b, then writes that object out with format f. On decode it reads
 * the stream into properties first, then passes the same kind of looked-up settings, the prefix,
 * those properties and a value from the context to q.a. Neither method touches settings when the
 * environment is null or the lookup returns null.
 */
package com.luciad.lucy.addons.s57;

import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.format.s57.ELcdS57ProductType;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.e.a_2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec delegate that handles settings for a <code>TLcdS52DisplaySettings</code>.
 */
final class DisplaySettingsCodecDelegate extends com.luciad.lucy.c.b {

  /**
   * Returned by getUID; the add-on builds one per product type from its long prefix plus an ENC-
   * or AML-specific name.
   */
  private final String uid;
  /**
   * Key prefix used for both encoding and decoding; the add-on passes the same short prefix to its
   * ENC and AML delegates.
   */
  private final String prefix;
  private final ILcyLucyEnv lucyEnv;
  private final ELcdS57ProductType productType;

  DisplaySettingsCodecDelegate(String aUid, String aPrefix, ILcyLucyEnv aLucyEnv, ELcdS57ProductType aProductType) {
    uid = aUid;
    prefix = aPrefix;
    lucyEnv = aLucyEnv;
    productType = aProductType;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public void encode(com.luciad.lucy.c.a aContext, OutputStream aOutputStream) throws IOException, com.luciad.lucy.c.p {
    // With no environment or no settings, nothing is written and the output stays empty.
    if (lucyEnv != null) {
      TLcdS52DisplaySettings displaySettings = com.luciad.internal.lucy.addons.i.q.a(lucyEnv, productType);
      if (displaySettings != null) {
        com.luciad.lucy.util.j properties = new com.luciad.lucy.util.j();
        com.luciad.internal.lucy.addons.i.q.b(displaySettings, prefix, properties);

        com.luciad.lucy.util.e.a.f format = new com.luciad.lucy.util.e.a.f();
        format.a(properties, aOutputStream);
      }
    }
  }

  @Override
  public void decode(com.luciad.lucy.c.a aContext, InputStream aInputStream) throws IOException, com.luciad.lucy.c.p {
    com.luciad.lucy.util.e.a.f format = new com.luciad.lucy.util.e.a.f();
    // The stream is read before the environment check, so its content is consumed even when
    // nothing is applied.
    a_2 properties = format.av(aInputStream);

    if (lucyEnv != null) {
      TLcdS52DisplaySettings displaySettings = com.luciad.internal.lucy.addons.i.q.a(lucyEnv, productType);
      if (displaySettings != null) {
        com.luciad.internal.lucy.addons.i.q.a(displaySettings, prefix, properties, aContext.esn());
      }
    }
  }
}
