// Build step that stands in for the Android Gradle plugin (run by pom.xml at generate-sources):
// unpacks the AARs (classes onto target/classes, res for aapt), jetifies the ones built on the old
// support library, links every res folder with Debian's aapt into R classes and target/android/app.apk,
// and hands that apk and the manifest to Robolectric through test_config.properties.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Runs once per build as main(base, target). It first decides, from a stamp file, whether the AAR
 * unpacking can be reused; otherwise it jetifies and unpacks the AARs, collecting res folders into
 * resDirs and library package names into packages. Those two collections feed a single aapt call,
 * which also links against the generated framework extension and writes R sources under
 * generated-sources/r plus the resource apk. The last step records the manifest, the apk path and
 * the package in a properties file under test-classes. Both aapt calls go through run, which fails
 * the build on a nonzero exit.
 */
public class AndroidPrep {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final String APP_PACKAGE = "melneren.shopuser.mobileapp";
    // AARs built against com.android.support, rewritten to AndroidX before use.
    static final Set<String> JETIFY = Set.of("core-0.9.0.2.aar", "library-1.1.7.aar");

    public static void main(String[] args) throws Exception {
        // args[0] is the project folder holding src/main and args[1] the build target folder; with
        // fewer than two arguments this throws ArrayIndexOutOfBoundsException.
        Path base = Paths.get(args[0]), target = Paths.get(args[1]), android = target.resolve("android");
        Path classes = Files.createDirectories(target.resolve("classes"));
        Path testClasses = Files.createDirectories(target.resolve("test-classes"));
        Path resRoot = android.resolve("res");
        List<Path> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        // The unpacking is skipped while the same AARs were already unpacked into this build folder.
        Path stamp = android.resolve("unpacked.txt");
        // The stamp key is the sorted AAR paths of both folders with the android folder prefix cut
        // out, so moving the build folder alone keeps it, while adding, removing or renaming an
        // AAR changes it.
        String aars = (list(android.resolve("aar")) + " " + list(android.resolve("test-aar"))).replace(android.toString(), "");
        // Reuse also needs classes/androidx to exist, so a cleaned classes folder forces a full
        // unpack even if the stamp survived.
        List<String> done = Files.exists(stamp) && Files.exists(classes.resolve("androidx")) ? Files.readAllLines(stamp) : List.of();
        // The stamp must have exactly two lines, the AAR key and the colon-joined package names;
        // any other shape falls through to a full unpack.
        if (done.size() == 2 && done.get(0).equals(aars)) {
            packages.addAll(Arrays.asList(done.get(1).split(":")));
            // On reuse the res folders are found again on disk, one per main AAR; test AARs never
            // add res.
            for (Path aar : list(android.resolve("aar"))) {
                Path res = resRoot.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
                if (Files.isDirectory(res)) resDirs.add(res);
            }
        } else {
            // A full unpack starts by deleting all unpacked res, so folders of removed AARs never
            // reach aapt.
            deleteTree(resRoot);
            for (Path aar : list(android.resolve("aar"))) {
                // The jetified copy in android/jetified is unpacked instead of the original, and
                // it keeps the original file name, so its res folder name is unchanged.
                if (JETIFY.contains(aar.getFileName().toString())) aar = jetify(aar, android.resolve("jetified"));
                unpack(aar, classes, resRoot, resDirs, packages);
            }
            // Test AARs only add classes to test-classes: null resDirs and packages make unpack
            // skip their res and manifests.
            for (Path aar : list(android.resolve("test-aar"))) unpack(aar, testClasses, resRoot, null, null);
            // The app's own package is dropped from the extra packages because the main manifest
            // already gives it as the primary package of the R output.
            packages.remove(APP_PACKAGE);
            // The stamp is written only after every AAR unpacked without an exception, so a failed
            // run is redone in full next time.
            Files.write(stamp, List.of(aars, String.join(":", packages)));
        }

        Path ext = frameworkExtension(android.resolve("framework-ext"));
        Path gen = target.resolve("generated-sources/r");
        // R sources are regenerated on every run, reuse included, so R classes of packages that
        // are no longer linked do not linger.
        deleteTree(gen);
        Files.createDirectories(gen);
        Path apk = android.resolve("app.apk");
        // -m makes aapt write one R.java per package under -J, and --auto-add-overlay lets later
        // -S folders add resources, not only override them; the app's res is listed first so it
        // wins over library res.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-J", gen.toString(), "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        if (Files.isDirectory(base.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString()); }
        // Linking against both the framework apk and the extension makes android:lStar resolvable
        // next to the API 29 attributes.
        cmd.addAll(List.of("-I", FRAMEWORK, "-I", ext.toString(), "--extra-packages", String.join(":", packages), "-F", apk.toString()));
        run(cmd);

        // The file goes under test-classes/com/android/tools so it is found on the test classpath
        // at that resource path.
        Path config = Files.createDirectories(testClasses.resolve("com/android/tools")).resolve("test_config.properties");
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml").toAbsolutePath() + "\n"
                + "android_resource_apk=" + apk.toAbsolutePath() + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            // Sorting keeps the unpack order, and with it the -S order and the stamp key, the same
            // from run to run.
            return s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
    }

