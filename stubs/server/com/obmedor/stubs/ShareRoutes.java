/*
 * Stand-in server routes for the usage counters and Twitter and Weibo sign-in and posting, part
 * of the stand-in server (StubServer). Sign-in services are not rebuilt: tokens, codes and ids are
 * random values the routes hand out and check on later requests; OAuth signatures are not checked.
 *   certinfo.example      /i/api/member/secret (session), /i/api/soft/activity (counter upload,
 *                         read and answered with StubCodec, the Java twin of the native stand-in)
 *   api.twitter.example   /oauth/request_token, /oauth/authorize, /oauth/access_token,
 *                         /1.1/account/verify_credentials.json, /1.1/statuses/update.json
 *   api.weibo.example     /oauth2/authorize, /oauth2/access_token, /2/statuses/update.json
 * Uploads and posts that arrive are kept in the public lists below for tests to read.
 */
package com.obmedor.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ShareRoutes
{
    /** Decoded counter uploads, each as its key=value pairs in the order sent. */
    public static final List<LinkedHashMap<String, String>> uploads = Collections.synchronizedList(new ArrayList<>());
    /** Statuses posted to Twitter and Weibo. */
    public static final List<String> tweets = Collections.synchronizedList(new ArrayList<>());
    public static final List<String> weiboPosts = Collections.synchronizedList(new ArrayList<>());

    /** AppUtils.getSalt() is 8 characters; it ends the data parameter. */
    private static final int SALT_LENGTH = 8;
    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, String> sessions = new HashMap<>();
    private static final Map<String, String> requestTokens = new HashMap<>(); // token -> callback
    private static final Map<String, String> verifiers = new HashMap<>(); // token -> verifier
    private static final Map<String, String> twitterUsers = new HashMap<>(); // access token -> name
    private static final Map<String, String> weiboCodes = new HashMap<>(); // code -> client|redirect
    private static final Map<String, String> weiboTokens = new HashMap<>(); // token -> client
    private static final Map<String, String> weiboLast = new HashMap<>(); // client -> last status

    private ShareRoutes()
    {
    }

    static void install()
    {
        StubServer.route("certinfo.example", "/i/api/member/secret", ShareRoutes::secret);
        StubServer.route("certinfo.example", "/i/api/soft/activity", ShareRoutes::activity);
        StubServer.route("api.twitter.example", "/oauth/request_token", ShareRoutes::requestToken);
        StubServer.route("api.twitter.example", "/oauth/authorize", ShareRoutes::twitterAuthorize);
        StubServer.route("api.twitter.example", "/oauth/access_token", ShareRoutes::accessToken);
        StubServer.route("api.twitter.example", "/1.1/account/verify_credentials.json", ShareRoutes::verifyCredentials);
        StubServer.route("api.twitter.example", "/1.1/statuses/update.json", ShareRoutes::tweet);
        StubServer.route("api.weibo.example", "/oauth2/authorize", ShareRoutes::weiboAuthorize);
        StubServer.route("api.weibo.example", "/oauth2/access_token", ShareRoutes::weiboToken);
        StubServer.route("api.weibo.example", "/2/statuses/update.json", ShareRoutes::weiboPost);
    }

    static String token(int length)
    {
        String alphabet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++)
        {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    private static String json(String text)
    {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    // ---- usage counters ----

    private static void secret(StubServer.Request request, HttpExchange exchange) throws IOException
    {
        String imei = request.params().get("imei");
        if (imei == null)
        {
            StubServer.reply(exchange, 400, "text/plain", "imei missing");
            return;
        }
        String id = token(16);
        String sessionString = token(16);
        synchronized (sessions)
        {
            sessions.put(id, sessionString);
        }
        StubServer.reply(exchange, 200, "application/json",
                "{\"SESSION-ID\":" + json(id) + ",\"SESSION-STRING\":" + json(sessionString) + "}");
    }

    /** data = encoded text + salt; key = (salt + session string)[4..12]; reply = encoded {"code"} + k8. */
    private static void activity(StubServer.Request request, HttpExchange exchange) throws IOException
    {
        Map<String, String> params = request.params();
        String sessionString;
        synchronized (sessions)
        {
            sessionString = sessions.get(params.get("SESSION-ID"));
        }
        String data = params.get("data");
        if (sessionString == null || data == null || data.length() < SALT_LENGTH)
        {
            StubServer.reply(exchange, 403, "text/plain", "no session");
            return;
        }
        String salt = data.substring(data.length() - SALT_LENGTH);
        String key = (salt + sessionString).substring(4, 12);
        String plain = StubCodec.decode(data.substring(0, data.length() - SALT_LENGTH), key);
        LinkedHashMap<String, String> pairs = new LinkedHashMap<>();
        int code = plain == null ? 1 : 0;
        for (String pair : plain == null ? new String[0] : plain.split("&"))
        {
            int eq = pair.indexOf('=');
            if (eq <= 0 || pairs.put(pair.substring(0, eq), pair.substring(eq + 1)) != null)
            {
                code = 2; // malformed or a key sent twice
            }
        }
        if (!pairs.containsKey("imei"))
        {
            code = Math.max(code, 1);
        }
        uploads.add(pairs);
        String k8 = token(8);
        String replyKey = (k8 + sessionString).substring(4, 12);
        StubServer.reply(exchange, 200, "text/plain", StubCodec.encode("{\"code\":" + code + "}", replyKey) + k8);
    }

    // ---- Twitter (OAuth 1.0a) ----

    private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    /** The oauth_* values of the Authorization header. */
    private static Map<String, String> oauth(HttpExchange exchange)
    {
        Map<String, String> map = new HashMap<>();
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header != null && header.startsWith("OAuth "))
        {
            Matcher m = OAUTH_PARAM.matcher(header);
            while (m.find())
            {
                map.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void requestToken(StubServer.Request request, HttpExchange exchange) throws IOException
    {
        Map<String, String> oauth = oauth(exchange);
        String callback = oauth.get("oauth_callback");
        if (oauth.get("oauth_consumer_key") == null || oauth.get("oauth_signature") == null || callback == null)
        {
            StubServer.reply(exchange, 401, "text/plain", "unsigned request");
            return;
        }
        String token = token(24);
        synchronized (requestTokens)
        {
            requestTokens.put(token, callback);
        }
        StubServer.reply(exchange, 200, "application/x-www-form-urlencoded",
                "oauth_token=" + token + "&oauth_token_secret=" + token(32) + "&oauth_callback_confirmed=true");
    }

    /** The page the user would sign in on: here it agrees at once and redirects to the callback. */
    private static void twitterAuthorize(StubServer.Request request, HttpExchange exchange) throws IOException
    {
        String token = request.params().get("oauth_token");
        String callback;
        synchronized (requestTokens)
        {
            callback = token == null ? null : requestTokens.get(token);
        }
        if (callback == null)
        {
            StubServer.reply(exchange, 400, "text/html", "<html><body>Unknown request token</body></html>");
            return;
        }
        String verifier = token(16);
        synchronized (verifiers)
        {
            verifiers.put(token, verifier);
        }
        exchange.getResponseHeaders().set("Location",
                callback + (callback.contains("?") ? "&" : "?") + "oauth_token=" + token + "&oauth_verifier=" + verifier);
        StubServer.reply(exchange, 302, "text/html", "");
    }

    private static void accessToken(StubServer.Request request, HttpExchange exchange) throws IOException
    {
        Map<String, String> oauth = oauth(exchange);
        String token = oauth.get("oauth_token");
        String verifier;
        synchronized (verifiers)
        {
            verifier = token == null ? null : verifiers.remove(token);
        }
        if (verifier == null || !verifier.equals(oauth.get("oauth_verifier")))
        {
            StubServer.reply(exchange, 401, "text/plain", "invalid verifier");
            return;
        }
        String access = random.nextInt(1000000) + "-" + token(20);
        String name = "user" + access.substring(0, access.indexOf('-'));
        synchronized (twitterUsers)
        {
            twitterUsers.put(access, name);
        }
        StubServer.reply(exchange, 200, "application/x-www-form-urlencoded", "oauth_token=" + access
                + "&oauth_token_secret=" + token(32) + "&user_id=" + access.substring(0, access.indexOf('-'))
                + "&screen_name=" + name);
    }

    /** The signed-in user's name, or null (after a 401 reply) when the token is unknown. */
    private static String twitterUser(HttpExchange exchange) throws IOException
    {
        String name;
        synchronized (twitterUsers)
        {
            name = twitterUsers.get(oauth(exchange).get("oauth_token"));
        }
        if (name == null)
        {
            StubServer.reply(exchange, 401, "application/json",
                    "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
        }
        return name;
    }

    private static String userJson(String name)
    {
        // The id here is a hash of the screen name, so it differs from the user_id that
        // accessToken handed out. On Twitter, verify_credentials gives the same id as the
        // access-token reply, and the user object carries many more fields than these four.
        return "{\"id\":" + Math.abs(name.hashCode()) + ",\"name\":" + json(name) + ",\"screen_name\":" + json(name)
                + ",\"created_at\":\"Mon Jan 06 10:00:00 +0000 2014\"}";
    }

    private static void verifyCredentials(StubServer.Request request, HttpExchange exchange) throws IOException
    {
        String name = twitterUser(exchange);
        if (name != null)
        {
            StubServer.reply(exchange, 200, "application/json", userJson(name));
        }
    }

    private static void tweet(StubServer.Request request, HttpExchange exchange) throws IOException
    {
        String name = twitterUser(exchange);
        if (name == null)
        {
            return;
        }
        String status = request.params().get("status");
        if (status == null || status.isEmpty())
        {
            StubServer.reply(exchange, 400, "application/json", "{\"errors\":[{\"code\":170,\"message\":\"Missing status.\"}]}");
            return;
        }
        // Any non-empty status is accepted and kept here, repeats and long texts included. Twitter
        // rejects a duplicate status with error 187 and also refuses a status over its length
        // limit.
        tweets.add(status);
        StubServer.reply(exchange, 200, "application/json", "{\"id\":" + tweets.size() + ",\"text\":" + json(status)
                + ",\"created_at\":\"Mon Jan 06 10:00:00 +0000 2014\",\"user\":" + userJson(name) + "}");
    }

    // ---- Weibo (OAuth 2) ----

    private static void weiboAuthorize(StubServer.Request request, HttpExchange exchange) throws IOException
    {
        Map<String, String> params = request.params();
        String client = params.get("client_id");
        String redirect = params.get("redirect_uri");
        if (client == null || redirect == null || !"code".equals(params.get("response_type")))
        {
            StubServer.reply(exchange, 400, "application/json", "{\"error\":\"invalid_request\",\"error_code\":21323}");
            return;
        }
        String code = token(32);
        synchronized (weiboCodes)
        {
            weiboCodes.put(code, client + "|" + redirect);
        }
        exchange.getResponseHeaders().set("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code);
        StubServer.reply(exchange, 302, "text/html", "");
    }

    private static void weiboToken(StubServer.Request request, HttpExchange exchange) throws IOException
    {
        Map<String, String> params = request.params();
        String granted;
        synchronized (weiboCodes)
        {
            granted = params.get("code") == null ? null : weiboCodes.remove(params.get("code"));
        }
        if (granted == null || !granted.equals(params.get("client_id") + "|" + params.get("redirect_uri"))
                || !"authorization_code".equals(params.get("grant_type")) || params.get("client_secret") == null)
        {
            StubServer.reply(exchange, 400, "application/json", "{\"error\":\"invalid_grant\",\"error_code\":21325}");
            return;
        }
        String token = "2.00" + token(28);
        synchronized (weiboTokens)
        {
            weiboTokens.put(token, params.get("client_id"));
        }
        StubServer.reply(exchange, 200, "application/json", "{\"access_token\":" + json(token)
                + ",\"expires_in\":157679999,\"remind_in\":\"157679999\",\"uid\":\"" + (random.nextInt(900000000) + 100000000) + "\"}");
    }

    private static void weiboPost(StubServer.Request request, HttpExchange exchange) throws IOException
    {
        Map<String, String> params = request.params();
        String token = params.get("access_token");
        String status = params.get("status");
        synchronized (weiboTokens)
        {
            String client = token == null ? null : weiboTokens.get(token);
            if (client == null)
            {
                StubServer.reply(exchange, 401, "application/json", "{\"error\":\"invalid_access_token\",\"error_code\":21332}");
                return;
            }
            if (status == null || status.isEmpty() || status.equals(weiboLast.get(client)))
            {
                StubServer.reply(exchange, 400, "application/json", status == null || status.isEmpty()
                        ? "{\"error\":\"content is null!\",\"error_code\":20008}"
                        : "{\"error\":\"repeated weibo text!\",\"error_code\":20019}");
                return;
            }
            weiboLast.put(client, status);
        }
        weiboPosts.add(status);
        StubServer.reply(exchange, 200, "application/json", "{\"id\":" + weiboPosts.size() + ",\"text\":" + json(status) + "}");
    }
}
