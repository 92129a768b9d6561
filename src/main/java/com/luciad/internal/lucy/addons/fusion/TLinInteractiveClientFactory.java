/*
 * Builds an HTTP transport that asks the user for a name and password in a dialog when no stored
 * credentials match a server, and that sends known credentials up front on later requests.
 * createTransport copies the default Apache HTTP client's connection manager and parameters into a
 * new client and adds a request interceptor and a response interceptor. Both interceptors share
 * one credentials provider with the returned transport wrapper. After each non-401 response, the
 * response interceptor caches the negotiated scheme and credentials per target host, and the
 * request interceptor reads them back before the next request. A 401 seen by the wrapper clears
 * the stored credentials.
 */
package com.luciad.internal.lucy.addons.fusion;

import com.luciad.fusion.client.ALfnClientEnvironment;
import com.luciad.fusion.client.TLfnClientFactory;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.authentication.TLinPasswordAuthentication;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.io.transport.ILcdTransport;
import com.luciad.io.transport.TLcdTransportRequest;
import com.luciad.io.transport.TLcdTransportResponse;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;

import java.awt.Frame;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.BorderFactory;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScheme;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

/**
 * Overrides <code>TLfnClientFactory</code> for creating transport and such that present the user an
 * auth dialog if necessary
 */
public class TLinInteractiveClientFactory extends TLfnClientFactory {

  /**
   * One provider per factory, shared by every transport it creates; it holds both the credentials
   * and the per-host scheme cache.
   */
  private final LucyCredentialsProvider credentialsProvider;

  public TLinInteractiveClientFactory( ALfnClientEnvironment aClientEnvironment, ILcyLucyEnv aLucyEnv ) {
    super( aClientEnvironment );
    this.credentialsProvider = new LucyCredentialsProvider( aLucyEnv );
  }

  public TLinInteractiveClientFactory( ALfnClientEnvironment aClientEnvironment, ILcyLucyEnv aLucyEnv, Collection<TLinPasswordAuthentication> aCredentials ) {
    this( aClientEnvironment, aLucyEnv );
    for ( TLinPasswordAuthentication basicCredentials : aCredentials ) {
      // ANY_REALM and ANY_SCHEME let this entry match any challenge from that host and port, so
      // seeded hosts are not prompted until a 401 clears the store.
      this.credentialsProvider.setCredentials( new AuthScope( basicCredentials.getHost(), basicCredentials.getPort(), AuthScope.ANY_REALM, AuthScope.ANY_SCHEME ),
                                               new UsernamePasswordCredentials( basicCredentials.getUserName(), basicCredentials.getPassword() ) );
    }
  }

  @Override
  public ILcdTransport createTransport() {

    //Look up the default transport, and reuse the same configuration options for our custom transport configuration
    AbstractHttpClient defaultTransportConfig = (AbstractHttpClient) createTransportConfiguration( "TRANSPORT_TYPE_DEFAULT" );
    // The new client reuses the default client's connection manager and parameters, so only the
    // interceptors and credentials provider differ from the default configuration.
    final DefaultHttpClient transportConfig = new DefaultHttpClient( defaultTransportConfig.getConnectionManager(), defaultTransportConfig.getParams() );

    //We use the following two interceptors to cache the authentication scheme negotiated by the server, so that on
    //subsequent requests, Apache HTTP can send the Authentication header on the first attempt, before the server can give us a 401 response.
    transportConfig.addRequestInterceptor( new PreemptiveAuthInterceptor(), 0 );
    transportConfig.addResponseInterceptor( new HttpResponseInterceptor() {
      @Override
      public void process( HttpResponse aResponse, HttpContext aContext ) throws HttpException, IOException {
        int statusCode = aResponse.getStatusLine().getStatusCode();
        // A 401 is skipped because its auth state holds credentials the server has just rejected.
        if ( statusCode != HttpStatus.SC_UNAUTHORIZED ) {
          AuthState authState = (AuthState) aContext.getAttribute( ClientContext.TARGET_AUTH_STATE );
          if ( authState != null ) {
            Credentials clientCredentials = authState.getCredentials();
            if ( clientCredentials != null ) {
              HttpHost targetHost = (HttpHost) aContext.getAttribute( ExecutionContext.HTTP_TARGET_HOST );
              // The stored scope has any realm and the negotiated scheme name, so it matches the
              // scope the request interceptor later builds from the cached scheme's realm and
              // name.
              AuthScope authScope = new AuthScope( targetHost.getHostName(), targetHost.getPort(), AuthScope.ANY_REALM, authState.getAuthScheme().getSchemeName() );
              credentialsProvider.setCredentials( authScope, clientCredentials );
              // For example, after a successful Basic exchange with a host on port 8080, that host
              // maps to the Basic scheme, and the next request to it carries the header on the
              // first attempt.
              credentialsProvider.getAuthSchemes().put( targetHost, authState.getAuthScheme() );
            }
          }
        }
      }
    } );
    transportConfig.setCredentialsProvider( credentialsProvider );

    return new ILcdTransport() {
      // The delegate is created with the configured client when the wrapper is instantiated, so
      // both interceptors apply to its requests.
      private final ILcdTransport transport = createTransport( "TRANSPORT_TYPE_DEFAULT", transportConfig );

      @Override
      public TLcdTransportResponse performRequest( TLcdTransportRequest aRequest ) throws IOException {
        TLcdTransportResponse response = transport.performRequest( aRequest );
        // clear() drops the stored credentials for every host, not only this one, while the scheme
        // cache stays. The next request to a cached host then looks up credentials again, which
        // opens the dialog.
        if ( response.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED ) {
          // If we get a 401, then we need to clear the credentials
          credentialsProvider.clear();
        }
        return response;
      }

      @Override
      public void dispose() {
        transport.dispose();
      }
    };
  }

