package oauth.sign;

import oauth.client.OAuthEncoder;
import oauth.client.exception.OAuthException;
import oauth.params.OAuthRequest;
import oauth.params.ParameterMap;

import java.net.URI;
import java.util.Iterator;

/**
 * Constructs the signature base from the request.
 */
public final class SignatureBase
{
    private OAuthRequest request;

    private ParameterMap params;
    
    public SignatureBase(OAuthRequest request, ParameterMap otherParams)
    {
        this.request = request;
        this.params = otherParams;
    }
    
    /**
     * Build the normalized parameters, leaving out oauth_signature and realm.
     * @return string of the normalized parameters, empty without parameters.
     */
    private String buildNormalizedParams()
    {
        if (params == null)
            return "";
        StringBuilder sb = new StringBuilder();
        int off = 0;
        // TreeMap iterates keys in ascending String order, which gives the sorted parameter order.
        for (Iterator iter = params.keySet().iterator(); iter.hasNext();)
        {
            String key = (String)iter.next();
            if (!"oauth_signature".equals(key) && !"realm".equals(key))
            {
            	if (off >  0)
                    sb.append("&");
                sb.append(params.toQueryString(key));
                off++;
            }
        }
        return sb.toString();
    }

    public final String buildSignatureBase() throws OAuthException  {
		try {
	        StringBuilder string = new StringBuilder();
			// A relative URL has no scheme or authority. The resulting NullPointerException is
			// wrapped as OAuthException below.
			URI uri = new URI(this.request.getRequestUrl());
			String scheme = uri.getScheme().toLowerCase();
			String authority = uri.getAuthority().toLowerCase();
			boolean defaultPort = scheme.equals("http") && uri.getPort() == 80 || scheme.equals("https") && uri.getPort() == 443;
	        if(defaultPort) {
	            int index = authority.lastIndexOf(":");
	            if(index >= 0) {
	                authority = authority.substring(0, index);
	            }
	        }
	
	        String path = uri.getRawPath();
	        String normalizedUrl = scheme + "://" + authority + (path != null && path.length() > 0?path:"/");
	        String normalizedParams = this.buildNormalizedParams();
        
	        // The method is used exactly as the request returns it, with no case change.
	        string.append(request.getMethod())
	        .append('&').append(OAuthEncoder.encode(normalizedUrl))
	        .append('&').append(OAuthEncoder.encode(normalizedParams));
        return string.toString(); 
		} catch (Exception e) {
			throw new OAuthException(e);
		}
	}
}
