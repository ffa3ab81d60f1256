/*
 * Stand-in for the diagnosis server that receives call requests; the real one can't be had here.
 * JDK only. It takes SmartDiagApp.audibleDiagSendSvc's POST, an <lgedmRoot> XML of phone, data
 * (Base64 of the comma-separated hex bytes of the decoded sound) and productNum, checks and keeps
 * each request, and answers {"returnCd":"0000"} (ResultCode.SUCCESS) when all three are valid,
 * else {"returnCd":"0100"} (ResultCode.FAILED).
 *
 * Run: java stubs/java/diagserver/DiagServer.java [port]   (default 18765, on 127.0.0.1)
 */
package diagserver;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DiagServer {

    public static final int DEFAULT_PORT = 18765;

    /** One received request and the code it was answered with. */
    public static class Request {
        public final String phone;
        public final String data;
        public final String productNum;
        public final String returnCd;

        Request(String phone, String data, String productNum, String returnCd) {
            this.phone = phone;
            this.data = data;
            this.productNum = productNum;
            this.returnCd = returnCd;
        }
    }

    private final HttpServer server;
    private final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());

    public DiagServer(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String body = readAll(exchange.getRequestBody());
            Request r = check(body);
            received.add(r);
            System.out.println("DiagServer: phone=" + r.phone + " productNum=" + r.productNum
                    + " -> " + r.returnCd);
            byte[] reply = ("{\"returnCd\":\"" + r.returnCd + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(reply);
            }
        });
    }

    public DiagServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public List<Request> received() {
        return new ArrayList<Request>(received);
    }

    static Request check(String body) {
        String phone = field(body, "phone");
        String data = field(body, "data");
        String productNum = field(body, "productNum");
        boolean ok = phone != null && phone.matches("[0-9+\\-]+")
                && productNum != null && productNum.matches("[0-9]+")
                && decodes(data);
        return new Request(phone, data, productNum, ok ? "0000" : "0100");
    }

    /** The data must be Base64 of one or more comma-separated hex bytes. */
    static boolean decodes(String data) {
        if (data == null || data.trim().isEmpty()) {
            return false;
        }
        try {
            String hex = new String(Base64.getMimeDecoder().decode(data.trim()), StandardCharsets.US_ASCII);
            return hex.matches("[0-9a-f]{1,2}(,[0-9a-f]{1,2})*");
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static String field(String body, String key) {
        Matcher m = Pattern.compile("<" + key + ">(.*?)</" + key + ">", Pattern.DOTALL).matcher(body);
        return m.find() ? m.group(1) : null;
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new DiagServer(port).start();
        System.out.println("DiagServer listening on 127.0.0.1:" + port);
    }
}