    static Path jetify(Path aar, Path outDir) throws IOException {
        Files.createDirectories(outDir);
        Path out = outDir.resolve(aar.getFileName());
        // Any earlier output is deleted first so the jetifier writes a fresh file.
        Files.deleteIfExists(out);
        Processor p = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        p.transform2(Set.of(new FileMapping(aar.toFile(), out.toFile())), false, false);
        return out;
    }

    /** Class files of classes.jar and libs/*.jar go to classesOut; res/ is copied, made readable for aapt 1. */
    static void unpack(Path aar, Path classesOut, Path resRoot, List<Path> resDirs, Set<String> packages) throws IOException {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path res = resRoot.resolve(name);
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                // Classes of the same path in a later jar overwrite earlier ones, because
                // extractJar replaces existing files.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    extractJar(zip.getInputStream(e), classesOut);
                } else if (n.startsWith("res/") && resDirs != null) {
                    // The four-character res/ prefix is cut, so res/values/x.xml lands at
                    // resRoot/<aar name>/values/x.xml.
                    Path f = res.resolve(n.substring(4));
                    Files.createDirectories(f.getParent());
                    byte[] data = zip.getInputStream(e).readAllBytes();
                    // Only XML entries are rewritten; binary resources such as images are copied
                    // byte for byte.
                    if (n.endsWith(".xml")) data = sanitize(n, new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                    Files.write(f, data);
                } else if (n.equals("AndroidManifest.xml") && packages != null) {
                    // Only the first package attribute in the manifest is taken; a manifest
                    // without one adds no package.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
                    if (m.find()) packages.add(m.group(1));
                }
            }
        }
        // An AAR without res entries adds no folder, so aapt gets no empty -S.
        if (resDirs != null && Files.isDirectory(res)) resDirs.add(res);
    }

    /** The three forms that newer libraries ship for aapt2 and that aapt 1 rejects. */
    static String sanitize(String entry, String xml) {
        if (entry.startsWith("res/values")) {
            // For example, <id name="x"/> becomes <item type="id" name="x"/>.
            xml = xml.replaceAll("<id name=\"([^\"]*)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            // A format on an android: attribute is dropped here and on the next line, one line for
            // each attribute order; attributes in the library's own namespace keep their format.
            xml = xml.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]*)\"", "<attr name=\"$1\"");
            xml = xml.replaceAll("<attr name=\"(android:[^\"]*)\" format=\"[^\"]*\"", "<attr name=\"$1\"");
        } else if (entry.startsWith("res/layout")) {
            // Layout references of the form @id/x become @+id/x, so aapt 1 creates the id when no
            // values file declares it.
            xml = xml.replace("\"@id/", "\"@+id/");
        }
        return xml;
    }

    static void extractJar(InputStream in, Path out) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            // Kotlin finds top-level functions through META-INF/*.kotlin_module; the rest of META-INF is not needed.
            if (e.isDirectory() || (e.getName().startsWith("META-INF/") && !e.getName().endsWith(".kotlin_module"))) continue;
            Path f = out.resolve(e.getName());
            Files.createDirectories(f.getParent());
            // Files.copy reads only the current entry from the ZipInputStream, which leaves it
            // positioned for getNextEntry.
            Files.copy(jar, f, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Debian's framework-res.apk is API 29; androidx.core's styleables name android:lStar (API 31).
     * This small extension package declares that one framework attribute at its real id so aapt can link.
     */
    static Path frameworkExtension(Path dir) throws IOException, InterruptedException {
        Path values = Files.createDirectories(dir.resolve("res/values"));
        // The package name android is what lets the extension's attribute be referenced as
        // android:lStar.
        Files.writeString(dir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        Files.writeString(values.resolve("attrs.xml"), "<resources>\n    <attr name=\"lStar\" format=\"float\"/>\n"
                + "    <public type=\"attr\" name=\"lStar\" id=\"0x01010647\"/>\n</resources>\n");
        Path apk = dir.resolve("framework-ext.apk");
        // -x makes aapt build non-application resource ids, as the framework's are, so the public
        // id declared above is kept as given.
        run(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()));
        return apk;
    }

    static void run(List<String> cmd) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // All output is read before waitFor, so aapt cannot block on a full pipe; ResourceType W
        // warning lines are dropped.
        List<String> lines = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))
                .lines().filter(l -> !l.contains("ResourceType W")).collect(Collectors.toList());
        int rc = p.waitFor();
        lines.forEach(System.out::println);
        // The output is printed before the throw; the exception stops main and so fails the build
        // step.
        if (rc != 0) throw new IllegalStateException("aapt failed (" + rc + ")");
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order visits children before their parent, so every folder is already empty
            // when it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
