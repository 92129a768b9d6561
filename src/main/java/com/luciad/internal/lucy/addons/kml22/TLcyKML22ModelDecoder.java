/*
 * KML decoder that wraps the inherited decode in an indeterminate progress status sent to the Lucy
 * environment. It shows a reading message first and a finished message at the end, both naming the
 * readable form of the source.
 */
package com.luciad.internal.lucy.addons.kml22;

import com.luciad.format.kml22.xml.TLcdKML22ModelDecoder;
import com.luciad.internal.util.TLinStringUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.util.TLcdStatusEvent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;

/**
 * TLcdKML22ModelDecoder that reports its reading progress to the Lucy environment.
 */
public class TLcyKML22ModelDecoder extends TLcdKML22ModelDecoder {

  /**
   * Weak so this decoder does not keep the environment reachable; it is looked up again on every
   * decode call.
   */
  private WeakReference<ILcyLucyEnv> lucyEnvRef;

  public TLcyKML22ModelDecoder(ILcyLucyEnv aLucyEnv) {
    this.lucyEnvRef = new WeakReference<ILcyLucyEnv>(aLucyEnv);
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    String s = TLinStringUtil.replaceURIEscapedCharactersInSourceName(aSourceName); //Replace URI escaped characters so the status messages show a readable name

    ILcdModel returnValue = null;
    ILcyLucyEnv lucyEnv = lucyEnvRef.get();
    if (lucyEnv != null) {
      TLcdStatusEvent.Progress progress = TLcdStatusEvent.startIndeterminateProgress(lucyEnv, this,
                                                                                     (new MessageFormat(TLcyLang.getString("Reading [{0}]"))).format(new Object[]{s}));

      try {
        returnValue = super.decode(aSourceName);
      } finally {
        // In finally so the progress indicator ends even when the inherited decode throws; the
        // exception still reaches the caller.
        progress.end((new MessageFormat(TLcyLang.getString("Finished reading [{0}]"))).format(new Object[]{s}));
      }
    }

    return returnValue;
  }



}
