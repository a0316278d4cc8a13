package standin;

import android.os.Looper;

import com.example.seeyoufood_flutter.MainActivity;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the Flutter host and its Dart side: the app's start. main() runs FlutterHostSession
 * (MainActivity under Robolectric, its engine from the Flutter stand-in); the session reads channel
 * calls from standard input, one a line: {@code method {json arguments}} (a JSON object or array
 * is decoded to the HashMap/ArrayList the Flutter codec gives; the arguments may be left out), sends
 * each on the channel "channelsyf" and prints every reply, also the ones that come later:
 * {@code #n method -> success "value"}, {@code -> error ...}, {@code -> not implemented}.
 * At the end of the input it waits up to 30 s for calls not yet answered.
 */
public class FlutterHost {
    static final String CHANNEL = "channelsyf";
    private static final String END = "\u0000end";
    private static final PrintStream out = System.out;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(FlutterHostSession.class);
        for (Failure failure : result.getFailures()) {
            System.err.println("host: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Sends the calls read from standard input to the activity's channel until the input ends. */
    static void run(MainActivity activity) throws InterruptedException {
        DartExecutor dart = activity.getFlutterEngine().getDartExecutor();
        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (Exception e) {
                reply("host: input: " + e);
            }
            lines.add(END);
        }, "host-input");
        reader.setDaemon(true);
        reader.start();
        reply("host: MainActivity started; channel " + CHANNEL + " ready, one call a line: method {json arguments}");

        List<Reply> calls = new ArrayList<>();
        long last = System.nanoTime();
        long endAt = Long.MAX_VALUE;
        while (System.nanoTime() < endAt) {
            String line = lines.poll(20, TimeUnit.MILLISECONDS);
            long now = System.nanoTime();
            // the main looper runs what the app posted, on a clock that keeps pace with real time
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - last));
            last = now;
            if (line == null) {
                if (endAt != Long.MAX_VALUE && allAnswered(calls)) break;
                continue;
            }
            if (line.equals(END)) {
                endAt = now + TimeUnit.SECONDS.toNanos(30);
                continue;
            }
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            int space = line.indexOf(' ');
            String method = space < 0 ? line : line.substring(0, space);
            Object arguments;
            try {
                arguments = space < 0 ? null : decode(new JSONTokener(line.substring(space + 1).trim()).nextValue());
            } catch (JSONException e) {
                reply("host: not sent, bad JSON arguments: " + e.getMessage());
                continue;
            }
            Reply reply = new Reply(calls.size() + 1, method);
            calls.add(reply);
            dart.invokeMethod(CHANNEL, new MethodCall(method, arguments), reply);
        }
        for (Reply call : calls) {
            if (call.count == 0) reply("host: no reply to #" + call.number + " " + call.method);
        }
    }

    private static boolean allAnswered(List<Reply> calls) {
        for (Reply call : calls) if (call.count == 0) return false;
        return true;
    }

    /** JSON as the Flutter codec gives it: objects as HashMap, arrays as ArrayList, null as null. */
    static Object decode(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, decode(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(decode(array.get(i)));
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }

    private static synchronized void reply(String text) {
        out.println(text);
        out.flush();
    }

    /** The reply handle of one call: prints each answer. */
    static final class Reply implements MethodChannel.Result {
        final int number;
        final String method;
        volatile int count;

        Reply(int number, String method) {
            this.number = number;
            this.method = method;
        }

        private synchronized void print(String what) {
            count++;
            reply("#" + number + " " + method + " -> " + what + (count > 1 ? "   (a further reply to this call)" : ""));
        }

        @Override
        public void success(Object result) {
            print("success " + (result instanceof String ? JSONObject.quote((String) result) : JSONObject.wrap(result)));
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            // the details (a stack trace for an exception in the handler): its first two lines
            String details = errorDetails == null ? "" : String.valueOf(errorDetails).replaceAll("^([^\n]*\n?[^\n]*)(?s).*", "$1");
            print("error " + errorCode + ": " + errorMessage + (details.isEmpty() ? "" : "\n" + details));
        }

        @Override
        public void notImplemented() {
            print("not implemented");
        }
    }
}
