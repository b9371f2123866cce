/*
 * Part of the backend stand-in (see StubServer): the app update check and the APK downloads it
 * points to, from stubserver/updates.json, and the apps' update-error and error reports, which are
 * printed to the server log.
 */
package stubserver;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class UpdateRoutes {

    /** The newest release of an app. */
    public static class Release {
        public String version;
        public String game_name;
        public String game_id;
        public String apk_package;
        public String new_features;
        /** The file under stubserver/apk/ that is served as its APK. */
        public String apk;
    }

    /** The newest release of each app, by the app_id its requests carry. */
    public final Map<String, Release> releases =
            Seed.load("updates.json", new TypeToken<Map<String, Release>>() { }.getType());

    void register(StubServer server) {
        server.route("/apk/report/checkupdate", this::check);
        server.route("/apk/files/", this::file);
        server.route("/apk/report/updateerror", call -> report(call, "update error"));
        server.route("/apk/report/error", call -> report(call, "error"));
    }

    private void report(Call call, String kind) throws IOException {
        StubServer.log(kind + " report " + call.exchange.getRequestMethod() + " " + call.params);
        call.json(Call.fields("error_code", 0));
    }

    private void check(Call call) throws IOException {
        Release release = releases.get(call.param("app_id"));
        boolean newer = release != null && compareVersions(release.version, call.param("version")) > 0;
        Map<String, Object> answer = new HashMap<>();
        answer.put("has_new_version", newer ? 1 : 0);
        answer.put("error_code", 0);
        if (newer) {
            Map<String, Object> item = new HashMap<>();
            item.put("game_name", release.game_name);
            item.put("game_id", release.game_id);
            item.put("version", release.version);
            item.put("apk_package", release.apk_package);
            item.put("new_features", release.new_features);
            item.put("update_url", call.baseUrl() + "/apk/files/" + release.apk);
            item.put("has_new_version", 1);
            answer.put("list", item);
        }
        call.json(answer);
    }

    private void file(Call call) throws IOException {
        String name = call.rest();
        byte[] apk = name.contains("/") || name.contains("..") ? null : Seed.bytes("apk/" + name);
        if (apk == null) {
            call.refuse(404, "文件不存在");
            return;
        }
        call.send(200, "application/vnd.android.package-archive", apk);
    }

    /** Compares dotted version numbers part by part; a missing version is the oldest. */
    static int compareVersions(String a, String b) {
        if (b == null) {
            return a == null ? 0 : 1;
        }
        if (a == null) {
            return -1;
        }
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
