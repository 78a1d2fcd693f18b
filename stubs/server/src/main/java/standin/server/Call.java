/* Stand-in for the app's server, written from the app's calls: one request as the app sends it
   (NetHelper: GET query or POST form, parameters k=v&..., cookies "a=1;b=2;"). */
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parameter names are kept in lower case, since the app spells the same parameter several ways
 * (columnid, columnId, ColumnId).
 */
public class Call {

    final String method;
    final String host;
    final String path;
    final String query;
    final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
    final Map<String, String> cookies = new HashMap<String, String>();
    /** Files of a multipart/form-data body: part name (lower case) -> { file name, content }. */
    final Map<String, Object[]> files = new LinkedHashMap<String, Object[]>();

    Call(HttpExchange exchange) throws IOException {
        method = exchange.getRequestMethod();
        String h = exchange.getRequestHeaders().getFirst("Host");
        host = h == null ? "" : h;
        path = exchange.getRequestURI().getRawPath();
        query = exchange.getRequestURI().getRawQuery();
        addParams(query);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            addParams(read(exchange.getRequestBody()));
        } else if (type != null && type.startsWith("multipart/form-data")) {
            addParts(bytes(exchange.getRequestBody()), type.substring(type.indexOf("boundary=") + 9).split(";")[0]);
        }
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String item : cookie.split(";")) {
                int eq = item.indexOf('=');
                if (eq > 0) {
                    cookies.put(item.substring(0, eq).trim(), item.substring(eq + 1).trim());
                }
            }
        }
    }

    /** The last two segments of the path in lower case, e.g. "account/logon" for any path ending /Account/LogOn. */
    String route() {
        List<String> segments = new ArrayList<String>();
        for (String s : path.split("/")) {
            if (s.length() > 0) {
                segments.add(s.toLowerCase());
            }
        }
        int n = segments.size();
        return n < 2 ? "" : segments.get(n - 2) + "/" + segments.get(n - 1);
    }

    /** Host header without the port. */
    String hostName() {
        int colon = host.indexOf(':');
        return colon < 0 ? host : host.substring(0, colon);
    }

    String param(String name) {
        List<String> values = params.get(name.toLowerCase());
        return values == null ? null : values.get(0);
    }

    String cookie(String name) {
        return cookies.get(name);
    }

    /** A cookie as a number, 0 when missing or not a number. */
    int intCookie(String name) {
        try {
            return Integer.parseInt(cookies.get(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The log line: "stand-in: GET host/path?query -> status". */
    String line(int status) {
        return "stand-in: " + method + " " + host + path + (query == null ? "" : "?" + query) + " -> " + status;
    }

    private void addParams(String text) throws UnsupportedEncodingException {
        if (text == null) {
            return;
        }
        for (String item : text.split("&")) {
            if (item.length() == 0) {
                continue;
            }
            int eq = item.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? item : item.substring(0, eq), "UTF-8").toLowerCase();
            String value = eq < 0 ? "" : URLDecoder.decode(item.substring(eq + 1), "UTF-8");
            List<String> values = params.get(name);
            if (values == null) {
                values = new ArrayList<String>();
                params.put(name, values);
            }
            values.add(value);
        }
    }

    /** Text parts become parameters, parts with a filename files. */
    private void addParts(byte[] body, String boundary) throws UnsupportedEncodingException {
        String text = new String(body, "ISO-8859-1");
        String delimiter = "--" + boundary.replace("\"", "");
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int end = part.indexOf("\r\n\r\n");
            String head = end < 0 ? "" : part.substring(0, end);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            byte[] content = part.substring(end + 4, Math.max(end + 4, part.length() - 2)).getBytes("ISO-8859-1");
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (file.find()) {
                files.put(name.group(1).toLowerCase(), new Object[] { file.group(1), content });
            } else {
                List<String> values = params.get(name.group(1).toLowerCase());
                if (values == null) {
                    values = new ArrayList<String>();
                    params.put(name.group(1).toLowerCase(), values);
                }
                values.add(new String(content, "UTF-8"));
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        return new String(bytes(in), "UTF-8");
    }

    private static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
