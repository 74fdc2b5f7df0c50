/*
 * Routes each request by the end of its path and answers 404 to any other path, while an exception
 * thrown during handling, such as unreadable XML or a missing accounts file, gets 400 with the
 * exception's text. Each account lookup parses accounts.xml again, so edits to that file take
 * effect at once. A credentials sign-in maps a random UUID token to the account's email in memory
 * only. The form sign-in's UUID is never stored, so the entitlements path refuses it with 401.
 */
package pl.evdedex.wo.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the publisher's direct entitlement server (SignInWithCredentials, version 1 as a GET
 * with the credentials in the query, version 2 as a POST of a credentials XML; entitlements for a
 * token) and for the content viewer's sign-in to the distribution server (a form POST answered
 * with a ticket). It checks credentials and tokens against stubs/data/accounts.xml.
 */
class AccountStandIn implements HttpHandler {
    private final File _accounts;
    private final Map<String, String> _tokens = new ConcurrentHashMap<String, String>();

    AccountStandIn(File dataDir) {
        _accounts = new File(dataDir, "accounts.xml");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            Map<String, String> query = decode(exchange.getRequestURI().getRawQuery());
            if (path.endsWith("/SignInWithCredentials")) {
                Element credentials = method.equals("POST") ? parse(exchange.getRequestBody()) : null;
                Element account = credentials == null
                        ? signIn(query.get("emailAddress"), query.get("password"))
                        : signIn(text(credentials, "emailAddress"), text(credentials, "password"));
                String answer = "<result httpResponseCode=\"401\" errorCode=\"InvalidCredentials\"/>";
                if (account != null) {
                    String token = UUID.randomUUID().toString();
                    _tokens.put(token, account.getAttribute("email"));
                    answer = "<result httpResponseCode=\"200\"/><authToken>" + token + "</authToken>";
                }
                xml(exchange, 200, "<response>" + answer + "</response>");
            } else if (path.endsWith("/entitlements")) {
                String token = query.get("authToken");
                // A request without authToken is not refused; it gets an empty list with 200.
                if (token != null && !_tokens.containsKey(token)) {
                    xml(exchange, 401, "<error>unknown token</error>");
                    return;
                }
                StringBuilder answer = new StringBuilder("<entitlements>");
                if (token != null) {
                    NodeList entitlements = account(_tokens.get(token)).getElementsByTagName("entitlement");
                    for (int i = 0; i < entitlements.getLength(); i++) {
                        Element e = (Element) entitlements.item(i);
                        answer.append("<entitlement productId=\"").append(e.getAttribute("productId"))
                                .append("\" type=\"").append(e.getAttribute("type"))
                                .append("\" subscriberId=\"").append(e.getAttribute("subscriberId"))
                                .append("\" subscriberType=\"").append(e.getAttribute("subscriberType")).append("\"/>");
                    }
                }
                xml(exchange, 200, answer.append("</entitlements>").toString());
            } else if (path.endsWith("/signIn") && method.equals("POST")) {
                Map<String, String> form = decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                if (signIn(form.get("emailAddress"), form.get("password")) == null) {
                    StandInServer.send(exchange, 401, "text/plain", "Wrong e-mail address or password".getBytes(StandardCharsets.UTF_8));
                } else {
                    StandInServer.send(exchange, 200, "text/plain", UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
                }
            } else {
                StandInServer.send(exchange, 404, "text/plain", ("No " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            StandInServer.send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Element signIn(String email, String password) throws Exception {
        Element account = account(email);
        return account != null && account.getAttribute("password").equals(password) ? account : null;
    }

    private Element account(String email) throws Exception {
        NodeList accounts = parse(new FileInputStream(_accounts)).getElementsByTagName("account");
        for (int i = 0; i < accounts.getLength(); i++) {
            Element account = (Element) accounts.item(i);
            if (account.getAttribute("email").equals(email)) {
                return account;
            }
        }
        return null;
    }

    private static Element parse(InputStream stream) throws Exception {
        try (InputStream in = stream) {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        }
    }

    private static String text(Element parent, String name) {
        NodeList nodes = parent.getElementsByTagName(name);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
    }

    private static Map<String, String> decode(String encoded) {
        Map<String, String> values = new HashMap<String, String>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static void xml(HttpExchange exchange, int code, String body) throws IOException {
        StandInServer.send(exchange, code, "application/xml", body.getBytes(StandardCharsets.UTF_8));
    }
}
