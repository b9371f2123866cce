/*
 * Part of the backend stand-in (see StubServer): the users' feedback, kept in memory and printed to
 * the server log.
 */
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FeedbackRoutes {

    public static class Feedback {
        public String content;
        /** Empty when none was given. */
        public String qq;
        public long time;
    }

    /** Every feedback received, oldest first. */
    public final List<Feedback> entries = new ArrayList<>();

    void register(StubServer server) {
        server.route("/box/feedback", this::feedback);
    }

    private void feedback(Call call) throws IOException {
        String content = call.param("content") == null ? "" : call.param("content").trim();
        String qq = call.param("qq") == null ? "" : call.param("qq").trim();
        String error = content.isEmpty() ? "反馈内容不能为空"
                : content.length() > 150 ? "反馈内容最多150字"
                : !qq.isEmpty() && !qq.matches("[1-9][0-9]{4,11}") ? "QQ号码不正确"
                : null;
        if (error != null) {
            call.refuse(400, error);
            return;
        }
        Feedback feedback = new Feedback();
        feedback.content = content;
        feedback.qq = qq;
        feedback.time = System.currentTimeMillis();
        entries.add(feedback);
        StubServer.log("feedback" + (qq.isEmpty() ? "" : " from QQ " + qq) + ": " + content);
        call.json(Call.fields("info", "感谢您的反馈"));
    }
}
