/*
 * Part of the backend stand-in (see StubServer): the gifts of stubserver/store.json, each with its
 * list of codes. Gifts that cost score are the score store's goods; gifts of a game make up the gift
 * center. Detail and exchange serve both: an exchange checks the user's state, deducts the score,
 * hands out the next code (a QQ good also records the QQ number) and keeps the claim, which the
 * user's gift and order lists show. The states are the apps' status codes (1 can exchange, 2 already
 * has it, 3 sold out, 4 ended, 6 not logged in, 7 already received, 8 too little score).
 */
package stubserver;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StoreRoutes {

    public static class Gift {
        public int gift_id;
        /** 0 for goods of no game. */
        public int game_id;
        public String title;
        public String icon = "/img/icon.png";
        public String background_img = "/img/banner.png";
        public String content;
        public int needed_score;
        /** 1, 3, 4 a code; 2 sent to a QQ number. */
        public int gift_type;
        /** The last day it can be had (yyyy-MM-dd). */
        public String end_date;
        /** The codes not yet handed out. */
        public List<String> codes = new ArrayList<>();
    }

    /** One gift handed to a user. */
    public static class Claim {
        public String telephone;
        public int order_id;
        public Gift gift;
        public String gift_code;
        public String qq;
    }

    private static class Store {
        List<Gift> gifts;
    }

    public final List<Gift> gifts = Seed.<Store>load("store.json", Store.class).gifts;
    /** Every claim, newest last. */
    public final List<Claim> claims = new ArrayList<>();
    private StubServer server;

    void register(StubServer server) {
        this.server = server;
        server.route("/box/store/list", this::list);
        server.route("/box/gift/detail", this::detail);
        server.route("/box/gift/exchange", this::exchange);
        server.route("/box/gift/center", this::center);
        server.route("/box/user/gifts", call -> userGifts(call, false));
        server.route("/box/user/orders", call -> userGifts(call, true));
    }

    public Gift gift(String id) {
        for (Gift gift : gifts) {
            if (String.valueOf(gift.gift_id).equals(id)) {
                return gift;
            }
        }
        return null;
    }

    /** The gifts of a game. */
    public List<Gift> giftsOf(int gameId) {
        List<Gift> found = new ArrayList<>();
        for (Gift gift : gifts) {
            if (gift.game_id == gameId && gameId != 0) {
                found.add(gift);
            }
        }
        return found;
    }

    private Claim claimOf(AccountRoutes.User user, Gift gift) {
        for (Claim claim : claims) {
            if (user != null && claim.telephone.equals(user.telephone) && claim.gift == gift) {
                return claim;
            }
        }
        return null;
    }

    /** The user's state for a gift, as the detail page shows it. */
    private int status(AccountRoutes.User user, Gift gift) {
        return claimOf(user, gift) != null ? 2
                : LocalDate.now().isAfter(LocalDate.parse(gift.end_date)) ? 4
                : gift.codes.isEmpty() ? 3
                : user == null ? 6
                : user.score < gift.needed_score ? 8
                : 1;
    }

    private void list(Call call) throws IOException {
        AccountRoutes.User user = server.accounts.user(call.param("token"));
        List<Map<String, Object>> goods = new ArrayList<>();
        for (Gift gift : gifts) {
            if (gift.needed_score > 0) {
                goods.add(Call.fields("gift_id", gift.gift_id, "title", gift.title,
                        "needed_score", gift.needed_score, "icon", gift.icon));
            }
        }
        Map<String, Object> answer = call.paged("list", goods);
        answer.put("score", user == null ? "0" : String.valueOf(user.score));
        call.json(answer);
    }

    private void detail(Call call) throws IOException {
        Gift gift = gift(call.param("gift_id"));
        if (gift == null) {
            call.refuse(404, "礼包不存在");
            return;
        }
        AccountRoutes.User user = server.accounts.user(call.param("token"));
        Claim claim = claimOf(user, gift);
        String code = claim == null ? "" : claim.gift_code;
        call.json(Call.fields("request_id", System.currentTimeMillis(), "info", Call.fields(
                "gift_id", String.valueOf(gift.gift_id), "title", gift.title, "content", gift.content,
                "instructions", "每个账号限领一次,有效期至" + gift.end_date + "。",
                "background_img", gift.background_img, "needed_score", String.valueOf(gift.needed_score),
                "gift_type", String.valueOf(gift.gift_type), "end_date", gift.end_date,
                "giftcode_leftcnt", String.valueOf(gift.codes.size()), "get_cnt", String.valueOf(claimCount(gift)),
                "status", status(user, gift), "gift_code", code, "gift_cd_key", code)));
    }

    private int claimCount(Gift gift) {
        int count = 0;
        for (Claim claim : claims) {
            count += claim.gift == gift ? 1 : 0;
        }
        return count;
    }

    private void exchange(Call call) throws IOException {
        Gift gift = gift(call.param("gift_id"));
        if (gift == null) {
            call.refuse(404, "礼包不存在");
            return;
        }
        AccountRoutes.User user = server.accounts.user(call.param("token"));
        String qq = call.param("qq");
        int state = status(user, gift);
        if (state == 1 && gift.gift_type == 2 && (qq == null || !qq.matches("[1-9][0-9]{4,11}"))) {
            call.refuse(400, "请填写正确的QQ号码");
            return;
        }
        if (state != 1) {
            String[] messages = {"", "", "已经领取过该礼包了", "礼包已抢光", "活动已结束", "", "请先登录", "", "积分不足"};
            int orderType = state == 2 ? 7 : state;
            call.json(Call.fields("error_code", orderType, "error_msg", messages[state], "order_type", orderType,
                    "gift_type", gift.gift_type));
            return;
        }
        Claim claim = new Claim();
        claim.telephone = user.telephone;
        claim.order_id = claims.size() + 1;
        claim.gift = gift;
        claim.gift_code = gift.codes.remove(0);
        claim.qq = gift.gift_type == 2 ? qq : null;
        claims.add(claim);
        user.score -= gift.needed_score;
        StubServer.log(user.telephone + " got gift " + gift.gift_id + (claim.qq == null ? "" : " for QQ " + claim.qq));
        call.json(Call.fields("error_code", 0, "error_msg", "", "order_type", 1, "gift_type", gift.gift_type,
                "order_id", claim.order_id, "gift_code", claim.gift_code, "cd_key", claim.gift_code));
    }

    /** The games that have gifts, each with their count. */
    private void center(Call call) throws IOException {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (ContentRoutes.Game game : server.content.games) {
            List<Gift> own = giftsOf(game.game_id);
            if (!own.isEmpty()) {
                List<String> titles = new ArrayList<>();
                for (Gift gift : own) {
                    titles.add(gift.title);
                }
                rows.add(Call.fields("game_id", game.game_id, "game_name", game.game_name, "icon", game.icon,
                        "gift_cnt", own.size(), "description", String.join("、", titles)));
            }
        }
        Map<String, Object> answer = call.paged("list", rows);
        answer.put("total_cnt", rows.size());
        call.json(answer);
    }

    /**
     * The user's free gifts (gift_list) or the store goods exchanged (order_list), newest first.
     */
    private void userGifts(Call call, boolean orders) throws IOException {
        AccountRoutes.User user = server.accounts.user(call.param("token"));
        if (user == null) {
            call.refuse(401, "请先登录");
            return;
        }
        List<Map<String, Object>> free = new ArrayList<>();
        List<Map<String, Object>> bought = new ArrayList<>();
        for (int i = claims.size() - 1; i >= 0; i--) {
            Claim claim = claims.get(i);
            if (claim.telephone.equals(user.telephone)) {
                (claim.gift.needed_score > 0 ? bought : free).add(Call.fields("gift_id", String.valueOf(claim.gift.gift_id),
                        "title", claim.gift.title, "icon", claim.gift.icon, "gift_code", claim.gift_code,
                        "end_date", claim.gift.end_date));
            }
        }
        call.json(orders ? call.paged("order_list", bought) : call.paged("gift_list", free));
    }
}
