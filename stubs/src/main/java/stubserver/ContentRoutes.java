/*
 * Part of the backend stand-in (see StubServer): the content of stubserver/content.json (games,
 * articles, videos, banners) as the home page, news and CMS lists, search, game pages, article and
 * video lists, and the article, video and lottery HTML pages; and the placeholder images under
 * stubserver/img/ that the answers point to.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ContentRoutes {

    public static class Game {
        public int game_id;
        public String game_name;
        public String game_class;
        public String package_name;
        public String description;
        public String size;
        public String icon = "/img/icon.png";
        public String bg_img = "/img/banner.png";
        /** 0 to 10. */
        public int rating;
        /** 1: on the home page's game strip. */
        public int is_rec;
        /** The file under stubserver/apk/ that is its download; none: it has no download. */
        public String apk;

        String downloadUrl() {
            return apk == null ? "" : "/apk/files/" + apk;
        }
    }

    public static class Article {
        public int id;
        public int game_id;
        public String title;
        public String source;
        public String apk_type_id;
        public List<String> tags = new ArrayList<>();
        public String img = "/img/thumb.png";
        public String body;
        /** Seconds since 1970. */
        public long mtime;
        /** Its place in the home page's recommended list; 0: not there. */
        public int rec;
    }

    public static class Video {
        public int id;
        public int game_id;
        public String title;
        public String source;
        public String preview = "/img/thumb.png";
        /** Seconds. */
        public int duration;
        public long ctime;
        public int rec;
    }

    private static class Content {
        List<Game> games;
        List<Article> articles;
        List<Video> videos;
        JsonArray banners;
    }

    private final Content seed = Seed.load("content.json", Content.class);
    public final List<Game> games = seed.games;
    public final List<Article> articles = seed.articles;
    public final List<Video> videos = seed.videos;
    /** The package names the app last reported installed. */
    public List<String> installed = new ArrayList<>();
    private StubServer server;

    void register(StubServer server) {
        this.server = server;
        server.route("/box/home/index", this::home);
        server.route("/box/home/news", call -> call.json(call.paged("list", cmsItems())));
        server.route("/box/cms/list", call -> call.json(call.paged("list", cmsItems())));
        server.route("/box/search", this::search);
        server.route("/box/game/subject", this::subject);
        server.route("/box/game/articles", call -> call.json(call.paged("list", articleInfos(call.param("game_id")))));
        server.route("/box/strategy/articles", call -> call.json(call.paged("list", articleInfos(call.param("game_id")))));
        server.route("/box/game/videos", call -> call.json(call.paged("list", videoInfos(call.param("game_id")))));
        server.route("/box/strategy/videos", call -> call.json(call.paged("list", videoInfos(call.param("game_id")))));
        server.route("/box/article/list", this::articleList);
        server.route("/box/article/detail", this::articlePage);
        server.route("/box/video/detail", this::videoPage);
        server.route("/box/lottery", this::lotteryPage);
        server.route("/img/", this::image);
    }

    public Game game(String id) {
        for (Game game : games) {
            if (String.valueOf(game.game_id).equals(id)) {
                return game;
            }
        }
        return null;
    }

    /** No value, an empty one or the text "null" (a missing argument) asks for no filter. */
    static boolean matches(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || "null".equals(wanted) || wanted.equals(value);
    }

    private static String date(long seconds) {
        return LocalDate.ofEpochDay(seconds / 86400).toString();
    }

    private void home(Call call) throws IOException {
        String packages = call.param("packages");
        if (packages != null) {
            try {
                String[] names = Call.GSON.fromJson(packages, String[].class);
                installed = names == null ? new ArrayList<>() : Arrays.asList(names);
            } catch (JsonSyntaxException e) {
                call.refuse(400, "packages 格式错误");
                return;
            }
        }
        AccountRoutes.User user = server.accounts.user(call.param("token"));
        List<Map<String, Object>> recGames = new ArrayList<>();
        List<Map<String, Object>> localGames = new ArrayList<>();
        for (Game game : games) {
            Map<String, Object> item = Call.fields("game_id", game.game_id, "title", game.game_name,
                    "icon", game.icon, "is_rec", game.is_rec);
            if (game.is_rec == 1) {
                recGames.add(item);
            }
            if (installed.contains(game.package_name)) {
                localGames.add(item);
            }
        }
        List<Map<String, Object>> recommended = new ArrayList<>();
        for (Article article : articles) {
            if (article.rec > 0) {
                recommended.add(Call.fields("title", article.title, "img", article.img, "mtime", article.mtime,
                        "source", article.source, "redirect_type", 1, "redirect_val", String.valueOf(article.id),
                        "detail_id", String.valueOf(article.id), "game_id", article.game_id, "position", article.rec));
            }
        }
        for (Video video : videos) {
            if (video.rec > 0) {
                recommended.add(Call.fields("title", video.title, "img", video.preview, "mtime", video.ctime,
                        "source", video.source, "redirect_type", 5, "redirect_val", String.valueOf(video.id),
                        "detail_id", String.valueOf(video.id), "game_id", video.game_id, "position", video.rec));
            }
        }
        int giftCount = 0;
        for (Game game : games) {
            giftCount += server.store.giftsOf(game.game_id).size();
        }
        boolean signed = server.accounts.signedToday(user);
        List<Map<String, Object>> news = cmsItems();
        call.json(Call.fields("banner_list", seed.banners, "rec_game_list", recGames, "local_game_list", localGames,
                "rec_list", recommended, "news_list", Call.page(news, 1, Call.PAGE_SIZE),
                "news_has_more", Call.hasMore(news, 1, Call.PAGE_SIZE), "is_sign", signed ? 1 : 0,
                "bottom", Call.fields("title", signed ? "今日已签到,明天再来领积分" : "每日签到领积分"),
                "gift_cnt", giftCount));
    }

    /** Articles and galleries, newest first. */
    private List<Map<String, Object>> cmsItems() {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Article article : articles) {
            items.add(Call.fields("module_type", "article", "detail_id", String.valueOf(article.id), "title", article.title,
                    "thumb_image_list", Collections.singletonList(article.img), "mtime", article.mtime));
        }
        for (GalleryRoutes.Gallery gallery : server.galleries.galleries) {
            items.add(Call.fields("module_type", "gallery", "detail_id", String.valueOf(gallery.id), "title", gallery.title,
                    "thumb_image_list", gallery.images.subList(0, Math.min(3, gallery.images.size())), "mtime", gallery.mtime));
        }
        items.sort(Comparator.comparingLong((Map<String, Object> item) -> (Long) item.get("mtime")).reversed());
        return items;
    }

    /** Games whose name, class or description holds the keyword; null when none does. */
    private void search(Call call) throws IOException {
        String keyword = call.param("keyword") == null ? "" : call.param("keyword").trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Game game : games) {
            String text = (game.game_name + " " + game.game_class + " " + game.description).toLowerCase(Locale.ROOT);
            if (!keyword.isEmpty() && text.contains(keyword)) {
                found.add(Call.fields("game_id", game.game_id, "game_name", game.game_name,
                        "description", game.description, "icon", game.icon));
            }
        }
        // No match answers null: the app shows its "nothing found" view only for an answer it can't read.
        call.json(found.isEmpty() ? null : call.paged("list", found));
    }

    private void subject(Call call) throws IOException {
        Game game = game(call.param("game_id"));
        if (game == null) {
            call.refuse(404, "游戏不存在");
            return;
        }
        List<Map<String, Object>> gifts = new ArrayList<>();
        for (StoreRoutes.Gift gift : server.store.giftsOf(game.game_id)) {
            gifts.add(Call.fields("gift_id", String.valueOf(gift.gift_id), "title", gift.title,
                    "icon", gift.icon, "content", gift.content));
        }
        String id = String.valueOf(game.game_id);
        List<Map<String, Object>> articleList = articleInfos(id);
        List<Map<String, Object>> videoList = videoInfos(id);
        call.json(Call.fields("game_info", Call.fields("game_id", id, "game_name", game.game_name,
                        "game_class", game.game_class, "package_name", game.package_name, "description", game.description,
                        "icon", game.icon, "bg_img", game.bg_img, "rating", game.rating, "size", game.size,
                        "d_url", game.downloadUrl()),
                "gift_list", gifts,
                "article_list", Call.page(articleList, 1, Call.PAGE_SIZE),
                "article_has_more", Call.hasMore(articleList, 1, Call.PAGE_SIZE),
                "video_list", Call.page(videoList, 1, Call.PAGE_SIZE),
                "video_has_more", Call.hasMore(videoList, 1, Call.PAGE_SIZE)));
    }

    private List<Map<String, Object>> articleInfos(String gameId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Article article : articles) {
            if (matches(gameId, String.valueOf(article.game_id))) {
                list.add(Call.fields("detail_id", article.id, "title", article.title, "img", article.img,
                        "mtime", article.mtime));
            }
        }
        return list;
    }

    private List<Map<String, Object>> videoInfos(String gameId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Video video : videos) {
            if (matches(gameId, String.valueOf(video.game_id))) {
                list.add(Call.fields("detail_id", String.valueOf(video.id), "title", video.title,
                        "preview", video.preview, "duration", video.duration, "source", video.source,
                        "ctime", video.ctime, "url", "/box/video/detail?id=" + video.id));
            }
        }
        return list;
    }

    /** Articles by game, type and tag (ListInfo, also read as ImgListBean). */
    private void articleList(Call call) throws IOException {
        List<Map<String, Object>> list = new ArrayList<>();
        String tag = call.param("tag");
        for (Article article : articles) {
            if (matches(call.param("game_id"), String.valueOf(article.game_id))
                    && matches(call.param("apk_type_id"), article.apk_type_id)
                    && (matches(tag, null) || article.tags.contains(tag))) {
                list.add(Call.fields("id", article.id, "detail_id", String.valueOf(article.id), "title", article.title,
                        "url", "/box/article/detail?id=" + article.id, "is_url", "0", "type", 0,
                        "mtime", article.mtime, "ctime", article.mtime, "img", article.img, "image_url", article.img,
                        "thumb_image_list", article.img, "source", article.source, "game_id", article.game_id,
                        "apk_type_id", article.apk_type_id, "tags", article.tags));
            }
        }
        Map<String, Object> answer = call.paged("list", list);
        answer.put("total_cnt", list.size());
        answer.put("list_style", 2);
        call.json(answer);
    }

    private void articlePage(Call call) throws IOException {
        for (Article article : articles) {
            if (String.valueOf(article.id).equals(call.param("id"))) {
                call.html(page(article.title, "<p>" + Call.escape(article.source) + " · " + date(article.mtime) + "</p>"
                        + "<img src=\"" + article.img + "\" width=\"100%\"><p>" + Call.escape(article.body) + "</p>"));
                return;
            }
        }
        call.refuse(404, "文章不存在");
    }

    /** The video page; the app's script works on #x-player and #x-video-button. */
    private void videoPage(Call call) throws IOException {
        for (Video video : videos) {
            if (String.valueOf(video.id).equals(call.param("id"))) {
                call.html(page(video.title, "<p>" + Call.escape(video.source) + " · "
                        + String.format("%d:%02d", video.duration / 60, video.duration % 60) + "</p>"
                        + "<div id=\"x-player\"><img src=\"" + video.preview + "\" width=\"100%\">"
                        + "<video poster=\"" + video.preview + "\" width=\"100%\"></video></div>"
                        + "<button id=\"x-video-button\">播放</button>"));
                return;
            }
        }
        call.refuse(404, "视频不存在");
    }

    /** The score lottery: the user's state, or a button that asks the app (JS bridge "zendalia") to log in. */
    private void lotteryPage(Call call) throws IOException {
        AccountRoutes.User user = server.accounts.user(call.param("token"));
        StringBuilder body = new StringBuilder();
        if (user == null) {
            body.append("<p id=\"login-state\">未登录</p><button id=\"login-button\" onclick=\"window.zendalia.startLogin()\">登录后抽奖</button>");
        } else {
            body.append("<p id=\"login-state\">已登录: ").append(user.telephone).append(",积分 ").append(user.score).append("</p>");
        }
        body.append("<p>奖品</p><ul>");
        for (StoreRoutes.Gift gift : server.store.gifts) {
            body.append("<li>").append(Call.escape(gift.title)).append("</li>");
        }
        call.html(page("积分抽奖", body.append("</ul>").toString()));
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + Call.escape(title) + "</title></head><body><h2>" + Call.escape(title) + "</h2>" + body
                + "</body></html>";
    }

    private void image(Call call) throws IOException {
        String name = call.rest();
        byte[] png = name.contains("/") || name.contains("..") ? null : Seed.bytes("img/" + name);
        if (png == null) {
            call.refuse(404, "图片不存在");
            return;
        }
        call.send(200, "image/png", png);
    }
}
