/*
 * Unpacks Android library archives (*.aar) for a build step. main picks one of two commands by its
 * argument count. Both commands list the archives through aars and unpack entries through write,
 * which keeps every file inside its target root. classes merges the class files of every archive's
 * embedded jars into one tree. aapt unpacks resources into one folder per archive, orders the
 * archives by R.txt size, then builds and runs a single aapt command line and saves a copy of it
 * beside the apk.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/** Gradle-free Android build steps, run from antrun as a single-file program:
 *  classes AAR_DIR OUT_DIR  - expand classes.jar + libs/*.jar of every AAR into OUT_DIR
 *  aapt AAR_DIR WORK MANIFEST RES ASSETS GEN_DIR APK FRAMEWORK_APK AAPT [EXTRA_PACKAGES]
 *      - extract each AAR's res/, R.txt, manifest into WORK, then one aapt v1 run: app res first, AAR res as overlays
 *        (dependents first), R.java for the app and every library package (--extra-packages), resource apk -F. */
public class AndroidBuild {
    static final Pattern PKG = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"");

    public static void main(String[] a) throws Exception {
        // Exactly 3 arguments select classes, and 10 or 11 select aapt, the eleventh being a
        // colon-separated package list. Anything else throws, e.g. "classes X" alone.
        if (a.length == 3 && a[0].equals("classes")) classes(Paths.get(a[1]), Paths.get(a[2]));
        else if ((a.length == 10 || a.length == 11) && a[0].equals("aapt")) aapt(a);
        else throw new IllegalArgumentException("bad arguments " + Arrays.toString(a));
    }

    static List<Path> aars(Path dir) throws IOException {
        List<Path> l = new ArrayList<>();
        // Only the directory's own *.aar files are listed, not those in subdirectories, and a
        // missing directory gives an empty list. Sorting fixes the order, which decides which copy
        // wins when two archives hold the same file.
        if (Files.isDirectory(dir)) try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir, "*.aar")) { ds.forEach(l::add); }
        Collections.sort(l);
        return l;
    }

    static void write(Path root, String name, InputStream in) throws IOException {
        Path t = root.resolve(name).normalize();
        // root must already be absolute and normalized, as both callers make it, or startsWith
        // would compare unlike paths.
        if (!t.startsWith(root)) return; // zip-slip guard
        Files.createDirectories(t.getParent());
        // Files.copy reads a ZipInputStream only to the end of its current entry, so each call
        // writes one entry. An existing file is replaced, so the archive that comes later in
        // sorted order wins.
        Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING);
    }

    static void classes(Path aarDir, Path outDir) throws IOException {
        Path out = outDir.toAbsolutePath().normalize();
        for (Path aar : aars(aarDir))
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (!n.equals("classes.jar") && !(n.startsWith("libs/") && n.endsWith(".jar"))) continue;
                    try (ZipInputStream in = new ZipInputStream(zip.getInputStream(e))) {
                        for (ZipEntry c; (c = in.getNextEntry()) != null; )
                            if (!c.isDirectory() && !c.getName().startsWith("META-INF/")) write(out, c.getName(), in);
                    }
                }
            }
    }

    static String pkg(Path manifest) throws IOException {
        // Finds the first package="..." anywhere in the text, with spaces allowed around '=', e.g.
        // package = "a.b" gives a.b. Returns null when there is none.
        Matcher m = PKG.matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    static void aapt(String[] a) throws Exception {
        Path work = Paths.get(a[2]).toAbsolutePath().normalize(), manifest = Paths.get(a[3]), assets = Paths.get(a[5]);
        Path gen = Paths.get(a[6]), apk = Paths.get(a[7]).toAbsolutePath(), outDir = apk.getParent();
        class Lib { String pkg; Path res; long symbols; String name; }
        List<Lib> libs = new ArrayList<>();
        for (Path aar : aars(Paths.get(a[1]))) {
            Lib lib = new Lib();
            lib.name = aar.getFileName().toString();
            Path root = work.resolve(lib.name.replaceFirst("\\.aar$", ""));
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (!e.isDirectory() && (n.startsWith("res/") || n.equals("R.txt") || n.equals("AndroidManifest.xml")))
                        try (InputStream in = zip.getInputStream(e)) { write(root, n, in); }
                }
            }
            if (Files.exists(root.resolve("AndroidManifest.xml"))) lib.pkg = pkg(root.resolve("AndroidManifest.xml"));
            Path rtxt = root.resolve("R.txt");
            // Counts the non-blank lines of R.txt, or 0 when there is no R.txt. The count drives
            // both the overlay order and whether the package gets its own R.
            lib.symbols = Files.exists(rtxt) ? Files.readAllLines(rtxt).stream().filter(s -> !s.isBlank()).count() : 0;
            if (Files.isDirectory(root.resolve("res"))) lib.res = root.resolve("res");
            libs.add(lib);
        }
        // An AAR's R.txt holds its own symbols plus all of its dependencies' symbols, so "more symbols first"
        // puts every library before its dependencies (the overlay order AGP uses; the first -S wins).
        libs.sort(Comparator.comparingLong((Lib l) -> -l.symbols).thenComparing(l -> l.name));
        String appPkg = pkg(manifest);
        Set<String> extra = new LinkedHashSet<>(); // library packages whose classes use their own R
        // A library with no symbols, no package or the app's own package gets no entry. The
        // LinkedHashSet drops duplicates and keeps the sorted order.
        for (Lib l : libs) if (l.symbols > 0 && l.pkg != null && !l.pkg.equals(appPkg)) extra.add(l.pkg);
        if (a.length == 11) extra.addAll(Arrays.asList(a[10].split(":"))); // the code's own other R packages

        Files.createDirectories(gen);
        Files.createDirectories(outDir);
        List<String> cmd = new ArrayList<>(List.of(a[9], "package", "-f", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", a[8], "-m", "-J", gen.toString(), "-F", apk.toString(),
                "--output-text-symbols", outDir.toString(), "-S", a[4]));
        for (Lib l : libs) if (l.res != null) { cmd.add("-S"); cmd.add(l.res.toString()); }
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        if (!extra.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", extra)); }
        // The file is written before aapt runs so the failure message can point at it. Arguments
        // are joined with a trailing backslash, one per line.
        Files.writeString(outDir.resolve("aapt-command.txt"), String.join(" \\\n  ", cmd) + "\n");

        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // stderr is merged into stdout and all output is read before waitFor, so aapt cannot stall
        // on a full pipe while this thread waits for it.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = p.waitFor();
        if (!out.isBlank()) System.out.print(out);
        if (rc != 0) throw new IllegalStateException("aapt failed (exit " + rc + "), see " + outDir.resolve("aapt-command.txt"));
    }
}
