/*
 * Rewrites the res folders of unpacked libraries in place so the older resource compiler accepts
 * them. main first reads the framework apk through aapt to learn which android: attrs exist and
 * which API level its versionCode gives. Then, for each res folder, it deletes resource folders
 * qualified for a newer level, gathers macro definitions from all folders, and rewrites every file
 * ending in .xml with fix. The static sets and the macro map are shared by all these steps and
 * fill up over the run, so the calls must go in that order; the totals are printed at the end.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step: rewrites the res/ folders of unpacked AARs (built for aapt2) so that Debian's aapt v1 accepts them.
 * Usage: java AarResFixer.java AAPT FRAMEWORK_RES_APK AAR_DIR
 */
public class AarResFixer {
    /**
     * API level that resource folders may target; folders with a higher -vN qualifier are deleted.
     * Set from the framework apk's versionCode, or 29 when no versionCode is found.
     */
    static int api;
    /**
     * Bare attr names (without android:) that the framework apk defines; an android: attr not in
     * here is dropped or replaced.
     */
    static Set<String> frameworkAttrs = new HashSet<>();
    /**
     * Every android: attr found missing, kept in first-seen order for the final report; a name is
     * stored once however often it occurs.
     */
    static Set<String> missingAttrs = new LinkedHashSet<>();
    /**
     * Macro name to trimmed value, one map for all res folders, so a macro declared in one library
     * is inlined in any other. A later definition of the same name overwrites an earlier one.
     */
    static Map<String, String> macros = new HashMap<>();
    static int rewritten;

    public static void main(String[] args) throws Exception {
        readFramework(args[0], args[1]);
        List<Path> resDirs = new ArrayList<>();
        try (Stream<Path> s = Files.list(Path.of(args[2]))) {
            // Each child of the AAR directory contributes its res subfolder if it has one; sorting
            // makes the processing order, and so which duplicate macro wins, repeatable.
            s.map(p -> p.resolve("res")).filter(Files::isDirectory).sorted().forEach(resDirs::add);
        }
        // Newer folders are deleted before macros are gathered, so their definitions are never
        // used. All macros are gathered before any fix, because fix strips the definitions out of
        // the files.
        for (Path res : resDirs) dropNewerFolders(res);
        for (Path res : resDirs) collectMacros(res);
        for (Path res : resDirs) {
            try (Stream<Path> s = Files.walk(res)) {
                // The cast to Iterable lets a plain for loop run over the stream, so the
                // IOException from fix can propagate, which a lambda passed to forEach could not
                // throw.
                for (Path f : (Iterable<Path>) s.filter(p -> p.toString().endsWith(".xml"))::iterator) fix(f);
            }
        }
        System.out.println(missingAttrs.size() + " framework attrs missing " + missingAttrs + ", " + resDirs.size()
                + " res folders, " + macros.size() + " macros inlined, " + rewritten + " files rewritten");
    }

    static void readFramework(String aapt, String apk) throws Exception {
        // Merging stderr into stdout and reading it all before waitFor keeps the child from
        // blocking on a full pipe.
        Process p = new ProcessBuilder(aapt, "dump", "resources", apk).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        // Each reference like android:attr/textSize in the dump adds textSize to the set.
        Matcher m = Pattern.compile("android:attr/([A-Za-z0-9_]+)").matcher(out);
        while (m.find()) frameworkAttrs.add(m.group(1));
        Process b = new ProcessBuilder(aapt, "dump", "badging", apk).redirectErrorStream(true).start();
        String badging = new String(b.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        b.waitFor();
        Matcher v = Pattern.compile("versionCode='(\\d+)'").matcher(badging);
        api = v.find() ? Integer.parseInt(v.group(1)) : 29;
    }

    static void dropNewerFolders(Path res) throws IOException {
        try (Stream<Path> s = Files.list(res)) {
            for (Path d : (Iterable<Path>) s::iterator) {
                // Only a trailing -vN qualifier counts: with api 29, values-v31 and
                // values-night-v31 are deleted, while drawable-v21 and values stay.
                Matcher m = Pattern.compile("-v(\\d+)$").matcher(d.getFileName().toString());
                if (m.find() && Integer.parseInt(m.group(1)) > api) deleteTree(d);
            }
        }
    }

    static void deleteTree(Path d) throws IOException {
        try (Stream<Path> s = Files.walk(d)) {
            // Reverse order puts each path before the directories containing it (a/b/c sorts after
            // a/b), so every directory is already empty when Files.delete reaches it.
            for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
        }
    }

    /**
     * Only macros whose value holds no markup match; the leading whitespace is part of the match,
     * so removing a definition also removes its indentation and line break.
     */
    static final Pattern MACRO = Pattern.compile("\\s*<macro name=\"([^\"]+)\">([^<]*)</macro>");

    static void collectMacros(Path res) throws IOException {
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : (Iterable<Path>) s.filter(p -> p.toString().endsWith(".xml"))::iterator) {
                Matcher m = MACRO.matcher(Files.readString(f));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
    }

    static String inlineMacros(String text) {
        String before;
        // Repeats until a pass changes nothing, so macros whose values name other macros get
        // resolved: with a = @macro/b and b = 12dp, @macro/a becomes @macro/b, then 12dp, and the
        // third pass stops. Unknown names are written back unchanged so they cannot keep the loop
        // going.
        do {
            before = text;
            Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(text);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                String v = macros.get(m.group(1));
                // quoteReplacement keeps $ and backslashes in a value literal.
                m.appendReplacement(sb, Matcher.quoteReplacement(v != null ? v : m.group()));
            }
            m.appendTail(sb);
            text = sb.toString();
        } while (!text.equals(before));
        return text;
    }

