package com.luciad.internal.samples.lucy.util;

import com.luciad.internal.samples.common.ExceptionFormatterSupport;
import com.luciad.lucy.util.language.TLcyLang;

/**
 * <p>Formats throwables as user-readable messages, using the Lucy string translator.</p>
 */
public class ExceptionFormatter extends ExceptionFormatterSupport
{

  /**
   * Every message is translated with the Lucy string translator.
   */
  public ExceptionFormatter()
  {
    super( TLcyLang.getStringTranslator() );
  }

  /**
   * Returns a message for the base throwable of the given throwable.
   * @param aThrowableToHandle The Throwable to handle.
   * @return The message of the throwable returned by {@link #getBaseThrowable(Throwable)}.
   */
  public static String getRootCauseMessage( Throwable aThrowableToHandle )
  {
    // Unlike getThrowableMessage, the message comes from the throwable returned by
    // getBaseThrowable, not the one passed in.
    return createMessage( getBaseThrowable( aThrowableToHandle ), TLcyLang.getStringTranslator() );
  }

  public static void showException( Throwable aException )
  {
    handleException( aException, TLcyLang.getStringTranslator() );
  }

  public static String getThrowableMessage( Throwable aThrowable )
  {
    return createMessage( aThrowable, TLcyLang.getStringTranslator() );
  }

}
