package example;

import android.view.KeyEvent;

import com.rscja.deviceapi.RFIDWithUHFUART;

import nfcreader.BleNfcReader;

import util.HexUtil;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches MainActivity under Robolectric and plays a script of Dart-side lines.
 * <pre>
 *   CHANNEL METHOD [JSON arguments]   call a method, print its reply
 *   listen CHANNEL                    print every event that arrives on an event channel
 *   cancel CHANNEL                    stop listening
 *   wait MS                           let time pass
 *   key KEYCODE                       press a key on the handheld
 *   tag EPC TID USER RSSI             put a UHF tag into the UHF reader's field
 *   permissions grant|deny            answer the app's permission request as the user
 *   reader NAME ADDRESS RSSI          switch on a BLE NFC reader (it advertises)
 *   card KIND UID [TEXT]              put a card on the last reader: cpu, typeb, felica, mifare,
 *                                     iso15693, ultralight (UID in hex; TEXT for ultralight)
 *   nocard                            take the card off the last reader
 *   # ...                             a comment
 * </pre>
 * Run: mvn -q test-compile exec:java -Dexec.script=example/sample.txt
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("example.script", args.length > 0 ? args[0] : "example/sample.txt");
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.out.println("failed: " + failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        DartSide dart = new DartSide();
        Map<String, List<Object>> listened = new LinkedHashMap<>();
        Map<String, Integer> printed = new HashMap<>();
        Map<DartSide.Reply, String> late = new HashMap<>();
        BleNfcReader bleReader = null;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("example.script")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] word = line.split("\\s+", 3);
            switch (word[0]) {
                case "listen":
                    listened.put(word[1], dart.listen(word[1]));
                    printed.put(word[1], 0);
                    break;
                case "cancel":
                    dart.cancel(word[1]);
                    break;
                case "wait":
                    DartSide.pump(Long.parseLong(word[1]));
                    break;
                case "key":
                    dart.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, Integer.parseInt(word[1])));
                    break;
                case "tag":
                    String[] tag = line.split("\\s+");
                    RFIDWithUHFUART.getInstance().placeTag(tag[1], tag[2], tag[3], tag[4]);
                    break;
                case "permissions":
                    dart.answerPermissions("grant".equals(word[1]));
                    break;
                case "reader":
                    String[] reader = line.split("\\s+");
                    bleReader = BleNfcReader.install(reader[1], reader[2], Integer.parseInt(reader[3]));
                    break;
                case "card":
                    String[] card = line.split("\\s+", 4);
                    bleReader.place(BleNfcReader.Card.of(card[1], HexUtil.fromHex(card[2]), card.length > 3 ? card[3] : null));
                    break;
                case "nocard":
                    bleReader.remove();
                    break;
                default:
                    Object arguments;
                    try {
                        arguments = word.length > 2 ? toMap(new JSONObject(word[2])) : null;
                    } catch (JSONException e) {
                        System.out.println("  not sent, the arguments are no JSON object: " + e.getMessage());
                        break;
                    }
                    DartSide.Reply reply = dart.call(word[0], word[1], arguments);
                    if (reply.kind == null) {
                        late.put(reply, word[0] + " " + word[1]);
                    }
                    System.out.println("  reply: " + reply);
            }
            DartSide.pump(100);
            late.entrySet().removeIf(call -> {
                if (call.getKey().kind != null) {
                    System.out.println("  late reply to " + call.getValue() + ": " + call.getKey());
                }
                return call.getKey().kind != null;
            });
            listened.forEach((channel, events) -> {
                for (int i = printed.get(channel); i < events.size(); i++) {
                    System.out.println("  event " + channel + ": " + events.get(i));
                }
                printed.put(channel, events.size());
            });
        }
    }

    private static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.get(key));
        }
        return map;
    }
}
