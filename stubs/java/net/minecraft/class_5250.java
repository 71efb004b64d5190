// Stand-in for Minecraft's MutableText (intermediary class_5250), written for this host.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.UnaryOperator;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class class_5250 implements class_2561 {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");

    // Content is either a literal string or a translation key with its arguments.
    final String literal;
    final String key;
    final Object[] args;
    class_2583 style = class_2583.field_24360;
    final List<class_2561> siblings = new ArrayList<>();

    class_5250(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public class_5250 method_27692(class_124 formatting) {
        style = style.method_27706(formatting);
        return this;
    }

    public class_5250 method_27695(class_124... formattings) {
        for (class_124 f : formattings) method_27692(f);
        return this;
    }

    public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
        style = styleUpdater.apply(style);
        return this;
    }

    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    @Override
    public class_5250 method_27661() {
        class_5250 copy = new class_5250(literal, key, args);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public <T> Optional<T> method_27658(class_2561.class_5246<T> visitor, class_2583 parent) {
        class_2583 s = style.withParent(parent);
        Optional<T> r = visitContent(visitor, s);
        for (int i = 0; r.isEmpty() && i < siblings.size(); i++) r = siblings.get(i).method_27658(visitor, s);
        return r;
    }

    private <T> Optional<T> visitContent(class_2561.class_5246<T> visitor, class_2583 s) {
        if (literal != null) return visitor.accept(s, literal);
        String format = Language.get(key);
        if (format == null) return visitor.accept(s, key);
        Matcher m = ARG.matcher(format);
        int pos = 0, next = 0;
        Optional<T> r = Optional.empty();
        while (r.isEmpty() && m.find()) {
            if (m.start() > pos) r = visitor.accept(s, format.substring(pos, m.start()));
            if (r.isPresent()) break;
            pos = m.end();
            if (m.group(2).equals("%")) {
                r = visitor.accept(s, "%");
                continue;
            }
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            // A bad placeholder is written out as it stands, whereas the game falls back to
            // showing the whole format string unformatted.
            if (!m.group(2).equals("s") || index < 0 || index >= args.length) r = visitor.accept(s, m.group());
            else if (args[index] instanceof class_2561 t) r = t.method_27658(visitor, s);
            else r = visitor.accept(s, String.valueOf(args[index]));
        }
        if (r.isEmpty() && pos < format.length()) r = visitor.accept(s, format.substring(pos));
        return r;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5250 t && Objects.equals(literal, t.literal) && Objects.equals(key, t.key)
                && Arrays.equals(args, t.args) && style.equals(t.style) && siblings.equals(t.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(literal, key, Arrays.hashCode(args), style, siblings);
    }

    @Override
    public String toString() {
        return getString();
    }

    // English translations from every assets/<namespace>/lang/en_us.json on the class path, loaded once.
    private static final class Language {
        /**
         * Only en_us is read, once, on first use, unlike the game, which uses the selected
         * language from loaded resources; a key met again replaces the earlier value.
         */
        private static final Map<String, String> TABLE = load();

        static String get(String key) {
            return TABLE.get(key);
        }

        private static Map<String, String> load() {
            Map<String, String> table = new HashMap<>();
            try {
                ClassLoader loader = Optional.ofNullable(Thread.currentThread().getContextClassLoader()).orElse(class_5250.class.getClassLoader());
                Enumeration<URL> roots = loader.getResources("assets/");
                while (roots.hasMoreElements()) {
                    URL root = roots.nextElement();
                    if (root.getProtocol().equals("file")) {
                        try (Stream<Path> dirs = Files.list(Path.of(root.toURI()))) {
                            for (Path dir : dirs.sorted().toList()) {
                                Path file = dir.resolve("lang/en_us.json");
                                if (Files.isRegularFile(file)) {
                                    try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) { read(r, table); }
                                }
                            }
                        }
                    } else if (root.getProtocol().equals("jar")) {
                        JarURLConnection conn = (JarURLConnection) root.openConnection();
                        conn.setUseCaches(false);
                        try (JarFile jar = conn.getJarFile()) {
                            for (JarEntry e : jar.stream().toList()) {
                                if (e.getName().matches("assets/[^/]+/lang/en_us\\.json")) {
                                    try (Reader r = new InputStreamReader(jar.getInputStream(e), StandardCharsets.UTF_8)) { read(r, table); }
                                }
                            }
                        }
                    }
                }
            } catch (IOException | java.net.URISyntaxException e) {
                throw new IllegalStateException("Cannot read language files", e);
            }
            return table;
        }

        private static void read(Reader reader, Map<String, String> table) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : json.entrySet()) table.put(e.getKey(), e.getValue().getAsString());
        }
    }
}