    static void fix(Path f) throws IOException {
        String text = Files.readString(f);
        // Definitions are removed first, then every reference is replaced by its value.
        String t = MACRO.matcher(text).replaceAll("");
        t = inlineMacros(t);
        // values, values-night and other qualified values folders get the resource-table rewrites;
        // layout, drawable and the rest get the attribute rewrites.
        boolean values = f.getParent().getFileName().toString().startsWith("values");
        if (values) {
            // Both the self-closing and the empty-element form of an id declaration become a
            // generic item of type id.
            t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            t = t.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
            // Only dimens whose value ends in a percent sign are turned into a generic dimen item.
            t = t.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item name=\"$1\" type=\"dimen\">$2</item>");
            t = fixStyleables(t);
            t = fixStyleItems(t);
        } else {
            // Plain @id references in attribute values become @+id so the id is declared where it
            // is used.
            t = t.replace("\"@id/", "\"@+id/");
            t = dropMissingXmlAttrs(t);
        }
        // Comparing with the original text means untouched files are not written and the counter
        // stays exact.
        if (!t.equals(text)) {
            Files.writeString(f, t);
            rewritten++;
        }
    }

    /**
     * DOTALL lets a body span lines and the reluctant .*? stops at the first closing tag, so each
     * styleable is handled on its own.
     */
    static final Pattern STYLEABLE = Pattern.compile("<declare-styleable[^>]*>(.*?)</declare-styleable>", Pattern.DOTALL);
    /**
     * Matches both a self-closing attr and one with children such as enum or flag entries up to
     * its closing tag; group 1 is the name.
     */
    static final Pattern ATTR = Pattern.compile("<attr\\b[^>]*?name=\"([^\"]+)\"[^>]*?(/>|>(.*?)</attr>)", Pattern.DOTALL);

    static String fixStyleables(String t) {
        Matcher m = STYLEABLE.matcher(t);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String whole = m.group();
            String body = m.group(1);
            Set<String> seen = new HashSet<>();
            Matcher a = ATTR.matcher(body);
            StringBuilder nb = new StringBuilder();
            while (a.find()) {
                String name = a.group(1);
                String rep;
                // A name already seen in this styleable is deleted, keeping only its first
                // declaration.
                if (!seen.add(name)) {
                    rep = "";
                } else if (name.startsWith("android:")) {
                    // 8 is the length of android:.
                    String bare = name.substring(8);
                    if (frameworkAttrs.contains(bare)) {
                        // A framework attr is reduced to a bare reference, dropping any format or
                        // children given here.
                        rep = "<attr name=\"" + name + "\"/>";
                    } else {
                        missingAttrs.add(bare);
                        // A missing framework attr becomes a local float attr with the prefix
                        // changed: android:foo becomes android_foo.
                        rep = "<attr name=\"android_" + bare + "\" format=\"float\"/>";
                    }
                } else {
                    rep = a.group();
                }
                a.appendReplacement(nb, Matcher.quoteReplacement(rep));
            }
            a.appendTail(nb);
            // Only the body inside the matched element is swapped for the rebuilt one, leaving the
            // declare-styleable tags as they were.
            m.appendReplacement(sb, Matcher.quoteReplacement(whole.replace(body, nb.toString())));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    static String fixStyleItems(String t) {
        // Drops style items that set a missing framework attr, together with the whitespace before
        // them; items whose value contains markup do not match and stay.
        return dropMissing(t, "\\s*<item name=\"android:([A-Za-z0-9_]+)\"[^>]*>[^<]*</item>");
    }

    static String dropMissingXmlAttrs(String t) {
        // Drops android:name="value" attributes the framework lacks, with the whitespace before
        // them.
        return dropMissing(t, "\\s+android:([A-Za-z0-9_]+)=\"[^\"]*\"");
    }

    /** Removes each match whose group 1 names a framework attr that the framework apk lacks. */
    static String dropMissing(String t, String regex) {
        Matcher m = Pattern.compile(regex).matcher(t);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            boolean keep = frameworkAttrs.contains(m.group(1));
            if (!keep) missingAttrs.add(m.group(1));
            // Unmatched text is carried over by appendReplacement and appendTail; kept matches are
            // quoted so $ or backslashes in them stay literal.
            m.appendReplacement(sb, Matcher.quoteReplacement(keep ? m.group() : ""));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
