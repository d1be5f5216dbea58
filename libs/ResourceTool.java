/*
 * main skips all work when the resource APK is newer than every input; otherwise it wipes the work
 * and generated-source folders and rebuilds from scratch. Each AAR is extracted, its jars' classes
 * go into the classes folder, and its res/ is cleaned by copyRes and compiled to a flat zip. The
 * app's res/ is compiled last. Ids read from the hand-written R files become a stable-ids file for
 * a single aapt2 link, and checkPins then compares the produced R.txt against the same pins. Every
 * external tool call goes through run, which aborts on a nonzero exit.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step (JDK only, run by libs/pom.xml): unpacks the AARs, puts their classes in the module's
 * output, compiles their res/ folders and the app's with Debian's aapt2 into one resource APK, pins
 * the ids of the hand-written R files with --stable-ids, and writes the libraries' R classes.
 * Args: aarDir workDir classesDir genDir appRes manifest frameworkApk rJava...
 */
public class ResourceTool {
    /**
     * main leaves these packages out of the list aapt2 writes R classes for, while their AARs
     * still contribute classes and resources.
     */
    static final Set<String> HAND_WRITTEN = Set.of("com.wireguard.android", "androidx.recyclerview",
            "androidx.coordinatorlayout");

    public static void main(String[] a) throws Exception {
        Path aarDir = Paths.get(a[0]), work = Paths.get(a[1]), classes = Paths.get(a[2]), gen = Paths.get(a[3]);
        Path appRes = Paths.get(a[4]), manifest = Paths.get(a[5]), framework = Paths.get(a[6]);
        // Every argument from index 7 on is an R source file; with none, no ids are pinned and the
        // stable-ids file is written empty.
        List<Path> rFiles = Arrays.stream(a, 7, a.length).map(Paths::get).collect(Collectors.toList());
        Path apk = work.resolve("resources.ap_");
        // The APK counts as current only if it and the generated-sources folder exist and the
        // newest input time is strictly older than the APK's. For example, touching one app layout
        // after a run makes newest exceed the APK time and forces a full rebuild.
        if (Files.exists(apk) && Files.exists(gen) && newest(aarDir, appRes, manifest, rFiles) < Files.getLastModifiedTime(apk).toMillis()) {
            System.out.println("resources up to date");
            return;
        }
        // Clearing both folders keeps flat files, extracted AARs and R classes from an earlier run
        // out of this link; the classes folder is not cleared, and extract overwrites files there.
        deleteTree(work);
        deleteTree(gen);
        Files.createDirectories(classes);
        Files.createDirectories(gen);
        Path flats = Files.createDirectories(work.resolve("flat"));
        List<String> packages = new ArrayList<>();
        List<Path> linkInputs = new ArrayList<>();
        List<Path> aars;
        try (Stream<Path> s = Files.list(aarDir)) {
            // Sorting by file name keeps the package order the same on every run, and so which
            // package becomes --custom-package.
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replace(".aar", "");
            Path dir = work.resolve("aar").resolve(name);
            unzip(aar, dir);
            for (Path jar : jarsOf(dir)) {
                unzipClasses(jar, classes);
            }
            Path res = dir.resolve("res");
            // An AAR without resources adds classes only: it is not compiled or linked, and its
            // package gets no R class.
            if (!Files.isDirectory(res) || isEmptyDir(res)) {
                continue;
            }
            Path clean = work.resolve("res").resolve(name);
            copyRes(res, clean);
            Path flat = flats.resolve(name + ".zip");
            // Each library compiles to its own flat zip, and the -R inputs keep this order with
            // the app's zip last.
            run("aapt2", "compile", "--dir", clean.toString(), "-o", flat.toString());
            linkInputs.add(flat);
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            Path rTxt = dir.resolve("R.txt");
            // A package gets an R class only when its AAR ships a non-empty R.txt, is not
            // hand-written and was not seen before; two AARs declaring the same package yield one
            // entry.
            if (Files.exists(rTxt) && Files.size(rTxt) > 0 && !HAND_WRITTEN.contains(pkg) && !packages.contains(pkg)) {
                packages.add(pkg);
            }
        }
        Path appFlat = flats.resolve("app.zip");
        run("aapt2", "compile", "--dir", appRes.toString(), "-o", appFlat.toString());
        linkInputs.add(appFlat);

        // Built before the link, which passes it as a second -I include next to the framework APK.
        Path lstar = lStarStub(work.resolve("lstar"));
        Map<String, Integer> pins = new LinkedHashMap<>();
        // A later R file overwrites an earlier pin with the same type/field key, and the key keeps
        // its first position in the LinkedHashMap.
        for (Path r : rFiles) {
            readIds(r, pins);
        }
        Path stable = work.resolve("stable-ids.txt");
        List<String> lines = new ArrayList<>();
        for (Map.Entry<String, Integer> e : pins.entrySet()) {
            String[] tn = e.getKey().split("/", 2);
            // Style field names use underscores where resource names use dots, so style/Theme_App
            // becomes style/Theme.App. For example, id/foo pinned to 0x7f0a0001 gives the line
            // "<app package>:id/foo = 0x7f0a0001".
            String resName = tn[0].equals("style") ? tn[1].replace('_', '.') : tn[1];
            lines.add("com.wireguard.android:" + tn[0] + "/" + resName + " = 0x" + Integer.toHexString(e.getValue()));
        }
        Files.write(stable, lines);
        Path rTxt = work.resolve("R.txt");
        // At least one library package must have been collected, because the first entry is always
        // passed to --custom-package. --output-text-symbols writes the R.txt that checkPins reads.
        List<String> cmd = new ArrayList<>(List.of("aapt2", "link", "-o", apk.toString(), "-I", framework.toString(),
                "-I", lstar.toString(), "--manifest", manifest.toString(), "--auto-add-overlay", "--no-version-vectors",
                "--stable-ids", stable.toString(), "--output-text-symbols", rTxt.toString(), "--java", gen.toString(),
                "--non-final-ids", "--custom-package", packages.get(0)));
        // For packages [a, b, c], this gives --custom-package a and --extra-packages b:c.
        if (packages.size() > 1) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages.subList(1, packages.size())));
        }
        for (Path p : linkInputs) {
            cmd.add("-R");
            cmd.add(p.toString());
        }
        run(cmd.toArray(new String[0]));
        // Runs after the link so that ids the link did not honour fail the build.
        checkPins(rTxt, pins);
    }

    /**
     * Returns the newest modification time in milliseconds over every path under the AAR folder
     * and app resources, the manifest, and each R file. A missing root makes Files.walk throw,
     * which fails the build.
     */
    static long newest(Path aarDir, Path appRes, Path manifest, List<Path> rFiles) throws IOException {
        long t = 0;
        for (Path root : List.of(aarDir, appRes, manifest)) {
            try (Stream<Path> s = Files.walk(root)) {
                for (Path p : (Iterable<Path>) s::iterator) {
                    t = Math.max(t, Files.getLastModifiedTime(p).toMillis());
                }
            }
        }
        for (Path r : rFiles) {
            t = Math.max(t, Files.getLastModifiedTime(r).toMillis());
        }
        return t;
    }

    /** Pins every non-styleable id of a hand-written R file, keyed type/field. */
    static void readIds(Path rJava, Map<String, Integer> pins) throws IOException {
        Pattern cls = Pattern.compile("static final class (\\w+)");
        // Values may be hex or signed decimal, such as 0x7f0a0001 or -1; Integer.decode reads
        // both.
        Pattern field = Pattern.compile("public static int (\\w+) = (0x[0-9a-fA-F]+|-?\\d+);");
        String type = null;
        for (String line : Files.readAllLines(rJava)) {
            Matcher c = cls.matcher(line);
            // A class header sets the type for every field below it until the next header.
            if (c.find()) {
                type = c.group(1);
                continue;
            }
            Matcher f = field.matcher(line);
            // Styleable ints are attribute indices inside arrays, not resource ids, so they are
            // never pinned. Fields before the first header are skipped because type is still null.
            if (type != null && !type.equals("styleable") && f.find()) {
                pins.put(type + "/" + f.group(1), Integer.decode(f.group(2)));
            }
        }
    }

    static void checkPins(Path rTxt, Map<String, Integer> pins) throws IOException {
        int pinned = 0;
        List<String> wrong = new ArrayList<>();
        for (String line : Files.readAllLines(rTxt)) {
            String[] p = line.split(" ");
            // R.txt lines read "int type name value". int[] styleable lines fail the first two
            // checks, and single styleable indices are excluded by type.
            if (p.length == 4 && p[0].equals("int") && !p[1].equals("styleable")) {
                Integer want = pins.get(p[1] + "/" + p[2]);
                // A pin missing from R.txt is not an error; it only shows as the gap between the
                // two printed counts, for example "5 of 7".
                if (want != null) {
                    pinned++;
                    if (want != Integer.decode(p[3]).intValue()) {
                        wrong.add(line + " (R.java: 0x" + Integer.toHexString(want) + ")");
                    }
                }
            }
        }
        System.out.println("pinned ids: " + pinned + " of " + pins.size() + " in the hand-written R files");
        if (!wrong.isEmpty()) {
            throw new IllegalStateException("ids differ from the hand-written R files:\n" + String.join("\n", wrong));
        }
    }

    /** A package "android" holding only attr lStar, which the API 29 framework-res lacks. */
    static Path lStarStub(Path dir) throws Exception {
        // aapt2 reserves package id 0x01 for the framework, so the stub link needs
        // --allow-reserved-package-id to give lStar the fixed public id it declares.
        Path values = Files.createDirectories(dir.resolve("res/values"));
        Files.writeString(values.resolve("attrs.xml"), "<resources><attr name=\"lStar\" format=\"float\"/>"
                + "<public type=\"attr\" name=\"lStar\" id=\"0x01010647\"/></resources>");
        Path m = dir.resolve("AndroidManifest.xml");
        Files.writeString(m, "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>");
        Path flat = dir.resolve("lstar.zip"), apk = dir.resolve("lstar.apk");
        run("aapt2", "compile", "--dir", dir.resolve("res").toString(), "-o", flat.toString());
        run("aapt2", "link", "-o", apk.toString(), "--manifest", m.toString(), "--allow-reserved-package-id", flat.toString());
        return apk;
    }

    /** Copies res/ without -v30+ folders, with each macro's value put in place of @macro/name. */
    static void copyRes(Path res, Path out) throws IOException {
        // Macros are gathered from every kept XML file before any substitution, so a reference may
        // use a macro defined in another file or folder.
        Map<String, String> macros = new HashMap<>();
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>\\s*");
        Pattern version = Pattern.compile("-v(\\d+)");
        Map<Path, String> texts = new LinkedHashMap<>();
        try (Stream<Path> dirs = Files.list(res)) {
            for (Path d : (Iterable<Path>) dirs::iterator) {
                Matcher v = version.matcher(d.getFileName().toString());
                // The first -vN qualifier decides: values-v30 and drawable-v31 are skipped, while
                // values-v21 and values are kept.
                if (v.find() && Integer.parseInt(v.group(1)) >= 30) {
                    continue;
                }
                try (Stream<Path> files = Files.list(d)) {
                    for (Path f : (Iterable<Path>) files::iterator) {
                        Path target = out.resolve(res.relativize(f));
                        Files.createDirectories(target.getParent());
                        if (f.toString().endsWith(".xml")) {
                            String t = Files.readString(f);
                            Matcher m = macro.matcher(t);
                            while (m.find()) {
                                macros.put(m.group(1), m.group(2));
                            }
                            // Removes the macro elements and the whitespace after them from the
                            // text that is written out.
                            texts.put(target, m.replaceAll(""));
                        } else {
                            Files.copy(f, target);
                        }
                    }
                }
            }
        }
        for (Map.Entry<Path, String> e : texts.entrySet()) {
            String t = e.getValue();
            for (Map.Entry<String, String> m : macros.entrySet()) {
                // A reference is replaced only when a quote or < follows it, so @macro/a does not
                // match inside @macro/ab. With macro a set to @string/x, <item>@macro/a</item>
                // becomes <item>@string/x</item>.
                t = t.replace("@macro/" + m.getKey() + "\"", m.getValue() + "\"")
                        .replace("@macro/" + m.getKey() + "<", m.getValue() + "<");
            }
            Files.writeString(e.getKey(), t);
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : "";
    }

    /**
     * classes.jar comes first, then the jars under libs/ in listing order; because extract
     * replaces existing files, a class present in several jars ends up from the last one.
     */
    static List<Path> jarsOf(Path dir) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) {
            jars.add(dir.resolve("classes.jar"));
        }
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        return jars;
    }

    static boolean isEmptyDir(Path d) throws IOException {
        try (Stream<Path> s = Files.list(d)) {
            return s.findAny().isEmpty();
        }
    }

    static void unzip(Path zip, Path out) throws IOException {
        extract(zip, out, n -> true);
    }

    static void unzipClasses(Path jar, Path out) throws IOException {
        // Drops each jar's MANIFEST.MF and any module-info.class, so neither lands in the classes
        // folder.
        extract(jar, out, n -> !n.equals("META-INF/MANIFEST.MF") && !n.endsWith("module-info.class"));
    }

    static void extract(Path zip, Path out, java.util.function.Predicate<String> keep) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Each entry is normalised against out. A name such as ../x leaves out and is
                // skipped, as are directory entries; folders are created as files need them.
                Path target = out.resolve(e.getName()).normalize();
                if (e.isDirectory() || !keep.test(e.getName()) || !target.startsWith(out)) {
                    continue;
                }
                Files.createDirectories(target.getParent());
                Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (Files.exists(p)) {
            try (Stream<Path> s = Files.walk(p)) {
                // Reverse path order puts children before their parents, so each folder is already
                // empty when its own delete runs.
                s.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            }
        }
    }

    static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            // The tool's output has already reached the console through inheritIO; the message
            // keeps at most the first 300 characters of the command.
            throw new IllegalStateException("failed: " + String.join(" ", cmd).substring(0, Math.min(300, String.join(" ", cmd).length())));
        }
    }
}
