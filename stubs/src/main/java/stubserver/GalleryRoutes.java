/*
 * Part of the backend stand-in (see StubServer): the photo galleries and the assist tools of
 * stubserver/galleries.json, and the free game list made from the games of ContentRoutes.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GalleryRoutes {

    public static class Gallery {
        public int id;
        public String title;
        public String type_tag;
        public String source;
        public String desc;
        public long mtime;
        public List<String> images;
    }

    private static class Galleries {
        List<Gallery> galleries;
        /** Tool grid items as the app reads them, with "tag" (the game id they belong to) and "kind" (tool or database). */
        List<JsonObject> assist;
    }

    private final Galleries seed = Seed.load("galleries.json", Galleries.class);
    public final List<Gallery> galleries = seed.galleries;
    private StubServer server;

    void register(StubServer server) {
        this.server = server;
        server.route("/box/gallery/list", this::list);
        server.route("/box/gallery/detail", this::detail);
        server.route("/box/game/free", this::freeGames);
        server.route("/box/assist", this::assist);
    }

    private void list(Call call) throws IOException {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Gallery gallery : galleries) {
            rows.add(Call.fields("detail_id", String.valueOf(gallery.id), "title", gallery.title, "desc", gallery.desc,
                    "type_tag", gallery.type_tag, "mtime", gallery.mtime,
                    "thumb_image_list", gallery.images.subList(0, Math.min(3, gallery.images.size()))));
        }
        call.json(call.paged("list", rows));
    }

    private void detail(Call call) throws IOException {
        for (Gallery gallery : galleries) {
            if (String.valueOf(gallery.id).equals(call.param("id"))) {
                call.json(Call.fields("info", Call.fields("title", gallery.title, "image_list", gallery.images,
                        "desc", gallery.desc, "source", gallery.source, "type_tag", gallery.type_tag, "mtime", gallery.mtime)));
                return;
            }
        }
        call.refuse(404, "图集不存在");
    }

    private void freeGames(Call call) throws IOException {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (ContentRoutes.Game game : server.content.games) {
            rows.add(Call.fields("id", String.valueOf(game.game_id), "game_name", game.game_name, "icon", game.icon,
                    "rating", game.rating / 2f, "description", game.description, "package_name", game.package_name,
                    "download_url", game.downloadUrl(), "position", rows.size()));
        }
        call.json(call.paged("list", rows));
    }

    /** The tools and databases of a tag (all of them when it is empty). */
    private void assist(Call call) throws IOException {
        String tag = call.param("tag");
        List<JsonObject> tools = new ArrayList<>();
        List<JsonObject> databases = new ArrayList<>();
        for (JsonObject item : seed.assist) {
            if (ContentRoutes.matches(tag, item.get("tag").getAsString())) {
                ("tool".equals(item.get("kind").getAsString()) ? tools : databases).add(item);
            }
        }
        call.json(Call.fields("tool", tools, "database", databases));
    }
}
