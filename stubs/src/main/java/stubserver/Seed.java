/*
 * Part of the backend stand-in (see StubServer): reads the seed data files it ships.
 */
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

final class Seed {

    private Seed() {
    }

    static <T> T load(String name, Type type) {
        try (InputStream in = Seed.class.getResourceAsStream(name)) {
            return Call.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), type);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static byte[] bytes(String name) throws IOException {
        try (InputStream in = Seed.class.getResourceAsStream(name)) {
            return in == null ? null : Call.readAll(in);
        }
    }
}