  /**
   * Acts only when the client has not yet chosen a scheme for this request. If a scheme is cached
   * for the target host, it fills in that scheme and its credentials. If no credentials can be
   * found, it fails the request with an HttpException, for example when the user closes the dialog
   * without both fields set.
   */
  private class PreemptiveAuthInterceptor implements HttpRequestInterceptor {
    @Override
    public void process( HttpRequest aRequest, HttpContext aContext ) throws HttpException, IOException {
      AuthState authState = (AuthState) aContext.getAttribute( ClientContext.TARGET_AUTH_STATE );
      if ( authState.getAuthScheme() == null ) {
        HttpHost targetHost = (HttpHost) aContext.getAttribute( ExecutionContext.HTTP_TARGET_HOST );
        AuthScheme authScheme = credentialsProvider.getAuthSchemes().get( targetHost );
        if ( authScheme != null ) {
          // This lookup goes through the overridden getCredentials, so it may block this request
          // thread on the dialog.
          Credentials credentials = credentialsProvider.getCredentials( new AuthScope( targetHost.getHostName(), targetHost.getPort(), authScheme.getRealm(), authScheme.getSchemeName() ) );
          if ( credentials == null ) {
            throw new HttpException( "No credentials for preemptive authentication" );
          }
          authState.setAuthScheme( authScheme );
          authState.setCredentials( credentials );
        }
      }
    }
  }


  /**
   * Adds a host-to-scheme cache and a user prompt fallback to the basic credentials store.
   */
  private static final class LucyCredentialsProvider extends BasicCredentialsProvider {

    private final ILcyLucyEnv fLucyEnv;
    /**
     * Keys are HttpHost values, so a cached scheme applies only to the same host name, port and
     * protocol.
     */
    private final Map<HttpHost, AuthScheme> authSchemes = new HashMap<HttpHost, AuthScheme>();

    public LucyCredentialsProvider( ILcyLucyEnv aLucyEnv ) {
      fLucyEnv = aLucyEnv;
    }

    public Map<HttpHost, AuthScheme> getAuthSchemes() {
      return authSchemes;
    }

    @Override
    public Credentials getCredentials( final AuthScope aAuthScope ) {
      // Stored credentials win. The dialog is shown only when nothing matches and a Lucy
      // environment was given. With a null environment, the result is null.
      Credentials credentials = super.getCredentials( aAuthScope );
      if ( credentials == null && fLucyEnv != null ) {
        final AtomicReference<Credentials> credentialsRef = new AtomicReference<Credentials>();
        // invokeAndWait runs the dialog on the event dispatch thread and blocks the calling HTTP
        // thread until it finishes. The AtomicReference carries the result back across threads.
        TLcdAWTUtil.invokeAndWait( new Runnable() {
          @Override
          public void run() {
            TLinPasswordAuthentication passwordAuth = new TLinPasswordAuthentication( aAuthScope.getHost() );
            com.luciad.internal.lucy.authentication.PasswordAuthenticationPanel passwordAuthPanel = new com.luciad.internal.lucy.authentication.PasswordAuthenticationPanel( fLucyEnv );
            passwordAuthPanel.setObject( passwordAuth );
            passwordAuthPanel.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );

            // The dialog is parented to the frame of the active map, or to no frame when there is
            // no active map.
            Frame parentFrame = null;
            ILcyGenericMapComponent mapComponent = fLucyEnv.getCombinedMapManager().getActiveMapComponent();
            if ( mapComponent != null ) {
              parentFrame = TLcdAWTUtil.findParentFrame( mapComponent.getComponent() );
            }
            ALinGUIUtil.showCustomizerPanel( passwordAuthPanel, parentFrame, true, false );

            // Credentials are returned only when both name and password were entered. They are not
            // stored here; the response interceptor stores them once a non-401 response confirms
            // them.
            if ( passwordAuth.getUserName() != null && passwordAuth.getPassword() != null ) {
              credentialsRef.set( new UsernamePasswordCredentials( passwordAuth.getUserName(), passwordAuth.getPassword() ) );
            }
          }
        } );
        credentials = credentialsRef.get();
      }
      return credentials;
    }
  }

}
