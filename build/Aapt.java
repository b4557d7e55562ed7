// Build step (run by Maven before javac): unpacks the AndroidX/Material AARs, runs Debian's aapt on the
// app's res with theirs, writes R for com.weltario and each library package, and the resources apk
// and test_config.properties that Robolectric reads.
// Usage: java build/Aapt.java <framework-res.apk> <main aar list> <test aar list>

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class Aapt {

    /**
     * Every output path resolves against the working directory, as do the src/main paths below, so
     * the step must run from the project root.
     */
    static Path target = Paths.get("target");

    /**
     * Needs all three arguments, and a missing one fails before any work. The steps run in a fixed
     * order: unpack the libraries and patch their res, run aapt, derive the library R classes from
     * the app R that aapt just wrote, then write the Robolectric config.
     */
    public static void main(String[] args) throws Exception {
        Path apk = target.resolve("resources.ap_");
        List<String> main = readList(args[1]);
        // Copied into an ArrayList because readList may return a fixed-size or immutable list, on
        // which removeAll would throw.
        List<String> test = new ArrayList<>(readList(args[2]));
        // Test AARs that are also on the main list are dropped, so each library is unpacked once
        // and its classes go only to target/classes.
        test.removeAll(main);
        // Newest modification time among all inputs, including this build directory, or 0 when
        // none of them exists.
        long newest = Stream.of("src/main/res", "src/main/AndroidManifest.xml", "pom.xml", "build")
                .flatMap(Aapt::walk).mapToLong(p -> p.toFile().lastModified()).max().orElse(0);
        // The step is skipped only when the apk is newer than every input and
        // target/classes/androidx exists. The second check forces a rerun when the unpacked
        // classes are gone, even if the apk is current.
        if (Files.exists(apk) && Files.exists(target.resolve("classes/androidx")) && apk.toFile().lastModified() > newest) {
            return;
        }
        // -f overwrites an existing apk, and -m with -J makes aapt write R.java for the manifest's
        // package under target/generated-sources/r.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay", "-m",
                "-J", "target/generated-sources/r", "-M", "src/main/AndroidManifest.xml", "-I", args[0],
                "-F", apk.toString(), "-S", "src/main/res"));
        // Maps each manifest package to its library's R.txt, kept in main-list order; a later AAR
        // with the same package replaces the earlier entry.
        Map<String, Path> libraries = new LinkedHashMap<>();
        for (String aar : main) {
            Path dir = unpack(aar, target.resolve("classes"));
            // Only AARs that ship res are patched and added, as further -S sources after the app's
            // own src/main/res.
            if (Files.isDirectory(dir.resolve("res"))) {
                fixRes(dir.resolve("res"));
                cmd.add("-S");
                cmd.add(dir.resolve("res").toString());
            }
            if (Files.exists(dir.resolve("R.txt"))) {
                // Takes the first package attribute in the AAR manifest text; an AAR without one
                // gets no library R.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (m.find()) libraries.put(m.group(1), dir.resolve("R.txt"));
            }
        }
        // Test-only AARs are unpacked just for their classes, and their res never reaches aapt.
        for (String aar : test) unpack(aar, target.resolve("test-classes"));
        Files.createDirectories(target.resolve("generated-sources/r"));
        // inheritIO sends aapt's output to the build log; a nonzero exit stops the build before
        // any R or config file is written.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // Must follow aapt, because it reads the app R.java that aapt generated.
        writeLibraryR(libraries);
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // Placed under test-classes so it is on the test classpath; the absolute paths keep it
        // valid whatever directory the tests run from.
        Files.writeString(config, "android_merged_manifest=" + Paths.get("src/main/AndroidManifest.xml").toAbsolutePath()
                + "\nandroid_resource_apk=" + apk.toAbsolutePath() + "\nandroid_custom_package=com.weltario\n");
    }

    static List<String> readList(String file) throws IOException {
        String text = Files.readString(Paths.get(file)).trim();
        // The file holds the paths joined by the platform path separator; a blank file gives an
        // empty list rather than the [""] that split alone would return.
        return text.isEmpty() ? List.of() : Arrays.asList(text.split(File.pathSeparator));
    }

    static Stream<Path> walk(String path) {
        try {
            // Lists the path and, for a directory, everything below it; a missing path gives an
            // empty stream instead of an exception.
            return Files.exists(Paths.get(path)) ? Files.walk(Paths.get(path)) : Stream.empty();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Unzips an AAR into target/aar/NAME and its jars' classes into classes. */
    static Path unpack(String aar, Path classes) throws IOException {
        // The AAR file name with .aar removed, e.g. libs/foo.aar unpacks to target/aar/foo.
        Path dir = target.resolve("aar").resolve(Paths.get(aar).getFileName().toString().replace(".aar", ""));
        unzip(new FileInputStream(aar), dir);
        // Each jar found in the unpacked AAR is extracted into the shared classes directory, so a
        // later jar overwrites classes at the same path.
        for (Path jar : walk(dir.toString()).filter(f -> f.toString().endsWith(".jar")).collect(Collectors.toList())) {
            unzip(new FileInputStream(jar.toFile()), classes);
        }
        return dir;
    }

    static void unzip(InputStream in, Path dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // normalize resolves any .. segments in the entry name.
                Path out = dir.resolve(e.getName()).normalize();
                // Directory entries are skipped because each file's parents are created on demand.
                // META-INF entries are never written.
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                Files.createDirectories(out.getParent());
                // Copies only the current entry, since ZipInputStream stops reading at the entry
                // boundary.
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Rewrites what Debian's aapt 1 can't read in library resources. */
    static void fixRes(Path res) throws IOException {
        for (Path d : walk(res.toString()).filter(Files::isDirectory).collect(Collectors.toList())) {
            String name = d.getFileName().toString();
            // Deletes each directory ending in -v31 with all its contents. Reverse order removes
            // files before their directory, so the directory is empty when its own delete runs.
            if (name.endsWith("-v31")) walk(d.toString()).sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
        for (Path f : walk(res.toString()).filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList())) {
            String text = Files.readString(f), fixed = text;
            // In values directories, <id name=…> becomes an item of type id, the format is dropped
            // from <attr> entries naming an android: attribute (only when format comes first), and
            // a percent dimen such as <dimen name="x">50%</dimen> becomes <item name="x"
            // type="dimen">50%</item>.
            if (f.getParent().getFileName().toString().startsWith("values")) {
                fixed = fixed.replaceAll("<id name=", "<item type=\"id\" name=")
                        .replaceAll("<attr format=\"[^\"]+\" name=\"android:", "<attr name=\"android:")
                        .replaceAll("<dimen name=(\"\\w+\")>([\\d.]+%)</dimen>", "<item name=$1 type=\"dimen\">$2</item>");
            } else {
                // Outside values directories, every "@id/ reference becomes "@+id/, so an id that
                // is only referenced also gets declared.
                fixed = fixed.replace("\"@id/", "\"@+id/");
            }
            // Only changed files are rewritten, so the others keep their timestamps.
            if (!fixed.equals(text)) Files.writeString(f, fixed);
        }
    }

    /** Writes each library package's R with that library's names (R.txt) and the app's ids. */
    static void writeLibraryR(Map<String, Path> libraries) throws IOException {
        Path appR = target.resolve("generated-sources/r/com/weltario/R.java");
        Map<String, String> values = new HashMap<>();
        // Comments are stripped, then the text is split at each nested class header, so each part
        // starts with a type name such as id or styleable. The leading part holding the package
        // and outer class has no match and is skipped.
        for (String part : Files.readString(appR).replaceAll("/\\*(?s).*?\\*/", "").split("public static final class ")) {
            Matcher type = Pattern.compile("^(\\w+) \\{").matcher(part);
            if (!type.find()) continue;
            // Records each int and int[] field as TYPE.NAME mapped to its value, with whitespace
            // collapsed so that multi-line array initialisers fit on one line.
            Matcher m = Pattern.compile("public static final int(\\[\\])? (\\w+) ?= ?([^;]*);").matcher(part);
            while (m.find()) values.put(type.group(1) + "." + m.group(2), m.group(3).replaceAll("\\s+", " ").trim());
        }
        for (Map.Entry<String, Path> lib : libraries.entrySet()) {
            // The app package already has the R that aapt wrote.
            if (lib.getKey().equals("com.weltario")) continue;
            // TreeMap emits the nested classes in alphabetical type order.
            Map<String, StringBuilder> types = new TreeMap<>();
            for (String line : Files.readAllLines(lib.getValue())) {
                // R.txt lines read kind, type, name, value, e.g. int id button 0x7f0a0001. Only
                // the first three words are used, and the value comes from the app R, so library
                // ids match those aapt assigned in the merged apk. Names missing from the app R
                // are dropped.
                String[] w = line.split(" ", 4);
                String value = w.length < 3 ? null : values.get(w[1] + "." + w[2]);
                if (value == null) continue;
                types.computeIfAbsent(w[1], k -> new StringBuilder())
                        .append("        public static final ").append(w[0]).append(" ").append(w[2])
                        .append(" = ").append(value).append(";\n");
            }
            StringBuilder out = new StringBuilder("package " + lib.getKey() + ";\n\npublic final class R {\n");
            types.forEach((t, fields) -> out.append("    public static final class ").append(t).append(" {\n").append(fields).append("    }\n"));
            // Written beside the app R, in the package's directory, so it compiles together with
            // the generated sources.
            Path file = target.resolve("generated-sources/r/" + lib.getKey().replace('.', '/') + "/R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, out.append("}\n").toString());
        }
    }
}
